/*
 * Builds the Swing main window of the transmitter, collects the transmission parameters from it
 * (system type, competência, IBGE code, CPF, password, and either a file name or a DNE motive),
 * and serves as both the ContextoTransmissao and the ProgressListener of the transfer. The
 * constructor creates a GerenciadorTransmissao that gets this frame. initialize then builds every
 * widget through lazy getters, so the fields are set before any listener can use them. Each
 * listener is given the frame and calls back its public methods to read parameters, update status,
 * drive the progress bar, show dialogs and switch between the file layout and the DNE layout. A
 * single Parametros object is kept and overwritten on each popularParametros call.
 */
package br.gov.drarirel.transmissor.ui;

import br.gov.drarirel.transmissor.AbstractTransmissaoFiltroArquivos;
import br.gov.drarirel.transmissor.ConfiguracaoReader;
import br.gov.drarirel.transmissor.ContextoTransmissao;
import br.gov.drarirel.transmissor.GerenciadorArquivoLock;
import br.gov.drarirel.transmissor.GerenciadorTransmissao;
import br.gov.drarirel.transmissor.ProgressListener;
import br.gov.drarirel.transmissor.TransmissorFactory;
import br.gov.drarirel.transmissor.commons.Messages;
import br.gov.drarirel.transmissor.commons.MotivosDneEnum;
import br.gov.drarirel.transmissor.commons.Parametros;
import br.gov.drarirel.transmissor.commons.SistemasEnum;
import br.gov.drarirel.transmissor.ui.listeners.EmissaoComprovanteListener;
import br.gov.drarirel.transmissor.ui.listeners.ProcurarArquivoListener;
import br.gov.drarirel.transmissor.ui.listeners.TesteTransmissaoListener;
import br.gov.drarirel.transmissor.ui.listeners.TipoSistemaListener;
import br.gov.drarirel.transmissor.ui.listeners.TransmissaoListener;
import br.gov.drarirel.transmissor.ui.listeners.VerificacaoDneListener;

import java.awt.EventQueue;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.ParseException;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.text.MaskFormatter;

/**
 * Implements both callback interfaces, so the GerenciadorTransmissao and the listeners can talk to
 * one object for reading input and for reporting status and progress.
 */
