/*
 * Declares a subclass of ValidadorCih that inherits all its behaviour unchanged.
 */
package br.gov.drarirel.transmissor.sistemas.cih;

import br.gov.drarirel.transmissor.commons.validadores.cih.ValidadorCih;

public class ValidadorCihCliente extends ValidadorCih {
	// nao faz nada
}
