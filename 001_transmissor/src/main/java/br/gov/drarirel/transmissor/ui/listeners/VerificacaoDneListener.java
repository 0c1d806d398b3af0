/*
 * On the DNE-check action, refreshes the parameters from the context and asks the context to build
 * the DNE screen, passing whether the selected file name contains "DNE".
 */
package br.gov.drarirel.transmissor.ui.listeners;

import br.gov.drarirel.transmissor.ContextoTransmissao;
import br.gov.drarirel.transmissor.commons.Parametros;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class VerificacaoDneListener implements ActionListener {
    private ContextoTransmissao contextoTransmissao;

    public VerificacaoDneListener(ContextoTransmissao contexto) {
        this.contextoTransmissao = contexto;
    }

    public void actionPerformed(ActionEvent e) {
        Parametros parametros = contextoTransmissao.popularParametros();
        contextoTransmissao.montarTelaDne(parametros.getNomeArquivo().contains("DNE"));
    }
}
