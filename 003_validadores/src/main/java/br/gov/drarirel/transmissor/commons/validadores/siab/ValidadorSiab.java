package br.gov.drarirel.transmissor.commons.validadores.siab;

import br.gov.drarirel.transmissor.commons.Parametros;
import br.gov.drarirel.transmissor.commons.TabelaErros;
import br.gov.drarirel.transmissor.commons.util.Numeros;
import br.gov.drarirel.transmissor.commons.validadores.ValidacaoException;
import br.gov.drarirel.transmissor.commons.validadores.ValidadorArquivoBasico;

public abstract class ValidadorSiab extends ValidadorArquivoBasico {

    @Override
    public void validarCodigoIbge(Parametros parametros) throws ValidacaoException {
        super.validarCodigoIbge(parametros);

        // Positions 1-6 hold the IBGE code, which relies on the 12-character name checked in
        // validarNomeArquivo.
        String ibgeArquivo = parametros.getNomeArquivoSimplificado().substring(1, 7);
        if (!ibgeArquivo.equals(parametros.getCodigoIbge())) {
            throw new ValidacaoException(TabelaErros.ARQUIVO_INVALIDO);
        }
    }

    /**
     * Expects 12 characters ending in .ZIP in any case, e.g. "I1234567.ZIP": a family letter, six
     * IBGE digits at 1-6 and a consolidation digit at 7.
     */
    @Override
    public void validarNomeArquivo(Parametros parametros) throws ValidacaoException {
        String nomeArquivo = parametros.getNomeArquivoSimplificado();

        // Valida o tamanho total do nome do arquivo
        if (nomeArquivo.length() != 12) {
            throw new ValidacaoException(TabelaErros.ARQUIVO_INVALIDO);
        }

        // Valida a extensão do arquivo
        if (!nomeArquivo.toUpperCase().endsWith(".ZIP")) {
            throw new ValidacaoException(TabelaErros.ARQUIVO_INVALIDO);
        }

        // Valida o IBGE + mes
        if (!Numeros.isInt(nomeArquivo.substring(1, 8))) {
            throw new ValidacaoException(TabelaErros.ARQUIVO_INVALIDO);
        }

        // Valida o tipo da consolidacao
        if (!Character.isDigit(nomeArquivo.charAt(7))) {
            throw new ValidacaoException(TabelaErros.ARQUIVO_INVALIDO);
        }

		// Caso seja uma consolidacao da esfera estadual, verifica a forma da
		// substring '00000', que se refere ao CNES zerado
        if (parametros.isGestorEstadual() && !(nomeArquivo.matches("(?i).*00000.*"))) {
            throw new ValidacaoException(TabelaErros.ARQUIVO_INVALIDO);
        }

        // For IBGE 355030 neither first-letter rule applies, so any leading character passes.
        if (!parametros.getCodigoIbge().equals("355030")) {
			// Caso seja uma consolidacao da esfera municipal, valida a
			// substring 'I' que é referente a família do SIAB
            if (!parametros.isGestorEstadual() && (nomeArquivo.charAt(0) != 'I')) {
                throw new ValidacaoException(TabelaErros.ARQUIVO_INVALIDO);
            }

			// Caso seja uma consolidacao da esfera estadual, valida a
			// substring 'S' que e referente a família do SIAB
            if (parametros.isGestorEstadual() && (nomeArquivo.charAt(0) != 'S')) {
                throw new ValidacaoException(TabelaErros.ARQUIVO_INVALIDO);
            }
        }
    }

}
