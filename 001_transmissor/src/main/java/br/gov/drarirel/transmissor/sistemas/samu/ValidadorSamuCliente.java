/*
 * Inherits the validation of ValidadorSamu unchanged and adds no members.
 */
package br.gov.drarirel.transmissor.sistemas.samu;

import br.gov.drarirel.transmissor.commons.validadores.samu.ValidadorSamu;

public class ValidadorSamuCliente extends ValidadorSamu {
	
}
