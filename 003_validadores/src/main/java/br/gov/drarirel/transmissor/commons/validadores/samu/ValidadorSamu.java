/*
 * Checks a SAMU file's simplified name and matches it against the run's parameters.
 * validarNomeArquivo fixes the layout: 17 characters, a "SAMU" prefix, and numeric slices at 4-9,
 * 10-11 and 13-16. After the base checks, validarCompetencia and validarCodigoIbge compare slices
 * of that name with getCompetencia and getCodigoIbge. Those two cut fixed positions, so they rely
 * on validarNomeArquivo having passed first; a shorter name makes substring throw
 * StringIndexOutOfBoundsException instead of ValidacaoException.
 */
package br.gov.drarirel.transmissor.commons.validadores.samu;

import br.gov.drarirel.transmissor.commons.Parametros;
import br.gov.drarirel.transmissor.commons.TabelaErros;
import br.gov.drarirel.transmissor.commons.util.Numeros;
import br.gov.drarirel.transmissor.commons.validadores.ValidacaoException;
import br.gov.drarirel.transmissor.commons.validadores.ValidadorArquivoBasico;

public class ValidadorSamu extends ValidadorArquivoBasico {

    @Override
    public void validarNomeArquivo(Parametros parametros) throws ValidacaoException {
        String nomeArquivo = parametros.getNomeArquivoSimplificado();
        
        // "".equals(null) is false, so a null name still reaches the second test and is reported
        // as no file selected before length() is called.
        if (  "".equals(nomeArquivo) || null == nomeArquivo ){       	
        	throw new ValidacaoException(TabelaErros.ARQUIVO_NAO_SELECIONADO);
        }

        // Valida o tamanho total do nome do arquivo
        if (nomeArquivo.length() != 17) {
            throw new ValidacaoException(TabelaErros.ARQUIVO_INVALIDO);
        }

        // Valida o início do nome do arquivo
        if (!nomeArquivo.startsWith("SAMU")) {
            throw new ValidacaoException(TabelaErros.ARQUIVO_INVALIDO);
        }

        // Valida o código IBGE
        if (!Numeros.isInt(nomeArquivo.substring(4, 10))) {
            throw new ValidacaoException(TabelaErros.ARQUIVO_INVALIDO);
        }

        // Valida o mês de competência do nome do arquivo
        if (!Numeros.isInt(nomeArquivo.substring(10, 12))) {
            throw new ValidacaoException(TabelaErros.ARQUIVO_INVALIDO);
        }

        // Valida o ano de competência do nome do arquivo
        if (!Numeros.isInt(nomeArquivo.substring(13, 17))) {
            // Character 12, between the month and year slices, is never inspected, so any
            // character there passes.
            throw new ValidacaoException(TabelaErros.ARQUIVO_INVALIDO);
        }
    }

    @Override
    public void validarCompetencia(Parametros parametros) throws ValidacaoException {
        super.validarCompetencia(parametros);

        // Prefixes "20" to characters 13-16, so "1503" there yields "201503", which must equal
        // getCompetencia exactly as text.
        String competenciaArquivo = "20" + parametros.getNomeArquivoSimplificado().substring(13, 17);

        if (!competenciaArquivo.equals(parametros.getCompetencia())) {
            throw new ValidacaoException(TabelaErros.ARQUIVO_INVALIDO);
        }
    }

    @Override
    public void validarCodigoIbge(Parametros parametros) throws ValidacaoException {
        super.validarCodigoIbge(parametros);

        if (!Numeros.isInt(parametros.getNomeArquivoSimplificado().substring(4, 10))) {
            throw new ValidacaoException(TabelaErros.ARQUIVO_INVALIDO);
        }

        // Compared as text, so the parameter must carry the same six characters, leading zeros
        // included.
        if (!parametros.getNomeArquivoSimplificado().substring(4, 10).equals(parametros.getCodigoIbge())) {
            throw new ValidacaoException(TabelaErros.ARQUIVO_INVALIDO);
        }
    }
}
