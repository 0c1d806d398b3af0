/*
 * Opens the window through main, finds it among the frames, and checks its title, its system list,
 * and how the DNE checkbox swaps the file field and the motive list. It ends by starting a second
 * JVM on this class's own main, which prints what GerenciadorArquivoLock reports while the window
 * is still open.
 */
package br.gov.drarirel.transmissor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import br.gov.drarirel.transmissor.ConfiguracaoReader;
import br.gov.drarirel.transmissor.GerenciadorArquivoLock;
import br.gov.drarirel.transmissor.commons.Messages;
import br.gov.drarirel.transmissor.commons.SistemasEnum;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The start (main) and the window's system and DNE controls, under a real display (Xvfb).
 */
public class FormPrincipalTest {

	/**
	 * Reads a private field of the window by reflection. TrabalhosDaJanelaTest also uses it to
	 * reach the controls.
	 */
	static Object campo(FormPrincipal form, String nome) throws Exception {
		java.lang.reflect.Field f = FormPrincipal.class.getDeclaredField(nome);
		f.setAccessible(true);
		return f.get(form);
	}

	/**
	 * Polls the frame list every 100 ms for about 10 seconds. If no showing FormPrincipal appears
	 * it returns null, which fails the assertion below.
	 */
	private static FormPrincipal janelaAberta() throws Exception {
		for (int i = 0; i < 100; i++) {
			for (Frame f : Frame.getFrames()) {
				if (f instanceof FormPrincipal && f.isShowing()) {
					return (FormPrincipal) f;
				}
			}
			Thread.sleep(100);
		}
		return null;
	}

	@Test
	public void mainAbreAJanelaComSistemasEControlesDeDne() throws Exception {
		FormPrincipal.main(new String[0]);
		final FormPrincipal form = janelaAberta();
		assertNotNull(form);
		try {
			// The title is MSG.1, two spaces, then VERSAO from the configuracao bundle.
			assertEquals(Messages.getString("MSG.1") + "  " + ConfiguracaoReader.getString("VERSAO"), form.getTitle());

			final JComboBox sistemas = (JComboBox) campo(form, "cmbTipoSistema");
			List<Object> itens = new ArrayList<Object>();
			for (int i = 0; i < sistemas.getItemCount(); i++) {
				itens.add(sistemas.getItemAt(i));
			}
			// Eight systems are offered, leaving out INTEGRADOR and SISTESTE even though
			// validators exist for both.
			assertEquals(8, itens.size());
			assertFalse(itens.contains(SistemasEnum.INTEGRADOR));
			assertFalse(itens.contains(SistemasEnum.SISTESTE));

			final JCheckBox dne = (JCheckBox) campo(form, "chkDne");
			JTextField arquivo = (JTextField) campo(form, "txtNomeArquivo");
			JComboBox motivos = (JComboBox) campo(form, "cmbMotivoDne");
			assertFalse(dne.isVisible());

			for (final SistemasEnum s : new SistemasEnum[] { SistemasEnum.SIASUS, SistemasEnum.SIHD }) {
				// The selection runs on the event thread and the test waits for it, so the
				// visibility read next already reflects the change.
				SwingUtilities.invokeAndWait(() -> sistemas.setSelectedItem(s));
				assertTrue(s.name(), dne.isVisible());
			}

			// checking the box swaps the file field for the motive list
			SwingUtilities.invokeAndWait(() -> dne.doClick());
			assertTrue(dne.isSelected());
			assertTrue(motivos.isVisible());
			assertFalse(arquivo.isVisible());

			// another system hides and clears the box, and brings the file field back
			SwingUtilities.invokeAndWait(() -> sistemas.setSelectedItem(SistemasEnum.CNES));
			assertFalse(dne.isVisible());
			assertFalse(dne.isSelected());
			assertTrue(arquivo.isVisible());
			assertFalse(motivos.isVisible());

			// a second Transmissor, in another JVM, still finds the lock held after a collection
			System.gc();
			// The collection and the pause come before the child starts, so a lock tied only to an
			// unreachable object would already be gone.
			Thread.sleep(300);
			// The child uses this JVM's java binary and class path and runs main below. Its whole
			// output is read until it exits.
			Process outro = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
					System.getProperty("java.class.path"), FormPrincipalTest.class.getName()).start();
			assertEquals("false", new String(outro.getInputStream().readAllBytes()).trim());
		} finally {
			form.dispose();
		}
	}

	/** The lock check of a second instance. */
	public static void main(String[] args) {
		// Prints only the boolean, so the parent can compare it with "false".
		System.out.print(GerenciadorArquivoLock.getInstance().verificarArquivoLock());
	}
}
