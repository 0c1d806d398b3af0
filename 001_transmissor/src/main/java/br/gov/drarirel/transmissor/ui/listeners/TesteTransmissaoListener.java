/*
 * Swing action that tests connectivity for a transmission. It requires an IBGE code of at least
 * six characters, then checks the connection using the state code and reports success. For systems
 * other than SAMU and INTEGRADOR, it can also test the state secretariat URL from the result, but
 * only when that URL is present and the user confirms.
 */
package br.gov.drarirel.transmissor.ui.listeners;

import br.gov.drarirel.transmissor.ContextoTransmissao;
import br.gov.drarirel.transmissor.GerenciadorExcecao;
import br.gov.drarirel.transmissor.commons.BasicException;
import br.gov.drarirel.transmissor.commons.Messages;
import br.gov.drarirel.transmissor.commons.Result;
import br.gov.drarirel.transmissor.commons.SistemasEnum;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class TesteTransmissaoListener implements ActionListener {

	private ContextoTransmissao contexto;
	
	public TesteTransmissaoListener(ContextoTransmissao contexto) {
		this.contexto = contexto;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		
		contexto.popularParametros();
		String codigoIbge = contexto.getParametros().getCodigoIbge();
		
		// For example, "12345" has length 5 and only shows the message, while "123456" continues.
		// A null code would throw at length().
		if("".equals(codigoIbge) || codigoIbge.length() < 6) {
			contexto.exibirMensagemPredefinida("MSG.6");
		} else {
			String codigoEstado = contexto.getParametros().getCodigoEstado();
			Result result;
			
			try {
				result = contexto.getGerenciadorTransmissao().verificaConexaoTransmissao(codigoEstado);
	            // This message appears only when the connection check returns without throwing.
	            contexto.exibirMensagemPredefinida("MSG.4");

	            // SAMU and INTEGRADOR stop after the first check.
	            if (!(contexto.getParametros().getSistema().equals(SistemasEnum.SAMU) || 
	            		contexto.getParametros().getSistema().equals(SistemasEnum.INTEGRADOR))) {
	                String urlSes = result.getUrlSecretariaEstadual();
	                
	                // A null or empty URL skips the second test without any message.
	                if (null != urlSes && !"".equals(urlSes)) {
	                    // If the user declines, nothing more is shown.
	                    if (contexto.confirmarOperacao(Messages.getString("MSG.5"))) {
	                    	if (contexto.getGerenciadorTransmissao().testarConexaoSES(urlSes)) {
		                    	contexto.exibirMensagemPredefinida("MSG.11");
	                    	} else {
	                    		contexto.exibirMensagemPredefinida("ERRO.26");
	                    	}
	                    }
	                }
	            }
			} catch (BasicException e) {
				// A BasicException from either connection call ends the handling here.
				GerenciadorExcecao.getInstance().tratarExcecao(e);
			} 
		}		
	}

}
