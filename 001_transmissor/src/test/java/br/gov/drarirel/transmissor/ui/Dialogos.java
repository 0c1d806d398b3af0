package br.gov.drarirel.transmissor.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.jdesktop.swingx.JXErrorPane;

/**
 * Answers the window's modal dialogs as a user would: waits for one to show, reads it, closes it.
 */
class Dialogos {

	/** The message of the next option pane, answered with the given value (e.g. YES_OPTION). */
	static String responder(int resposta) throws Exception {
		JDialog dialogo = esperar(JOptionPane.class);
		final JOptionPane pane = procurar(dialogo, JOptionPane.class);
		SwingUtilities.invokeAndWait(() -> pane.setValue(resposta));
		fechado(dialogo);
		return String.valueOf(pane.getMessage());
	}

	/** The basic message of the next error pane, which is then closed. */
	static String erro() throws Exception {
		final JDialog dialogo = esperar(JXErrorPane.class);
		String mensagem = procurar(dialogo, JXErrorPane.class).getErrorInfo().getBasicErrorMessage();
		SwingUtilities.invokeAndWait(() -> dialogo.dispose());
		fechado(dialogo);
		return mensagem;
	}

	static JFileChooser seletor() throws Exception {
		return procurar(esperar(JFileChooser.class), JFileChooser.class);
	}

	private static JDialog esperar(Class<? extends Component> tipo) throws Exception {
		for (int i = 0; i < 600; i++) {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing() && procurar((Container) w, tipo) != null) {
					return (JDialog) w;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no dialog with " + tipo.getSimpleName());
	}

	private static void fechado(JDialog dialogo) throws Exception {
		for (int i = 0; i < 100 && dialogo.isShowing(); i++) {
			Thread.sleep(50);
		}
	}

	@SuppressWarnings("unchecked")
	private static <T> T procurar(Container c, Class<T> tipo) {
		for (Component filho : c.getComponents()) {
			if (tipo.isInstance(filho)) {
				return (T) filho;
			}
			if (filho instanceof Container) {
				T achado = procurar((Container) filho, tipo);
				if (achado != null) {
					return achado;
				}
			}
		}
		return null;
	}
}
