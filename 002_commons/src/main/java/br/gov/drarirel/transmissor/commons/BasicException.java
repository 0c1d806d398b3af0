package br.gov.drarirel.transmissor.commons;

/**
 * Exceção básica do projeto: carrega o código de erro de TabelaErros.
 */
public class BasicException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int codigoErro;

	public BasicException(int codigoErro) {
		super("Erro " + codigoErro);
		this.codigoErro = codigoErro;
	}

	public int getCodigoErro() {
		return codigoErro;
	}
}
