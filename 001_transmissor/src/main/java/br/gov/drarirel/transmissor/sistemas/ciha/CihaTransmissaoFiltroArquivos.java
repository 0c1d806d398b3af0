/*
 * Filters files for CIHA transmission: readable directories pass, and any other file passes only
 * when the CIHA validator from TransmissorFactory accepts it, judged through the Parametros object
 * held by the transmission context.
 */
package br.gov.drarirel.transmissor.sistemas.ciha;

import br.gov.drarirel.transmissor.AbstractTransmissaoFiltroArquivos;
import br.gov.drarirel.transmissor.TransmissorFactory;
import br.gov.drarirel.transmissor.commons.Messages;
import br.gov.drarirel.transmissor.commons.Parametros;
import br.gov.drarirel.transmissor.commons.SistemasEnum;
import br.gov.drarirel.transmissor.commons.validadores.ValidacaoException;
import br.gov.drarirel.transmissor.commons.validadores.ValidadorArquivoBasico;

import java.io.File;

public class CihaTransmissaoFiltroArquivos extends AbstractTransmissaoFiltroArquivos {
	@Override
	public boolean accept(File file) {
		if (file.isDirectory() && file.canRead()) {
			return true;
		}

		ValidadorArquivoBasico validador = TransmissorFactory.getValidador(SistemasEnum.CIHA);
		try {
			Parametros parametros = getContextoTransmissao().getParametros();
			// The candidate path is written into the shared parameters before validar and is still
			// there after this method returns.
			parametros.setNomeArquivo(file.getAbsolutePath());
			validador.validar(parametros);
			return true;
		} catch (ValidacaoException e) {
			// Only ValidacaoException turns into a rejection; other exceptions propagate to the
			// caller.
			return false;
		}
	}

	@Override
	public String getDescription() {
		return Messages.getString("LABEL.10");
	}
}
