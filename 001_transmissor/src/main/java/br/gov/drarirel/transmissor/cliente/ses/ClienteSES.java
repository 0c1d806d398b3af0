/*
 * Uploads a file to a remote server over HTTP and calls two related GET endpoints. enviaArquivoSES
 * sends the file named in the context's Parametros as one multipart/form-data part, reporting
 * status, progress and animation through ContextoTransmissao. It then reads the whole response
 * body and treats the exact text "OK" as success. The two static methods use commons-httpclient:
 * one asks the server whether a file of a given name and size is intact, the other records a
 * transmission log entry. Both show most failures in Swing dialogs. The instance fields are set by
 * the constructor and used only by enviaArquivoSES.
 */
package br.gov.drarirel.transmissor.cliente.ses;

import br.gov.drarirel.transmissor.ConfiguracaoReader;
import br.gov.drarirel.transmissor.ContextoTransmissao;
import br.gov.drarirel.transmissor.commons.Parametros;
import br.gov.drarirel.transmissor.commons.SistemasEnum;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import javax.swing.JOptionPane;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.GetMethod;

public class ClienteSES {

	private Parametros parametros;

	private ContextoTransmissao contextoTransmissao;

	/**
	 * Keeps the context's Parametros reference, so enviaArquivoSES reads the file name, simplified
	 * name and system from that object when it runs, not when the client is built.
	 */
	public ClienteSES(ContextoTransmissao contextoTransmissao) {
		this.contextoTransmissao = contextoTransmissao;
		this.parametros = contextoTransmissao.getParametros();
	}

	/**
	 * Returns true only when the response body is exactly "OK". Returns false for any other body.
	 * Network and stream failures are not caught here and reach the caller as exceptions.
	 */
	public boolean enviaArquivoSES(String servidor)
			throws MalformedURLException, IOException, ProtocolException {

		contextoTransmissao.atualizarStatus("Iniciando a Transmissão...");
		File arquivo = new File(parametros.getNomeArquivo());

		// tamanhoArquivo comes from File.length(), which is 0 for a missing file. In that case the
		// request still goes out, carrying an empty part.
		String urlServer = servidor + "/serverses?sistema="+parametros.getSistema()+"&tamanhoArquivo="+arquivo.length();
		URL url = new URL(urlServer);
		
		String nome =  parametros.getNomeArquivoSimplificado();

		URLConnection urlConn = url.openConnection();
		// Only an HTTP connection gets POST set explicitly. setDoOutput below is what lets a
		// request body be written at all.
		if (urlConn instanceof HttpURLConnection) {
			HttpURLConnection httpConn = (HttpURLConnection) urlConn;
			httpConn.setRequestMethod("POST");
		}

		urlConn.setDoInput(true);
		urlConn.setDoOutput(true);
		urlConn.setUseCaches(false);
		urlConn.setDefaultUseCaches(false);

		final String NEWLINE = "\r\n";
		final String PREFIX = "--";
		DataOutputStream out = null;

		// Twenty dashes plus the current time in milliseconds written in hexadecimal, so the
		// delimiter varies with the moment of the call. Each delimiter line written below is "--"
		// followed by this value.
		String boundary = "--------------------"
				+ Long.toString(System.currentTimeMillis(), 16);

		String contenttype = "multipart/form-data; boundary=" + boundary;

		urlConn.setRequestProperty("Accept", "*/*");
		urlConn.setRequestProperty("Content-Type", contenttype);

		urlConn.setRequestProperty("Connection", "Keep-Alive");
		urlConn.setRequestProperty("Cache-Control", "no-cache");

		urlConn.setRequestProperty("Pragma", "no-cache"); // Evita problema com
															// o cache dos
															// servidores
															// Proxy
		urlConn.setRequestProperty("Expires", "-1"); // Evita o cache do
														// browser

		out = new DataOutputStream(urlConn.getOutputStream());

		FileInputStream fis = null;

		// A missing file is not reported as an error. The flag only skips the data copy, while the
		// multipart framing is still written around an empty body.
		boolean fileExists = true;
		try {
			fis = new FileInputStream(arquivo);
		} catch (FileNotFoundException e) {
			fileExists = false;
		}
		int posicao = 0; // Contador para a barra de progresso
		// Maximum is the number of 1 KB reads below, rounded up. For example, 153600 bytes give
		// 150, and a file under 1024 bytes gives 1.
		contextoTransmissao.inicializarBarraProgresso((int) ((arquivo.length() + 1023) / 1024));

		// Part header: delimiter, Content-Disposition with the simplified file name, a fixed
		// image/jpg type whatever the file holds, then a blank line that separates the headers
		// from the data.
		out.writeBytes(PREFIX);
		out.writeBytes(boundary);
		out.writeBytes(NEWLINE);
		out.writeBytes("Content-Disposition: form-data; name=\"arquivo\"; filename=\""
				+ nome + "\"");
		out.writeBytes(NEWLINE);
		out.writeBytes("Content-Type: image/jpg");
		out.writeBytes(NEWLINE);
		out.writeBytes(NEWLINE);

		if (fileExists) {
			try {
				byte[] buffer = new byte[1024];
				int bytes = 0;
				// Each read of up to 1024 bytes is written out and moves the progress bar to the
				// running read count. posicao is passed as an absolute value, not as a step.
				while ((bytes = fis.read(buffer)) != -1) {
					out.write(buffer, 0, bytes);
					contextoTransmissao.incrementarProgresso(++posicao);
				}
			} finally {
				// Closing in finally releases the file even when writing to the connection throws.
				fis.close();
			}
		}

		// The closing delimiter is CRLF, "--", boundary, "--", CRLF. The trailing "--" marks the
		// end of the multipart body.
		out.writeBytes(NEWLINE);
		out.writeBytes(PREFIX);
		out.writeBytes(boundary);
		out.writeBytes(PREFIX);
		out.writeBytes(NEWLINE);
		out.flush();

		contextoTransmissao.atualizarStatus("Transmitindo dados, aguarde...");
		contextoTransmissao.habilitarAnimacao();

		// getInputStream completes the request and blocks until the server answers. The
		// byte-by-byte loop collects the entire reply in memory until end of stream (-1).
		BufferedInputStream bi = new BufferedInputStream(
				urlConn.getInputStream());
		ByteArrayOutputStream bo = new ByteArrayOutputStream();

		int lido = 0;
		while ((lido = bi.read()) > -1) {
			bo.write(lido);
		}

		out.close();
		((HttpURLConnection) urlConn).disconnect();
		contextoTransmissao.atualizarStatus("AGUARDE...");
		contextoTransmissao.desabilitarAnimacao();
		// The body is compared without trimming, so a reply of "OK" followed by a line break would
		// count as failure. verificaIntegridadeArquivoSES strips those characters before its
		// comparison.
		String respostaServidor = bo.toString();
		
		if (respostaServidor.equals("OK")) {
            return true;

        } else if (respostaServidor.equals("Erro: Arquivo ja existe em disco no servidor...")) {
        	JOptionPane.showMessageDialog(null, "Arquivo já existente no servidor da SES", "<< SES >>", JOptionPane.ERROR_MESSAGE);
        	return false;

        } else {
            System.out.println(respostaServidor);
            return false;
	}
	}
	
