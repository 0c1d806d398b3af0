/*
 * Filters files for CNES transmission: readable directories pass, and any other file passes only
 * if the CNES validator from TransmissorFactory accepts it, checked through the context's shared
 * Parametros.
 */
package br.gov.drarirel.transmissor.sistemas.cnes;

import br.gov.drarirel.transmissor.AbstractTransmissaoFiltroArquivos;
import br.gov.drarirel.transmissor.TransmissorFactory;
import br.gov.drarirel.transmissor.commons.Messages;
import br.gov.drarirel.transmissor.commons.Parametros;
import br.gov.drarirel.transmissor.commons.SistemasEnum;
import br.gov.drarirel.transmissor.commons.validadores.ValidacaoException;
import br.gov.drarirel.transmissor.commons.validadores.ValidadorArquivoBasico;

import java.io.File;

public class CnesTransmissaoFiltroArquivos extends AbstractTransmissaoFiltroArquivos {
	@Override
	public boolean accept(File file) {
		if (file.isDirectory() && file.canRead()) {
			return true;
		}

		ValidadorArquivoBasico validador = TransmissorFactory.getValidador(SistemasEnum.CNES);
		try {
			Parametros parametros = getContextoTransmissao().getParametros();
			// The path goes into the shared parameters ahead of validar and stays set once the
			// check ends.
			parametros.setNomeArquivo(file.getAbsolutePath());
			validador.validar(parametros);
			return true;
		} catch (ValidacaoException e) {
			// A ValidacaoException only rejects the file; any other exception propagates.
			return false;
		}
	}

	@Override
	public String getDescription() {
		return Messages.getString("LABEL.2");
	}
}
