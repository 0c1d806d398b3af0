/*
 * Filters files for SIASUS transmission: readable directories pass, and any other file passes only
 * if the SIASUS validator from TransmissorFactory accepts it, checked against the Parametros
 * shared through the transmission context.
 */
package br.gov.drarirel.transmissor.sistemas.siasus;

import br.gov.drarirel.transmissor.AbstractTransmissaoFiltroArquivos;
import br.gov.drarirel.transmissor.TransmissorFactory;
import br.gov.drarirel.transmissor.commons.Messages;
import br.gov.drarirel.transmissor.commons.Parametros;
import br.gov.drarirel.transmissor.commons.SistemasEnum;
import br.gov.drarirel.transmissor.commons.validadores.ValidacaoException;
import br.gov.drarirel.transmissor.commons.validadores.ValidadorArquivoBasico;

import java.io.File;

public class SiaSusTransmissaoFiltroArquivos extends AbstractTransmissaoFiltroArquivos {
	@Override
	public boolean accept(File file) {
		if (file.isDirectory() && file.canRead()) {
			return true;
		}

		ValidadorArquivoBasico validador = TransmissorFactory.getValidador(SistemasEnum.SIASUS);
		try {
			Parametros parametros = getContextoTransmissao().getParametros();
			// The path goes into the shared parameters before validar and remains there after the
			// call.
			parametros.setNomeArquivo(file.getAbsolutePath());
			validador.validar(parametros);
			return true;
		} catch (ValidacaoException e) {
			// A ValidacaoException only rejects the file; other exceptions propagate.
			return false;
		}
	}

	@Override
	public String getDescription() {
		return Messages.getString("LABEL.6");
	}
}
