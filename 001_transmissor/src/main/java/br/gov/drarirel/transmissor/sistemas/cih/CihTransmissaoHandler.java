/*
 * Hooks run around a CIH transmission. preTransmissao uses the context stored by
 * setContextoTransmissao, which must be set first. posTransmissao always returns true.
 */
package br.gov.drarirel.transmissor.sistemas.cih;

import br.gov.drarirel.transmissor.ContextoTransmissao;
import br.gov.drarirel.transmissor.TransmissaoHandler;
import br.gov.drarirel.transmissor.commons.BasicException;
import br.gov.drarirel.transmissor.commons.Parametros;

/**
 * Manipulador dos eventos pre e pos transmission
 * 
 *
 */
public class CihTransmissaoHandler implements TransmissaoHandler {

	private ContextoTransmissao contextoTransmissao;

	@Override
	public void setContextoTransmissao(ContextoTransmissao contextoTransmissao) {
		this.contextoTransmissao = contextoTransmissao;
	}

	@Override
	public boolean posTransmissao(Parametros parametros) throws BasicException{
		
		return true;

	}

	@Override
	public boolean preTransmissao(Parametros parametros) throws BasicException{
		boolean retorno = true;
		
		// Competencia is compared as an integer. "201101" exceeds 201012, so it is refused with a
		// message. "201012" passes. A non-numeric value makes parseInt throw
		// NumberFormatException.
		if(Integer.parseInt(parametros.getCompetencia()) > 201012){
			contextoTransmissao.exibirMensagem("Sr Gestor,\npara envio de arquivo de competência superior a 12/2010, selecione o sistema CIHA.");
			retorno = false;
		}
		return retorno;
	}

}
