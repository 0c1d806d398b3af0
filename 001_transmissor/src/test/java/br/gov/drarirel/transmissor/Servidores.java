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

/**
 * Starts the servers the client talks to, as the README runs them: the DRARIREL stand-in with
 * stubs/drarirel.properties. Tests run in 001_transmissor/target.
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

	public static File arquivo(String nome, String conteudo) throws Exception {
		File pasta = new File("arquivos-teste");
		pasta.mkdirs();
		File f = new File(pasta, nome);
		Files.write(f.toPath(), conteudo.getBytes(StandardCharsets.ISO_8859_1));
		return f.getAbsoluteFile();
	}
}
