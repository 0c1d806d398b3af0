package br.gov.drarirel.transmissor.commons.validadores;

import br.gov.drarirel.transmissor.commons.Parametros;

public abstract class ValidadorArquivoBasico extends ValidadorBasico {

    @Override
    public void validar(Parametros parametros) throws ValidacaoException {
        // The file name is checked first. Subclass competence and IBGE checks cut substrings from
        // it, and they rely on its length already being validated here.
        validarNomeArquivo(parametros);

        super.validar(parametros);
    }

    /**
     * O nome do arquivo vem sem o caminho. Apenas como EX: CA130110201112.ZIP
     * 
     * @param parametros
     * @throws ValidacaoException
     */
    public abstract void validarNomeArquivo(Parametros parametros) throws ValidacaoException;

}
