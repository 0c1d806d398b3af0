/*
 * Gives each error condition of the project a distinct int. The codes run without gaps or repeats
 * from ARQUIVO_INEXISTENTE = 1 to ENVIO_ARQUIVO_REPROCESSAMENTO_SEM_N_CARREGADO = 43, so one
 * number identifies one condition. As compile-time constants they are copied into each class that
 * uses them, so renumbering only reaches those classes once they are recompiled.
 */
package br.gov.drarirel.transmissor.commons;

/**
 * Interface para os erros do projeto.
 */
public interface TabelaErros {

	/**
	 * Numbering starts at 1, so 0 is not a code in this table.
	 */
	public static final int ARQUIVO_INEXISTENTE = 1;
	public static final int COMPETENCIA_INVALIDA = 2;
	public static final int CODIGO_IBGE_INVALIDO = 3;
	public static final int USUARIO_NAO_HABILITADO = 4;
	public static final int ERRO_CONEXAO_INTERNET = 5;
	public static final int ENVIO_FORA_PRAZO = 6;
	public static final int VERSAO_ARQUIVO_CNES_INVALIDA = 7;
	public static final int ARQUIVO_JA_TRANSMITIDO = 8;
	public static final int OFICIO_RETRANSMISSAO_NAO_CADASTRADO = 9;
	public static final int RETRANSMISSAO_JA_OCORRIDA = 10;
	public static final int COMPETENCIA_JA_TRANSMITIDA = 11;
	public static final int ERRO_COMUNICACAO = 12;
	public static final int ERRO_NAO_PREVISTO = 13;
	public static final int USUARIO_SENHA_INVALIDOS = 14;
	public static final int VERSAO_ARQUIVO_TRANSMISSOR_ERRADA = 15;
	public static final int ARQUIVO_JA_EXISTE_DISCO = 16;
	public static final int ERRO_COMUNICACAO_MINISTERIO = 17;
	public static final int COMPETENCIA_OBRIGATORIA = 18;
	public static final int SENHA_OBRIGATORIA = 19;
	public static final int ARQUIVO_INVALIDO = 20;
	public static final int COMPETENCIA_NAO_CADASTRADA = 21;
	public static final int ERRO_TRANSMISSAO = 22;
	public static final int ARQUIVO_CORROMPIDO = 23;
	public static final int ENDERECO_SERVIDOR_INVALIDO = 24;
	public static final int USUARIO_NAO_AUTENTICADO = 25;
	/**
	 * Several conditions have an SES counterpart with its own code. This one, 26, sits beside 12
	 * and 17, while 31 pairs with 23 and 32 pairs with 22. Code that handles one of a pair does
	 * not match the other.
	 */
	public static final int ERRO_COMUNICACAO_SES = 26;
	public static final int COMPETENCIA_SENHA_IBGE_NAO_PREENCHIDOS = 27;
	public static final int ARQUIVO_NAO_SELECIONADO = 28;
	public static final int SISTEMA_EM_MANUTENCAO = 29;
	public static final int ENVIO_ARQUIVOS_BLOQUEADO = 30;
	public static final int ARQUIVO_CORROMPIDO_SES = 31;
	public static final int ERRO_TRANSMISSAO_SES = 32;
	public static final int MUNICIPIO_NAO_HABILITADO = 33;
	public static final int ENVIO_ARQUIVO_DNE_INVALIDA = 34;
	public static final int COMPETENCIA_MAIS_ANTIGA_12_MESES = 35;
	public static final int TIME_OUT = 36;
	public static final int ENVIO_ARQUIVO_REPROCESSAMENTO_INVALIDA = 37;
	public static final int SUBSTITUIR_ARQUIVO_REPROCESSAMENTO_INVALIDA = 38;
	public static final int ARQUIVO_NAO_TRANSMITIDO = 39;
	public static final int ERRO_REENVIO_SIA_SIHD = 40;
	public static final int ARQUIVO_ZERADO = 41;
	public static final int ARQUIVO_EM_PROCESSAMENTO = 42;
	/**
	 * This is the highest code, so a new entry numbered 44 keeps the sequence free of gaps and
	 * repeats.
	 */
	public static final int ENVIO_ARQUIVO_REPROCESSAMENTO_SEM_N_CARREGADO = 43;

}
