/*
 * Validates an Integrador upload whose name is a two-character identifier, a six-character IBGE
 * code, a two-digit month, a four-digit year and ".INT", 18 characters in all. The inherited
 * validar checks the name first, then competência, IBGE code and password. As a result, when the
 * overrides are reached through validar, their fixed offsets read a name already known to be 18
 * characters long.
 */
package br.gov.drarirel.transmissor.commons.validadores.integrador;

import br.gov.drarirel.transmissor.commons.Parametros;
import br.gov.drarirel.transmissor.commons.TabelaErros;
import br.gov.drarirel.transmissor.commons.util.Numeros;
import br.gov.drarirel.transmissor.commons.validadores.ValidacaoException;
import br.gov.drarirel.transmissor.commons.validadores.ValidadorArquivoBasico;

/**
 * LAYOUT NOME ARQUIVO INTEGRADOR =================================================================================================================================== 
 * 01) IDENTIFICACAO                  - Caracter 2 posições
 * 02) SMS + UF + MUNICIPIO (IBGE)    - Numérico 6 posições 
 * 03) MES DE COMPETENCIA             - Numérico 2 posições
 * 04) ANO DE COMPETENCIA             - Numérico 4 posições
 * 05) EXTENSÃO (.INT)                - Caracter 4 posições
 */
public class ValidadorIntegrador extends ValidadorArquivoBasico {

	@Override
	public void validarCodigoIbge(Parametros parametros) throws ValidacaoException {
		super.validarCodigoIbge(parametros);
		
		String nomeArquivo = parametros.getNomeArquivoSimplificado();
		// For "XX355030032024.INT", positions 2 to 8 give "355030", which must equal the parameter
		// exactly.
		String ibgeArquivo = nomeArquivo.substring(2, 8);
		if (!ibgeArquivo.equals(parametros.getCodigoIbge())) {
			throw new ValidacaoException(TabelaErros.ARQUIVO_INVALIDO);
		}		
	}
	
	@Override
	public void validarNomeArquivo(Parametros parametros) throws ValidacaoException {
		String nomeArquivo = parametros.getNomeArquivoSimplificado();
		if (nomeArquivo.length() != 18) {
			throw new ValidacaoException(TabelaErros.ARQUIVO_INVALIDO);
		}
		
		if (!nomeArquivo.toUpperCase().endsWith(".INT")) {
			throw new ValidacaoException(TabelaErros.ARQUIVO_INVALIDO);
		}
		
		// Only the month and year block at 8 to 14 is tested for digits here; the IBGE slice is
		// instead matched against the parameter, which the base check requires to be numeric.
		if (!Numeros.isInt(nomeArquivo.substring(8, 14))) {
			throw new ValidacaoException(TabelaErros.ARQUIVO_INVALIDO);
		}
	}
	
	@Override
	public void validarCompetencia(Parametros parametros) throws ValidacaoException {
		super.validarCompetencia(parametros);

		String nomeArquivo = parametros.getNomeArquivoSimplificado();
		
		// This guard lets the method run on its own without a bounds error; a shorter name fails
		// as COMPETENCIA_INVALIDA.
		if (nomeArquivo.length() >= 18) {
			// In the example name, "03" and "2024" become month 3 and year 2024, compared
			// numerically with the parsed parameter parts, so leading zeros do not matter.
			int mesCompetenciaArquivo = Integer.parseInt(nomeArquivo.substring(8, 10));
			int anoCompetenciaArquivo = Integer.parseInt(nomeArquivo.substring(10, 14));
			int mesCompetencia = Integer.parseInt(parametros.getMesCompetencia());
			int anoCompetencia = Integer.parseInt(parametros.getAnoCompetencia());
			
			if (anoCompetenciaArquivo != anoCompetencia || mesCompetenciaArquivo != mesCompetencia) {
				throw new ValidacaoException(TabelaErros.COMPETENCIA_INVALIDA);
			}
		} else {
			throw new ValidacaoException(TabelaErros.COMPETENCIA_INVALIDA);
		}				
	}

}
