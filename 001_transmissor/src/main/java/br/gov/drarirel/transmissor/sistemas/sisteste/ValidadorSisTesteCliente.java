/*
 * Test-system client validator, reusing ValidadorSisTeste as is.
 */
package br.gov.drarirel.transmissor.sistemas.sisteste;

import br.gov.drarirel.transmissor.commons.validadores.sisteste.ValidadorSisTeste;

public class ValidadorSisTesteCliente extends ValidadorSisTeste {

}
