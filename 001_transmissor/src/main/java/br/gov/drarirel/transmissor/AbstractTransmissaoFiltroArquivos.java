package br.gov.drarirel.transmissor;

import javax.swing.filechooser.FileFilter;

/**
 * Base para criação de filtros de seleção de arquivos.
 * Este filtro tem a função de validar os arquivos a serem enviados
 * 
 * Todo Filtro(ex. Siab, Cnes, etc.) deve herdar desta classe
 * 
 */
public abstract class AbstractTransmissaoFiltroArquivos extends FileFilter {
	/**
	 * Null until setContextoTransmissao is called, so subclasses that read it through
	 * getContextoTransmissao must run only after a context has been assigned.
	 */
	private ContextoTransmissao contextoTransmissao;

	/**
	 * Define uma referência a um contexto de transmissão
	 * @param contexto que encapsula informações específicas de um sistema
	 * para o transmitor executar as funcionalidades especializadas.
	 */
	public void setContextoTransmissao(ContextoTransmissao contexto) {
		contextoTransmissao = contexto;
	}

	/**
	 * Pega a referência para um contexto de transmissão
	 * @return contexto que encapsula informações específicas de um sistema
	 * para o transmitor executar as funcionalidades especializadas.
	 */
	public ContextoTransmissao getContextoTransmissao() {
		return contextoTransmissao;
	}
}
