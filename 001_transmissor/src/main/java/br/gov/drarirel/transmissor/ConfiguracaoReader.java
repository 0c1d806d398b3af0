/*
 * Loads the configuracao resource bundle once, when the class initialises, and returns its values
 * by key through one static lookup.
 */
package br.gov.drarirel.transmissor;

import java.util.ResourceBundle;

/**
 * Lê as configurações do Transmissor em configuracao.properties.
 */
public class ConfiguracaoReader {

	private static final ResourceBundle CONFIGURACAO = ResourceBundle.getBundle("configuracao");

	private ConfiguracaoReader() {
	}

	public static String getString(String chave) {
		return CONFIGURACAO.getString(chave);
	}
}
