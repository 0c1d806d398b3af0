package br.gov.drarirel.transmissor.commons;

public enum MotivosDneEnum {

	M1("Sem Apresentação De Produção"),

	M2("Impossibilitado Pela Portaria Nº 118, De 18 De Fevereiro De 2014"),

	M3("Impossibilitado Pela Portaria Nº 134, De 4 De Abril De 2011"),

	M4("Envio da produção/remessa sob responsabilidade do ente estadual");

	private final String codigoMotivo;

	private MotivosDneEnum(String codigoMotivo) {
		this.codigoMotivo = codigoMotivo;
	}

	public String codigoMotivo() {
		return codigoMotivo;
	}

	@Override
	public String toString() {
		// Yields "M2", not the description held in codigoMotivo.
		return name();
	}

	/**
	 * Case-sensitive exact match on the description; null when none matches or the argument is
	 * null.
	 */
	public static String getSiglaMotivo(String codigoMotivo) {

		String siglaMotivo = null;

		for (MotivosDneEnum e : MotivosDneEnum.values()) {

			if (e.codigoMotivo().equals(codigoMotivo)) {
				siglaMotivo = e.name();
			}
		}

		return siglaMotivo;
	}
}
