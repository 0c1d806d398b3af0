package br.gov.drarirel.transmissor;

import br.gov.drarirel.transmissor.commons.Parametros;

/**
 * A Implementação desta interface encapsula toda a informação específica
 * de um sistema para o transmitor executar as funcionalidades especializadas.
 * Desta forma é possível executar a mesma lógica básica de transmissão
 * por protocolo preservando as características específicas do sistema como:
 * - Filtragem de arquivos.
 * - Informações específicas colhidas na tela a serem enviados a servidor. 
 * 
 */
public interface ContextoTransmissao {
	void desabilitarBotaoTransmissao();
	
	void habilitarBotaoTransmissao();
	
	void atualizarStatus(String mensagem);
	
	GerenciadorTransmissao getGerenciadorTransmissao();

	Parametros getParametros();

	Parametros popularParametros();

	void definirNomeArquivo(String nomeArquivo);

	void resetGUI();
	
	void habilitarAnimacao();
	
	void desabilitarAnimacao();

	/**
	 * Sets the maximum that later incrementarProgresso calls count toward, so it is called before
	 * any increment.
	 */
	void inicializarBarraProgresso(int maxProgresso);
	
	void incrementarProgresso(int incremento);
	
	boolean confirmarOperacao(String mensagem);
	
	void exibirMensagem(String mensagem);
	
	void exibirMensagemPredefinida(String chaveMensagem);
	
	void desmarcarDne();
	
	void montarTelaDne(boolean mostrar);
	
	ProgressListener getProgressListener();

	/**
	 * The returned filter carries its own context reference, assigned through
	 * AbstractTransmissaoFiltroArquivos.setContextoTransmissao.
	 */
	AbstractTransmissaoFiltroArquivos getFiltroArquivos();

}
