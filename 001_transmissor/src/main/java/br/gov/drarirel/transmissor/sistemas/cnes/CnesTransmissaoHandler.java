/*
 * Hooks around a CNES transmission: a simplified file name ending in .DNE makes preTransmissao ask
 * the user to confirm a declaration of no base submission, and every other name, as well as
 * posTransmissao, returns true.
 */
package br.gov.drarirel.transmissor.sistemas.cnes;

import br.gov.drarirel.transmissor.ContextoTransmissao;
import br.gov.drarirel.transmissor.TransmissaoHandler;
import br.gov.drarirel.transmissor.commons.BasicException;
import br.gov.drarirel.transmissor.commons.Parametros;

public class CnesTransmissaoHandler implements TransmissaoHandler {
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
		// The suffix match is case-sensitive, so a name ending in .dne skips the confirmation.
		if(parametros.getNomeArquivoSimplificado().endsWith(".DNE")){
			// The user's answer from confirmarOperacao becomes the result, so declining returns
			// false.
			return contextoTransmissao.confirmarOperacao("Sr Gestor, \nO arquivo a ser enviado é um arquivo de Declaração de Não Envio de Base.\n Seria essa a sua intenção?");
		}else{
			return true;
		}
	}

}
