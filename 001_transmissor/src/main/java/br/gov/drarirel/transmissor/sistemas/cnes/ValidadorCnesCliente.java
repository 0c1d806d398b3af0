/*
 * Overrides validar only to delegate, so the CNES checks are the same as those of ValidadorCnes.
 */
package br.gov.drarirel.transmissor.sistemas.cnes;

import br.gov.drarirel.transmissor.commons.Parametros;
import br.gov.drarirel.transmissor.commons.validadores.ValidacaoException;
import br.gov.drarirel.transmissor.commons.validadores.cnes.ValidadorCnes;

public class ValidadorCnesCliente extends ValidadorCnes {

	@Override
	public void validar(Parametros parametros) throws ValidacaoException {
		// A ValidacaoException from the parent reaches the caller unchanged.
		super.validar(parametros);
	}
	
}
