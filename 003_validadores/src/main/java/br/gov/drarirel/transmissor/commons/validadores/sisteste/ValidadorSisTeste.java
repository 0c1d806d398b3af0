package br.gov.drarirel.transmissor.commons.validadores.sisteste;

import br.gov.drarirel.transmissor.commons.Parametros;
import br.gov.drarirel.transmissor.commons.TabelaErros;
import br.gov.drarirel.transmissor.commons.validadores.ValidacaoException;
import br.gov.drarirel.transmissor.commons.validadores.ValidadorArquivoBasico;

/**
 * O sistema de teste não tem leiaute de nome de arquivo: só exige que um nome seja informado.
 */
public class ValidadorSisTeste extends ValidadorArquivoBasico {

	@Override
	public void validarNomeArquivo(Parametros parametros) throws ValidacaoException {
		String nomeArquivo = parametros.getNomeArquivoSimplificado();
		if (nomeArquivo == null || "".equals(nomeArquivo)) {
			throw new ValidacaoException(TabelaErros.ARQUIVO_NAO_SELECIONADO);
		}
	}
}
