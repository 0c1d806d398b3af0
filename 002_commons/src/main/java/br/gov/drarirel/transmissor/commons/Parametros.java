/*
 * Carries the values of one request between layers as a mutable bean: competence, IBGE code,
 * credentials, file name, size, server time and flags. Some members derive values from others.
 * getAnoCompetencia and getMesCompetencia slice competencia, getCodigoEstado and isGestorEstadual
 * read codigoIbge, and setNomeArquivo also fills nomeArquivoSimplificado. Those fields must
 * therefore be set before the derived members or equals are used. getCompetenciaLimiteVigencia
 * ignores the stored fields, computes from the clock on each call and overwrites its own field.
 */
package br.gov.drarirel.transmissor.commons;

import br.gov.drarirel.transmissor.commons.util.DateUtil;

import java.util.Date;

/**
 * Classe para transporte de parâmetros entre camadas da aplicação.
 * 
 * @see Constantes
 *
 */
public class Parametros {

	/**
	 * Laid out as year then month, e.g. "202403": getAnoCompetencia gives "2024" and
	 * getMesCompetencia gives "03". Text shorter than six characters makes these throw
	 * StringIndexOutOfBoundsException.
	 */
	private String competencia;
	private SistemasEnum sistema;
	/**
	 * The first two characters form getCodigoEstado, e.g. "355030" gives "35".
	 */
	private String codigoIbge;
	private String cpf;
	private String senha;
	private String nomeArquivo;
	/**
	 * Filled by setNomeArquivo and overwritten by its own setter. equals compares this field, not
	 * nomeArquivo.
	 */
	private String nomeArquivoSimplificado;
	private String versaoArquivo;
	private String identificadorSessao;
	private long tamanhoArquivo;
	private Date dataHoraServidor;
	private String assinaturaDigital;
	private boolean segundaViaComprovante;
	private String orgaoReceptor;
	/**
	 * Rewritten on every call of getCompetenciaLimiteVigencia, and no other member sets it.
	 */
	private String competenciaLimiteVigencia;
	
	private boolean isRetransmissao = false;
	private String numeroIp;

	public String getNumeroIp() {
		return numeroIp;
	}

	public void setNumeroIp(String numeroIp) {
		this.numeroIp = numeroIp;
	}

	// Getters e Setters
	public String getCompetencia() {
		return competencia;
	}

	public void setCompetencia(String competencia) {
		// Strips surrounding spaces, so " 202403 " is stored as "202403". A null argument throws
		// NullPointerException.
		this.competencia = competencia.trim();
	}

	public SistemasEnum getSistema() {
		return sistema;
	}

	public void setSistema(SistemasEnum sistema) {
		this.sistema = sistema;
	}

	public String getCodigoIbge() {
		return codigoIbge;
	}

	public void setCodigoIbge(String codigoIbge) {
		this.codigoIbge = codigoIbge;
	}

	public String getCpf() {
		return cpf;
	}

	public void setCpf(String cpf) {
		this.cpf = cpf;
	}

	public String getSenha() {
		return senha;
	}

	public void setSenha(String senha) {
		this.senha = senha;
	}

	public String getMesCompetencia() {
		return competencia.substring(4, 6);
	}

	public String getAnoCompetencia() {
		return competencia.substring(0, 4);
	}

	public String getCodigoEstado() {
		return codigoIbge.substring(0, 2);
	}

	public String getNomeArquivo() {
		return nomeArquivo;
	}

	public String getNomeArquivoSimplificado() {
		return nomeArquivoSimplificado;
	}

	public void setNomeArquivo(String nomeArquivo) {

		this.nomeArquivo = nomeArquivo;

		// Uses the last '/' and looks for '\' only when there is no '/'. A mixed path like
		// "C:\dir/a\b.txt" therefore splits at the '/' and yields "A\B.TXT".
		int indiceSeparador = nomeArquivo.lastIndexOf("/");
		if (indiceSeparador < 0) {
			indiceSeparador = nomeArquivo.lastIndexOf("\\");
		}

		// With no separator the index stays -1, so +1 keeps the whole name, e.g. "dados.txt"
		// becomes "DADOS.TXT".
		nomeArquivoSimplificado = nomeArquivo.substring(indiceSeparador + 1).toUpperCase();

	}

