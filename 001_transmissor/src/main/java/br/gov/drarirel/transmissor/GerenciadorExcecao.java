/*
 * Shows error dialogs for exceptions: a BasicException's code picks the "ERRO." and "EXPLICACAO."
 * message keys, and any other exception gets the code 13 messages, all under the "MSG.1" title.
 */
package br.gov.drarirel.transmissor;

import br.gov.drarirel.transmissor.commons.BasicException;
import br.gov.drarirel.transmissor.commons.Messages;

import org.jdesktop.swingx.JXErrorPane;
import org.jdesktop.swingx.error.ErrorInfo;

/**
 * Essa classe vai invocar a classe de Mensagenns de erro , com base no codigo
 * das exceções.
 * 
 */
public class GerenciadorExcecao {
	private static final GerenciadorExcecao singleton = new GerenciadorExcecao();

	public static GerenciadorExcecao getInstance() {
		return singleton;
	}

	/**
	 * A value whose static type is BasicException comes here; for example, code 7 reads the keys
	 * "ERRO.7" and "EXPLICACAO.7".
	 */
	public void tratarExcecao(BasicException e) {
		ErrorInfo info = new ErrorInfo(Messages.getString("MSG.1"), Messages.getString("ERRO."
				+ e.getCodigoErro()), Messages.getString("EXPLICACAO." + e.getCodigoErro()), null, null, null, null);
		JXErrorPane.showDialog(null, info);
	}

	public void tratarExcecao(Exception e) {
		ErrorInfo info = new ErrorInfo(Messages.getString("MSG.1"), Messages.getString("ERRO.13"), "Erro de Sistema. "
				+ Messages.getString("EXPLICACAO.13"), null, null, null, null);
		JXErrorPane.showDialog(null, info);
	}
}
