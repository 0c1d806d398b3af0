/*
 * Swing action that lets the user choose the data file to transmit. It first reads the screen into
 * Parametros and requires the competence, IBGE code and password to be filled in. It then
 * validates them and opens a file chooser limited by the context's filter. On approval it stores
 * the chosen path in both Parametros and the context.
 */
package br.gov.drarirel.transmissor.ui.listeners;

import br.gov.drarirel.transmissor.AbstractTransmissaoFiltroArquivos;
import br.gov.drarirel.transmissor.ContextoTransmissao;
import br.gov.drarirel.transmissor.GerenciadorExcecao;
import br.gov.drarirel.transmissor.commons.Messages;
import br.gov.drarirel.transmissor.commons.Parametros;
import br.gov.drarirel.transmissor.commons.TabelaErros;
import br.gov.drarirel.transmissor.commons.validadores.ValidacaoException;
import br.gov.drarirel.transmissor.commons.validadores.ValidadorBasico;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JFrame;

public class ProcurarArquivoListener implements ActionListener {

	private ContextoTransmissao contextoTransmissao;

	public ProcurarArquivoListener(ContextoTransmissao contexto) {
		this.contextoTransmissao = contexto;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		
		try {
			Parametros parametros = contextoTransmissao.popularParametros();
			// Each field is compared only with the empty string, so a null field passes this
			// check.
			if("".equals(parametros.getCompetencia()) || "".equals(parametros.getCodigoIbge()) || "".equals(parametros.getSenha())) {
				throw new ValidacaoException(TabelaErros.COMPETENCIA_SENHA_IBGE_NAO_PREENCHIDOS);
			}
			
			// A plain ValidadorBasico is used here rather than the system-specific one from
			// TransmissorFactory.
			ValidadorBasico validadorBasico = new ValidadorBasico();
			validadorBasico.validar(parametros);
			
			JFileChooser fc = new JFileChooser();
			fc.setDialogTitle(Messages.getString("MSG.1"));
			
			AbstractTransmissaoFiltroArquivos filtro = contextoTransmissao.getFiltroArquivos();
			filtro.setContextoTransmissao(contextoTransmissao);

			// setFileFilter adds the filter and selects it, so the chooser lists only the system's files.
			fc.setFileFilter(filtro);
			// The cast requires the context to be a JFrame, or a ClassCastException escapes
			// uncaught. The call blocks until the dialog closes.
			int returnVal = fc.showOpenDialog((JFrame) contextoTransmissao);

			// Cancel or an error leaves the stored file name unchanged.
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				File file = fc.getSelectedFile();
				parametros.setNomeArquivo(file.getPath());
				contextoTransmissao.definirNomeArquivo(parametros.getNomeArquivo());
			}
		} catch (ValidacaoException ex) {
			// Only ValidacaoException is handled, so other exceptions propagate out of the
			// listener.
			GerenciadorExcecao.getInstance().tratarExcecao(ex);
		} 
		
	}

}
