/*
 * Swing action that issues a second copy of the receipts for a file that was already transmitted.
 * It reads the screen into the shared Parametros, marks the request as a second copy, validates it
 * with the validator for the selected system and checks that the file exists. It then queries the
 * transmission twice on the same Parametros object, first with receiver "MS" and then with "SES",
 * and generates a receipt after each successful query. Any exception is logged, passed to
 * GerenciadorExcecao and shown in the status label, and the GUI is reset on every path.
 */
package br.gov.drarirel.transmissor.ui.listeners;

import br.gov.drarirel.transmissor.ContextoTransmissao;
import br.gov.drarirel.transmissor.GerenciadorExcecao;
import br.gov.drarirel.transmissor.GerenciadorRecibos;
import br.gov.drarirel.transmissor.GerenciadorTransmissao;
import br.gov.drarirel.transmissor.TransmissorFactory;
import br.gov.drarirel.transmissor.commons.BasicException;
import br.gov.drarirel.transmissor.commons.Messages;
import br.gov.drarirel.transmissor.commons.Parametros;
import br.gov.drarirel.transmissor.commons.Result;
import br.gov.drarirel.transmissor.commons.TabelaErros;
import br.gov.drarirel.transmissor.commons.validadores.ValidacaoException;
import br.gov.drarirel.transmissor.commons.validadores.ValidadorBasico;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class EmissaoComprovanteListener implements ActionListener {

	private static final Logger LOGGER = Logger.getLogger(EmissaoComprovanteListener.class);

	private ContextoTransmissao contextoTransmissao;
	private GerenciadorRecibos gerenciadorRecibos = GerenciadorRecibos.getInstance();

	public EmissaoComprovanteListener(ContextoTransmissao contextoTransmissao) {
		this.contextoTransmissao = contextoTransmissao;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			contextoTransmissao.popularParametros();
			GerenciadorTransmissao gerenciadorTransmissao = contextoTransmissao.getGerenciadorTransmissao();

			Parametros parametros = contextoTransmissao.getParametros();
			// The flag is set on the one Parametros object that is passed to the validator, both
			// queries and both receipt generators.
			parametros.setSegundaViaComprovante(true);

			ValidadorBasico validador = TransmissorFactory.getValidador(parametros.getSistema());
			validador.validar(parametros);

			// Only existence on disk is checked, so a missing file stops the action before any
			// network query.
			if (! new File(parametros.getNomeArquivo()).exists()) {
				throw new ValidacaoException(TabelaErros.ARQUIVO_INEXISTENTE);
			}

			// Verifica a transmissao junto ao Ministerio da Saude
			parametros.setOrgaoReceptor("MS");
			// The receiver field on parametros chooses which receiver the query targets, so it
			// must be set before each call.
			Result result = gerenciadorTransmissao.verificaTransmissaoCompletaByArquivo(parametros);

			// Any nonzero return code becomes a ValidacaoException carrying that code, so no
			// receipt is generated.
			if (result.getCodigoRetorno() != 0) {
				throw new ValidacaoException(result.getCodigoRetorno());
			}

			// The signature from this result must be copied in before the national receipt is
			// generated.
			parametros.setAssinaturaDigital(result.getAssinaturaDigital());
			// Gera o recibo nacional
			String path = gerenciadorRecibos.gerarReciboMinisterioSaude(parametros, result);

			// The "MS" signature stays in parametros until a successful "SES" query replaces it.
			parametros.setOrgaoReceptor("SES");
			result = gerenciadorTransmissao.verificaTransmissaoCompletaByArquivo(parametros);

			// Gera o recibo local
			if (result.getCodigoRetorno() == 0) {
				// A nonzero "SES" code is not an error: the local receipt is skipped and the
				// success message still appears.
				parametros.setAssinaturaDigital(result.getAssinaturaDigital());
				gerenciadorRecibos.gerarReciboSecretariaSaude(parametros, result);
			}

			// The folder shown is the path returned for the national receipt.
			JOptionPane.showMessageDialog(null, "A segunda via foi gerada com sucesso na pasta " +path);
		} catch (BasicException be) {
			LOGGER.error(be.getMessage(), be);
			GerenciadorExcecao.getInstance().tratarExcecao(be);
			contextoTransmissao.atualizarStatus(Messages.getString("LABEL.1"));
		} catch (Exception ex) {
			LOGGER.error(ex.getMessage(), ex);
			GerenciadorExcecao.getInstance().tratarExcecao(ex);
			contextoTransmissao.atualizarStatus(Messages.getString("LABEL.1"));
		} finally {
			// This also runs after success, so the GUI is reset whether or not a receipt was
			// produced.
			contextoTransmissao.resetGUI();
		}
	}
}
