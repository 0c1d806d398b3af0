/*
 * Signals a failed validation, passing the integer error code that the validators take from
 * TabelaErros on to BasicException.
 */
package br.gov.drarirel.transmissor.commons.validadores;

import br.gov.drarirel.transmissor.commons.BasicException;

public class ValidacaoException extends BasicException {

    private static final long serialVersionUID = 7913480568001814832L;

    public ValidacaoException(int codigoErro) {
        super(codigoErro);
    }

}
