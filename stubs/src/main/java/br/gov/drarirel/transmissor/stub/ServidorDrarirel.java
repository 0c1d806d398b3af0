/*
 * STAND-IN for the DRARIREL national transmission server, which is not part of this project.
 * It answers the Transmissor's requests from records kept in memory, in the Properties format
 * that ResultParser reads. Settings: stubs/drarirel.properties.
 */
package br.gov.drarirel.transmissor.stub;

import br.gov.drarirel.transmissor.commons.Constantes;
import br.gov.drarirel.transmissor.commons.TabelaErros;
import br.gov.drarirel.transmissor.commons.util.ResultParser;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUpload;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.UploadContext;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;

public class ServidorDrarirel {

	/** One transmission on record: an upload (MS) or an SES log entry. */
	static class Registro {
		String sistema, codigoIbge, competencia, arquivo, assinaturaDigital;
		Date data = new Date();

		boolean de(String sistema, String codigoIbge) {
			return sistema.equals(this.sistema) && codigoIbge.equals(this.codigoIbge);
		}
	}

	private final Properties config;
	private final File pasta;
	private final List<Registro> uploads = new ArrayList<Registro>();
	private final List<Registro> logSes = new ArrayList<Registro>();
	private final Set<String> sessoes = new HashSet<String>();
	private final Set<String> autorizacoes = new HashSet<String>();

	ServidorDrarirel(Properties config) {
		this.config = config;
		this.pasta = new File(config.getProperty("pasta.arquivos"));
	}

	public static void main(String[] args) throws IOException {
		Properties config = new Properties();
		try (InputStream in = new FileInputStream(args.length > 0 ? args[0] : "stubs/drarirel.properties")) {
			config.load(new InputStreamReader(in, StandardCharsets.UTF_8));
		}
		iniciar(config);
		System.out.println("DRARIREL stand-in on port " + config.getProperty("porta"));
	}

	/** Starts the stand-in; the caller stops the returned server. */
	public static HttpServer iniciar(Properties config) throws IOException {
		final ServidorDrarirel servidor = new ServidorDrarirel(config);
		servidor.pasta.mkdirs();
		HttpServer http = HttpServer.create(new InetSocketAddress("localhost",
				Integer.parseInt(config.getProperty("porta"))), 0);
		http.createContext(config.getProperty("caminho.transmissao"), servidor::transmissao);
		http.createContext(config.getProperty("caminho.log"), servidor::gravaLog);
		http.start();
		return http;
	}

	private synchronized void transmissao(HttpExchange troca) throws IOException {
		Properties resposta = new Properties();
		try {
			String tipo = troca.getRequestHeaders().getFirst("Content-Type");
			if (tipo != null && tipo.startsWith("multipart/form-data")) {
				upload(troca, resposta);
			} else {
				Map<String, String> p = parametros(new String(troca.getRequestBody().readAllBytes(),
						StandardCharsets.ISO_8859_1));
				metodo(p, resposta);
			}
		} catch (FileUploadException e) {
			codigo(resposta, TabelaErros.ERRO_TRANSMISSAO);
		}
		ByteArrayOutputStream corpo = new ByteArrayOutputStream();
		resposta.store(corpo, null);
		responder(troca, corpo.toByteArray());
	}

