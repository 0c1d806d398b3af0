/*
 * Pairs each DNE motive code, M1 to M4, with its description text, and getSiglaMotivo turns a
 * description back into its code.
 */
package br.gov.drarirel.transmissor.commons;

public enum MotivosDneEnum {

	M1("Sem Apresentação De Produção"),

	M2("Impossibilitado Pela Portaria Nº 118, De 18 De Fevereiro De 2014"),

	M3("Impossibilitado Pela Portaria Nº 134, De 4 De Abril De 2011"),

	M4("Envio da produção/remessa sob responsabilidade do ente estadual");

	private final String descricaoMotivo;

	private MotivosDneEnum(String descricaoMotivo) {
		this.descricaoMotivo = descricaoMotivo;
	}

	public String descricaoMotivo() {
		return descricaoMotivo;
	}

	@Override
	public String toString() {
		// Yields "M2", not the description held in descricaoMotivo.
		return name();
	}

	/**
	 * Checks every constant with a case-sensitive equals, so "Sem Apresentação De Produção" gives
	 * "M1", while any other spelling, or null, gives null.
	 */
	public static String getSiglaMotivo(String descricaoMotivo) {

		String siglaMotivo = null;

		for (MotivosDneEnum e : MotivosDneEnum.values()) {

			if (e.descricaoMotivo().equals(descricaoMotivo)) {
				siglaMotivo = e.name();
			}
		}

		return siglaMotivo;
	}
}
