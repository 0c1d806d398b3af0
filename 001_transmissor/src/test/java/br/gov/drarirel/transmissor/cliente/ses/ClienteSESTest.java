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
		destino.delete();
		FormPrincipal contexto = new FormPrincipal();
		try {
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

		assertTrue(ClienteSES.verificaIntegridadeArquivoSES(SES, SistemasEnum.CIH, "431490201012.ZIP", arquivo.length()));
		assertFalse(ClienteSES.verificaIntegridadeArquivoSES(SES, SistemasEnum.CIH, "431490201012.ZIP", arquivo.length() + 1));
	}

	@Test
	public void paginaDeTesteDaSesResponde() throws Exception {
		assertTrue(new GerenciadorTransmissao(null).testarConexaoSES(SES));
	}
}
