/*
 * Filters files for SIAB transmission: readable directories pass, and any other file passes only
 * when the SIAB validator from TransmissorFactory accepts it, judged through the context's shared
 * Parametros.
 */
package br.gov.drarirel.transmissor.sistemas.siab;

import br.gov.drarirel.transmissor.AbstractTransmissaoFiltroArquivos;
import br.gov.drarirel.transmissor.TransmissorFactory;
import br.gov.drarirel.transmissor.commons.Messages;
import br.gov.drarirel.transmissor.commons.Parametros;
import br.gov.drarirel.transmissor.commons.SistemasEnum;
import br.gov.drarirel.transmissor.commons.validadores.ValidacaoException;
import br.gov.drarirel.transmissor.commons.validadores.ValidadorArquivoBasico;

import java.io.File;

public class SiabTransmissaoFiltroArquivos extends AbstractTransmissaoFiltroArquivos {
	@Override
	public boolean accept(File file) {
		if (file.isDirectory() && file.canRead()) {
			return true;
		}

		ValidadorArquivoBasico validador = TransmissorFactory.getValidador(SistemasEnum.SIAB);
		try {
			Parametros parametros = getContextoTransmissao().getParametros();
			// The candidate path is stored in the shared parameters ahead of validar and stays set
			// afterwards.
			parametros.setNomeArquivo(file.getAbsolutePath());
			validador.validar(parametros);
			return true;
		} catch (ValidacaoException e) {
			// Only a ValidacaoException turns into a rejection; any other exception propagates.
			return false;
		}
	}

	@Override
	public String getDescription() {
		return Messages.getString("LABEL.3");
	}
}
