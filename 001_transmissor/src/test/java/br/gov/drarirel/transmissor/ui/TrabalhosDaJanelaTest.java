/*
 * Drives the window's buttons end to end, with both servers running for the whole class and a
 * fresh window for each test. Dialogos answers the modal dialogs in the order the window raises
 * them. Fields are filled through reflection on the event thread, buttons are clicked
 * asynchronously, and the test thread then waits for each dialog. Results are checked where they
 * land: receipt PDFs beside the input file, the copy in the SES folder, and the DNE file with its
 * receipt in the fixed client folder.
 */
package br.gov.drarirel.transmissor.ui;

import static br.gov.drarirel.transmissor.ui.FormPrincipalTest.campo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import br.gov.drarirel.transmissor.Servidores;
import br.gov.drarirel.transmissor.commons.Messages;
import br.gov.drarirel.transmissor.commons.SistemasEnum;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import org.apache.catalina.startup.Tomcat;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Each job of the window, from its button to its result, against the DRARIREL stand-in and the
 * SES server in Tomcat, with the dialogs answered by the test.
 */
public class TrabalhosDaJanelaTest {

	private static HttpServer drarirel;
	private static Tomcat ses;
	private FormPrincipal form;

	@BeforeClass
	public static void iniciarServidores() throws Exception {
		drarirel = Servidores.drarirel();
		ses = Servidores.ses();
	}

	@AfterClass
	public static void pararServidores() throws Exception {
		drarirel.stop(0);
		ses.stop();
		ses.destroy();
	}

	@Before
	public void abrir() throws Exception {
		// The window is built and shown on the event thread.
		SwingUtilities.invokeAndWait(() -> {
			form = new FormPrincipal();
			form.setVisible(true);
		});
	}

	@After
	public void fechar() {
		form.dispose();
	}

