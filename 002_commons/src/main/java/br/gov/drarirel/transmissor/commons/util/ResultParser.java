/*
 * Turns a reply body into a Result: the stream is decoded as ISO-8859-1, loaded into Properties,
 * and each key is copied to its field, with the pendencias.* keys split into lists. A read error,
 * a malformed escape, a non-numeric code or a bad date all become InfraEstruturaException with
 * ERRO_NAO_PREVISTO; the instance path needs setInputStream before parse.
 */
package br.gov.drarirel.transmissor.commons.util;

import br.gov.drarirel.transmissor.commons.InfraEstruturaException;
import br.gov.drarirel.transmissor.commons.Result;
import br.gov.drarirel.transmissor.commons.TabelaErros;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Properties;

/**
 * Lê a resposta do servidor de transmissão: texto no formato de java.util.Properties, uma chave
 * por campo de Result. Datas vêm como dd/MM/yyyy HH:mm:ss e cada lista de pendências como
 * pendencias.ORGAO=AAAAMM,AAAAMM.
 */
public class ResultParser {

	public static final String FORMATO_DATA = "dd/MM/yyyy HH:mm:ss";
	private static final String PENDENCIAS = "pendencias.";

	private InputStream inputStream;

	public static ResultParser getInstance() {
		return new ResultParser();
	}

	public void setInputStream(InputStream inputStream) {
		this.inputStream = inputStream;
	}

	public Result parse() throws InfraEstruturaException {
		// ISO-8859-1 is the encoding Properties uses for streams, so any other character must
		// arrive as a backslash-u escape.
		return parse(new InputStreamReader(inputStream, StandardCharsets.ISO_8859_1));
	}

	static Result parse(Reader reader) throws InfraEstruturaException {
		try {
			Properties p = new Properties();
			p.load(reader);
			Result result = new Result();
			String codigo = p.getProperty("codigoRetorno");
			// Spaces around the number are trimmed; text such as x throws NumberFormatException,
			// which is an IllegalArgumentException and is caught below.
			result.setCodigoRetorno(codigo == null ? 0 : Integer.parseInt(codigo.trim()));
			result.setSessionId(p.getProperty("sessionId"));
			result.setUrlSecretariaEstadual(p.getProperty("urlSecretariaEstadual"));
			result.setNomeEstado(p.getProperty("nomeEstado"));
			result.setDataHoraServidor(data(p.getProperty("dataHoraServidor")));
			result.setAssinaturaDigital(p.getProperty("assinaturaDigital"));
			result.setRetransmissao(Boolean.parseBoolean(p.getProperty("retransmissao")));
			result.setRemessaJustificada(Boolean.parseBoolean(p.getProperty("remessaJustificada")));
			result.setNomeArquivo(p.getProperty("nomeArquivo"));
			result.setStatusProcessamento(p.getProperty("statusProcessamento"));
			result.setMensagemErro(p.getProperty("mensagemErro"));
			result.setDataProcessamento(data(p.getProperty("dataProcessamento")));
			result.setDataEnvio(data(p.getProperty("dataEnvio")));
			for (String chave : p.stringPropertyNames()) {
				if (chave.startsWith(PENDENCIAS)) {
					// An empty value gives an empty list; otherwise the split drops spaces around
					// commas, so 201101, 201102 gives two entries, in a fixed-size list.
					String valor = p.getProperty(chave).trim();
					result.getPendencias().put(chave.substring(PENDENCIAS.length()),
							valor.isEmpty() ? new ArrayList<String>() : Arrays.asList(valor.split("\\s*,\\s*")));
				}
			}
			return result;
		} catch (IOException | IllegalArgumentException e) {
			throw new InfraEstruturaException(TabelaErros.ERRO_NAO_PREVISTO);
		}
	}

	private static Date data(String texto) {
		// Absent keys give null; present values are trimmed before parsing.
		return texto == null ? null : DateUtil.parseStringToDate(texto.trim(), FORMATO_DATA);
	}
}
