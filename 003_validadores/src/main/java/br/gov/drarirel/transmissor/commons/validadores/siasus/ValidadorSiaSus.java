/*
 * Validates SIASUS file names and picks the layout from the competence year: up to 2007 a
 * 12-character name led by 'S', later a 21-character ".DTS" name led by 'A'. Each layout method
 * itself compares the IBGE code and competence in the name with the parameters, which is why
 * validarCodigoIbge adds nothing beyond the base class. Every rejection is a ValidacaoException
 * with ARQUIVO_INVALIDO.
 */
package br.gov.drarirel.transmissor.commons.validadores.siasus;

import br.gov.drarirel.transmissor.commons.Parametros;
import br.gov.drarirel.transmissor.commons.TabelaErros;
import br.gov.drarirel.transmissor.commons.util.Numeros;
import br.gov.drarirel.transmissor.commons.validadores.ValidacaoException;
import br.gov.drarirel.transmissor.commons.validadores.ValidadorArquivoBasico;

public class ValidadorSiaSus extends ValidadorArquivoBasico {

	@Override
	public void validarCodigoIbge(Parametros parametros) throws ValidacaoException {
		super.validarCodigoIbge(parametros);
	}

	@Override
	public void validarNomeArquivo(Parametros parametros) throws ValidacaoException {
		// verifica a versão do layout pelo ano de competência
		int anoCompetencia = Integer.parseInt(parametros.getAnoCompetencia());
		// getAnoCompetencia is parsed directly, so a non-numeric year escapes as
		// NumberFormatException rather than ValidacaoException.
		if (anoCompetencia <= 2007) {
			this.validaNomeArquivoVersao1(parametros);
		} else {
			this.validaNomeArquivoVersao2(parametros);
		}
	}

	/**
	 * Expected layout, e.g. "AM12345601N201503.DTS": 'A', then sphere M or E at 1, IBGE at 2-7,
	 * "01" at 8-9, an uppercase letter at 10, year at 11-14, month at 15-16 and ".DTS" matched
	 * case-sensitively.
	 */
	private void validaNomeArquivoVersao2(Parametros parametros) throws ValidacaoException {
		// Valida o tamanho total do nome do arquivo
		String nomeArquivo = parametros.getNomeArquivoSimplificado();
		if (nomeArquivo.length() != 21) {
			throw new ValidacaoException(TabelaErros.ARQUIVO_INVALIDO);
		}
		// Valida a extensão do arquivo
		if (!nomeArquivo.endsWith(".DTS")) {
			throw new ValidacaoException(TabelaErros.ARQUIVO_INVALIDO);
		}
		// Valida a sigla do SIASUS
		if (nomeArquivo.charAt(0) != 'A') {
			throw new ValidacaoException(TabelaErros.ARQUIVO_INVALIDO);
		}
		// Valida a versao do SIASUS
		if ("ABCDEFGHIJKLMNOPQRSTUVWXYZ".indexOf(nomeArquivo.charAt(10)) == -1) {
			throw new ValidacaoException(TabelaErros.ARQUIVO_INVALIDO);
		}
		// Valida Municipal ou Estadual
		if (nomeArquivo.charAt(1) != 'M' && nomeArquivo.charAt(1) != 'E') {
			throw new ValidacaoException(TabelaErros.ARQUIVO_INVALIDO);
		}
		if (nomeArquivo.charAt(1) == 'M') {
			// A municipal file needs a non-"0000" tail (code positions 2-5) in both the parameter
			// and the name; substring(2, 6) assumes getCodigoIbge has at least six characters.
			if ("0000".equals(parametros.getCodigoIbge().substring(2, 6)) || "0000".equals(nomeArquivo.substring(4, 8))) {
				throw new ValidacaoException(TabelaErros.ARQUIVO_INVALIDO);
			}
			if (nomeArquivo.charAt(10) != 'N' && nomeArquivo.charAt(10) != 'R') {
				throw new ValidacaoException(TabelaErros.ARQUIVO_INVALIDO);
			}
		} else if (nomeArquivo.charAt(1) == 'E') {
			// A state file demands the opposite, both tails "0000", and this branch puts no N/R
			// limit on character 10.
			if (!"0000".equals(parametros.getCodigoIbge().substring(2, 6)) || !"0000".equals(nomeArquivo.substring(4, 8))) {
				throw new ValidacaoException(TabelaErros.ARQUIVO_INVALIDO);
			}
		}

		if (!"01".equals(nomeArquivo.substring(8, 10))) {
			throw new ValidacaoException(TabelaErros.ARQUIVO_INVALIDO);
		}

		try {
			int anoCompetenciaArquivo = Integer.parseInt(nomeArquivo.substring(11, 15));
			// Compared as integers, so a parameter month "3" matches "03" in the name; a
			// non-numeric slice becomes ValidacaoException through the catch.
			int mesCompetenciaArquivo = Integer.parseInt(nomeArquivo.substring(15, 17));

			int mesCompetencia = Integer.parseInt(parametros.getMesCompetencia());
			int anoCompetencia = Integer.parseInt(parametros.getAnoCompetencia());

			if (anoCompetenciaArquivo != anoCompetencia || mesCompetenciaArquivo != mesCompetencia) {
				throw new ValidacaoException(TabelaErros.ARQUIVO_INVALIDO);
			}

		} catch (NumberFormatException e) {
			throw new ValidacaoException(TabelaErros.ARQUIVO_INVALIDO);
		}
		if (!nomeArquivo.substring(2, 8).equals(parametros.getCodigoIbge())) {
			throw new ValidacaoException(TabelaErros.ARQUIVO_INVALIDO);
		}
	}

