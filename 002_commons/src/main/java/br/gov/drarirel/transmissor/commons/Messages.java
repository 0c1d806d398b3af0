/*
 * Looks up texts by key in the messages bundle, which is loaded once when the class initializes; a
 * missing key comes back as !key! instead of throwing.
 */
package br.gov.drarirel.transmissor.commons;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Textos da aplicação, lidos de messages.properties.
 */
public class Messages {

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
			.getBundle("br.gov.drarirel.transmissor.commons.messages");

	private Messages() {
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}
}
