package br.gov.drarirel.transmissor.commons;

/**
 * Sistemas cujos arquivos o Transmissor envia. A ordem segue as descrições LABEL.2 a LABEL.11.
 */
public enum SistemasEnum {
	CNES, SIAB, CIH, SIHD, SIASUS, SAMU, INTEGRADOR, SIPNI, CIHA, SISTESTE
}
