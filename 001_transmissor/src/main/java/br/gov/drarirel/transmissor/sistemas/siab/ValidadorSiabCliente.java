/*
 * Runs the parent SIAB validation, then rewrites the simplified file name by stamping the server
 * time into 12-character names and writing the result back to the parameters.
 */
package br.gov.drarirel.transmissor.sistemas.siab;

import br.gov.drarirel.transmissor.commons.Parametros;
import br.gov.drarirel.transmissor.commons.validadores.ValidacaoException;
import br.gov.drarirel.transmissor.commons.validadores.siab.ValidadorSiab;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ValidadorSiabCliente extends ValidadorSiab {
	
	@Override
	public void validar(Parametros parametros) throws ValidacaoException {
		super.validar(parametros);
		String nomeArquivo = parametros.getNomeArquivoSimplificado();
		Date dataServidor = parametros.getDataHoraServidor();
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmm");

		// Nomes de 12 caracteres recebem a data/hora do servidor apos o prefixo de 8 caracteres
		if(nomeArquivo.length() == 12 && dataServidor != null){
			// A 12-character name keeps characters 0 to 7, then gets 12 digits in the yyyyMMddHHmm
			// pattern in the default time zone, then .ZIP, for 24 characters in all.
			nomeArquivo = nomeArquivo.substring(0, 8) + df.format(dataServidor) + ".ZIP";
		}
		// The name is written back even when unchanged, and this step never runs if super.validar
		// throws.
		parametros.setNomeArquivoSimplificado(nomeArquivo);
	}
}
