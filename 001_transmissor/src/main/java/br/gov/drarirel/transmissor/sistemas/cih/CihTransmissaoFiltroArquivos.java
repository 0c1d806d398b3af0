/*
 * Filters a file chooser for CIH transmission. Readable directories always pass so the user can
 * navigate through them. Any other entry passes only when the CIH validator from
 * TransmissorFactory accepts it. Validation runs against the context's shared Parametros.
 */
package br.gov.drarirel.transmissor.sistemas.cih;

import br.gov.drarirel.transmissor.AbstractTransmissaoFiltroArquivos;
import br.gov.drarirel.transmissor.TransmissorFactory;
import br.gov.drarirel.transmissor.commons.Messages;
import br.gov.drarirel.transmissor.commons.Parametros;
import br.gov.drarirel.transmissor.commons.SistemasEnum;
import br.gov.drarirel.transmissor.commons.validadores.ValidacaoException;
import br.gov.drarirel.transmissor.commons.validadores.ValidadorArquivoBasico;

import java.io.File;

public class CihTransmissaoFiltroArquivos extends AbstractTransmissaoFiltroArquivos {

	@Override
	public boolean accept(File file) {
		if (file.isDirectory() && file.canRead()) {
			return true;
		}
		ValidadorArquivoBasico validador = TransmissorFactory.getValidador(SistemasEnum.CIH);
		try {
			Parametros parametros = getContextoTransmissao().getParametros();
			// Overwrites the file name in the shared Parametros for every candidate, so after
			// browsing it holds the last file checked.
			parametros.setNomeArquivo(file.getAbsolutePath());
			validador.validar(parametros);
			return true;
		} catch (ValidacaoException e) {
			// arquivo invalido: nao e exibido no seletor
		}
		return false;
	}

	@Override
	public String getDescription() {
		return Messages.getString("LABEL.4"); //$NON-NLS-1$
	}

}
