/*
 * Contract for one check on submission parameters; failure throws ValidacaoException.
 */
package br.gov.drarirel.transmissor.commons.validadores;

import br.gov.drarirel.transmissor.commons.Parametros;

public interface Validador {
	public void validar(Parametros parametros) throws ValidacaoException;
	
}
