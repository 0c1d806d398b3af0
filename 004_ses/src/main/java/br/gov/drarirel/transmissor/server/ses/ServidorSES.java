/*
 * Receives one file sent as the body of a multipart POST, parses the multipart framing by hand,
 * and stores the file in a folder chosen by the "sistema" request parameter. doPost reads the
 * boundary and header lines with leProximaLinha, copies the rest of the body into a ".tmp" file
 * with montaArquivo, and cuts off the closing boundary. It then checks the size against the
 * "tamanhoArquivo" parameter with verificaIntegridadeArquivo, both before and after renaming the
 * temporary file to its final name. A file already on disk under that name is first moved aside
 * with an ".rtx." timestamp suffix. The client gets "OK" or a text starting with "ERRO", and each
 * request appends a block of text to log.txt in the same folder.
 */
package br.gov.drarirel.transmissor.server.ses;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

/**
 * Esse servlet recebe um arquivo via upload({Image, txt, etc..}) e armazena em
 * um path do servidor. A localizacao do path varia de acordo com o sistema
 * origem da requisicao.
 * 
 */
public class ServidorSES extends HttpServlet {
	/**
	 * Length of the trailer after the file bytes, not counting the boundary text: the CRLF before
	 * it, the "--" after it and the final CRLF, 2+2+2. The boundary read from the first line
	 * already carries its leading "--". With boundary "--abc" (5 chars), the trailer
	 * "\r\n--abc--\r\n" is 11 bytes, which is 5 + 6.
	 */
	private static final int QUEBRA_LINHA_MAIS_PREFIXO = 6;
	/**
	 * Chunk size, in bytes, for each read when copying the request body to disk.
	 */
	private static final int BUFFER_SIZE = 1024;
	private static final long serialVersionUID = 1L;
	/**
	 * Line break of the server platform, placed after each entry of the log text and the integrity
	 * messages.
	 */
	private String separador = System.getProperty("line.separator");
	protected static final Logger LOGGER = Logger
			.getLogger("br.gov.drarirel.transmissor.server.ses.ServidorSES");
	
