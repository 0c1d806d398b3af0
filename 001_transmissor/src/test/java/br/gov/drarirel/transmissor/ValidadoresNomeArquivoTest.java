/*
 * Checks each system's file-name rules through the validator that TransmissorFactory hands out.
 * The tests show which code comes back for each input: 18 for an empty competência, 2 for a
 * malformed or mismatched competência, 3 for a bad IBGE code, 19 for an empty password, 28 for an
 * empty name, and 20 for most name mismatches.
 */
package br.gov.drarirel.transmissor;

import static org.junit.Assert.assertEquals;

import br.gov.drarirel.transmissor.commons.Parametros;
import br.gov.drarirel.transmissor.commons.SistemasEnum;
import br.gov.drarirel.transmissor.commons.validadores.ValidacaoException;

import org.junit.Test;

/**
 * File-name rules of each system, through TransmissorFactory.getValidador as the program calls it.
 */
public class ValidadoresNomeArquivoTest {

	private static final String IBGE = "431490";

	/** 0 when the validator accepts, else the code it raises. */
	private static int validar(SistemasEnum sistema, String competencia, String ibge, String senha, String nome) {
		Parametros p = new Parametros();
		p.setSistema(sistema);
		p.setCompetencia(competencia);
		p.setCodigoIbge(ibge);
		p.setSenha(senha);
		// Every name gets a folder in front of it, so the accepted names below show that each
		// validator judges the name part alone.
		p.setNomeArquivo("/dados/" + nome);
		try {
			TransmissorFactory.getValidador(sistema).validar(p);
			return 0;
		} catch (ValidacaoException e) {
			return e.getCodigoErro();
		}
	}

	/**
	 * Short form with the default IBGE code and a non-empty password, so that only competência and
	 * name vary.
	 */
	private static int validar(SistemasEnum sistema, String competencia, String nome) {
		return validar(sistema, competencia, IBGE, "senha", nome);
	}

	@Test
	public void nomesValidosPassamEmCadaSistema() {
		// Worked case: 431490201012.ZIP is the IBGE code 431490, then competência 201012, then
		// .ZIP. CIHA also accepts a lower-case extension.
		assertEquals(0, validar(SistemasEnum.CIH, "201012", "431490201012.ZIP"));
		assertEquals(0, validar(SistemasEnum.CIHA, "201105", "431490201105.zip"));
		// CNES accepts two layouts. In the .BCK one, the 062011 segment after 1030 must match
		// competência 201106. The DNE one is CNESRS, then the IBGE code, then the competência.
		assertEquals(0, validar(SistemasEnum.CNES, "201106", "CNES431490150620111030062011ABCD.BCK"));
		assertEquals(0, validar(SistemasEnum.CNES, "201106", "CNESRS431490201106.DNE"));
		assertEquals(0, validar(SistemasEnum.INTEGRADOR, "201106", "AB431490062011.INT"));
		assertEquals(0, validar(SistemasEnum.SAMU, "201106", "SAMU43149006_1106"));
		assertEquals(0, validar(SistemasEnum.SIAB, "201106", "I4314901.ZIP"));
		assertEquals(0, validar(SistemasEnum.SIASUS, "201106", "AM43149001N201106.DTS"));
		// SIASUS also accepts a short layout: S, the IBGE code, N, then the competência's last
		// four digits, here 0412 for 200412.
		assertEquals(0, validar(SistemasEnum.SIASUS, "200412", "S431490N0412"));
		assertEquals(0, validar(SistemasEnum.SIHD, "201106", "HM43149001N201106.DTS"));
		assertEquals(0, validar(SistemasEnum.SIPNI, "201106", "M-431490-201106-20110701120000.PNI"));
		assertEquals(0, validar(SistemasEnum.SISTESTE, "201106", "QUALQUER.TXT"));
	}

