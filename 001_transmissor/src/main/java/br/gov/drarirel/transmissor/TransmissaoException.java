/*
 * Marks transmitter failures with an integer error code, which is passed unchanged to
 * BasicException.
 */
package br.gov.drarirel.transmissor;

import br.gov.drarirel.transmissor.commons.BasicException;

/**
 * Exceção genérica lançada pelo Transmissor
 * 
 */
public class TransmissaoException extends BasicException {
    private static final long serialVersionUID = -5482785126227574465L;

    public TransmissaoException(int codigoErro) {
        super(codigoErro);
    }
}
