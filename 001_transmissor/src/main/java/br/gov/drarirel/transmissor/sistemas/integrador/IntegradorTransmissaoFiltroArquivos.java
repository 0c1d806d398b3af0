/*
 * Filters files for the Integrador transmission: readable directories pass, and any other file
 * passes only when the INTEGRADOR validator from TransmissorFactory accepts it, run against the
 * Parametros shared through the transmission context.
 */
package br.gov.drarirel.transmissor.sistemas.integrador;

import br.gov.drarirel.transmissor.AbstractTransmissaoFiltroArquivos;
import br.gov.drarirel.transmissor.TransmissorFactory;
import br.gov.drarirel.transmissor.commons.Messages;
import br.gov.drarirel.transmissor.commons.Parametros;
import br.gov.drarirel.transmissor.commons.SistemasEnum;
import br.gov.drarirel.transmissor.commons.validadores.ValidacaoException;
import br.gov.drarirel.transmissor.commons.validadores.ValidadorArquivoBasico;

import java.io.File;

public class IntegradorTransmissaoFiltroArquivos extends AbstractTransmissaoFiltroArquivos {
	@Override
	public boolean accept(File file) {
		if (file.isDirectory() && file.canRead()) {
			return true;
		}

		ValidadorArquivoBasico validador = TransmissorFactory.getValidador(SistemasEnum.INTEGRADOR);
		try {
			Parametros parametros = getContextoTransmissao().getParametros();
			// The candidate path is stored in the shared parameters before validar and remains
			// there after the call.
			parametros.setNomeArquivo(file.getAbsolutePath());
			validador.validar(parametros);
			return true;
		} catch (ValidacaoException e) {
			// Only a ValidacaoException becomes a rejection; other exceptions propagate.
			return false;
		}
	}

	@Override
	public String getDescription() {
		return Messages.getString("LABEL.8");
	}
}