	/**
	 * Processa a requisicao POST oriunda do cliente
	 * @throws IOException
	 * @throws ServletException
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		// Executa os comandos que irao montar o arquivo que veio via upload
		DataInputStream bi = null;
		RandomAccessFile output = null;
		// Text collected over the whole request and written to log.txt in the finally block, so it
		// also records failures.
		String logTXT = null;
		// Each request keeps its own folder, so concurrent uploads never share it.
		String dirSalvaArquivo = "";
		try {
			
			// Created on each call because SimpleDateFormat is not thread-safe and one servlet
			// instance serves concurrent requests.
			SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
			String dataHora = df.format(Calendar.getInstance().getTime());			
			String sistema = request.getParameter("sistema");
			// A missing or non-numeric size throws NumberFormatException, caught below, so the
			// client receives "ERRO" followed by the exception text.
			long tamanhoArquivoEnviado = Long.parseLong(request
					.getParameter("tamanhoArquivo"));
			// The folder string is joined directly to the file name, so a configured folder must
			// end with a path separator.
			dirSalvaArquivo = getDirSalvaArquivo(sistema);
			
			logTXT = "==========================================================================================" + separador;
			logTXT += "Nova requisição em " + dataHora + separador; 
			logTXT += "Sistema: " + sistema	+ separador;
			LOGGER.info("Nova requisição em " + dataHora);			
			LOGGER.info("Sistema: " + sistema);
			
			// Buffered so that the byte-by-byte header reads below do not go to the underlying
			// stream one byte at a time.
			bi = new DataInputStream(new BufferedInputStream(request
					.getInputStream()));

			// tmpBuffer receives every header byte, including CR and LF. auxiliary receives only
			// the text of the line, which is the part the code uses.
			StringBuffer tmpBuffer = new StringBuffer();
			StringBuffer auxiliary = new StringBuffer();

			// le a primeira linha, (boundary)
			leProximaLinha(bi, tmpBuffer, auxiliary);
			// The first multipart line is the boundary with its leading "--", and its length later
			// sizes the trailer to cut off.
			String boundary = auxiliary.toString();
			// Cleared so the next line does not start with the boundary text.
			auxiliary.delete(0, auxiliary.length());

			// le a segunda linha (Content-Disposition) e pega o nome do arquivo enviado. 
			leProximaLinha(bi, tmpBuffer, auxiliary);
			String line = auxiliary.toString();			
			// Takes the text between `filename="` (10 characters) and the closing quote that ends
			// the line. For a line ending in filename="C:\dados\a.txt" this gives C:\dados\a.txt,
			// which nomeSemCaminho reduces to a.txt.
			String nomeArquivoSimplificado = nomeSemCaminho(line.substring(line.indexOf("filename=\"") + 10,
							line.length() - 1));
			String fileName = dirSalvaArquivo + nomeArquivoSimplificado;

			logTXT += "Arquivo a ser recebido: " + nomeArquivoSimplificado + separador;
			logTXT += "Caminho para o arquivo: " + dirSalvaArquivo + separador;
			logTXT += "IP: " + request.getRemoteAddr() + separador;
			
			LOGGER.info("Arquivo a ser recebido: " + nomeArquivoSimplificado);
			LOGGER.info("Caminho para o arquivo: " + dirSalvaArquivo);
			LOGGER.info("IP: " + request.getRemoteAddr());
			
			// The third header line, the part's Content-Type, is consumed, and its text is not
			// used afterwards.
			leProximaLinha(bi, tmpBuffer, auxiliary);

			// os 2 ultimos caracteres ANTES dos dados,
			// tambem nao devem ser levados em conta
			tmpBuffer.append((char) bi.readByte());
			tmpBuffer.append((char) bi.readByte());

			// Verifica se o arquivo ja existe no disco antes de comecar a retransmissao
			if (arquivoJaExisteNoDisco(fileName)) {
				logTXT += "Arquivo em disco renomeado para: "; 
				SimpleDateFormat dfren =  new SimpleDateFormat("yyyyMMddHHmmss");
				Calendar calendar = Calendar.getInstance();
				File arquivoExistente = new File(fileName);
				// The earlier file keeps its content under its name + ".rtx." + a yyyyMMddHHmmss
				// timestamp, leaving the plain name for the new upload.
				arquivoExistente.renameTo(new File(fileName + ".rtx." + dfren.format(calendar.getTime())));
				logTXT += nomeArquivoSimplificado + ".rtx." + dfren.format(calendar.getTime()) + " para recebimento da retransmissão" + separador;
				LOGGER.info("Arquivo em disco renomeado para: " + nomeArquivoSimplificado + ".rtx." + dfren.format(calendar.getTime()) + " para recebimento da retransmissão");			
			}

			// The upload is written under a ".tmp" name and gets its final name only after the
			// size check passes.
			output = new RandomAccessFile(fileName + ".tmp", "rw");
			//monta o arquivo a partir do fluxo de entrada			
			montaArquivo(bi, output);
			
			logTXT += "Arquivo temporário criado: "	+ nomeArquivoSimplificado + ".tmp" + separador;
			LOGGER.info("Arquivo temporário criado: "	+ nomeArquivoSimplificado + ".tmp");

			// os ultimos 2 CR-LF --"boundary-- CR-LF nao devem ser levados em
			// conta
			output.setLength(output.length() - boundary.length()
					- QUEBRA_LINHA_MAIS_PREFIXO);
			// Closed here so that File.length below sees the trimmed length. The second close in
			// finally then has no effect.
			output.close();

			logTXT += "Arquivo temporário carregado: " + nomeArquivoSimplificado + ".tmp" + separador; 
			LOGGER.info("Arquivo temporário carregado: " + nomeArquivoSimplificado + ".tmp");
			
			// Rotina que identifica se o arquivo realmente foi recebido no
			// servidor. Checa o tamanho do arquivo gravado e tamanho do arquivo
			// enviado.
			File fileTMP = new File(fileName + ".tmp");
			
			logTXT += "Verificando integridate do arquivo temporário: " + nomeArquivoSimplificado + ".tmp" + separador;
			LOGGER.info("Verificando integridate do arquivo temporário: " + nomeArquivoSimplificado + ".tmp");
						
			StringBuffer logIntegridade = new StringBuffer();
			// logIntegridade collects the messages of both checks and is added to logTXT after
			// them.
			if (verificaIntegridadeArquivo(response, tamanhoArquivoEnviado,	fileTMP, logIntegridade)) {

				File file = new File(fileName);
				// renameTo returns false instead of throwing, so a failure is turned into an
				// exception that reaches the catch block and its "ERRO" response.
				if (!fileTMP.renameTo(file)) {
					logTXT += "Erro ao renomear o arquivo: " + nomeArquivoSimplificado + ".tmp " + separador;
					LOGGER.error("Erro ao renomear o arquivo: " + nomeArquivoSimplificado + ".tmp");
					throw new Exception("Erro ao renomear arquivo temporario");					
				}
				logTXT += "Arquivo temporário renomeado para: " + file.getName() + separador; 
				LOGGER.info("Arquivo temporário renomeado para: " + file.getName());

				
				logTXT += "Verificando integridade do arquivo: " + file.getName() + separador;
				LOGGER.info("Verificando integridade do arquivo: " + file.getName());
				// verifica novamente o arquivo
				if (verificaIntegridadeArquivo(response,	tamanhoArquivoEnviado, file, logIntegridade)) {

					logTXT += "Arquivo " + nomeArquivoSimplificado + " recebido com sucesso!" + separador;
					LOGGER.info("Arquivo " + nomeArquivoSimplificado + " recebido com sucesso!");

					response.getWriter().write("OK");
				}
			}
			logTXT += logIntegridade;
		} catch (Exception e) {
			// Anything thrown above ends here, and the client gets "ERRO " followed by the
			// exception's class and message.
			PrintWriter resposta = response.getWriter();
			resposta.write("ERRO " + e.toString());
			logTXT+= e.toString() + separador;
			LOGGER.error(e.toString());
			e.printStackTrace();
		} finally {
			if (bi != null) {
				try {
					bi.close();
				} catch (IOException e) {
					logTXT += "Erro ao Liberar recursos do sistema associado ao arquivo !!!!!!!!!!!!!!!!!!!!! " + e.getMessage() + separador;
					LOGGER.error("Erro ao Liberar recursos do sistema associado ao arquivo !!!!!!!!!!!!!!!!!!!!! " + e.getMessage());
				}
			}

			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {					
					logTXT += "Erro ao fechar o output do arquivo.. output.close() !!!!!!!!!!!!!!!!!!!!!!!" + e.getMessage() + separador;					
					LOGGER.error("Erro ao fechar o output do arquivo.. output.close() !!!!!!!!!!!!!!!!!!!!!!!" + e.getMessage());
				}
			}

			// getSession creates a session if the request has none, and invalidate then ends it,
			// so no session outlives the upload.
			HttpSession session = request.getSession();
			session.invalidate();
			SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
			String dataHoraFim = df.format(Calendar.getInstance().getTime());
			logTXT += "Sessao fechada... Fim do recebimento do arquivo em " + dataHoraFim + separador;
			LOGGER.info("Fim do recebimento do arquivo em " + dataHoraFim);
			logTXT+= "===========================================================================================" + separador;
			
			// Runs on success and failure alike. An exception before getDirSalvaArquivo leaves the
			// folder empty, so the text goes to log.txt in the working directory.
			gravaLogTXT(dirSalvaArquivo, logTXT);
			
		}
	}
	
	/**
	 * Keeps only what follows the last '/' or '\', so Unix and Windows client paths both reduce to
	 * a bare name, e.g. "C:\dados\a.txt" becomes "a.txt". An empty result, "." or ".." is refused
	 * with an IOException, which doPost reports as an error.
	 */
	private String nomeSemCaminho(String nome) throws IOException {
		String simples = nome.substring(Math.max(nome.lastIndexOf('/'), nome.lastIndexOf('\\')) + 1);
		if (simples.length() == 0 || ".".equals(simples) || "..".equals(simples)) {
			throw new IOException("Nome de arquivo invalido: " + nome);
		}
		return simples;
	}

