package br.gov.drarirel.transmissor;

import br.gov.drarirel.transmissor.stub.ServidorDrarirel;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

import org.apache.catalina.startup.Tomcat;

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
		config.setProperty("pasta.arquivos", "recebidos-teste");
		return ServidorDrarirel.iniciar(config);
	}

	public static Tomcat ses() throws Exception {
		for (String sistema : new String[] { "CNES", "SIASUS", "SIHD", "CIH", "CIHA", "SIAB" }) {
			new File("/tmp/ses/" + sistema).mkdirs();
		}
		Tomcat tomcat = new Tomcat();
		tomcat.setBaseDir(new File("tomcat-teste").getAbsolutePath());
		tomcat.setPort(8081);
		tomcat.getConnector();
		tomcat.addWebapp("/ses", new File("../../004_ses/src/main/webapp").getAbsolutePath());
		tomcat.start();
		return tomcat;
	}

	public static File arquivo(String nome, String conteudo) throws Exception {
		File pasta = new File("arquivos-teste");
		pasta.mkdirs();
		File f = new File(pasta, nome);
		Files.write(f.toPath(), conteudo.getBytes(StandardCharsets.ISO_8859_1));
		return f.getAbsoluteFile();
	}
}
