/*
 * Drives GerenciadorTransmissao over HTTP against a DRARIREL server started once for the class,
 * covering login, upload, completeness checks, pending months, second copies and late-submission
 * authorisations. Most tests log in first and pass the session id they get back to
 * transmitirArquivo, with the server address taken from the configuracao bundle. One server
 * instance serves every test, so records left by one test remain visible to the next. For that
 * reason each test works on a system and competência pair of its own.
 */
package br.gov.drarirel.transmissor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import br.gov.drarirel.transmissor.commons.BasicException;
import br.gov.drarirel.transmissor.commons.Parametros;
import br.gov.drarirel.transmissor.commons.Result;
import br.gov.drarirel.transmissor.commons.SistemasEnum;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * GerenciadorTransmissao against the DRARIREL stand-in.
 */
public class GerenciadorTransmissaoTest {

	private static HttpServer drarirel;
	private final GerenciadorTransmissao gerenciador = new GerenciadorTransmissao(null);

	/**
	 * Progress callbacks are ignored, because these tests only check what the upload returns and
	 * what the server stores.
	 */
	private static final ProgressListener SEM_PROGRESSO = new ProgressListener() {
		public void setFileLength(long length) {
		}

		public void informBytesRead(long bytesRead) {
		}
	};

	@BeforeClass
	public static void iniciar() throws Exception {
		drarirel = Servidores.drarirel();
	}

	@AfterClass
	public static void parar() {
		drarirel.stop(0);
	}

	private static Parametros parametros(SistemasEnum sistema, String competencia, File arquivo) {
		Parametros p = new Parametros();
		p.setSistema(sistema);
		p.setCompetencia(competencia);
		p.setCodigoIbge("431490");
		p.setCpf("12345678909");
		p.setSenha("senha123");
		p.setNomeArquivo(arquivo.getPath());
		p.setVersaoArquivo("1.0");
		p.setAssinaturaDigital("ASSINATURA" + competencia);
		return p;
	}

	/**
	 * Logs in, requires code 0, and uploads with that session. The returned map lists pending
	 * competências for each receiving body, under keys such as "MS".
	 */
	private Map<String, List<String>> transmitir(Parametros p) throws BasicException {
		Result login = gerenciador.login(p);
		assertEquals(0, login.getCodigoRetorno());
		return gerenciador.transmitirArquivo(p, ConfiguracaoReader.getString("SERVIDOR_DRARIREL"), SEM_PROGRESSO,
				login.getSessionId());
	}

	@Test
	public void loginAceitaOUsuarioERecusaSenhaErrada() throws Exception {
		Parametros p = parametros(SistemasEnum.CIH, "201001", Servidores.arquivo("431490201001.ZIP", "x"));
		Result r = gerenciador.login(p);
		assertEquals(0, r.getCodigoRetorno());
		assertNotNull(r.getSessionId());
		assertNotNull(r.getDataHoraServidor());
		assertEquals("Rio Grande do Sul", r.getNomeEstado());
		assertEquals("http://localhost:8081/ses/", r.getUrlSecretariaEstadual());
		assertTrue(r.getPendencias().isEmpty());

		p.setSenha("errada");
		// The same user with a wrong password gets code 14 back in the result, not an exception.
		assertEquals(14, gerenciador.login(p).getCodigoRetorno());
	}

	@Test
	public void uploadFicaRegistradoEVerificado() throws Exception {
		Parametros p = parametros(SistemasEnum.CIHA, "201105", Servidores.arquivo("431490201105.ZIP", "conteudo"));
		// An empty map means nothing is pending. The server stores the upload under
		// recebidos-teste, the folder that Servidores.drarirel sets.
		assertTrue(transmitir(p).isEmpty());
		assertTrue(new File("recebidos-teste/431490201105.ZIP").isFile());
		assertEquals(0, gerenciador.verificaTransmissaoCompleta(p).getCodigoRetorno());

		// the same competência again: a retransmission, and the file name is known
		Result login = gerenciador.login(p);
		assertTrue(login.isRetransmissao());
		assertEquals("ARQUIVO_NOVO", login.getStatusProcessamento());
		assertNotNull(login.getDataEnvio());

		p.setAssinaturaDigital("OUTRA");
		// Changing only the signature makes the completeness check fail with 39, so the check
		// depends on the signature sent with the upload.
		assertEquals(39, gerenciador.verificaTransmissaoCompleta(p).getCodigoRetorno());
	}

