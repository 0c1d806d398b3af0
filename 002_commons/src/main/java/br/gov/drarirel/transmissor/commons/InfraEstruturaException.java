package br.gov.drarirel.transmissor.commons;

/**
 * Falha de infraestrutura, como uma resposta do servidor que não pode ser lida.
 */
public class InfraEstruturaException extends BasicException {

	private static final long serialVersionUID = 1L;

	public InfraEstruturaException(int codigoErro) {
		super(codigoErro);
	}
}
