/*
 * Hooks around a CIHA transmission: preTransmissao refuses competence periods up to 201012 and
 * shows a message through the context, while posTransmissao lets every case through.
 */
package br.gov.drarirel.transmissor.sistemas.ciha;

import br.gov.drarirel.transmissor.ContextoTransmissao;
import br.gov.drarirel.transmissor.TransmissaoHandler;
import br.gov.drarirel.transmissor.commons.BasicException;
import br.gov.drarirel.transmissor.commons.Parametros;

public class CihaTransmissaoHandler implements TransmissaoHandler {
	/**
	 * Set through setContextoTransmissao, and used by preTransmissao only on the refusal path.
	 */
	private ContextoTransmissao contextoTransmissao;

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
		boolean retorno = true;
		// The competence string is parsed as a number, so "201012" is refused and "201101" passes.
		if(Integer.parseInt(parametros.getCompetencia()) <= 201012){
			contextoTransmissao.exibirMensagem("Sr Gestor,\npara envio de arquivo de competência inferior a 01/2011, selecione o sistema CIH.");
			retorno = false;
		}
		return retorno;
	}

}