public class FormPrincipal extends JFrame implements ContextoTransmissao,
		ProgressListener {
	private JPanel jContentPane = null;
	private JLabel lblNome = null;
	private JTextField txtNomeArquivo = null;
	private JButton btnProcura = null;
	private JLabel lblSituacao = null;
	private JProgressBar barraProgresso = null;
	private JButton btnTransmitir = null;
	private JButton btnSair = null;
	private JButton btnSegundaViaComprovante = null;
	private JLabel lblLinha = null;
	private JTextField txtCompetencia = null;

	private JLabel lblCompetencia = null;

	private JComboBox cmbTipoSistema = null;
	private JComboBox cmbMotivoDne = null;

	private JLabel lblTipoSistema = null;
	private JLabel lblFormatoCompetencia = null;
	private JLabel lblIBGE = null;
	private JTextField txtIBGE = null;
	public boolean animarBarra;
	private JLabel lblAnima = null;
	private JLabel lblSenha = null;
	private JPasswordField txtSenha = null;
	private JButton botaoTesteConexao = null;
	private JLabel lblCpf = null;
	private JPasswordField txtCPF = null;
	/**
	 * Built in the constructor with this frame as its context, before any widget exists.
	 */
	private GerenciadorTransmissao gerenciadorTransmissao;
	private JCheckBox chkDne = null;
	/**
	 * One instance for the life of the window, reused and overwritten by each popularParametros
	 * call; getParametros returns it as last filled, with no refresh.
	 */
	private Parametros parametros = new Parametros();

	/**
	 * Início do Transmissor: recusa uma segunda instância aberta e mostra a janela.
	 */
	public static void main(String[] args) {
		// When the lock check fails, a warning is shown and main returns, so no window is ever
		// created.
		if (!GerenciadorArquivoLock.getInstance().verificarArquivoLock()) {
			JOptionPane.showMessageDialog(null, Messages.getString("MSG.2"), Messages.getString("MSG.1"),
					JOptionPane.WARNING_MESSAGE);
			return;
		}
		// Creates and shows the frame on the event dispatch thread instead of the main thread, as
		// Swing requires for building components.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				new FormPrincipal().setVisible(true);
			}
		});
	}

	public FormPrincipal() {
		super();
		this.setResizable(false);
		// The manager is created before initialize, so it holds a frame whose widget fields are
		// still null at that point.
		this.gerenciadorTransmissao = new GerenciadorTransmissao(this);
		initialize();
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
		java.awt.Dimension tela = java.awt.Toolkit.getDefaultToolkit()
				.getScreenSize();
		this.setSize(643, 361);
		this.setBackground(java.awt.Color.white);
		// Centres the fixed 643x361 window. On a 1280x1024 screen this gives x = (1280-643)/2 =
		// 318 and y = (1024-361)/2 = 331.
		this.setLocation((tela.width - this.getSize().width) / 2,
				(tela.height - getSize().height) / 2);
		this.setContentPane(getJContentPane());
		this.setTitle(Messages.getString("MSG.1") + "  "
				+ ConfiguracaoReader.getString("VERSAO"));

		// UIManager keys are global defaults, so these Portuguese labels apply to every
		// JFileChooser created later in this JVM, including the one the file-search listener
		// opens.
		UIManager.put("FileChooser.lookInLabelText", "Procurar:");
		UIManager.put("FileChooser.lookInLabelMnemonic", "o");

		UIManager.put("FileChooser.fileNameLabelText", "Nome do arquivo:");
		UIManager.put("FileChooser.fileNameLabelMnemonic", "N");

		UIManager.put("FileChooser.filesOfTypeLabelText", "Arquivos do tipo:");
		UIManager.put("FileChooser.filesOfTypeLabelMnemonic", "t");

		UIManager.put("FileChooser.upFolderToolTipText", "Um Nï¿½vel Acima");
		UIManager.put("FileChooser.upFolderAccessibleName", "Para Cima");

		UIManager.put("FileChooser.homeFolderToolTipText", "Inicio");
		UIManager.put("FileChooser.homeFolderAccessibleName", "Inicio");

		UIManager.put("FileChooser.newFolderToolTipText", "Criar uma Nova Pasta");
		UIManager.put("FileChooser.newFolderAccessibleName", "Nova Pasta");

		UIManager.put("FileChooser.listViewButtonToolTipText", "Lista");
		UIManager.put("FileChooser.listViewButtonAccessibleName", "Lista");

		UIManager.put("FileChooser.detailsViewButtonToolTipText", "Detalhes");
		UIManager.put("FileChooser.detailsViewButtonAccessibleName", "Detalhes");

		UIManager.put("FileChooser.cancelButtonText", "Cancelar");
		UIManager.put("FileChooser.cancelButtonMnemonic", "C");
		UIManager.put("FileChooser.cancelButtonToolTipText", "Fecha a janela");
		UIManager.put("FileChooser.openButtonText", "Abrir");
		UIManager.put("FileChooser.openButtonMnemonic", "A");
		UIManager.put("FileChooser.openButtonToolTipText",
				"Abre o arquivo selecionado");
		UIManager.put("FileChooser.saveButtonText", "Salvar");
		UIManager.put("FileChooser.saveButtonToolTipText", "Salvar Arquivo");
		UIManager.put("FileChooser.saveInLabelText", "Salvar em:");

		// Relabels the yes and no buttons of every later JOptionPane, so the dialog from
		// confirmarOperacao shows Continuar and Cancelar.
		UIManager.put("OptionPane.yesButtonText", "Continuar");
		UIManager.put("OptionPane.noButtonText", "Cancelar");
		
		// The shared ToolTipManager is global, so every tooltip in the application, such as the
		// competência example, appears at once.
		ToolTipManager.sharedInstance().setInitialDelay(0);

		// Closing the window ends the whole JVM, the same as the Sair button.
		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent evento) {
				System.exit(0);
			}
		});
	}



	private JTextField getTxtCompetencia() {
		if (txtCompetencia == null) {
			// The plain field is replaced at once by the masked one. The mask keeps the text at
			// seven characters with the slash fixed at index 2, and popularParametros cuts the
			// text at those exact positions.
			txtCompetencia = new JTextField();
			try {
				MaskFormatter mfCompetencia = new MaskFormatter("##/####");
				txtCompetencia = new JFormattedTextField(mfCompetencia);
				txtCompetencia.setBounds(new java.awt.Rectangle(238, 37, 85, 20));
				txtCompetencia.setFont(new java.awt.Font("Dialog",	java.awt.Font.BOLD, 12));
				txtCompetencia.setToolTipText("Ex: 03/2006 para Março de 2006");
			} catch (ParseException e) {
				JOptionPane.showMessageDialog(this,
						"Formato do campo deve ser MM/AAAA", "alerta",
						JOptionPane.ERROR_MESSAGE);
			}
		}
		return txtCompetencia;
	}

	private JTextField getTxtIBGE() {
		if (txtIBGE == null) {
			txtIBGE = new JTextField();
			txtIBGE.setBounds(new java.awt.Rectangle(238, 61, 85, 20));
			txtIBGE.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
		}
		return txtIBGE;
	}

	private JCheckBox getChkDne() {
		if (chkDne == null) {
			chkDne = new JCheckBox();
			chkDne.setBounds(new java.awt.Rectangle(350, 10, 200, 20));
			chkDne.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
			// Takes the frame's background, set to white in initialize, which runs before the
			// content pane is built.
			chkDne.setBackground(getBackground());
			chkDne.setText("Declaração de não envio -DNE");
			// Starts hidden. montarTelaDne decides later whether it is shown, based on the
			// selected system.
			chkDne.setVisible(false);
			chkDne.addActionListener(new VerificacaoDneListener(this));

		}
		return chkDne;
	}

	private JComboBox getCmbTipoSistema() {
		if (cmbTipoSistema == null) {
			cmbTipoSistema = new JComboBox();
			cmbTipoSistema.setBounds(new java.awt.Rectangle(238, 10, 85, 20));
			for (SistemasEnum sistemaEnum : SistemasEnum.values()) {
				// Filters by constant name, so these two systems can never be chosen from the
				// window even though the enum holds them.
				if (!sistemaEnum.name().equals("INTEGRADOR")
						&& !sistemaEnum.name().equals("SISTESTE")) {
					cmbTipoSistema.addItem(sistemaEnum);

				}
			}
			// The listener is attached after the items are added. The first addItem on an empty
			// combo selects that item and fires an action event, and no listener is there yet to
			// receive it.
			cmbTipoSistema.addActionListener(new TipoSistemaListener(this));
		}
		return cmbTipoSistema;
	}

	private JComboBox getCmbMotivoDne() {
		if (cmbMotivoDne == null) {
			cmbMotivoDne = new JComboBox();
			// Uses the same position as txtNomeArquivo. montarTelaDne shows only one of the two at
			// a time.
			cmbMotivoDne.setBounds(new java.awt.Rectangle(160, 188, 420, 20));
			for (MotivosDneEnum e : MotivosDneEnum.values()) {
				// The combo holds motive descriptions rather than enum constants; popularParametros
				// stores the selected description through toString.
				cmbMotivoDne.addItem(e.descricaoMotivo());
			}
		}
		return cmbMotivoDne;
	}

	private JPasswordField getTxtSenha() {
		if (txtSenha == null) {
			txtSenha = new JPasswordField();
			txtSenha.setBounds(new java.awt.Rectangle(238, 113, 85, 20));
		}
		return txtSenha;
	}

	private JPasswordField getTxtCPF() {
		if (txtCPF == null) {
			txtCPF = new JPasswordField();
			txtCPF.setBounds(new java.awt.Rectangle(238, 87, 85, 20));
		}
		return txtCPF;
	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		// Builds the whole panel only once. Later calls return the same panel.
		if (jContentPane == null) {
			java.awt.Rectangle labelAnimaRect = new java.awt.Rectangle();
			labelAnimaRect.x = 330;
			labelAnimaRect.y = 42;
			labelAnimaRect.width = 178;
			labelAnimaRect.height = 51;

			lblTipoSistema = new JLabel();
			lblTipoSistema.setBounds(new java.awt.Rectangle(147, 14, 85, 16));
			lblTipoSistema.setText("Tipo Arquivo :");

			lblCompetencia = new JLabel();
			lblCompetencia.setBounds(new java.awt.Rectangle(147, 40, 84, 16));
			lblCompetencia.setText("Competência :");

			lblFormatoCompetencia = new JLabel();
			lblFormatoCompetencia.setBounds(new java.awt.Rectangle(326, 36, 65,
					16));
			lblFormatoCompetencia.setBackground(java.awt.SystemColor.activeCaption);
			lblFormatoCompetencia.setText("(MM/AAAA)");

			lblIBGE = new JLabel();
			lblIBGE.setBounds(new java.awt.Rectangle(147, 64, 45, 19));
			lblIBGE.setText("IBGE :");

			lblCpf = new JLabel();
			lblCpf.setBounds(new java.awt.Rectangle(146, 92, 37, 16));
			lblCpf.setText("CPF :");

			lblSenha = new JLabel();
			lblSenha.setBounds(new java.awt.Rectangle(147, 117, 47, 16));
			lblSenha.setText("Senha :");

			lblAnima = new JLabel();
			lblAnima.setBounds(labelAnimaRect);
			// Image paths are relative, so they are resolved against the process working
			// directory.
			lblAnima.setIcon(new ImageIcon("lib/dataTransf.gif"));
			lblAnima.setText("");
			// Hidden until habilitarAnimacao. resetGUI and desabilitarAnimacao hide it again.
			lblAnima.setVisible(false);

			lblLinha = new JLabel();
			// An etched box drawn around the file row and the status area. montarTelaDne widens it
			// from 354 to 454 for the longer motive combo.
			lblLinha.setBounds(new java.awt.Rectangle(146, 156, 354, 126));
			lblLinha.setBorder(BorderFactory.createEtchedBorder(javax.swing.border.EtchedBorder.RAISED));
			lblLinha.setText("");

			lblSituacao = new JLabel();
			lblSituacao.setBounds(new java.awt.Rectangle(163, 227, 324, 16));
			lblSituacao.setText("Status da Transmissão");

			lblNome = new JLabel();
			lblNome.setText("Arquivo :");
			lblNome.setBounds(new java.awt.Rectangle(160, 167, 67, 19));
			jContentPane = new JPanel();
			// With a null layout, each component is placed only by the bounds set in its getter.
			jContentPane.setLayout(null);
			jContentPane.setBackground(java.awt.Color.white);
			jContentPane.add(lblNome, null);
			jContentPane.add(getTxtNomeArquivo(), null);
			jContentPane.add(getBotaoProcura(), null);
			jContentPane.add(lblSituacao, null);
			jContentPane.add(getBarraProgresso(), null);
			jContentPane.add(getBotaoTransmitir(), null);
			jContentPane.add(getBotaoSegundaViaComprovante(), null);
			jContentPane.add(getBotaoSair(), null);
			// In a Swing container the components added first are painted on top, so adding the
			// box after the widgets inside it keeps it drawn behind them.
			jContentPane.add(lblLinha, null);
			jContentPane.add(getCmbTipoSistema(), null);
			jContentPane.add(lblCompetencia, null);
			jContentPane.add(getTxtCompetencia(), null);
			jContentPane.add(lblTipoSistema, null);
			jContentPane.add(lblFormatoCompetencia, null);
			jContentPane.add(lblIBGE, null);
			jContentPane.add(getTxtIBGE(), null);
			jContentPane.add(lblAnima, null);
			jContentPane.add(lblSenha, null);
			jContentPane.add(getTxtSenha(), null);
			jContentPane.add(getBotaoTesteConexao(), null);
			jContentPane.add(lblCpf, null);
			jContentPane.add(getTxtCPF(), null);
			jContentPane.add(getChkDne(), null);
			jContentPane.add(getCmbMotivoDne(), null);
			// Must come last: montarTelaDne reads txtNomeArquivo, btnProcura, cmbMotivoDne,
			// lblNome, lblLinha, chkDne and cmbTipoSistema, and all of them are set only by the
			// lines above. The combo already has its first item selected by then.
			montarTelaDne(false);
			
		}
		return jContentPane;
	}

	/**
	 * This method initializes txtNomeArquivo
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getTxtNomeArquivo() {
		if (txtNomeArquivo == null) {
			txtNomeArquivo = new JTextField();
			txtNomeArquivo.setBounds(new java.awt.Rectangle(160, 188, 282, 20));
		}
		return txtNomeArquivo;
	}

	/**
	 * This method initializes botaoTesteConexao
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getBotaoTesteConexao() {
		if (botaoTesteConexao == null) {
			botaoTesteConexao = new JButton();
			// The bottom row of buttons sits at x = 6, 158, 312 and 487, each 29 pixels high.
			botaoTesteConexao.setBounds(new java.awt.Rectangle(6, 293, 144, 29));
			botaoTesteConexao.setText("Testar Conexão");
			botaoTesteConexao.setIcon(new ImageIcon("lib/conecta.png"));
			botaoTesteConexao.addActionListener(new TesteTransmissaoListener(this));
		}
		return botaoTesteConexao;
	}

	/**
	 * This method initializes btnProcura
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getBotaoProcura() {
		if (btnProcura == null) {
			btnProcura = new JButton();
			btnProcura.setBounds(new java.awt.Rectangle(442, 188, 34, 20));
			btnProcura.setText("...");
			btnProcura.addActionListener(new ProcurarArquivoListener(this));
		}
		return btnProcura;
	}

	/**
	 * This method initializes barraProgresso
	 * 
	 * @return javax.swing.JProgressBar
	 */
	public JProgressBar getBarraProgresso() {
		if (barraProgresso == null) {
			barraProgresso = new JProgressBar();
			barraProgresso.setBounds(new java.awt.Rectangle(163, 248, 315, 14));
		}
		return barraProgresso;
	}

	/**
	 * This method initializes btnTransmitir
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getBotaoTransmitir() {
		if (btnTransmitir == null) {
			btnTransmitir = new JButton();
			btnTransmitir.setText("Transmitir");
			btnTransmitir.setSize(new java.awt.Dimension(144, 29));
			btnTransmitir.setIcon(new ImageIcon("lib/trans.JPG"));
			btnTransmitir.setLocation(new java.awt.Point(158, 293));
			btnTransmitir.addActionListener(new TransmissaoListener(this));
		}
		return btnTransmitir;
	}

	/**
	 * This method initializes btnSair
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getBotaoSair() {
		if (btnSair == null) {
			btnSair = new JButton();
			btnSair.setText("Sair");
			btnSair.setSize(new java.awt.Dimension(144, 29));
			btnSair.setIcon(new ImageIcon("lib/ogin.gif"));
			btnSair.setLocation(new java.awt.Point(487, 293));
			btnSair.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Ends the JVM right away, with no confirmation and without waiting for a
					// transfer in progress.
					System.exit(0);
				}
			});
		}
		return btnSair;
	}

	/**
	 * This method initializes btnSegundaViaComprovante
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getBotaoSegundaViaComprovante() {
		if (btnSegundaViaComprovante == null) {
			btnSegundaViaComprovante = new JButton("2ª Via Comprovante");
			btnSegundaViaComprovante.setBounds(312, 293, 167, 29);
			btnSegundaViaComprovante.setIcon(new ImageIcon("lib/ico_file_pdf.png"));
			btnSegundaViaComprovante
					.addActionListener(new EmissaoComprovanteListener(this));
		}
		return btnSegundaViaComprovante;
	}

	/**
	 * These helpers assume the content pane was already built. The labels and buttons they touch
	 * are created only in getJContentPane.
	 */
	public void atualizarStatus(String mensagem) {
		lblSituacao.setText(mensagem);
	}

	public void desabilitarBotaoTransmissao() {
		btnTransmitir.setEnabled(false);
	}

	public void habilitarBotaoTransmissao() {
		btnTransmitir.setEnabled(true);
	}

	public GerenciadorTransmissao getGerenciadorTransmissao() {
		return this.gerenciadorTransmissao;
	}

	public Parametros popularParametros() {
		// MM/AAAA do campo vira AAAAMM
		parametros.setCompetencia(this.txtCompetencia.getText().substring(3, 7)
				+ this.txtCompetencia.getText().substring(0, 2));
		parametros.setSistema((SistemasEnum) this.cmbTipoSistema.getSelectedItem());

		// Keeps at most the first six characters. "1234567" becomes "123456", and a shorter entry
		// such as "1234" is stored as typed.
		int tamanho = this.txtIBGE.getText().length();
		parametros.setCodigoIbge(tamanho >= 6 ? this.txtIBGE.getText().substring(0,
				6) : this.txtIBGE.getText());
		parametros.setCpf(this.txtCPF.getText());
		parametros.setSenha(this.txtSenha.getText());
		parametros.setNomeArquivo(this.txtNomeArquivo.getText());
		parametros.setVersaoArquivo(ConfiguracaoReader.getString("VERSAO"));
		
		// The DNE branch runs after the general fields on purpose: it overwrites the file name and
		// version already set above. With SIASUS, IBGE "123456" and competencia "200603", the name
		// becomes "SIASUS123456200603.DNE", and the version field carries the selected motive
		// description.
		if(chkDne.isSelected())
		{
			parametros.setNomeArquivo(parametros.getSistema()
					.toString()
					+ parametros
							.getCodigoIbge()
					+ parametros.getCompetencia()+ ".DNE");
			parametros.setVersaoArquivo(cmbMotivoDne.getSelectedItem().toString());
		}
		return this.parametros;
	}

	public Parametros getParametros() {
		return this.parametros;
	}

	public void definirNomeArquivo(String nomeArquivo) {
		this.txtNomeArquivo.setText(nomeArquivo);
	}

	/**
	 * Puts the window back to its idle state after a transfer: the bar goes to zero, the status
	 * shows the LABEL.1 text, the animation is hidden and Transmitir is enabled again.
	 */
	public void resetGUI() {
		barraProgresso.setValue(0);
		atualizarStatus(Messages.getString("LABEL.1"));
		desabilitarAnimacao();
		habilitarBotaoTransmissao();
	}

	public void desabilitarAnimacao() {
		this.lblAnima.setVisible(false);
	}

	public void habilitarAnimacao() {
		this.lblAnima.setVisible(true);
	}

	public void inicializarBarraProgresso(int valorMaximo) {
		// The null check allows a call before the bar has been created. Each later call restarts
		// the bar at zero with the new maximum.
		if(this.barraProgresso != null) {
			this.barraProgresso.setMaximum(valorMaximo);
			this.barraProgresso.setValue(0);
			this.barraProgresso.setStringPainted(true);
		}
	}

	/**
	 * Sets the bar to the given absolute value rather than adding to it, and also turns off
	 * indeterminate mode.
	 */
	public void incrementarProgresso(int valor) {
		if(this.barraProgresso != null) {
			this.barraProgresso.setValue(valor);
			this.barraProgresso.setIndeterminate(false);

			this.barraProgresso.setStringPainted(true);
			this.barraProgresso.setBorderPainted(true);
			this.barraProgresso.repaint();
		}
	}

	public boolean confirmarOperacao(String mensagem) {
		int result = JOptionPane.showConfirmDialog(this, mensagem, Messages
				.getString("LABEL.1"), JOptionPane.YES_NO_OPTION);

		// Only the yes button gives true. No, or closing the dialog, gives false.
		return result == JOptionPane.YES_OPTION;
	}

	public void exibirMensagem(String mensagem) {
		JOptionPane.showMessageDialog(this, mensagem, Messages
				.getString("LABEL.1"), JOptionPane.INFORMATION_MESSAGE);
	}

	public void exibirMensagemPredefinida(String mensagem) {
		// Takes the text after the first dot found from index 1 onward. "MSG.12" gives "12" and
		// "ERRO.5" gives "5". Text with no dot keeps the whole string, because indexOf returns -1
		// and substring(0) is used.
		String numMsg = mensagem.substring(mensagem.indexOf(".", 1) + 1);

		// Only keys starting with "MSG." show a plain information dialog. Any other prefix builds
		// a SwingX error pane whose ERRO and EXPLICACAO texts use the same number.
		if (mensagem.startsWith("MSG.")) {
			JOptionPane.showMessageDialog(this, Messages.getString("MSG."
					+ numMsg), Messages.getString("LABEL.1"),
					JOptionPane.INFORMATION_MESSAGE);
		} else {
			org.jdesktop.swingx.error.ErrorInfo info = new org.jdesktop.swingx.error.ErrorInfo(
					Messages.getString("MSG.1"), Messages.getString("ERRO."
							+ numMsg), Messages.getString("EXPLICACAO."
							+ numMsg), null, null, null, null);

			org.jdesktop.swingx.JXErrorPane.showDialog(null, info);
		}
	}

	/**
	 * Receives the running byte total and sets it directly as the bar value. setFileLength sets
	 * the maximum to the file length beforehand, so the bar spans 0 to the file size.
	 */
	public void informBytesRead(long totalRead) {
		this.barraProgresso.setValue((int) totalRead);
	}

	public void setFileLength(long length) {
		barraProgresso.setStringPainted(true);
		this.barraProgresso.setMaximum((int) length);
	}

	public ProgressListener getProgressListener() {
		return this;
	}

	/**
	 * Asks the factory for the file filter of the system currently selected, so the filter follows
	 * the combo at the moment of the call.
	 */
	public AbstractTransmissaoFiltroArquivos getFiltroArquivos() {
		return TransmissorFactory
				.getTransmissaoFiltroArquivos((SistemasEnum) getCmbTipoSistema()
						.getSelectedItem());
	}

	public void desmarcarDne() {
		// setSelected fires no ActionEvent, so VerificacaoDneListener does not run here and the
		// layout stays as it is unless montarTelaDne is called.
		chkDne.setSelected(false);
	}

	/**
	 * Swaps between the file row and the motive row in the same place and renames the row label.
	 * The DNE checkbox is shown only while SIASUS or SIHD is selected. Other systems hide the
	 * checkbox but do not clear it.
	 */
	public void montarTelaDne(boolean isDne) {
		this.txtNomeArquivo.setVisible(!isDne);
		this.btnProcura.setVisible(!isDne);
		this.cmbMotivoDne.setVisible(isDne);
		if (!isDne) {
			lblNome.setText("Arquivo");
			lblLinha.setBounds(new java.awt.Rectangle(146, 156, 354, 126));
		} else {
			lblNome.setText("Motivo");
			lblLinha.setBounds(new java.awt.Rectangle(146, 156, 454, 126));

		}
		this.chkDne
				.setVisible(cmbTipoSistema.getSelectedItem().equals(
						SistemasEnum.SIASUS)
						|| cmbTipoSistema.getSelectedItem().equals(
								SistemasEnum.SIHD));
	}

}