	/**
	 * Returns true when the final file exists, or when only a .tmp exists and cannot be deleted. A
	 * .tmp that is deleted gives false, as does no file at all.
	 */
	private boolean arquivoJaExisteNoDisco(String fileName) {
		boolean existeArquivo = new File(fileName).exists();
		File arquivoTemporario = new File(fileName + ".tmp");
		boolean existeArquivoTemporario = arquivoTemporario.exists();
			
		if (existeArquivo) { 	
			return true;
		} else if (existeArquivoTemporario) {			
			if (arquivoTemporario.delete()) {
				return false;	
			} else {
				return true;	
			}	
		} else {					
			return false;
		}		
			
	}

	/**
	 * FileWriter opens log.txt in append mode and creates it if it is missing, so each request
	 * adds its block followed by one more line break.
	 */
	private void gravaLogTXT(String dirSalvaArquivo, String logTXT) throws IOException {
		BufferedWriter out = new BufferedWriter(new FileWriter(dirSalvaArquivo + "log.txt", true));
		out.write(logTXT + separador);
		out.close();
	}

	/**
	 * Reads one CR-terminated line byte by byte. Every byte goes to tmpBuffer, bytes before the CR
	 * also go to auxiliary, and the byte after the CR (expected to be LF) is consumed and ends the
	 * line. A stream that ends first makes readByte throw EOFException.
	 */
	private void leProximaLinha(DataInputStream bi,
			StringBuffer tmpBuffer, StringBuffer auxiliary) throws IOException {
		char character = 0;
		while (true) {
			character = (char) bi.readByte();
			tmpBuffer.append(character);
			if (character == '\r') {
				// consome o '\n' que segue o '\r' e encerra a linha
				tmpBuffer.append((char) bi.readByte());
				return;
			} else {
				auxiliary.append(character);
			}
		}
	}

