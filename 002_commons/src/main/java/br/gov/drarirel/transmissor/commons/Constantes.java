/*
 * Declares the project's shared string values as constants of an interface, so any class can read
 * them as Constantes.NAME or inherit them by implementing it. They are compile-time constants, so
 * the compiler copies each value into every class that uses it, and a changed value only reaches
 * those classes once they are recompiled.
 */
package br.gov.drarirel.transmissor.commons;

/**
 * Interface para as constantes do projeto.
 */
public interface Constantes {

	public static final String METODO = "metodo";
	public static final String LOGIN = "login";
	public static final String TESTE_CONEXAO = "testarConexao";
	public static final String INFORMACAO_SERVIDOR = "informacaoServidor";
	public static final String UPLOAD = "upload";
	public static final String INFORMACAO_TRANSMISSAO = "informacaoTransmissao";
	public static final String CRIACAO_AUTORIZACAO_FORA_DO_PRAZO = "criacaoAutorizacaoForaDoPrazo";
	public static final String EXISTE_AUTORIZACAO_FORA_DO_PRAZO = "existeAutorizacaoForaDoPrazo";

	/**
	 * A blank line separates the group from METODO to EXISTE_AUTORIZACAO_FORA_DO_PRAZO from the
	 * group starting here. Several names differ from their values, as SEGUNDA_VIA_COMPROVANTE is
	 * "segundaVia", so code must use the constant and not a value built from its name.
	 */
	public static final String PARAMETROS = "parametros";
	public static final String COMPETENCIA = "competencia";
	public static final String SISTEMA = "sistema";
	public static final String CODIGO_IBGE = "codigoIbge";
	public static final String SENHA = "senha";
	public static final String CPF = "cpf";
	public static final String ARQUIVO = "arquivo";
	public static final String VERSAO_ARQUIVO = "versaoArquivo";
	/**
	 * JSESSIONID is the standard Java servlet session cookie name, so this value must keep this
	 * exact spelling and upper case.
	 */
	public static final String IDENTIFICADOR_SESSAO = "JSESSIONID";
	public static final String TAMANHO_ARQUIVO = "tamanhoArquivo";
	public static final String ASSINATURA_DIGITAL = "assinaturaDigital";
	public static final String SEGUNDA_VIA_COMPROVANTE = "segundaVia";
	public static final String ORGAO_RECEPTOR = "orgaoReceptor";
	public static final String RETRANSMISSAO = "retransmissao";
	/**
	 * Named NUIP while its value is "numeroIP".
	 */
	public static final String NUIP = "numeroIP";
	
}