	@Test
	public void regrasBasicasDeCompetenciaIbgeESenha() {
		// An empty competência gives 18, while a competência of five characters, or one holding a
		// slash or letters, gives 2.
		assertEquals(18, validar(SistemasEnum.CIH, "", "431490201012.ZIP"));
		assertEquals(2, validar(SistemasEnum.CIH, "20101", "431490201012.ZIP"));
		assertEquals(2, validar(SistemasEnum.SISTESTE, "12/201", "A.TXT"));
		assertEquals(2, validar(SistemasEnum.SISTESTE, "2010AB", "A.TXT"));
		// The IBGE code fails with 3 when it has five digits, holds a letter or starts with 0.
		assertEquals(3, validar(SistemasEnum.SISTESTE, "201012", "43149", "senha", "A.TXT"));
		assertEquals(3, validar(SistemasEnum.SISTESTE, "201012", "43A490", "senha", "A.TXT"));
		assertEquals(3, validar(SistemasEnum.SISTESTE, "201012", "031490", "senha", "A.TXT"));
		assertEquals(19, validar(SistemasEnum.SISTESTE, "201012", IBGE, "", "A.TXT"));
	}

	@Test
	public void nomeVazioDa28() {
		for (SistemasEnum s : new SistemasEnum[] { SistemasEnum.CIH, SistemasEnum.CIHA, SistemasEnum.SAMU,
				SistemasEnum.SIPNI, SistemasEnum.SISTESTE }) {
			// The path passed is only the folder prefix, and each of these systems answers 28 to
			// it.
			assertEquals(s.name(), 28, validar(s, "201106", ""));
		}
	}

	@Test
	public void cihECihaConferemTamanhoExtensaoCompetenciaEIbge() {
		// One extra digit, a .RAR extension or a wrong IBGE prefix each give 20. For CIHA, a
		// competência that differs from the name's also gives 20, not 2.
		assertEquals(20, validar(SistemasEnum.CIH, "201012", "4314902010120.ZIP"));
		assertEquals(20, validar(SistemasEnum.CIH, "201012", "431490201012.RAR"));
		assertEquals(20, validar(SistemasEnum.CIH, "201012", "431490201012.ZIP".replace("4314", "9999")));
		assertEquals(20, validar(SistemasEnum.CIHA, "201105", "43149A201105.ZIP"));
		assertEquals(20, validar(SistemasEnum.CIHA, "201106", "431490201105.ZIP"));
		assertEquals(20, validar(SistemasEnum.CIHA, "201105", "431491201105.ZIP"));
	}

	@Test
	public void cnesConfereOsDoisLeiautes() {
		assertEquals(20, validar(SistemasEnum.CNES, "201106", "CNES431490150620111030062011ABCD.ZIP"));
		// In the .BCK layout, letters in place of the 15 give 20, while letters in the 062011
		// segment or a competência of 201107 give 2. A changed IBGE digit gives 20.
		assertEquals(20, validar(SistemasEnum.CNES, "201106", "CNES431490XX0620111030062011ABCD.BCK"));
		assertEquals(2, validar(SistemasEnum.CNES, "201107", "CNES431490150620111030062011ABCD.BCK"));
		assertEquals(2, validar(SistemasEnum.CNES, "201106", "CNES431490150620111030AB2011ABCD.BCK"));
		assertEquals(20, validar(SistemasEnum.CNES, "201106", "CNES431491150620111030062011ABCD.BCK"));
		// The DNE layout behaves the same way: an extra digit or another IBGE code gives 20, and a
		// competência mismatch gives 2.
		assertEquals(20, validar(SistemasEnum.CNES, "201106", "CNESRS4314902011060.DNE"));
		assertEquals(2, validar(SistemasEnum.CNES, "201107", "CNESRS431490201106.DNE"));
		assertEquals(20, validar(SistemasEnum.CNES, "201106", "CNESRS431491201106.DNE"));
	}

