package br.gov.drarirel.transmissor;

import br.gov.drarirel.transmissor.commons.BasicException;
import br.gov.drarirel.transmissor.commons.Parametros;

/**
 * Interface que descreve um manipulador de eventos de transmissão.
 * 
 */
public interface TransmissaoHandler {
	/**
	 * Injeção do contexto de transmissão
	 * 
	 * @param contexto
	 */
	public void setContextoTransmissao(ContextoTransmissao contexto);

	/**
	 * Método chamado antes da transmissão
	 * 
	 * @param parametros
	 * @return
	 * @throws BasicException
	 */
	public boolean preTransmissao(Parametros parametros) throws BasicException;

	/**
	 * Método chamado depois da transmissão
	 * 
	 * @param parametros
	 * @return
	 * @throws BasicException
	 */
	public boolean posTransmissao(Parametros parametros) throws BasicException;

}
