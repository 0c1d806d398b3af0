/*
 * Validates a CIH upload whose 16-character name is the IBGE code, six competência characters and
 * ".ZIP". The inherited validar checks the name first and only then runs the base competência,
 * IBGE and password checks. The overrides here add that each field of the name equals the typed
 * parameter, so when they are reached through validar, the substring reads work on a name already
 * known to be 16 characters.
 */
package br.gov.drarirel.transmissor.commons.validadores.cih;

import br.gov.drarirel.transmissor.commons.Parametros;
import br.gov.drarirel.transmissor.commons.TabelaErros;
import br.gov.drarirel.transmissor.commons.util.Numeros;
import br.gov.drarirel.transmissor.commons.validadores.ValidacaoException;
import br.gov.drarirel.transmissor.commons.validadores.ValidadorArquivoBasico;

/**
 * LAYOUT NOME ARQUIVO CIH =================================================================================================================================== 
 * 01) SMS + UF + MUNICIPIO (IBGE) - Numérico 6 posições 
 * 02) COMPETENCIA                 - Numérico 6 posições 
 * 03) EXTENSÃO (.ZIP)             - Caracter 4 posições
 */
public class ValidadorCih extends ValidadorArquivoBasico {

	public void validarNomeArquivo(Parametros parametros) throws ValidacaoException {
		String nomeArquivo = parametros.getNomeArquivoSimplificado();
		// An empty name fails the first test and null fails the second, since "".equals(null) is
		// false; both end in ARQUIVO_NAO_SELECIONADO.
		if (!"".equals(nomeArquivo) && (null != nomeArquivo)) {
			if (nomeArquivo.length() != 16) {
				throw new ValidacaoException(TabelaErros.ARQUIVO_INVALIDO);
			}
			if (!nomeArquivo.toUpperCase().endsWith(".ZIP")) {
				throw new ValidacaoException(TabelaErros.ARQUIVO_INVALIDO);
			}
			// Four nines anywhere in the name are refused, even inside the IBGE or competência
			// fields, so "359999012024.ZIP" fails.
			if (nomeArquivo.matches("(?i).*9999.*")) {
				throw new ValidacaoException(TabelaErros.ARQUIVO_INVALIDO);
			}
			if (!Numeros.isInt(nomeArquivo.substring(0, 12))) {
				throw new ValidacaoException(TabelaErros.ARQUIVO_INVALIDO);
			}
			if (nomeArquivo.length() != 16) {
				throw new ValidacaoException(TabelaErros.ARQUIVO_INVALIDO);
			}
		} else {
			throw new ValidacaoException(TabelaErros.ARQUIVO_NAO_SELECIONADO);
		}
	}

	@Override
	public void validarCompetencia(Parametros parametros) throws ValidacaoException {
		super.validarCompetencia(parametros);
		
		// Plain string comparison: for "355030012024.ZIP" the parameter must be exactly "012024".
		String competenciaArquivo = parametros.getNomeArquivoSimplificado().substring(6, 12);
		if (!competenciaArquivo.equals(parametros.getCompetencia())) {
			throw new ValidacaoException(TabelaErros.ARQUIVO_INVALIDO);
		}
	}
	
	@Override
	public void validarCodigoIbge(Parametros parametros) throws ValidacaoException {
		super.validarCodigoIbge(parametros);
		
		// The first six characters, "355030" in that example, must equal the IBGE parameter
		// character for character.
		String ibgeArquivo = parametros.getNomeArquivoSimplificado().substring(0, 6);
		if (!ibgeArquivo.equals(parametros.getCodigoIbge())) {
			throw new ValidacaoException(TabelaErros.ARQUIVO_INVALIDO);
		}
	}

}
