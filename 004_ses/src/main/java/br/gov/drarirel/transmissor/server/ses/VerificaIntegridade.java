/*
 * Answers a GET saying whether a stored file has the size the client declared. It resolves the
 * folder from "sistema" the same way ServidorSES does, keeps only the bare file name, compares
 * lengths, and writes "OK" or "ERRO".
 */
package br.gov.drarirel.transmissor.server.ses;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Verifica se o arquivo enviado via upload esta integro.
 * 
 */
public class VerificaIntegridade extends HttpServlet {
	
	/** Método responsável por processar as requisições GET */
	protected void doGet(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		String sistema = request.getParameter("sistema");
		String arquivo = request.getParameter("arquivo");
		// A missing or non-numeric size throws NumberFormatException, which is not caught here and
		// propagates out of doGet.
		long tamanhoArquivoEnviado = Long.parseLong(request
				.getParameter("tamanhoArquivo"));
 
		// Each request keeps its own folder; other systems look in the working directory.
		String dirSalvaArquivo = "";
		if ("CNES".equals(sistema)) {
			dirSalvaArquivo = getServletContext().getInitParameter(
					"dir_arquivo_CNES");
		} else if ("SIASUS".equals(sistema)) {
			dirSalvaArquivo = getServletContext().getInitParameter(
					"dir_arquivo_SIASUS");
		} else if ("SIHD".equals(sistema)) {
			dirSalvaArquivo = getServletContext().getInitParameter(
					"dir_arquivo_SIHD");
		} else if ("CIH".equals(sistema)) {
			dirSalvaArquivo = getServletContext().getInitParameter(
					"dir_arquivo_CIH");
		} else if ("CIHA".equals(sistema)) {
			dirSalvaArquivo = getServletContext().getInitParameter(
					"dir_arquivo_CIHA");
		} else if ("SIAB".equals(sistema)) {
			dirSalvaArquivo = getServletContext().getInitParameter(
					"dir_arquivo_SIAB");
		}

		PrintWriter resposta = response.getWriter();
		String nomeArquivo = nomeSemCaminho(arquivo);
		// A null, empty, "." or ".." name gets "ERRO" before any file is touched.
		if (nomeArquivo == null) {
			resposta.write("ERRO");
			return;
		}
		File file = new File(dirSalvaArquivo + nomeArquivo);
		// File.length is 0 for a missing file, so a missing file passes only when the declared
		// size is 0.
		long tamanhoArquivo = file.length();
		if (tamanhoArquivo != tamanhoArquivoEnviado) {
			resposta.write("ERRO");
			// On a mismatch the stored file is deleted, so a file of the wrong size does not stay
			// in the folder.
			file.delete();
		} else {
			resposta.write("OK");
		}
	}

	/**
	 * Same stripping as in ServidorSES, but an invalid or null name gives null instead of an
	 * exception.
	 */
	private String nomeSemCaminho(String nome) {
		if (nome == null) {
			return null;
		}
		String simples = nome.substring(Math.max(nome.lastIndexOf('/'), nome.lastIndexOf('\\')) + 1);
		if (simples.length() == 0 || ".".equals(simples) || "..".equals(simples)) {
			return null;
		}
		return simples;
	}
}
