/*
 * Checks a 34-character name ending in ".PNI" against the run's parameters. validarNomeArquivo
 * checks the leading 'M', the IBGE code at 2-7, dashes at 1, 8 and 15, and the year-month at 9-14.
 * After the base checks, validarCompetencia and validarCodigoIbge recompare those slices. They cut
 * fixed positions, so they rely on validarNomeArquivo having passed first. Characters 16-29 are
 * never inspected.
 */
package br.gov.drarirel.transmissor.commons.validadores.sipni;

import br.gov.drarirel.transmissor.commons.Parametros;
import br.gov.drarirel.transmissor.commons.TabelaErros;
import br.gov.drarirel.transmissor.commons.validadores.ValidacaoException;
import br.gov.drarirel.transmissor.commons.validadores.ValidadorArquivoBasico;

public class ValidadorSipni extends ValidadorArquivoBasico {
	
	@Override
	public void validarNomeArquivo(Parametros parametros) throws ValidacaoException {
		
		String nomeArquivo = parametros.getNomeArquivoSimplificado();
		
		// The empty test comes first because "".equals(null) is false, so a null name is still
		// reported as no file selected.
		if ( "".equals(nomeArquivo) || null == nomeArquivo ){       	
			throw new ValidacaoException(TabelaErros.ARQUIVO_NAO_SELECIONADO);
        }

		//Valida o tamanho total do nome do arquivo
		if (nomeArquivo.length() != 34) {
			throw new ValidacaoException(TabelaErros.ARQUIVO_INVALIDO);
		}

		//Valida o primeiro caractere do nome do arquivo
		if (nomeArquivo.charAt(0) != 'M') {
			throw new ValidacaoException(TabelaErros.ARQUIVO_INVALIDO);
		}

		//Valida a extensão do arquivo
		if (!nomeArquivo.toUpperCase().endsWith(".PNI")) {
			throw new ValidacaoException(TabelaErros.ARQUIVO_INVALIDO);
		}

		//Valida o código IBGE
		if (!nomeArquivo.substring(2, 8).equals(parametros.getCodigoIbge())) {
			throw new ValidacaoException(TabelaErros.ARQUIVO_INVALIDO);
		}

		//Valida se caracteres especiais de divisão do nome do arquivo estão presentes
		if (nomeArquivo.charAt(1) == '-' && nomeArquivo.charAt(8) == '-' && nomeArquivo.charAt(15) == '-') {
			// Reached only when dashes sit at 1, 8 and 15, e.g. "M-123456-201503-..."; unparsable
			// year or month slices become ValidacaoException through the catch.
			try {
				int anoCompetenciaArquivo = Integer.parseInt(nomeArquivo.substring(9, 13));
				int mesCompetenciaArquivo = Integer.parseInt(nomeArquivo.substring(13, 15));

				int mesCompetencia = Integer.parseInt(parametros.getMesCompetencia());
				int anoCompetencia = Integer.parseInt(parametros.getAnoCompetencia());

				//Valida o mês e ano de competência do nome do arquivo
				if (anoCompetenciaArquivo != anoCompetencia || mesCompetenciaArquivo != mesCompetencia) {
					  throw new ValidacaoException(TabelaErros.ARQUIVO_INVALIDO);
				}
			}
			catch (NumberFormatException e) {
				throw new ValidacaoException(TabelaErros.ARQUIVO_INVALIDO);
			}
			
		} else {
			throw new ValidacaoException(TabelaErros.ARQUIVO_INVALIDO);
		}
	}

	@Override
	public void validarCompetencia(Parametros parametros) throws ValidacaoException {
		super.validarCompetencia(parametros);

		// Compared here as text, so getCompetencia must be "201503" exactly, whereas the integer
		// check in validarNomeArquivo would also accept month "3".
		String competenciaArquivo = parametros.getNomeArquivoSimplificado().substring(9, 15);
		
		if (!competenciaArquivo.equals(parametros.getCompetencia())) {
			throw new ValidacaoException(TabelaErros.ARQUIVO_INVALIDO);
		}
	}

	@Override
	public void validarCodigoIbge(Parametros parametros) throws ValidacaoException {
		super.validarCodigoIbge(parametros);

		// Repeats the comparison validarNomeArquivo already makes, now after the base class's IBGE
		// checks.
		String ibgeArquivo = parametros.getNomeArquivoSimplificado().substring(2, 8);
		
		if (!ibgeArquivo.equals(parametros.getCodigoIbge())) {
			throw new ValidacaoException(TabelaErros.ARQUIVO_INVALIDO);
		}
	}
}