	@Test
	public void uploadSemSessaoDa25() throws Exception {
		Parametros p = parametros(SistemasEnum.CIHA, "201106", Servidores.arquivo("431490201106.ZIP", "conteudo"));
		try {
			// A session id the server never issued makes the upload throw BasicException with code
			// 25 instead of returning a map.
			gerenciador.transmitirArquivo(p, ConfiguracaoReader.getString("SERVIDOR_DRARIREL"), SEM_PROGRESSO, "inventada");
			fail();
		} catch (BasicException e) {
			assertEquals(25, e.getCodigoErro());
		}
	}

	@Test
	public void mesPuladoFicaPendente() throws Exception {
		transmitir(parametros(SistemasEnum.SIHD, "201101", Servidores.arquivo("HM43149001N201101.DTS", "jan")));
		Parametros marco = parametros(SistemasEnum.SIHD, "201103", Servidores.arquivo("HM43149001N201103.DTS", "mar"));
		// After January is sent, trying March leaves February pending for MS. Login reports this
		// before the upload, and the upload's answer repeats it.
		assertEquals(Arrays.asList("201102"), gerenciador.login(marco).getPendencias().get("MS"));
		assertEquals(Arrays.asList("201102"), transmitir(marco).get("MS"));
	}

	@Test
	public void segundaViaDoMinisterio() throws Exception {
		Parametros p = parametros(SistemasEnum.CNES, "201106",
				Servidores.arquivo("CNES431490150620111030062011ABCD.BCK", "cnes"));
		p.setOrgaoReceptor("MS");
		// Before any upload the lookup by file name gives 39; after the upload it gives 0, along
		// with the stored signature and state name.
		assertEquals(39, gerenciador.verificaTransmissaoCompletaByArquivo(p).getCodigoRetorno());
		transmitir(p);
		Result r = gerenciador.verificaTransmissaoCompletaByArquivo(p);
		assertEquals(0, r.getCodigoRetorno());
		assertEquals("ASSINATURA201106", r.getAssinaturaDigital());
		assertEquals("Rio Grande do Sul", r.getNomeEstado());
		p.setOrgaoReceptor("SES");
		// Asking as SES about the same file gives 39, because the record found above belongs to
		// MS.
		assertEquals(39, gerenciador.verificaTransmissaoCompletaByArquivo(p).getCodigoRetorno());
	}

	@Test
	public void autorizacaoForaDoPrazo() throws Exception {
		Parametros p = parametros(SistemasEnum.SAMU, "201106", new File("x"));
		// The code is 6 before an authorisation exists, 0 once it is created, and 6 again for a
		// competência that was never authorised.
		assertEquals(6, gerenciador.existeAutorizacaoForaDoPrazo(p, "201001").getCodigoRetorno());
		assertEquals(0, gerenciador.criarAutorizacaoForaDoPrazo(p, "201001").getCodigoRetorno());
		assertEquals(0, gerenciador.existeAutorizacaoForaDoPrazo(p, "201001").getCodigoRetorno());
		assertEquals(6, gerenciador.existeAutorizacaoForaDoPrazo(p, "201002").getCodigoRetorno());
	}

	@Test
	public void conexaoETempoDoServidor() throws Exception {
		// The connection check with "43" returns the same SES address that login reports, and the
		// time query answers with the server's time.
		assertEquals("http://localhost:8081/ses/", gerenciador.verificaConexaoTransmissao("43").getUrlSecretariaEstadual());
		assertNotNull(gerenciador.pegarDataHoraServidor().getDataHoraServidor());
	}
}
