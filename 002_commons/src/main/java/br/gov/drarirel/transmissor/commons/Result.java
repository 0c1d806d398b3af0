/*
 * Holds one server reply as mutable properties: ResultParser creates it, sets each field from the
 * matching reply key, and callers read it through the getters.
 */
package br.gov.drarirel.transmissor.commons;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Resposta do servidor de transmissão.
 */
public class Result {

	/**
	 * Zero when the reply lacks codigoRetorno, since ResultParser then sets 0.
	 */
	private int codigoRetorno;
	private String sessionId;
	private String urlSecretariaEstadual;
	private String nomeEstado;
	/**
	 * Each Date field stays null when its key is absent; ResultParser reads the value with the
	 * pattern in FORMATO_DATA, dd/MM/yyyy HH:mm:ss.
	 */
	private Date dataHoraServidor;
	private String assinaturaDigital;
	/**
	 * Both flags are false unless the reply value is true in any case, as read by
	 * Boolean.parseBoolean.
	 */
	private boolean retransmissao;
	private boolean remessaJustificada;
	private String nomeArquivo;
	private String statusProcessamento;
	private String mensagemErro;
	private Date dataProcessamento;
	private Date dataEnvio;
	/**
	 * Created with each instance, so getPendencias never returns null; keys are the part after
	 * pendencias. in the reply, e.g. MS, and values list competências such as 201101.
	 */
	private Map<String, List<String>> pendencias = new HashMap<String, List<String>>();

	public int getCodigoRetorno() {
		return codigoRetorno;
	}

	public void setCodigoRetorno(int codigoRetorno) {
		this.codigoRetorno = codigoRetorno;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getUrlSecretariaEstadual() {
		return urlSecretariaEstadual;
	}

	public void setUrlSecretariaEstadual(String urlSecretariaEstadual) {
		this.urlSecretariaEstadual = urlSecretariaEstadual;
	}

	public String getNomeEstado() {
		return nomeEstado;
	}

	public void setNomeEstado(String nomeEstado) {
		this.nomeEstado = nomeEstado;
	}

	public Date getDataHoraServidor() {
		return dataHoraServidor;
	}

	public void setDataHoraServidor(Date dataHoraServidor) {
		this.dataHoraServidor = dataHoraServidor;
	}

	public String getAssinaturaDigital() {
		return assinaturaDigital;
	}

	public void setAssinaturaDigital(String assinaturaDigital) {
		this.assinaturaDigital = assinaturaDigital;
	}

	public boolean isRetransmissao() {
		return retransmissao;
	}

	public void setRetransmissao(boolean retransmissao) {
		this.retransmissao = retransmissao;
	}

	public boolean isRemessaJustificada() {
		return remessaJustificada;
	}

	public void setRemessaJustificada(boolean remessaJustificada) {
		this.remessaJustificada = remessaJustificada;
	}

	public String getNomeArquivo() {
		return nomeArquivo;
	}

	public void setNomeArquivo(String nomeArquivo) {
		this.nomeArquivo = nomeArquivo;
	}

	public String getStatusProcessamento() {
		return statusProcessamento;
	}

	public void setStatusProcessamento(String statusProcessamento) {
		this.statusProcessamento = statusProcessamento;
	}

	public String getMensagemErro() {
		return mensagemErro;
	}

	public void setMensagemErro(String mensagemErro) {
		this.mensagemErro = mensagemErro;
	}

	public Date getDataProcessamento() {
		return dataProcessamento;
	}

	public void setDataProcessamento(Date dataProcessamento) {
		this.dataProcessamento = dataProcessamento;
	}

	public Date getDataEnvio() {
		return dataEnvio;
	}

	public void setDataEnvio(Date dataEnvio) {
		this.dataEnvio = dataEnvio;
	}

	/**
	 * Returns the field itself, and there is no setter: ResultParser adds entries through it, and
	 * any change a caller makes is seen by this Result.
	 */
	public Map<String, List<String>> getPendencias() {
		return pendencias;
	}
}
