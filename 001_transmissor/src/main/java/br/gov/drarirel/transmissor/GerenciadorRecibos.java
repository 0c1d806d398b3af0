/*
 * Writes PDF transmission receipts with JasperReports. Each public receipt method reads the
 * transmitted file named in Parametros and the server timestamp in Result. It builds the date,
 * time, competência and file strings and passes them, with a target path, to gerarRelatorio.
 * gerarRelatorio fills a compiled template from lib/ and exports it as a PDF in the transmitted
 * file's folder, which the receipt method returns.
 */
package br.gov.drarirel.transmissor;

import br.gov.drarirel.transmissor.commons.Parametros;
import br.gov.drarirel.transmissor.commons.Result;
import br.gov.drarirel.transmissor.commons.SistemasEnum;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JREmptyDataSource;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;

import org.apache.log4j.Logger;

/**
 * Essa classe é responsavel pela geração dos recibos de transmissão em PDF.
 * 
 */
public class GerenciadorRecibos {
	private static final Logger LOGGER = Logger.getLogger("br.gov.drarirel.transmissor.cliente");

	private static final GerenciadorRecibos singleton = new GerenciadorRecibos();

	public static GerenciadorRecibos getInstance() {
		return singleton;
	}

	/**
	 * Passes "SES" as tipoEnvio and false for isDNE, so the SES template is used whatever the file
	 * name is.
	 */
	public String gerarReciboSecretariaSaude(Parametros parametros, Result result) {
		LOGGER.info("Gerando o recibo da SES");

		// The file's name, length, last-modified time and parent folder all go on the receipt, and
		// the PDF is written to that same folder.
		File file = new File(parametros.getNomeArquivo());
		String parentPath = file.getParent();
		String competFormatada = parametros.getMesCompetencia() + "/" + parametros.getAnoCompetencia();
		SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		String dataModificado = df.format(new Date(file.lastModified()));

		SimpleDateFormat dataServidorFormater = new SimpleDateFormat("dd/MM/yyyy");
		// Date and time are formatted apart because each is a template parameter and also a
		// separate part of the PDF name.
		String dataServidor = dataServidorFormater.format(result.getDataHoraServidor());

		SimpleDateFormat horaServidorFormater = new SimpleDateFormat("HH:mm:ss");
		String horaServidor = horaServidorFormater.format(result.getDataHoraServidor());

		String recCompet = parametros.getCompetencia();
		// Slashes are stripped so the competência can sit inside the PDF file name.
		recCompet = recCompet.replaceAll("/", "");

		// The PDF path is <folder>/ReciboSES_<sistema>_<ddMMyyyy>_<HHmmss>_<competência>.pdf; for
		// example, a server time of 14:05:09 becomes 140509 in it.
		gerarRelatorio("SES", parametros.getSistema(), parametros.getCodigoIbge(),
				competFormatada, parentPath + "/ReciboSES_" + parametros.getSistema().toString() + "_"
						+ dataServidor.replaceAll("/", "") + "_" + horaServidor.replaceAll(":", "") + "_" + recCompet
						+ ".pdf", dataServidor, horaServidor, file.getName(), Long.toString(file.length()),
				dataModificado, result.getNomeEstado(), parametros.getAssinaturaDigital(), false);

		return parentPath;
	}

	/**
	 * Follows the same steps as the SES receipt, but with tipoEnvio "MS" and a DNE case that
	 * changes the file location and the template.
	 */
	public String gerarReciboMinisterioSaude(Parametros parametros, Result result) {
		LOGGER.info("Gerando o recibo do Ministerio da Saude");

		File file = new File(parametros.getNomeArquivo());

		String parentPath = file.getParent();
		boolean isDNE = false;

		try {
			// Only SIASUS or SIHD files whose name contains "DNE" get the DNE template. Their
			// file and receipt are under c:/transmissor-client/ followed by the name's parent path.
			if ((parametros.getSistema().equals(SistemasEnum.SIASUS) || parametros.getSistema().equals(SistemasEnum.SIHD))
					&& parametros.getNomeArquivo().contains("DNE")) {
				file = new File("c:/transmissor-client/" + parametros.getNomeArquivo());
				parentPath = file.getParent();
				isDNE = true;
			}
		} catch (Exception e) {
			LOGGER.error("Erro ao gerar arquivo DNE.", e);
			JOptionPane.showMessageDialog(null, "ErroArquivo 01: Erro ao gerar arquivo DNE ", "<< DRARIREL >>",
					JOptionPane.ERROR_MESSAGE);
			e.printStackTrace(System.out);
		}

		String competFormatada = parametros.getMesCompetencia() + "/" + parametros.getAnoCompetencia();
		SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		String dataModificado = df.format(new Date(file.lastModified()));

		SimpleDateFormat dataServidorFormater = new SimpleDateFormat("dd/MM/yyyy");
		String dataServidorStr = dataServidorFormater.format(result.getDataHoraServidor());

		SimpleDateFormat horaServidorFormater = new SimpleDateFormat("HH:mm:ss");
		String horaServidor = horaServidorFormater.format(result.getDataHoraServidor());

		String recCompet = parametros.getCompetencia();
		recCompet = recCompet.replaceAll("/", "");

		// The PDF path follows the SES pattern with the ReciboMS_ prefix, and isDNE picks the
		// template inside gerarRelatorio.
		gerarRelatorio("MS", parametros.getSistema(), parametros.getCodigoIbge(), competFormatada,
				parentPath + "/ReciboMS_" + parametros.getSistema().toString() + "_" + dataServidorStr.replaceAll("/", "") + "_"
						+ horaServidor.replaceAll(":", "") + "_" + recCompet + ".pdf", dataServidorStr, horaServidor,
				file.getName(), Long.toString(file.length()), dataModificado, result.getNomeEstado(),
				parametros.getAssinaturaDigital(), isDNE);

		// Returns the folder that holds the receipt, which is the DNE folder when that case
		// applied.
		return parentPath;
	}