	private void metodo(Map<String, String> p, Properties r) {
		String metodo = String.valueOf(p.get(Constantes.METODO));
		String sistema = p.get(Constantes.SISTEMA);
		String ibge = p.get(Constantes.CODIGO_IBGE);
		String competencia = p.get(Constantes.COMPETENCIA);
		String arquivo = p.get(Constantes.ARQUIVO);
		String chave = sistema + "|" + ibge + "|" + competencia;
		codigo(r, 0);
		if (Constantes.INFORMACAO_SERVIDOR.equals(metodo)) {
			data(r, "dataHoraServidor", new Date());
		} else if (Constantes.TESTE_CONEXAO.equals(metodo)) {
			estado(r, ibge);
		} else if (Constantes.LOGIN.equals(metodo)) {
			if (!autenticado(p)) {
				codigo(r, TabelaErros.USUARIO_SENHA_INVALIDOS);
				return;
			}
			String sessao = UUID.randomUUID().toString();
			sessoes.add(sessao);
			r.setProperty("sessionId", sessao);
			data(r, "dataHoraServidor", new Date());
			estado(r, ibge.substring(0, 2));
			pendencias(r, sistema, ibge, competencia);
			boolean dneNaCompetencia = false;
			for (Registro t : uploads) {
				if (t.de(sistema, ibge) && t.competencia.equals(competencia)) {
					r.setProperty("retransmissao", "true");
					dneNaCompetencia |= t.arquivo.endsWith(".DNE");
				}
				if (t.de(sistema, ibge) && t.arquivo.equals(arquivo)) {
					r.setProperty("nomeArquivo", t.arquivo);
					r.setProperty("statusProcessamento", "ARQUIVO_NOVO");
					r.setProperty("mensagemErro", "Arquivo recebido, aguardando processamento.");
					data(r, "dataEnvio", t.data);
				}
			}
			if (dneNaCompetencia && !arquivo.endsWith(".DNE")) {
				r.setProperty("remessaJustificada", "true");
			}
		} else if (Constantes.INFORMACAO_TRANSMISSAO.equals(metodo)) {
			if (buscar(uploads, sistema, ibge, competencia, arquivo, p.get(Constantes.ASSINATURA_DIGITAL)) == null) {
				codigo(r, TabelaErros.ARQUIVO_NAO_TRANSMITIDO);
			}
		} else if (Constantes.SEGUNDA_VIA_COMPROVANTE.equals(metodo)) {
			if (!autenticado(p)) {
				codigo(r, TabelaErros.USUARIO_SENHA_INVALIDOS);
				return;
			}
			boolean ses = "SES".equals(p.get(Constantes.ORGAO_RECEPTOR));
			Registro t = buscar(ses ? logSes : uploads, sistema, ibge, competencia, arquivo, null);
			if (t == null) {
				codigo(r, TabelaErros.ARQUIVO_NAO_TRANSMITIDO);
				return;
			}
			r.setProperty("assinaturaDigital", t.assinaturaDigital);
			data(r, "dataHoraServidor", t.data);
			estado(r, ibge.substring(0, 2));
		} else if (Constantes.CRIACAO_AUTORIZACAO_FORA_DO_PRAZO.equals(metodo)) {
			autorizacoes.add(chave);
		} else if (Constantes.EXISTE_AUTORIZACAO_FORA_DO_PRAZO.equals(metodo)) {
			if (!autorizacoes.contains(chave)) {
				codigo(r, TabelaErros.ENVIO_FORA_PRAZO);
			}
		} else {
			codigo(r, TabelaErros.ERRO_NAO_PREVISTO);
		}
	}

	private void upload(HttpExchange troca, Properties r) throws FileUploadException, IOException {
		Map<String, String> p = new HashMap<String, String>();
		FileItem arquivoRecebido = null;
		for (List<FileItem> itens : new FileUpload(new DiskFileItemFactory()).parseParameterMap(contexto(troca)).values()) {
			FileItem item = itens.get(0);
			if (item.isFormField()) {
				p.put(item.getFieldName(), item.getString("ISO-8859-1"));
			} else {
				arquivoRecebido = item;
			}
		}
		if (!sessoes.contains(p.get(Constantes.IDENTIFICADOR_SESSAO))) {
			codigo(r, TabelaErros.USUARIO_NAO_AUTENTICADO);
			return;
		}
		if (arquivoRecebido == null
				|| arquivoRecebido.getSize() != Long.parseLong(p.get(Constantes.TAMANHO_ARQUIVO))) {
			codigo(r, TabelaErros.ARQUIVO_CORROMPIDO);
			return;
		}
		try {
			arquivoRecebido.write(new File(pasta, new File(arquivoRecebido.getFieldName()).getName()));
		} catch (Exception e) {
			throw new IOException(e);
		}
		Registro t = new Registro();
		t.sistema = p.get(Constantes.SISTEMA);
		t.codigoIbge = p.get(Constantes.CODIGO_IBGE);
		t.competencia = p.get(Constantes.COMPETENCIA);
		t.arquivo = p.get(Constantes.ARQUIVO);
		t.assinaturaDigital = p.get(Constantes.ASSINATURA_DIGITAL);
		// a retransmission replaces that competência and drops the later ones
		uploads.removeIf(u -> u.de(t.sistema, t.codigoIbge) && u.competencia.compareTo(t.competencia) >= 0);
		uploads.add(t);
		codigo(r, 0);
		pendencias(r, t.sistema, t.codigoIbge, t.competencia);
	}

