/*
 * SIPNI client validator, adding nothing to the inherited ValidadorSipni behaviour.
 */
package br.gov.drarirel.transmissor.sistemas.sipni;

import br.gov.drarirel.transmissor.commons.validadores.sipni.ValidadorSipni;

public class ValidadorSipniCliente extends ValidadorSipni {
	
}