	/**
	 * Builds the report from parameters only, because JREmptyDataSource supplies a single empty
	 * record. tipoEnvio "MS" picks the DNE or the normal MS template by isDNE, while "SES" picks
	 * the SES template and ignores isDNE.
	 */
	public void gerarRelatorio(String tipoEnvio, SistemasEnum nomeSistema, String coIBGE, String noCompetencia,
			String nomeArquivo, String dataServidor, String horaServidor, String nomeArquivoRel,
			String tamanhoArquivo, String horaCriacaoArquivo, String nomeEstado, String assinaturaDigital, boolean isDNE) {
		// Montar os parametros
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("nomeSistema", nomeSistema.toString());
		parameters.put("coIBGE", coIBGE);
		parameters.put("noCompetencia", noCompetencia);
		parameters.put("no_uf", nomeEstado);
		parameters.put("dataServidor", dataServidor);
		parameters.put("horaServidor", horaServidor);
		parameters.put("nomeArquivo", nomeArquivoRel);
		parameters.put("tamanhoArquivo", tamanhoArquivo);
		parameters.put("horaCriacaoArquivo", horaCriacaoArquivo);
		parameters.put("assinaturaDigital", assinaturaDigital);

		try {
			JasperPrint print = null;
			if (tipoEnvio.equals("MS")) {
				if (!isDNE) {
					// Template paths are relative, so they resolve against the process's working
					// directory.
					print = JasperFillManager.fillReport("lib/SMS_Recibo_MS.jasper", parameters, new JREmptyDataSource());
				} else {
					print = JasperFillManager
							.fillReport("lib/SMS_ReciboDNE_MS.jasper", parameters, new JREmptyDataSource());
				}
			} else if (tipoEnvio.equals("SES")) {
				print = JasperFillManager.fillReport("lib/SMS_Recibo_SES.jasper", parameters, new JREmptyDataSource());
			}
			JasperExportManager.exportReportToPdfFile(print, nomeArquivo);

		} catch (Exception e) {
			// Failures are not rethrown, so the receipt methods still return their folder even
			// when no PDF was written.
			LOGGER.error("Erro ao gerar o recibo.", e);
			JOptionPane.showMessageDialog(null, "ErroRecibo 01: Erro ao gerar o recibo do sistema", "<< DRARIREL >>",
					JOptionPane.ERROR_MESSAGE);
			e.printStackTrace(System.out);
		}
	}

	/**
	 * Older SIAB variant: takes the system name as a String, sets no competência or
	 * assinaturaDigital parameter, and uses its own SIAB templates chosen by tipoEnvio.
	 */
	@Deprecated
	public void gerarRelatorioSIAB(String tipoEnvio, String nomeSistema, String coIBGE, String nomeArquivo,
			String dataServidor, String horaServidor, String nomeArquivoRel, String tamanhoArquivo,
			String horaCriacaoArquivo, String nomeEstado) {
		// Montar os parametros
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("nomeSistema", nomeSistema);
		parameters.put("coIBGE", coIBGE);
		parameters.put("no_uf", nomeEstado);
		parameters.put("dataServidor", dataServidor);
		parameters.put("horaServidor", horaServidor);
		parameters.put("nomeArquivo", nomeArquivoRel);
		parameters.put("tamanhoArquivo", tamanhoArquivo);
		parameters.put("horaCriacaoArquivo", horaCriacaoArquivo);

		try {
			JasperPrint print = null;
			if (tipoEnvio.equals("MS")) {
				print = JasperFillManager.fillReport("lib/SMS_Recibo_MS_SIAB.jasper", parameters, new JREmptyDataSource());
			} else if (tipoEnvio.equals("SES")) {
				print = JasperFillManager.fillReport("lib/SMS_Recibo_SES_SIAB.jasper", parameters, new JREmptyDataSource());
			}
			JasperExportManager.exportReportToPdfFile(print, nomeArquivo);
		} catch (Exception e) {
			LOGGER.error("Erro ao gerar o recibo.", e);
			JOptionPane.showMessageDialog(null, "ErroRecibo 01: Erro ao gerar o recibo do sistema", "<< DRARIREL >>",
					JOptionPane.ERROR_MESSAGE);
			e.printStackTrace(System.out);
		}
	}
}
