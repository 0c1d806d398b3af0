/*
 * Validates CNES uploads in two name formats chosen by extension: a 22-character ".DNE" name, or
 * for any other extension a 36-character name that must end in ".BCK". Each method branches on the
 * ".DNE" suffix, case-insensitively, and reads the IBGE code and competência from different
 * offsets per format. Through the inherited validar, the name is checked before competência and
 * IBGE, which keeps the later substring reads within bounds.
 */
package br.gov.drarirel.transmissor.commons.validadores.cnes;

import br.gov.drarirel.transmissor.commons.Parametros;
import br.gov.drarirel.transmissor.commons.TabelaErros;
import br.gov.drarirel.transmissor.commons.util.Numeros;
import br.gov.drarirel.transmissor.commons.validadores.ValidacaoException;
import br.gov.drarirel.transmissor.commons.validadores.ValidadorArquivoBasico;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * LAYOUT NOME ARQUIVO CNES
 *========================================================================================================================
 * Arquivos DNE (22 posições): CNES + UF + IBGE + COMP + EXT
 *   CNES (-- 4 posições), UF (-- 2 posições), IBGE (-- 6 posições),
 *   COMP AAAAMM (-- 6 posições), EXT .DNE (-- 4 posições)
 * 
 * Arquivos de dados (36 posições): CNES + IBGE + DATA/HORA + COMP + ... + EXT
 *   CNES (-- 4 posições), IBGE (-- 6 posições), DATA/HORA ddMMyyyyHHmm (-- 12 posições),
 *   COMP MMAAAA (-- 6 posições), demais (-- 4 posições), EXT .BCK (-- 4 posições)
 */
public class ValidadorCnes extends ValidadorArquivoBasico {

	@Override
	public void validarNomeArquivo(Parametros parametros) throws ValidacaoException {
		String nomeArquivo = parametros.getNomeArquivoSimplificado();
		
		// The prefix test is case-sensitive, unlike the extension tests, so a name beginning
		// "cnes" is refused.
		if (!nomeArquivo.startsWith("CNES")) {
			throw new ValidacaoException(TabelaErros.ARQUIVO_INVALIDO);
		}
		
		
		// Any name not ending in ".DNE" falls to the data-file branch, which then insists on
		// ".BCK".
		if (nomeArquivo.toUpperCase().endsWith(".DNE")) {
			if (nomeArquivo.length() != 22) {
				throw new ValidacaoException(TabelaErros.ARQUIVO_INVALIDO);
			}
			
			// In the .DNE format, positions 6 to 12 hold the IBGE code and 12 to 18 the
			// competência, year first.
			if (!Numeros.isInt(nomeArquivo.substring(6, 12))) {
				throw new ValidacaoException(TabelaErros.ARQUIVO_INVALIDO);
			}
			
			if (!Numeros.isInt(nomeArquivo.substring(12, 18))) {
				throw new ValidacaoException(TabelaErros.ARQUIVO_INVALIDO);
			}
		} else {
			if (nomeArquivo.length() != 36) {
				throw new ValidacaoException(TabelaErros.ARQUIVO_INVALIDO);
			}
			
			if (!nomeArquivo.toUpperCase().endsWith(".BCK")) {
				throw new ValidacaoException(TabelaErros.ARQUIVO_INVALIDO);
			}
			
			// In the data format, the IBGE code follows "CNES" directly at 4 to 10, and a
			// ddMMyyyyHHmm timestamp fills 10 to 22.
			if (!Numeros.isInt(nomeArquivo.substring(4, 10))) {
				throw new ValidacaoException(TabelaErros.ARQUIVO_INVALIDO);
			}
			
			if (!isDataHoraValida(nomeArquivo.substring(10, 22))) {
				throw new ValidacaoException(TabelaErros.ARQUIVO_INVALIDO);
			}
		}
	}

	@Override
	public void validarCompetencia(Parametros parametros) throws ValidacaoException {
		super.validarCompetencia(parametros);
		
		String nomeArquivo = parametros.getNomeArquivoSimplificado();
		if (!nomeArquivo.toUpperCase().endsWith(".DNE")) {
			// Here competência is month then year at 22 to 28; this guard keeps the method from
			// failing with a bounds error when called on its own.
			if (nomeArquivo.length() < 28 || !Numeros.isInt(nomeArquivo.substring(22, 28))) {
				throw new ValidacaoException(TabelaErros.COMPETENCIA_INVALIDA);
			}
			// For "032024" this gives month 3 and year 2024; comparing ints makes leading zeros
			// irrelevant against the parsed parameter parts.
			int mesCompetenciaArquivo = Integer.parseInt(nomeArquivo.substring(22, 24));
			int anoCompetenciaArquivo = Integer.parseInt(nomeArquivo.substring(24, 28));
			int mesCompetencia = Integer.parseInt(parametros.getMesCompetencia());
			int anoCompetencia = Integer.parseInt(parametros.getAnoCompetencia());
			
			if (anoCompetenciaArquivo != anoCompetencia || mesCompetenciaArquivo != mesCompetencia) {
				throw new ValidacaoException(TabelaErros.COMPETENCIA_INVALIDA);
			}
		} else {
			if (nomeArquivo.length() != 22) {
				throw new ValidacaoException(TabelaErros.COMPETENCIA_INVALIDA);
			}
			// The .DNE order is reversed, year first: "202403" at 12 to 18 gives year 2024 and
			// month 3, and a mismatch raises COMPETENCIA_INVALIDA rather than ARQUIVO_INVALIDO.
			int mesCompetenciaArquivo = Integer.parseInt(nomeArquivo.substring(16, 18));
			int anoCompetenciaArquivo = Integer.parseInt(nomeArquivo.substring(12, 16));
			int mesCompetencia = Integer.parseInt(parametros.getMesCompetencia());
			int anoCompetencia = Integer.parseInt(parametros.getAnoCompetencia());
			
			if (anoCompetenciaArquivo != anoCompetencia || mesCompetenciaArquivo != mesCompetencia) {
				throw new ValidacaoException(TabelaErros.COMPETENCIA_INVALIDA);
			}
		}
	}
	
	@Override
	public void validarCodigoIbge(Parametros parametros) throws ValidacaoException {
		super.validarCodigoIbge(parametros);
		
		String nomeArquivo = parametros.getNomeArquivoSimplificado();
		if (!nomeArquivo.toUpperCase().endsWith(".DNE")) {
			// The IBGE offsets differ by format, 4 to 10 for data files and 6 to 12 for .DNE
			// names, and both compare as exact strings.
			String ibgeArquivo = nomeArquivo.substring(4, 10);
			if (!ibgeArquivo.equals(parametros.getCodigoIbge())) {
				throw new ValidacaoException(TabelaErros.ARQUIVO_INVALIDO);
			}
		} else {
	        String ibgeArquivo = nomeArquivo.substring(6, 12);
	        if (!ibgeArquivo.equals(parametros.getCodigoIbge())) {
	            throw new ValidacaoException(TabelaErros.ARQUIVO_INVALIDO);
	        }
		}
	}

	protected static boolean isDataHoraValida(String strData) {
		// A new formatter per call means no SimpleDateFormat state is shared between calls.
		SimpleDateFormat df = new SimpleDateFormat("ddMMyyyyHHmm");
		
		try {
			// Parsing is strict, so a day, month, hour or minute outside its calendar range
			// returns false, as does text that does not parse.
			df.setLenient(false);
			// For example "290220241030" parses because 2024 is a leap year, while "300220241030"
			// returns false.
			df.parse(strData);
		} catch (ParseException e) {
			return false;
		}
		
		return true;
	}
	
}