	public boolean isGestorEstadual() {
		// "350000" ends in "0000" and gives true, while "355030" gives false. A null codigoIbge
		// throws NullPointerException.
		return codigoIbge.endsWith("0000")
				|| codigoIbge.endsWith("9999");
	}

	public String getVersaoArquivo() {
		return versaoArquivo;
	}

	public void setVersaoArquivo(String versaoArquivo) {
		this.versaoArquivo = versaoArquivo;
	}

	public void setNomeArquivoSimplificado(String nomeArquivoSimplificado) {
		this.nomeArquivoSimplificado = nomeArquivoSimplificado;
	}

	public void setIdentificadorSessao(String identificadorSessao) {
		this.identificadorSessao = identificadorSessao;
	}

	public String getIdentificadorSessao() {
		return identificadorSessao;
	}

	public long getTamanhoArquivo() {
		return tamanhoArquivo;
	}

	public void setTamanhoArquivo(long tamanhoArquivo) {
		this.tamanhoArquivo = tamanhoArquivo;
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

	public boolean isSegundaViaComprovante() {
		return segundaViaComprovante;
	}

	public void setSegundaViaComprovante(boolean segundaViaComprovante) {
		this.segundaViaComprovante = segundaViaComprovante;
	}

	public String getOrgaoReceptor() {
		return orgaoReceptor;
	}

	public void setOrgaoReceptor(String orgaoReceptor) {
		this.orgaoReceptor = orgaoReceptor;
	}

	public boolean isRetransmissao() {
		return isRetransmissao;
	}

	public void setRetransmissao(boolean isRetransmissao) {
		this.isRetransmissao = isRetransmissao;
	}

	public String getCompetenciaLimiteVigencia() {
		// Antes de 1º de agosto o limite é janeiro do ano anterior;
		// a partir dessa data, janeiro do ano corrente.
		String anoAtual = DateUtil.parseThisYearToString();
		Date fimVigencia = DateUtil.parseStringToDate("01/08/" + anoAtual, "dd/MM/yyyy");		
		// Compares the current clock reading with 1 August of the current year. In year Y, any
		// moment before that gives (Y-1) followed by "01", and any later moment gives Y followed
		// by "01".
		if (new Date().before(fimVigencia)) {
			int anoAnterior = Integer.parseInt(anoAtual) - 1;
			competenciaLimiteVigencia = Integer.toString(anoAnterior) + "01";
		} else {
			competenciaLimiteVigencia = anoAtual + "01";
		}
		return competenciaLimiteVigencia;
	}

	/**
	 * The declaration a DNE file holds; versaoArquivo carries the chosen motive there. Never cpf
	 * or senha.
	 */
	@Override
	public String toString() {
		return "sistema=" + sistema + ", codigoIbge=" + codigoIbge + ", competencia=" + competencia
				+ ", nomeArquivo=" + nomeArquivo + ", versaoArquivo=" + versaoArquivo;
	}

    @Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Parametros)) {
			return false;
		}

		Parametros param = (Parametros) obj;
		// Compares six fields with equals, so a null in any of them on the argument throws
		// NullPointerException. Size, signature, flags and session are ignored. Because the
		// simplified name is compared, paths that differ only in directory or letter case count as
		// equal.
		return param.codigoIbge.equals(codigoIbge)
				&& param.competencia.equals(competencia)
				&& param.cpf.equals(cpf)
				&& param.nomeArquivoSimplificado.equals(nomeArquivoSimplificado)
				&& param.senha.equals(senha)
				&& param.sistema.equals(sistema);
	
	}
}
