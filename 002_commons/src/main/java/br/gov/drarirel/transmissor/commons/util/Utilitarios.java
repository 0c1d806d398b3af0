/*
 * Parses a reply held in a String through ResultParser, and builds a digest as hex: gerarHash
 * takes SHA-1 of the UTF-8 bytes, and stringHexa renders bytes as lowercase hex.
 */
package br.gov.drarirel.transmissor.commons.util;

import br.gov.drarirel.transmissor.commons.InfraEstruturaException;
import br.gov.drarirel.transmissor.commons.Result;

import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Utilitários da transmissão: leitura da resposta e assinatura digital.
 */
public class Utilitarios {

	public static Result parseRetorno(String resposta) throws InfraEstruturaException {
		return ResultParser.parse(new StringReader(resposta));
	}

	/**
	 * Resumo SHA-1 do texto em UTF-8.
	 */
	public static byte[] gerarHash(String texto) {
		try {
			return MessageDigest.getInstance("SHA-1").digest(texto.getBytes(StandardCharsets.UTF_8));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String stringHexa(byte[] bytes) {
		StringBuilder hexa = new StringBuilder();
		for (byte b : bytes) {
			// %02x pads each byte to two digits and prints a negative byte unsigned, so -1 gives
			// ff.
			hexa.append(String.format("%02x", b));
		}
		return hexa.toString();
	}
}