	private synchronized void gravaLog(HttpExchange troca) throws IOException {
		Map<String, String> p = parametros(troca.getRequestURI().getRawQuery());
		Registro t = new Registro();
		t.sistema = p.get("nomeSistema");
		t.codigoIbge = p.get("codIBGE");
		t.competencia = p.get("competencia");
		t.arquivo = p.get("nomeArquivo");
		t.assinaturaDigital = p.get("assinaturaDigital");
		logSes.add(t);
		responder(troca, "OK".getBytes(StandardCharsets.ISO_8859_1));
	}

	/** Competências from the first on record up to the one given, exclusive, with no transmission. */
	private void pendencias(Properties r, String sistema, String ibge, String competencia) {
		Set<String> enviadas = new HashSet<String>();
		String primeira = competencia;
		for (Registro t : uploads) {
			if (t.de(sistema, ibge)) {
				enviadas.add(t.competencia);
				primeira = t.competencia.compareTo(primeira) < 0 ? t.competencia : primeira;
			}
		}
		List<String> abertas = new ArrayList<String>();
		int fim = meses(competencia);
		for (int m = meses(primeira); m < fim; m++) {
			String c = String.format("%04d%02d", m / 12, m % 12 + 1);
			if (!enviadas.contains(c)) {
				abertas.add(c);
			}
		}
		if (!abertas.isEmpty()) {
			r.setProperty("pendencias.MS", String.join(",", abertas));
		}
	}

	private static int meses(String competencia) {
		return Integer.parseInt(competencia.substring(0, 4)) * 12 + Integer.parseInt(competencia.substring(4, 6)) - 1;
	}

	private static Registro buscar(List<Registro> registros, String sistema, String ibge, String competencia,
			String arquivo, String assinatura) {
		for (int i = registros.size() - 1; i >= 0; i--) {
			Registro t = registros.get(i);
			if (t.de(sistema, ibge) && t.competencia.equals(competencia) && t.arquivo.equalsIgnoreCase(arquivo)
					&& (assinatura == null || assinatura.equals(t.assinaturaDigital))) {
				return t;
			}
		}
		return null;
	}

	private boolean autenticado(Map<String, String> p) {
		String ibge = p.get(Constantes.CODIGO_IBGE);
		String cpf = config.getProperty("usuario." + ibge + ".cpf");
		return cpf != null && cpf.equals(p.get(Constantes.CPF))
				&& config.getProperty("usuario." + ibge + ".senha").equals(p.get(Constantes.SENHA));
	}

	private void estado(Properties r, String codigoEstado) {
		String nome = config.getProperty("estado." + codigoEstado + ".nome");
		if (nome != null) {
			r.setProperty("nomeEstado", nome);
			r.setProperty("urlSecretariaEstadual", config.getProperty("estado." + codigoEstado + ".ses", ""));
		}
	}

	private static void codigo(Properties r, int codigo) {
		r.setProperty("codigoRetorno", Integer.toString(codigo));
	}

	private static void data(Properties r, String chave, Date data) {
		r.setProperty(chave, new SimpleDateFormat(ResultParser.FORMATO_DATA).format(data));
	}

	private static Map<String, String> parametros(String texto) {
		Map<String, String> p = new HashMap<String, String>();
		if (texto != null) {
			for (String par : texto.split("&")) {
				int igual = par.indexOf('=');
				if (igual > 0) {
					p.put(URLDecoder.decode(par.substring(0, igual), StandardCharsets.ISO_8859_1),
							URLDecoder.decode(par.substring(igual + 1), StandardCharsets.ISO_8859_1));
				}
			}
		}
		return p;
	}

	private static void responder(HttpExchange troca, byte[] corpo) throws IOException {
		troca.getResponseHeaders().set("Content-Type", "text/plain; charset=ISO-8859-1");
		troca.sendResponseHeaders(200, corpo.length);
		try (OutputStream out = troca.getResponseBody()) {
			out.write(corpo);
		}
	}

	private static UploadContext contexto(final HttpExchange troca) {
		return new UploadContext() {
			public String getCharacterEncoding() {
				return "ISO-8859-1";
			}

			public String getContentType() {
				return troca.getRequestHeaders().getFirst("Content-Type");
			}

			public long contentLength() {
				String tamanho = troca.getRequestHeaders().getFirst("Content-Length");
				return tamanho == null ? -1 : Long.parseLong(tamanho);
			}

			@Deprecated
			public int getContentLength() {
				return (int) contentLength();
			}

			public InputStream getInputStream() {
				return troca.getRequestBody();
			}
		};
	}
}
