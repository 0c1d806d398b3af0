/*
 * Default handler: it keeps the injected context in a protected field that subclasses can read,
 * and both hooks do nothing except return true.
 */
package br.gov.drarirel.transmissor;

import br.gov.drarirel.transmissor.commons.BasicException;
import br.gov.drarirel.transmissor.commons.Parametros;

/**
 * Implementação básica/vazia da interface TransmissaoHandler.
 * 
 */
public class TransmissaoHandlerBasico implements TransmissaoHandler {
	protected ContextoTransmissao contextoTransmissao;
	
	@Override
	public void setContextoTransmissao(ContextoTransmissao contextoTransmissao) {
		this.contextoTransmissao = contextoTransmissao;
	}
	
	@Override
	public boolean posTransmissao(Parametros parametros) throws BasicException {
		return true;
	}

	@Override
	public boolean preTransmissao(Parametros parametros) throws BasicException {
		return true;
	}

}
