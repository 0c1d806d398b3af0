package br.gov.drarirel.transmissor.commons.validadores.sihd;

import br.gov.drarirel.transmissor.commons.Parametros;
import br.gov.drarirel.transmissor.commons.TabelaErros;
import br.gov.drarirel.transmissor.commons.util.Numeros;
import br.gov.drarirel.transmissor.commons.validadores.ValidacaoException;
import br.gov.drarirel.transmissor.commons.validadores.ValidadorArquivoBasico;

public class ValidadorSihd extends ValidadorArquivoBasico {
	/**
	 * Layout: 'H', then 'E' or 'M', IBGE at 2-7, "01" at 8-9, "N" at 10, competence at 11-16 and
	 * ".DTS", for 21 characters, all case-sensitive.
	 */
	@Override
	public void validarNomeArquivo(Parametros parametros) throws ValidacaoException {
		// Valida o tamanho do nome do arquivo
		String nomeArquivo = parametros.getNomeArquivoSimplificado();
		if (nomeArquivo.length() != 21) {
			throw new ValidacaoException(TabelaErros.ARQUIVO_INVALIDO);
		}
		// Valida a sigla do SIH-DT
		if (nomeArquivo.indexOf('H') != 0) {
			throw new ValidacaoException(TabelaErros.ARQUIVO_INVALIDO);
		}
		// Valida o código IBGE
		if (!Numeros.isInt(nomeArquivo.substring(2, 8))) {
			throw new ValidacaoException(TabelaErros.ARQUIVO_INVALIDO);
		}
		// Valida a esfera: E (estadual) ou M (municipal)
		if (!nomeArquivo.substring(1, 2).equals("E") && !nomeArquivo.substring(1, 2).equals("M")) {
			throw new ValidacaoException(TabelaErros.ARQUIVO_INVALIDO);
		}
		// Se for Estadual, garante que os quatro ultimos caracteres do IBGE sejam zeros
		if (nomeArquivo.substring(1, 2).equals("E") && !nomeArquivo.substring(4, 8).equals("0000")) {
			throw new ValidacaoException(TabelaErros.ARQUIVO_INVALIDO);
		}
		// Se for Municipal, garante que os quatro ultimos caracteres do IBGE não sejam zeros
		if (nomeArquivo.substring(1, 2).equals("M") && nomeArquivo.substring(4, 8).equals("0000")) {
			throw new ValidacaoException(TabelaErros.ARQUIVO_INVALIDO);
		}
		// só existe N
		if (!nomeArquivo.substring(10, 11).equals("N")) {
			throw new ValidacaoException(TabelaErros.ARQUIVO_INVALIDO);
		}
		// Valida a extensão
		if (!nomeArquivo.substring(17, 21).equals(".DTS")) {
			throw new ValidacaoException(TabelaErros.ARQUIVO_INVALIDO);
		}
		// Valida Versão do Tabwin
		if (!nomeArquivo.substring(8, 10).equals("01")) {
			throw new ValidacaoException(TabelaErros.ARQUIVO_INVALIDO);
		}
	}

	@Override
	public void validarCompetencia(Parametros parametros) throws ValidacaoException {
		super.validarCompetencia(parametros);

		// The six characters at 11-16 are compared with getCompetencia as they stand, which
		// requires the 21-character name.
		String competenciaArquivo = parametros.getNomeArquivoSimplificado().substring(11, 17);

		if (!competenciaArquivo.equals(parametros.getCompetencia())) {
			throw new ValidacaoException(TabelaErros.ARQUIVO_INVALIDO);
		}
	}

	@Override
	public void validarCodigoIbge(Parametros parametros) throws ValidacaoException {
		super.validarCodigoIbge(parametros);

		String nomeArquivo = parametros.getNomeArquivoSimplificado();
		String ibgeArquivo = nomeArquivo.substring(2, 8);
		
		if (!ibgeArquivo.equals(parametros.getCodigoIbge())) {
			throw new ValidacaoException(TabelaErros.ARQUIVO_INVALIDO);
		}
	}
}
