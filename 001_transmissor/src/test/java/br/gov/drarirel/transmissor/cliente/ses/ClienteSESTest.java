/*
 * Runs ClienteSES against the SES servlets in an embedded Tomcat, with a FormPrincipal supplying
 * the parameters it reads. One test uploads a CIH file, checks what the server saved and logged,
 * and then has the server compare sizes. The other test holds a CNES upload open over a raw socket
 * while the first one runs, showing that each request keeps its own system.
 */
package br.gov.drarirel.transmissor.cliente.ses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import br.gov.drarirel.transmissor.GerenciadorTransmissao;
import br.gov.drarirel.transmissor.Servidores;
import br.gov.drarirel.transmissor.commons.Parametros;
import br.gov.drarirel.transmissor.commons.SistemasEnum;
import br.gov.drarirel.transmissor.ui.FormPrincipal;

import java.io.File;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.catalina.startup.Tomcat;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * ClienteSES against the two SES servlets running in Tomcat, with the window as its context.
 */
public class ClienteSESTest {

	private static final String SES = "http://localhost:8081/ses/";
	private static Tomcat tomcat;

	@BeforeClass
	public static void iniciar() throws Exception {
		tomcat = Servidores.ses();
	}

	@AfterClass
	public static void parar() throws Exception {
		tomcat.stop();
		tomcat.destroy();
	}

	@Test
	public void enviaEVerificaOArquivoNaSes() throws Exception {
		File arquivo = Servidores.arquivo("431490201012.ZIP", "dados do CIH\r\n--linha--\r\n");
		File destino = new File("/tmp/ses/CIH/431490201012.ZIP");
		// Deleting the earlier copy first means the size check below can only pass if this upload
		// wrote the file.
		destino.delete();
		FormPrincipal contexto = new FormPrincipal();
		try {
			// ClienteSES reads the system and the file path from the window's parameters, so they
			// are set there.
			Parametros p = contexto.getParametros();
			p.setSistema(SistemasEnum.CIH);
			p.setNomeArquivo(arquivo.getPath());

			assertTrue(new ClienteSES(contexto).enviaArquivoSES(SES));
		} finally {
			contexto.dispose();
		}
		assertEquals(arquivo.length(), destino.length());
		String log = new String(Files.readAllBytes(new File("/tmp/ses/CIH/log.txt").toPath()), StandardCharsets.UTF_8);
		assertTrue(log.contains("Arquivo 431490201012.ZIP recebido com sucesso!"));

		// The integrity check compares the stored file's size with the length it is given: the
		// exact length passes, and one byte more fails below.
		assertTrue(ClienteSES.verificaIntegridadeArquivoSES(SES, SistemasEnum.CIH, "431490201012.ZIP", arquivo.length()));
		// a system with no folder of its own does not look in the folder of the request before it
		assertFalse(ClienteSES.verificaIntegridadeArquivoSES(SES, SistemasEnum.SAMU, "431490201012.ZIP", 1));
		// SAMU is not among the folders Servidores.ses creates, and the CIH copy is still intact
		// after that query.
		assertEquals(arquivo.length(), destino.length());
		assertFalse(ClienteSES.verificaIntegridadeArquivoSES(SES, SistemasEnum.CIH, "431490201012.ZIP", arquivo.length() + 1));
	}

	@Test
	public void envioQueChegaDuranteOutroFicaNaPastaDoSeuSistema() throws Exception {
		File cnes = new File("/tmp/ses/CNES/CNES431490150620111030062011ABCD.BCK");
		cnes.delete();
		// Hand-built multipart body with boundary b. Its file content, dados, is 5 bytes, matching
		// tamanhoArquivo=5 in the query.
		String corpo = "--b\r\nContent-Disposition: form-data; name=\"arquivo\"; filename=\"" + cnes.getName()
				+ "\"\r\nContent-Type: image/jpg\r\n\r\ndados\r\n--b--\r\n";
		try (Socket envioCnes = new Socket("localhost", 8081)) {
			OutputStream saida = envioCnes.getOutputStream();
			// Content-Length uses the character count, which equals the byte count because the
			// text is sent as ISO-8859-1.
			saida.write(("POST /ses/serverses?sistema=CNES&tamanhoArquivo=5 HTTP/1.1\r\nHost: localhost\r\n"
					+ "Content-Type: multipart/form-data; boundary=b\r\nContent-Length: " + corpo.length()
					+ "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
			saida.flush();
			// The pause lets Tomcat take the headers and start the CNES request before the CIH
			// upload begins.
			Thread.sleep(1000);
			// the CIH upload of the test above runs while the CNES one waits for its body
			enviaEVerificaOArquivoNaSes();
			saida.write(corpo.getBytes(StandardCharsets.ISO_8859_1));
			saida.flush();
			String resposta = new String(envioCnes.getInputStream().readAllBytes(), StandardCharsets.ISO_8859_1);
			// Connection: close lets the whole response be read to end of stream, and its body
			// must end with OK.
			assertTrue(resposta, resposta.endsWith("OK"));
		}
		assertEquals(5, cnes.length());
	}

	@Test
	public void paginaDeTesteDaSesResponde() throws Exception {
		assertTrue(new GerenciadorTransmissao(null).testarConexaoSES(SES));
	}
}
