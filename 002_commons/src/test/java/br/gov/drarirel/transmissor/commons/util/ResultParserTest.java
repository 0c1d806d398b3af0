/*
 * Checks reply parsing through both entry points: field values and escaped accents, defaults for
 * absent keys, and code 13 for unreadable bodies, then the hex digest and the digit check.
 */
package br.gov.drarirel.transmissor.commons.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import br.gov.drarirel.transmissor.commons.InfraEstruturaException;
import br.gov.drarirel.transmissor.commons.Result;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;

import org.junit.Test;

/**
 * The reply body of the transmission server, as ResultParser and Utilitarios read it.
 */
public class ResultParserTest {

	@Test
	public void leOsCamposDaResposta() throws Exception {
		// The Java escape leaves a backslash-u sequence in the body for Properties.load to decode
		// into ã; the pendencias value tests trimming after the comma.
		String corpo = "codigoRetorno=0\nsessionId=abc\nnomeEstado=S\\u00e3o Paulo\nretransmissao=true\n"
				+ "dataHoraServidor=05/07/2011 14:30:15\npendencias.MS=201101, 201102\n";
		ResultParser parser = ResultParser.getInstance();
		parser.setInputStream(new ByteArrayInputStream(corpo.getBytes(StandardCharsets.ISO_8859_1)));
		Result r = parser.parse();
		assertEquals("abc", r.getSessionId());
		assertEquals("São Paulo", r.getNomeEstado());
		assertTrue(r.isRetransmissao());
		// Formatting the date back with the same pattern keeps the check independent of the
		// default time zone.
		assertEquals("05/07/2011 14:30:15", new SimpleDateFormat(ResultParser.FORMATO_DATA).format(r.getDataHoraServidor()));
		assertEquals(Arrays.asList("201101", "201102"), r.getPendencias().get("MS"));
	}

	@Test
	public void chavesAusentesDaoValoresVazios() throws Exception {
		Result r = Utilitarios.parseRetorno("");
		assertEquals(0, r.getCodigoRetorno());
		assertNull(r.getUrlSecretariaEstadual());
		assertNull(r.getDataEnvio());
		assertFalse(r.isRemessaJustificada());
		assertTrue(r.getPendencias().isEmpty());
		assertEquals(14, Utilitarios.parseRetorno("codigoRetorno=14").getCodigoRetorno());
	}

	@Test
	public void corpoIlegivelDa13() {
		// Each body fails in a different way: a non-numeric code, a date that does not match the
		// pattern, and an escape with non-hex digits that Properties.load rejects.
		for (String corpo : new String[] { "<html>Erro 500</html>\ncodigoRetorno=x", "dataEnvio=ontem", "nomeEstado=\\u00zz" }) {
			try {
				Utilitarios.parseRetorno(corpo);
				fail(corpo);
			} catch (InfraEstruturaException e) {
				assertEquals(13, e.getCodigoErro());
			}
		}
	}

	@Test
	public void assinaturaEmHexa() {
		// The -1 byte checks that negatives print as ff rather than with a sign.
		assertEquals("0a0b00ff", Utilitarios.stringHexa(new byte[] { 10, 11, 0, -1 }));
		// A SHA-1 digest has 20 bytes, hence 40 hex characters.
		assertEquals(40, Utilitarios.stringHexa(Utilitarios.gerarHash("frase")).length());
		assertFalse(Utilitarios.stringHexa(Utilitarios.gerarHash("fraseMS"))
				.equals(Utilitarios.stringHexa(Utilitarios.gerarHash("fraseSES"))));
	}

	@Test
	public void numerosAceitamSoDigitos() {
		assertTrue(Numeros.isInt("123456201112"));
		assertFalse(Numeros.isInt(""));
		assertFalse(Numeros.isInt("12a4"));
		assertFalse(Numeros.isInt("-12"));
	}
}
