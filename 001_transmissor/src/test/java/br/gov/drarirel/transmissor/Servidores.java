/*
 * Starts the two servers the client tests talk to and prepares their data: the DRARIREL server
 * from the shared properties, and the SES web application in an embedded Tomcat. It also writes
 * test input files and extracts text from PDFs. Relative paths resolve from the working folder, so
 * these helpers expect to run from 001_transmissor/target.
 */
package br.gov.drarirel.transmissor;

import br.gov.drarirel.transmissor.stub.ServidorDrarirel;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

import org.apache.catalina.Context;
import org.apache.catalina.startup.Tomcat;
import org.apache.tomcat.util.scan.StandardJarScanner;

/**
 * Starts the servers the client talks to, as the README runs them: the DRARIREL stand-in with
 * stubs/drarirel.properties, and 004_ses's web application in Tomcat on port 8081, context /ses.
 * Tests run in 001_transmissor/target.
 */
public class Servidores {

	public static HttpServer drarirel() throws Exception {
		Properties config = new Properties();
		try (Reader in = new InputStreamReader(new FileInputStream("../../stubs/drarirel.properties"),
				StandardCharsets.UTF_8)) {
			config.load(in);
		}
		// Received files go to recebidos-teste under the working folder, whatever the shared
		// properties say.
		config.setProperty("pasta.arquivos", "recebidos-teste");
		return ServidorDrarirel.iniciar(config);
	}

	public static Tomcat ses() throws Exception {
		// The SES application saves each system's uploads in a folder of its own under /tmp/ses,
		// so these six folders are made before it starts. SAMU, SIPNI and the other systems get no
		// folder here.
		for (String sistema : new String[] { "CNES", "SIASUS", "SIHD", "CIH", "CIHA", "SIAB" }) {
			new File("/tmp/ses/" + sistema).mkdirs();
		}
		Tomcat tomcat = new Tomcat();
		tomcat.setBaseDir(new File("tomcat-teste").getAbsolutePath());
		tomcat.setPort(8081);
		// getConnector creates the default connector on the port set above; without this call,
		// start would open no port.
		tomcat.getConnector();
		Context contexto = tomcat.addWebapp("/ses", new File("../../004_ses/src/main/webapp").getAbsolutePath());
		((StandardJarScanner) contexto.getJarScanner()).setScanManifest(false);
		tomcat.start();
		return tomcat;
	}

	public static File arquivo(String nome, String conteudo) throws Exception {
		File pasta = new File("arquivos-teste");
		pasta.mkdirs();
		File f = new File(pasta, nome);
		// ISO-8859-1 writes one byte per character, so the file length equals the text length. The
		// returned path is absolute.
		Files.write(f.toPath(), conteudo.getBytes(StandardCharsets.ISO_8859_1));
		return f.getAbsoluteFile();
	}

	public static String textoPdf(File pdf) throws Exception {
		PdfReader leitor = new PdfReader(pdf.getPath());
		try {
			// Only the first page is read, and the reader is closed even when extraction fails.
			return new PdfTextExtractor(leitor).getTextFromPage(1);
		} finally {
			leitor.close();
		}
	}
}
