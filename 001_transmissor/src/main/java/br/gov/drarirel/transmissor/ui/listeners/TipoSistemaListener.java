/*
 * Swing action for a change of system type. It refreshes the parameters from the screen, clears
 * the DNE selection and rebuilds the DNE screen with false, in that order.
 */
package br.gov.drarirel.transmissor.ui.listeners;

import br.gov.drarirel.transmissor.ContextoTransmissao;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class TipoSistemaListener implements ActionListener {

	private ContextoTransmissao contextoTransmissao;

	public TipoSistemaListener(ContextoTransmissao contexto) {
		this.contextoTransmissao = contexto;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		contextoTransmissao.popularParametros();		
		contextoTransmissao.desmarcarDne();		
		contextoTransmissao.montarTelaDne(false);		
	}

}
