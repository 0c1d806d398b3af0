/*
 * Takes all validation from ValidadorIntegrador unchanged and adds no members.
 */
package br.gov.drarirel.transmissor.sistemas.integrador;

import br.gov.drarirel.transmissor.commons.validadores.integrador.ValidadorIntegrador;

public class ValidadorIntegradorCliente extends ValidadorIntegrador {

	

}