	private void preencher(SistemasEnum sistema, String competencia, String senha, String arquivo) throws Exception {
		// Runs on the event thread and waits for it. Reflection errors are wrapped as unchecked
		// exceptions because the Runnable cannot throw them.
		SwingUtilities.invokeAndWait(() -> {
			try {
				((JComboBox) campo(form, "cmbTipoSistema")).setSelectedItem(sistema);
				((JTextField) campo(form, "txtCompetencia")).setText(competencia);
				((JTextField) campo(form, "txtIBGE")).setText("431490");
				((JTextField) campo(form, "txtCPF")).setText("12345678909");
				((JTextField) campo(form, "txtSenha")).setText(senha);
				((JTextField) campo(form, "txtNomeArquivo")).setText(arquivo);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
	}

	private void clicar(String botao) throws Exception {
		final JButton b = (JButton) campo(form, botao);
		// Uses invokeLater, not invokeAndWait, because the click opens modal dialogs that block
		// the event-thread call until they close, and only the test thread can answer them.
		SwingUtilities.invokeLater(() -> b.doClick());
	}

	private void transmitir(SistemasEnum sistema, String competencia, File arquivo) throws Exception {
		preencher(sistema, competencia, "senha123", arquivo.getPath());
		clicar("btnTransmitir");
		// The MS message comes first and the SES message second; both are acknowledged with OK.
		assertTrue(Dialogos.responder(JOptionPane.OK_OPTION).contains("com Sucesso para o Ministério da Saúde"));
		assertTrue(Dialogos.responder(JOptionPane.OK_OPTION).contains("com Sucesso para a SES"));
	}

	private static File[] recibos(File arquivo, String sistema, String competencia) {
		return new File[] { recibo(arquivo.getParentFile(), "ReciboMS_" + sistema, competencia),
				recibo(arquivo.getParentFile(), "ReciboSES_" + sistema, competencia) };
	}

	private static File recibo(File pasta, String inicio, String competencia) {
		// Returns the first file whose name starts with the prefix and ends in _ plus the
		// competência plus .pdf, or null when none does.
		for (File f : pasta.listFiles()) {
			if (f.getName().startsWith(inicio) && f.getName().endsWith("_" + competencia + ".pdf")) {
				return f;
			}
		}
		return null;
	}

	@Test
	public void transmissaoDeixaOsDoisRecibosEOArquivoNaSes() throws Exception {
		File arquivo = Servidores.arquivo("431490201106.ZIP", "internacoes de junho");
		File naSes = new File("/tmp/ses/CIHA/431490201106.ZIP");
		naSes.delete();
		// Clears the SES copy and any receipt found for CIHA and 201106 before transmitting.
		for (File r : recibos(arquivo, "CIHA", "201106")) {
			if (r != null) {
				r.delete();
			}
		}
		// The competência is typed as month/year, yet the receipts are named with 201106.
		transmitir(SistemasEnum.CIHA, "06/2011", arquivo);
		File[] recibos = recibos(arquivo, "CIHA", "201106");
		assertTrue(Servidores.textoPdf(recibos[0]).contains("Ministério da Saúde"));
		assertTrue(Servidores.textoPdf(recibos[1]).contains("Secretaria Estadual de Saúde"));
		assertEquals(arquivo.length(), naSes.length());
	}

	@Test
	public void segundaViaRefazOsRecibos() throws Exception {
		File arquivo = Servidores.arquivo("431490201012.ZIP", "internacoes de dezembro");
		transmitir(SistemasEnum.CIH, "12/2010", arquivo);
		for (File r : recibos(arquivo, "CIH", "201012")) {
			// Each deletion must succeed, which also proves both receipts existed after the
			// transmission.
			assertTrue(r.delete());
		}
		// The second copy works from the fields that transmitir left filled in.
		clicar("btnSegundaViaComprovante");
		assertTrue(Dialogos.responder(JOptionPane.OK_OPTION).startsWith("A segunda via foi gerada com sucesso"));
		for (File r : recibos(arquivo, "CIH", "201012")) {
			// Both receipts must be back; a missing one makes recibos return null and textoPdf
			// fail.
			assertTrue(Servidores.textoPdf(r).contains("431490"));
		}
	}

	@Test
	public void dneEscritaEnviadaEComRecibo() throws Exception {
		// The DNE file is named from the system, the IBGE code and the competência, with .DNE, in
		// the fixed client folder. Any old one is removed first.
		File dne = new File("c:/transmissor-client/SIASUS431490201107.DNE");
		dne.delete();
		// The file name is left empty, since the window writes the DNE file itself once the
		// checkbox is ticked.
		preencher(SistemasEnum.SIASUS, "07/2011", "senha123", "");
		SwingUtilities.invokeAndWait(() -> {
			try {
				((JCheckBox) campo(form, "chkDne")).doClick();
				((JComboBox) campo(form, "cmbMotivoDne")).setSelectedIndex(1);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		// This is read after the event-thread call returns, so it is the motive picked at index 1.
		String motivo = ((JComboBox) campo(form, "cmbMotivoDne")).getSelectedItem().toString();
		clicar("btnTransmitir");
		assertTrue(Dialogos.responder(JOptionPane.OK_OPTION).contains("com Sucesso para o Ministério da Saúde"));
		assertTrue(new String(Files.readAllBytes(dne.toPath()), "UTF-8").contains("versaoArquivo=" + motivo));
		String recibo = Servidores.textoPdf(recibo(dne.getParentFile(), "ReciboMS_SIASUS", "201107"));
		assertTrue(recibo.contains("Declaração de Não Envio"));
		// Spaces are removed before matching, so the check does not depend on how extraction
		// spaces out the size label and the number.
		assertTrue(recibo.replace(" ", "").contains("Tamanho(bytes):" + dne.length()));
	}

	@Test
	public void testeDeConexaoChegaAPaginaDaSes() throws Exception {
		preencher(SistemasEnum.CNES, "06/2011", "", "");
		clicar("botaoTesteConexao");
		// Three dialogs are answered in turn: MSG.4 with OK, MSG.5 with YES, then MSG.11 with OK.
		assertEquals(Messages.getString("MSG.4"), Dialogos.responder(JOptionPane.OK_OPTION));
		assertEquals(Messages.getString("MSG.5"), Dialogos.responder(JOptionPane.YES_OPTION));
		assertEquals(Messages.getString("MSG.11"), Dialogos.responder(JOptionPane.OK_OPTION));
	}

	@Test
	public void procurarPedeOsCamposEMostraSoOsArquivosDoSistema() throws Exception {
		File valido = Servidores.arquivo("HM43149001N201106.DTS", "sihd");
		File outro = Servidores.arquivo("HM43149001N201105.DTS", "sihd");
		preencher(SistemasEnum.SIHD, "06/2011", "", "");
		clicar("btnProcura");
		// With the password empty, the search button raises an error pane with ERRO.27 instead of
		// opening the chooser.
		assertEquals(Messages.getString("ERRO.27"), Dialogos.erro());

		preencher(SistemasEnum.SIHD, "06/2011", "senha123", "");
		clicar("btnProcura");
		final JFileChooser seletor = Dialogos.seletor();
		FileFilter filtro = seletor.getFileFilter();
		// The chooser's filter accepts the SIHD name for competência 201106 and rejects the one
		// for 201105.
		assertTrue(filtro.accept(valido));
		assertFalse(filtro.accept(outro));
		SwingUtilities.invokeAndWait(() -> {
			seletor.setSelectedFile(valido);
			seletor.approveSelection();
		});
		JTextField nome = (JTextField) campo(form, "txtNomeArquivo");
		// The chosen path may reach the field after approveSelection returns, so the field is
		// polled for up to 5 seconds.
		for (int i = 0; i < 100 && !valido.getPath().equals(nome.getText()); i++) {
			Thread.sleep(50);
		}
		assertEquals(valido.getPath(), nome.getText());
	}

	@Test
	public void arquivoVazioDa41() throws Exception {
		File vazio = Servidores.arquivo("CNES431490150620111030062011ABCD.BCK", "");
		preencher(SistemasEnum.CNES, "06/2011", "senha123", vazio.getPath());
		clicar("btnTransmitir");
		// A file with a valid CNES name but no content stops the transmission with ERRO.41.
		assertEquals(Messages.getString("ERRO.41"), Dialogos.erro());
	}
}
