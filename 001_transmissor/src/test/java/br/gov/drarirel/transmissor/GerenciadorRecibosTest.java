/*
 * Fills in parameters and a server result with a fixed time, asks GerenciadorRecibos for the
 * Ministry and SES receipts, and reads back page one of each PDF through Servidores.textoPdf to
 * check its text. Each receipt file name joins the system, the server time as day-month-year and
 * hour-minute-second, and the competência. The fixed time is what makes those names predictable.
 */
package br.gov.drarirel.transmissor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.gov.drarirel.transmissor.commons.Parametros;
import br.gov.drarirel.transmissor.commons.Result;
import br.gov.drarirel.transmissor.commons.SistemasEnum;

import java.io.File;
import java.text.SimpleDateFormat;

import org.junit.Test;

/**
 * Receipts filled from the compiled templates in lib/ (tests run in the folder that holds lib/).
 */
public class GerenciadorRecibosTest {

	private static Parametros parametros(SistemasEnum sistema, String competencia, String nomeArquivo) {
		Parametros p = new Parametros();
		p.setSistema(sistema);
		p.setCompetencia(competencia);
		p.setCodigoIbge("431490");
		p.setNomeArquivo(nomeArquivo);
		p.setAssinaturaDigital("A1B2C3D4E5F60718293A4B5C6D7E8F9012345678");
		return p;
	}

	/**
	 * This fixed time alone shapes the date and time segment of the receipt names. The state name
	 * is looked for only in the SES receipt.
	 */
	private static Result resultado() throws Exception {
		Result r = new Result();
		r.setDataHoraServidor(new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").parse("05/07/2011 14:30:15"));
		r.setNomeEstado("Rio Grande do Sul");
		return r;
	}

	@Test
	public void recibosDoMinisterioEDaSesFicamAoLadoDoArquivo() throws Exception {
		File arquivo = Servidores.arquivo("431490201012.ZIP", "cih");
		Parametros p = parametros(SistemasEnum.CIH, "201012", arquivo.getPath());
		GerenciadorRecibos recibos = GerenciadorRecibos.getInstance();

		// The generator returns the folder it wrote into, which for an input file with a path is
		// that file's parent folder.
		assertEquals(arquivo.getParent(), recibos.gerarReciboMinisterioSaude(p, resultado()));
		String ms = Servidores.textoPdf(new File(arquivo.getParent(), "ReciboMS_CIH_05072011_143015_201012.pdf"));
		assertTrue(ms, ms.contains("Ministério da Saúde") && ms.contains("431490") && ms.contains(p.getAssinaturaDigital()));

		assertEquals(arquivo.getParent(), recibos.gerarReciboSecretariaSaude(p, resultado()));
		String ses = Servidores.textoPdf(new File(arquivo.getParent(), "ReciboSES_CIH_05072011_143015_201012.pdf"));
		assertTrue(ses, ses.contains("Secretaria Estadual de Saúde") && ses.contains("431490")
				&& ses.contains(p.getAssinaturaDigital()) && ses.contains("Rio Grande do Sul"));
	}

	@Test
	public void dneDoSiasusUsaOModeloDne() throws Exception {
		Parametros p = parametros(SistemasEnum.SIASUS, "201106", "SIASUS431490201106.DNE");
		// A DNE name with no folder sends the receipt to the fixed client folder, which is also
		// what the method returns. SIASUS with a DNE name gets the non-sending declaration layout.
		assertEquals("c:/transmissor-client", GerenciadorRecibos.getInstance().gerarReciboMinisterioSaude(p, resultado()));
		String texto = Servidores.textoPdf(new File("c:/transmissor-client/ReciboMS_SIASUS_05072011_143015_201106.pdf"));
		assertTrue(texto, texto.contains("Declaração de Não Envio") && texto.contains("431490"));
	}
}
