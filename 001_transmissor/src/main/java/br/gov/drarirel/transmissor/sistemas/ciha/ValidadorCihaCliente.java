/*
 * Uses the validation of ValidadorCiha unchanged and adds no members.
 */
package br.gov.drarirel.transmissor.sistemas.ciha;

import br.gov.drarirel.transmissor.commons.validadores.ciha.ValidadorCiha;

public class ValidadorCihaCliente extends ValidadorCiha {
	
}
