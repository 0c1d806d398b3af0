package br.gov.drarirel.transmissor.commons.util;

/**
 * Verificações numéricas sobre trechos de nomes de arquivo.
 */
public class Numeros {

	/**
	 * Verdadeiro para uma sequência não vazia de dígitos, de qualquer tamanho.
	 */
	public static boolean isInt(String texto) {
		return texto != null && texto.matches("[0-9]+");
	}
}
