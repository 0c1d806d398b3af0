package br.gov.drarirel.transmissor.commons;

/**
 * Falha de comunicação com um servidor.
 */
public class ComunicacaoException extends BasicException {

	private static final long serialVersionUID = 1L;

	public ComunicacaoException(int codigoErro) {
		super(codigoErro);
	}
}