	@Test
	public void integradorESamuConferemCompetenciaEIbgeDoNome() {
		// INTEGRADOR reports a competência mismatch as 2. SAMU reports the same mismatch as 20,
		// just as it does a wrong prefix or IBGE code.
		assertEquals(20, validar(SistemasEnum.INTEGRADOR, "201106", "AB431490062011.TXT"));
		assertEquals(2, validar(SistemasEnum.INTEGRADOR, "201107", "AB431490062011.INT"));
		assertEquals(20, validar(SistemasEnum.INTEGRADOR, "201106", "AB431491062011.INT"));
		assertEquals(20, validar(SistemasEnum.SAMU, "201106", "SAMX43149006_1106"));
		assertEquals(20, validar(SistemasEnum.SAMU, "201107", "SAMU43149006_1106"));
		assertEquals(20, validar(SistemasEnum.SAMU, "201106", "SAMU43149106_1106"));
	}

	@Test
	public void siabDistingueGestorMunicipalEEstadual() {
		assertEquals(20, validar(SistemasEnum.SIAB, "201106", "S4314901.ZIP"));
		assertEquals(20, validar(SistemasEnum.SIAB, "201106", "I4314911.ZIP"));
		assertEquals(20, validar(SistemasEnum.SIAB, "201106", "I4314901.RAR"));
		assertEquals(0, validar(SistemasEnum.SIAB, "201106", "430000", "senha", "S4300000.ZIP"));
		assertEquals(20, validar(SistemasEnum.SIAB, "201106", "430000", "senha", "I4300000.ZIP"));
	}

	@Test
	public void siasusESihdConferemMunicipalEstadualVersaoECompetencia() {
		// In the .DTS layout, each of these gives 20: a letter other than N, another extension, 02
		// in place of 01, another competência, or another IBGE code. With IBGE code 430000, the AE
		// prefix with X passes and AM with N fails.
		assertEquals(20, validar(SistemasEnum.SIASUS, "201106", "AM43149001X201106.DTS"));
		assertEquals(20, validar(SistemasEnum.SIASUS, "201106", "AM43149001N201106.DTX"));
		assertEquals(20, validar(SistemasEnum.SIASUS, "201106", "AM43149002N201106.DTS"));
		assertEquals(20, validar(SistemasEnum.SIASUS, "201107", "AM43149001N201106.DTS"));
		assertEquals(20, validar(SistemasEnum.SIASUS, "201106", "AM43149101N201106.DTS"));
		assertEquals(0, validar(SistemasEnum.SIASUS, "201106", "430000", "senha", "AE43000001X201106.DTS"));
		assertEquals(20, validar(SistemasEnum.SIASUS, "201106", "430000", "senha", "AM43000001N201106.DTS"));
		// The .DTS layout is refused at competência 200706, and the short layout fails when its
		// 0412 does not match competência 200411.
		assertEquals(20, validar(SistemasEnum.SIASUS, "200706", "AM43149001N200706.DTS"));
		assertEquals(20, validar(SistemasEnum.SIASUS, "200411", "S431490N0412"));
		// SIHD refuses the HE prefix, R in place of N, another competência and another IBGE code.
		assertEquals(20, validar(SistemasEnum.SIHD, "201106", "HE43149001N201106.DTS"));
		assertEquals(20, validar(SistemasEnum.SIHD, "201106", "HM43149001R201106.DTS"));
		assertEquals(20, validar(SistemasEnum.SIHD, "201107", "HM43149001N201106.DTS"));
		assertEquals(20, validar(SistemasEnum.SIHD, "201106", "HM43149101N201106.DTS"));
	}

	@Test
	public void sipniConfereSeparadoresCompetenciaEIbge() {
		// SIPNI needs hyphens as separators, a matching competência and IBGE code, and the .PNI
		// extension.
		assertEquals(20, validar(SistemasEnum.SIPNI, "201106", "M_431490-201106-20110701120000.PNI"));
		assertEquals(20, validar(SistemasEnum.SIPNI, "201107", "M-431490-201106-20110701120000.PNI"));
		assertEquals(20, validar(SistemasEnum.SIPNI, "201106", "M-431491-201106-20110701120000.PNI"));
		assertEquals(20, validar(SistemasEnum.SIPNI, "201106", "M-431490-201106-20110701120000.TXT"));
	}
}
