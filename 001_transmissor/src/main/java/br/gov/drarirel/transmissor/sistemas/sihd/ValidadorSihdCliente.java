/*
 * SIHD client validator, inheriting all of its behaviour from ValidadorSihd unchanged.
 */
package br.gov.drarirel.transmissor.sistemas.sihd;

import br.gov.drarirel.transmissor.commons.validadores.sihd.ValidadorSihd;

public class ValidadorSihdCliente extends ValidadorSihd {
	
}