	private void validaNomeArquivoVersao1(Parametros parametros) throws ValidacaoException {
		String nomeArquivo = parametros.getNomeArquivoSimplificado();

		// Runs before the length check, so an empty name fails here because indexOf returns -1; a
		// lowercase 's' is accepted.
		if (nomeArquivo.toUpperCase().indexOf('S') != 0) {
			throw new ValidacaoException(TabelaErros.ARQUIVO_INVALIDO);
		}

		// Valida o tamanho total do nome do arquivo
		if (nomeArquivo.length() != 12) {
			throw new ValidacaoException(TabelaErros.ARQUIVO_INVALIDO);
		}

		// Valida o ano e mes
		if (!Numeros.isInt(nomeArquivo.substring(9, 12))) {
			throw new ValidacaoException(TabelaErros.ARQUIVO_INVALIDO);
		}

		// Valida o código IBGE
		if (!Numeros.isInt(nomeArquivo.substring(1, 7))) {
			throw new ValidacaoException(TabelaErros.ARQUIVO_INVALIDO);
		}

		// Positions 3-6 equal to "9999" mark a state file, whose character 7 must be one of the
		// listed letters; other files need N or R, in either case. Character 8 is never checked.
		if (nomeArquivo.substring(1, 7).endsWith("9999")) { // estadual
			if ("CDEFGHIJKLMNOPQRSTUVXZW".indexOf(nomeArquivo.toUpperCase().substring(7, 8)) == -1) {
				throw new ValidacaoException(TabelaErros.ARQUIVO_INVALIDO);
			}
		} else {
			if ("NR".indexOf(nomeArquivo.toUpperCase().substring(7, 8)) == -1) { // regular
				throw new ValidacaoException(TabelaErros.ARQUIVO_INVALIDO);
			}
		}

		int remessa = Integer.parseInt(nomeArquivo.substring(9, 12));
		if (nomeArquivo.substring(3, 7).equals("9999")) { // estadual
			// The three digits at 9-11 are parsed: "405" passes for a state file but fails for a
			// municipal one, which needs at least 407.
			if (remessa < 403) {
				throw new ValidacaoException(TabelaErros.ARQUIVO_INVALIDO);
			}
		} else { // municipal
			if (remessa < 407) {
				throw new ValidacaoException(TabelaErros.ARQUIVO_INVALIDO);
			}
		}

		String compArquivo = nomeArquivo.substring(9, 12);
		// The three digits become "200", the year digit, then the month, so "412" gives "200412"
		// to match getCompetencia (yyyyMM).
		compArquivo = "200" + compArquivo;

		if (!compArquivo.equals(parametros.getCompetencia())) {
			throw new ValidacaoException(TabelaErros.ARQUIVO_INVALIDO);
		}

		String ibgeArquivo = nomeArquivo.substring(1, 7);

		if (!ibgeArquivo.equals(parametros.getCodigoIbge())) {
			throw new ValidacaoException(TabelaErros.ARQUIVO_INVALIDO);
		}
	}
}