	/**
	 * urlVerifica is joined directly to "VerificaIntegridade", so it must end with "/". The file
	 * name is URL-encoded. Returns true only for HTTP 200 with body "OK". Errors are reported by
	 * dialog or log, never thrown.
	 */
	public static boolean verificaIntegridadeArquivoSES(String urlVerifica, SistemasEnum sistema, 
			String arquivo, long tamanhoArquivo) {
		
		// Declared outside the try so the finally block can release the connection on every exit
		// path.
		HttpMethod metodo = null;
		
		try {

			/*
			 * Deverá ser feito GET para o servlet do cliente Web "VerificaIntegridade"
			 */
			
			String url = urlVerifica
				+ "VerificaIntegridade?sistema="
				+ sistema
				+ "&arquivo="
				+ URLEncoder.encode(arquivo, "UTF-8")
				+ "&tamanhoArquivo="
				+ tamanhoArquivo;
			

			HttpClient cliente = new HttpClient();
			metodo = new GetMethod(url);
			
			/*
			 * Evita o cache
			 */
			metodo.addRequestHeader("Cache-Control", "no-cache");
			metodo.addRequestHeader("Pragma", "no-cache");
			metodo.addRequestHeader("Expires", "-1");
			
			int status = cliente.executeMethod(metodo);

			if (status == HttpStatus.SC_OK) {
				String htmlResposta = metodo.getResponseBodyAsString();
				
				// Removes every CR and LF anywhere in the body, so "OK\r\n" is accepted as "OK".
				htmlResposta = htmlResposta.replaceAll("[\\r\\n]",	""); // Retira retornos de carro e saltos de linha
				
				
				if (htmlResposta.equals("OK")) {
					return true;
				} else {
					return false;

				}

			} else {
				System.out.println("Erro: " + status + " - "
						+ HttpStatus.getStatusText(status));
				System.err
						.println("Erro de comunicação com a SES : "
								+ HttpStatus.getStatusText(status));
				JOptionPane
						.showMessageDialog(
								null,
								"ErroIntegridade 01 : Não foi possível estabelecer uma comunicação com a SES ",
								"<< SES >>", JOptionPane.ERROR_MESSAGE);
				return false;
			}

		} catch (IOException e) {
			// The I/O path only logs to standard error and shows no dialog. This differs from the
			// non-200 and other-exception paths, which do show one.
			System.err.println("Erro de I/O Integridade 02: " + e.getMessage());
			return false;
		} catch (Exception e) {
			System.err.println("Erro de comunicação com a SES : "
					+ e.getMessage());
			JOptionPane
					.showMessageDialog(
							null,
							"ErroIntegridade 04 : Não foi possível estabelecer uma comunicação com a SES ",
							"<< SES >>", JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
			return false;
		}finally{
		if (metodo != null) {
			metodo.releaseConnection();
		}
		}

	}
	
	/**
	 * Builds the log URL on SERVIDOR_DRARIREL and adds the "/" itself. A non-200 status only shows
	 * a dialog and returns normally. An I/O failure shows a dialog and rethrows as a bare
	 * IOException, losing the message. Other exceptions are swallowed.
	 */
	public static void gravaLogTransm(String orgaoReceptor, String competencia, String coIBGE, 
			SistemasEnum nomeSistema, String nomeArquivo, String assinaturaDigital) throws IOException{
	
		
		HttpMethod metodo = null;
		HttpClient cliente = new HttpClient();
		// Only nomeArquivo and assinaturaDigital are URL-encoded. The other values go into the
		// query string exactly as given.
		try {

			/*
			 * Deverá ser feito GET para o servlet "GravaLogTransmissaoSES"
			 */
			
			String url = 
				ConfiguracaoReader.getString("SERVIDOR_DRARIREL")
					+ "/GravaLogTransmissaoSES?orgaoReceptor="
					+ orgaoReceptor
					+ "&competencia="
					+ competencia
					+ "&codIBGE="
					+ coIBGE
					+ "&nomeSistema="
					+ nomeSistema
					+ "&nomeArquivo="
					+ URLEncoder.encode(nomeArquivo, "UTF-8")
					+ "&assinaturaDigital="
					+ URLEncoder.encode(assinaturaDigital, "UTF-8");
			

			
			metodo = new GetMethod(url);
			
			/*
			 * Evita o cache
			 */
			metodo.addRequestHeader("Cache-Control", "no-cache");
			metodo.addRequestHeader("Pragma", "no-cache");
			metodo.addRequestHeader("Expires", "-1");
			
			int status = cliente.executeMethod(metodo);

			// On 200 the method ends without reading the response body, so the server's reply text
			// has no effect here.
			if (status != HttpStatus.SC_OK) {
				
				System.out.println("Erro: " + status + " - "
						+ HttpStatus.getStatusText(status));
				System.err
						.println("Erro de comunicação com a base do SES : "
								+ HttpStatus.getStatusText(status));
				JOptionPane
						.showMessageDialog(
								null,
								"ConsBase Erro 1: Não foi possível estabelecer uma conexão com a base de dados da SES. \n" +
								"Verifique se sua conexão com a internet está ativa ou se o firewall(Software de \n" +
								"proteção de acesso a internet) está configurado corretamente. Aconselhamos entrar \n" +
								"em contato com sua equipe técnica de rede para liberar o acesso total do Transmissor \n" +
								"a internet.",
								"<< SES >>", JOptionPane.ERROR_MESSAGE);
                return;
				
			}

		} catch (IOException e) {
			System.err.println("Erro de I/O: " + e.getMessage());
			JOptionPane
			.showMessageDialog(
					null,
					"ConsBase Erro 2: Não foi possível estabelecer uma conexão com a base de dados do SES. " +
					"\nVerifique se sua conexão com a internet está ativa ou se o firewall(Software de " +
					"\nproteção de acesso a internet) está configurado corretamente. Aconselhamos entrar " +
					"\nem contato com sua equipe técnica de rede para liberar o acesso total do Transmissor " +
					"\na internet.",
					"<< SES >>", JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
			throw new IOException();
		} catch (Exception e) {
			System.err.println("Erro de comunicação com a base da Secretaria : "
					+ e.getMessage());
			JOptionPane
					.showMessageDialog(
							null,
							"ConsBase Erro 3: Não foi possível estabelecer uma conexão com a base de dados do SES. " +
							"\nVerifique se sua conexão com a internet está ativa ou se o firewall(Software de " +
							"\nproteção de acesso a internet) está configurado corretamente. Aconselhamos entrar " +
							"\nem contato com sua equipe técnica de rede para liberar o acesso total do Transmissor " +
							"\na internet.",
							"<< SES >>", JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
			return; // Erro inesperado
		}finally{
		// Runs after the rethrow and the early returns as well, so the connection is released on
		// every path.
		if (metodo != null) {
			metodo.releaseConnection();
		}
		}

		
		
	}
	

}