	/**
	 * Compares the file's length with the size the client declared; a missing file has length 0.
	 * On a mismatch the file is moved to its absolute path + "." + yyyyMMddHHmmss + ".xxx", the
	 * outcome of the move is logged, "ERRO Integridade" is written to the response, and false is
	 * returned.
	 */
	private boolean verificaIntegridadeArquivo(HttpServletResponse response,
			long tamanhoArquivoEnviado, File file, StringBuffer logTXT) throws IOException {
		long tamanhoArquivo = file.length();
		PrintWriter resposta = response.getWriter();
		if (tamanhoArquivo != tamanhoArquivoEnviado) {
			/*
			 * 1.Renomeia o arquivo para .xxx
			 */			
			logTXT.append("Erro de Integridade: Arquivo renomeado no disco !!!!!!!!!!!!!!!!!!!!! " + file.getName() + separador);
			
			SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
			String dataHoraFim = df.format(Calendar.getInstance().getTime());
			if (file.renameTo(new File(file.getAbsoluteFile() + "." + dataHoraFim + ".xxx"))) {
				logTXT.append("Arquivo renomeado para " + file.getAbsoluteFile() + "." + dataHoraFim + ".xxx" + separador);
			} else {
				logTXT.append("Erro ao renomear arquivo para " + file.getAbsoluteFile() + "." + dataHoraFim + ".xxx" + separador);
			}
			


			/*
			 * 2.Envia uma mensagem ao cliente falando que houve um erro com o
			 * arquivo.
			 */
			resposta.write("ERRO Integridade");

			return false;
		}
		return true;
	}

	/**
	 * Copies everything left in the request body into output, in chunks of up to BUFFER_SIZE
	 * bytes, until read returns -1. The closing boundary is therefore written too and has to be
	 * cut afterwards.
	 */
	private void montaArquivo(DataInputStream bi, RandomAccessFile output)
			throws IOException {
		// le o arquivo do fluxo de entrada
		// e grava no filesystem ate o fim do fluxo
		byte[] buffer = new byte[BUFFER_SIZE];
		int nRead = 0;
		do {
			nRead = bi.read(buffer);
			if (nRead >= 0) {
				output.write(buffer, 0, nRead);
			}
		} while (nRead >= 0);

		
	}

	/**
	 * Maps each known system name to a context init parameter that holds its folder. The
	 * comparison is exact and case-sensitive, and a null name matches none.
	 */
	private String getDirSalvaArquivo(String sistema) {
		if ("CNES".equals(sistema)) {
			return getServletContext().getInitParameter(
					"dir_arquivo_CNES");
		} else if ("SIASUS".equals(sistema)) {
			return getServletContext().getInitParameter(
					"dir_arquivo_SIASUS");
		} else if ("SIHD".equals(sistema)) {
			return getServletContext().getInitParameter(
					"dir_arquivo_SIHD");
		} else if ("CIH".equals(sistema)) {
			return getServletContext().getInitParameter(
					"dir_arquivo_CIH");
		} else if ("CIHA".equals(sistema)) {
			return getServletContext().getInitParameter(
					"dir_arquivo_CIHA");
		} else if ("SIAB".equals(sistema)) {
			return getServletContext().getInitParameter(
					"dir_arquivo_SIAB");
		}
		// Other systems have no folder of their own: the server's working directory.
		return "";
	}
}
