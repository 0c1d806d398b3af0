/*
 * Uses the validation of ValidadorSiaSus unchanged and adds no members.
 */
package br.gov.drarirel.transmissor.sistemas.siasus;

import br.gov.drarirel.transmissor.commons.validadores.siasus.ValidadorSiaSus;

public class ValidadorSiaSusCliente extends ValidadorSiaSus {
	
}
