/*
 * Runs the shared checks on submission parameters: competência, then IBGE code, then password,
 * stopping at the first failure with a ValidacaoException that holds a TabelaErros code.
 * Subclasses override single steps and call super first, so these base rules still apply before
 * their own file-name comparisons.
 */
package br.gov.drarirel.transmissor.commons.validadores;

import br.gov.drarirel.transmissor.commons.Parametros;
import br.gov.drarirel.transmissor.commons.TabelaErros;

public class ValidadorBasico implements Validador {

	@Override
	public void validar(Parametros parametros) throws ValidacaoException {
		// Subclass overrides of the first two steps read fields out of the file name, so the order
		// here also decides which error a bad name reports first.
		validarCompetencia(parametros);
		validarCodigoIbge(parametros);
		validarSenha(parametros);
	}
	
	public void validarCompetencia(Parametros parametros) throws ValidacaoException {
		String competencia = parametros.getCompetencia();
		if (competencia == null || "".equals(competencia)) {
			throw new ValidacaoException(TabelaErros.COMPETENCIA_OBRIGATORIA);
		}
		if (competencia.length() != 6) {
			throw new ValidacaoException(TabelaErros.COMPETENCIA_INVALIDA);
		}
		// A slash after two characters, as in "01/202", passes the length test but is refused
		// here.
		if (competencia.substring(2, 3).equals("/")) {
			throw new ValidacaoException(TabelaErros.COMPETENCIA_INVALIDA);
		}
		// Both parts, as the Parametros getters return them, must parse as integers; a
		// NumberFormatException becomes COMPETENCIA_INVALIDA.
		try {
			Integer.parseInt(parametros.getMesCompetencia());
			Integer.parseInt(parametros.getAnoCompetencia());
		} catch (NumberFormatException e) {
			throw new ValidacaoException(TabelaErros.COMPETENCIA_INVALIDA);
		}
	}
	
	
	public void validarCodigoIbge(Parametros parametros) throws ValidacaoException {
		if (parametros.getCodigoIbge().length() != 6) {
			throw new ValidacaoException(TabelaErros.CODIGO_IBGE_INVALIDO);
		}
		try {
			Integer.parseInt(parametros.getCodigoIbge());
		} catch (NumberFormatException e) {
			throw new ValidacaoException(TabelaErros.CODIGO_IBGE_INVALIDO);
		}
		// Being numeric is not enough: a leading zero fails, so "355030" passes and "035503" is
		// rejected.
		if (parametros.getCodigoIbge().startsWith("0")) {
			throw new ValidacaoException(TabelaErros.CODIGO_IBGE_INVALIDO);
		}
	}
	
    public void validarSenha(Parametros parametros) throws ValidacaoException {
        // A validação de senha apenas verifica se ela foi informada.
        if (parametros.getSenha() == null || "".equals(parametros.getSenha())) {
            throw new ValidacaoException(TabelaErros.SENHA_OBRIGATORIA);
        }
    }
	
}
