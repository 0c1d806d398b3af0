/*
 * Filters files for the test system: readable directories are accepted directly, and other entries
 * are accepted only if the SISTESTE validator from TransmissorFactory validates them, with
 * getDescription supplying the localized label.
 */
package br.gov.drarirel.transmissor.sistemas.sisteste;

import br.gov.drarirel.transmissor.AbstractTransmissaoFiltroArquivos;
import br.gov.drarirel.transmissor.TransmissorFactory;
import br.gov.drarirel.transmissor.commons.Messages;
import br.gov.drarirel.transmissor.commons.Parametros;
import br.gov.drarirel.transmissor.commons.SistemasEnum;
import br.gov.drarirel.transmissor.commons.validadores.ValidacaoException;
import br.gov.drarirel.transmissor.commons.validadores.ValidadorArquivoBasico;

import java.io.File;

public class SisTesteTransmissaoFiltroArquivos extends
		AbstractTransmissaoFiltroArquivos {

	@Override
	public boolean accept(File file) {
		// A directory counts here only when it can also be read; otherwise it is checked as a
		// file.
		if(file.isDirectory() && file.canRead())
			return true;
		else{
			ValidadorArquivoBasico validador = TransmissorFactory
					.getValidador(SistemasEnum.SISTESTE);
			try {
				Parametros parametros = this
						.getContextoTransmissao().getParametros();
				// The path goes into the context's parameters because validar takes only those
				// parameters; any ValidacaoException becomes a rejection.
				parametros.setNomeArquivo(file.getAbsolutePath());
				validador.validar(parametros);
				return true;
			} catch (ValidacaoException e) {
				return false;
			}
		}	
	}

	@Override
	public String getDescription() {
		return Messages.getString("LABEL.11");
	}

}
