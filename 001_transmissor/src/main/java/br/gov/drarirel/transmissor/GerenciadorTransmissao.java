/*
 * Handles the transmitter client's HTTP exchanges with the central DRARIREL server and with a
 * state SES server, using commons-httpclient POST requests. Most operations post form fields to
 * the configured GERENCIADOR_UPLOAD address. A metodo field names the server action, and all of
 * these share executaRequisicaoHttp, which sends the request, checks the status and parses the
 * body into a Result. transmitirArquivo instead uploads the file as multipart to a base address
 * the caller supplies, and reports progress through a ProgressListener.
 * efetuarTransmissaoSecretariaEstadual sends to SES through ClienteSES and then records the send.
 * Communication failures are turned into ComunicacaoException or BasicException with codes from
 * TabelaErros.
 */
package br.gov.drarirel.transmissor;

import br.gov.drarirel.transmissor.cliente.ses.ClienteSES;
import br.gov.drarirel.transmissor.commons.BasicException;
import br.gov.drarirel.transmissor.commons.ComunicacaoException;
import br.gov.drarirel.transmissor.commons.InfraEstruturaException;
import br.gov.drarirel.transmissor.commons.Parametros;
import br.gov.drarirel.transmissor.commons.Result;
import br.gov.drarirel.transmissor.commons.SistemasEnum;
import br.gov.drarirel.transmissor.commons.TabelaErros;
import br.gov.drarirel.transmissor.commons.util.ResultParser;
import br.gov.drarirel.transmissor.commons.util.Utilitarios;
import br.gov.drarirel.transmissor.commons.validadores.ValidacaoException;

import java.awt.HeadlessException;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.util.List;
import java.util.Map;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.apache.log4j.Logger;

/**
 * Client for the DRARIREL transmission server and the SES server. Each request builds its own
 * PostMethod and HttpClient, and always releases the connection in finally.
 */
public class GerenciadorTransmissao {

    private static final Logger LOGGER = Logger.getLogger(GerenciadorTransmissao.class);
    /**
     * Built once per instance by joining the configured server base and the transmission path.
     * login and the other form-based queries post here, while transmitirArquivo joins its own url
     * argument to the same path key instead.
     */
    private final String GERENCIADOR_UPLOAD = ConfiguracaoReader.getString("SERVIDOR_DRARIREL") + ConfiguracaoReader.getString("GERENCIADOR_TRANSMISSAO");
    /**
     * Given to each ClienteSES created for an SES send; nothing else in this class reads it.
     */
    private ContextoTransmissao contextoTransmissao;

    public GerenciadorTransmissao(ContextoTransmissao contexto) {
        this.contextoTransmissao = contexto;
    }

    /**
     * Método responsavel exclusivamente para enviar o arquivo para SES
     *
     * @param parametros
     * @param r
     * @throws BasicException
     */
    public void efetuarTransmissaoSecretariaEstadual(final Parametros parametros, final Result r) throws BasicException {
        try {
            LOGGER.info("Iniciando o envio para a SES.");
            // A null or empty SES address in r makes transmitirDadosSES return without sending,
            // yet the log record below is still written.
            transmitirDadosSES(r.getUrlSecretariaEstadual(), parametros);

            LOGGER.info("Gravando no log BASE DRARIREL a transmissao da SES");
            // Records the SES send on the DRARIREL side, with the simplified file name
            // upper-cased.
            ClienteSES.gravaLogTransm("SES", parametros.getCompetencia(), parametros.getCodigoIbge(), parametros.getSistema(), parametros.getNomeArquivoSimplificado().toUpperCase(), parametros.getAssinaturaDigital());

        } catch (IOException e) {
            // Only an IOException is absorbed here, by printing it. A BasicException from the send
            // or the integrity check still reaches the caller.
            e.printStackTrace();
        }
    }

    /**
     * Sends the file to the SES address, then asks SES whether it holds a file of the same byte
     * length as the local one. A failed send raises ERRO_TRANSMISSAO_SES and a failed check raises
     * ARQUIVO_CORROMPIDO_SES.
     */
    private void transmitirDadosSES(final String enderecoServidorSES, final Parametros parametros) throws BasicException {
        try {
            if (enderecoServidorSES != null && !enderecoServidorSES.equals("")) {
                ClienteSES transmissaoSES = new ClienteSES(contextoTransmissao);

                if (!transmissaoSES.enviaArquivoSES(enderecoServidorSES)) {
                    throw new TransmissaoException(TabelaErros.ERRO_TRANSMISSAO_SES);
                }

                LOGGER.info("Iniciando a verificacao de integridade");
                // The length comes from the full local path, while SES is queried by system and
                // simplified name. File.length gives 0 for a missing file, so SES would be asked
                // about a length of 0.
                File file = new File(parametros.getNomeArquivo());

                if (!ClienteSES.verificaIntegridadeArquivoSES(enderecoServidorSES, parametros.getSistema(), parametros.getNomeArquivoSimplificado(), file.length())) {
                    throw new ValidacaoException(TabelaErros.ARQUIVO_CORROMPIDO_SES);
                }
            }

        } catch (HeadlessException e) {
            LOGGER.error("Erro na transmissao de dados", e);
            // HeadlessException is an unchecked AWT exception, raised when a display is needed but
            // unavailable. It is reported as an unexpected error rather than a communication
            // error.
            throw new BasicException(TabelaErros.ERRO_NAO_PREVISTO);
        } catch (MalformedURLException e) {
            // MalformedURLException and ProtocolException both extend IOException, so they must be
            // caught before the generic IOException clause. Each maps to its own TabelaErros code.
            LOGGER.error("Erro na transmissao de dados", e);
            throw new ComunicacaoException(TabelaErros.ENDERECO_SERVIDOR_INVALIDO);
        } catch (ProtocolException e) {
            LOGGER.error("Erro na transmissao de dados", e);
            throw new ComunicacaoException(TabelaErros.ERRO_NAO_PREVISTO);
        } catch (IOException e) {
            LOGGER.error("Erro na transmissao de dados", e);
            throw new ComunicacaoException(TabelaErros.ERRO_COMUNICACAO_SES);
        }
    }

    /**
     * Testa a conexao com o servidor da SES
     * 
     * @param urlSES
     * @return true se o servidor respondeu com status 200
     * @throws BasicException
     */
    public boolean testarConexaoSES(String urlSES) throws BasicException {
        PostMethod metodo = null;

        try {
            // The page path is appended with no separator, so urlSES must already end with a
            // slash.
            metodo = new PostMethod(urlSES + "pages/hello.jsp");

            // These three no-cache headers, repeated on every request in this class, stop caches
            // from answering in the server's place, so the status reflects a live round trip.
            metodo.addRequestHeader("Cache-Control", "no-cache");
            metodo.addRequestHeader("Pragma", "no-cache");
            metodo.addRequestHeader("Expires", "-1");

            HttpClient cliente = new HttpClient();
            int status = cliente.executeMethod(metodo);
            // Any status other than 200, redirects included, returns false. Only exceptions become
            // ComunicacaoException.
            if (status != HttpStatus.SC_OK) {
                return false;
            }

        } catch (HttpException e) {
            throw new ComunicacaoException(TabelaErros.ERRO_COMUNICACAO_SES);
        } catch (IOException e) {
            throw new ComunicacaoException(TabelaErros.ERRO_COMUNICACAO_SES);
        } catch (Exception e) {
            // This catch-all turns any other Exception into the same SES communication error, such
            // as a runtime exception thrown while building the request.
            throw new ComunicacaoException(TabelaErros.ERRO_COMUNICACAO_SES);
        } finally {
            if (metodo != null) {
                metodo.releaseConnection();
            }
        }

        return true;
    }

    /**
     * Envia o arquivo via post. utiliza a classe ProgressFilePart para mensurar
     * o quanto foi transferido a cada momento
     * 
     * @param parametros
     * @param url
     * @throws BasicException
     */
    public Map<String, List<String>> transmitirArquivo(Parametros parametros, String url, ProgressListener listener, String sessionId) throws BasicException {
        PostMethod metodo = null;

        try {
            // The caller's url replaces the configured server base that the form requests use, so
            // the upload can target a different host than GERENCIADOR_UPLOAD.
            metodo = new PostMethod(url + ConfiguracaoReader.getString("GERENCIADOR_TRANSMISSAO"));

            metodo.addRequestHeader("Cache-Control", "no-cache");
            metodo.addRequestHeader("Pragma", "no-cache");
            metodo.addRequestHeader("Expires", "-1");
            // The session id is sent both as a JSESSIONID cookie and as the first multipart field
            // below.
            metodo.setRequestHeader("Cookie", "JSESSIONID=" + sessionId);

            boolean isDne = false;
            // For SIASUS or SIHD, a file name containing "DNE" is read from a fixed local
            // directory. Every other name is used as given, so it must already be a usable path.
            if (((parametros.getSistema().equals(SistemasEnum.SIASUS)) || (parametros.getSistema().equals(SistemasEnum.SIHD)))
                    && (parametros.getNomeArquivo().contains("DNE"))) {
                isDne = true;
            }

            File file;
            if (isDne) {
                file = new File("c:/transmissor-client/" + parametros.getNomeArquivo());
            } else {
                file = new File(parametros.getNomeArquivo());
            }

            // Falls back to "0" when the local address can't be resolved. The lookup failure is
            // ignored, so it never stops the upload.
            String ipDaMaquina = "0";
            try {
                ipDaMaquina = InetAddress.getLocalHost().getHostAddress();
            } catch (Exception ex) {
            }

            // The listener receives the total length before the body is built, so byte counts from
            // ProgressFilePart during sending can be measured against it.
            listener.setFileLength(file.length());

            // Parts are sent in array order. The file part is keyed by the bare file name, and
            // tamanhoArquivo carries the same length the listener just received.
            Part[] parts = {
                    new StringPart("JSESSIONID", sessionId),
                    new StringPart("arquivo", parametros.getNomeArquivoSimplificado()),
                    new StringPart("competencia", parametros.getCompetencia()),
                    new ProgressFilePart(file.getName(), file, listener),
                    new StringPart("codigoIbge", parametros.getCodigoIbge()),
                    new StringPart("senha", parametros.getSenha()),
                    new StringPart("cpf", parametros.getCpf()),
                    new StringPart("tamanhoArquivo", file.length() + ""),
                    new StringPart("sistema", parametros.getSistema().toString()),
                    new StringPart("assinaturaDigital", parametros.getAssinaturaDigital()),
                    new StringPart("numeroIP", ipDaMaquina)
            };

            // The entity takes the method's params, where it looks up multipart settings such as
            // the content charset.
            metodo.setRequestEntity(new MultipartRequestEntity(parts, metodo.getParams()));

            LOGGER.info("Disparada requisicao para: " + url);
            HttpClient cliente = new HttpClient();
            int status = cliente.executeMethod(metodo);

            // Only a 200 reply goes on to parsing. Any other status is logged with its reason
            // phrase and reported as ERRO_COMUNICACAO.
            if (status != HttpStatus.SC_OK) {
                LOGGER.error("Erro ao enviar requisicao para: " + url + " - status: " + HttpStatus.getStatusText(status));
                throw new BasicException(TabelaErros.ERRO_COMUNICACAO);
            }

            // The body is trimmed before parsing. A nonzero codigoRetorno is raised as a
            // ValidacaoException carrying the server's own code; a zero lets the pending items be
            // returned.
            String htmlResposta = metodo.getResponseBodyAsString().trim();

            LOGGER.info("Resposta recebida: " + htmlResposta);
            Result resultadoTransmissao = Utilitarios.parseRetorno(htmlResposta);
            if (resultadoTransmissao.getCodigoRetorno() != 0) {
                throw new ValidacaoException(resultadoTransmissao.getCodigoRetorno());
            }

            return resultadoTransmissao.getPendencias();
        } catch (IOException e) {
            // An I/O failure during the upload becomes ERRO_COMUNICACAO_MINISTERIO, while
            // InfraEstruturaException is logged and rethrown unchanged.
            LOGGER.error("Erro de IO", e);
            throw new ComunicacaoException(TabelaErros.ERRO_COMUNICACAO_MINISTERIO);
        } catch (InfraEstruturaException e) {
            LOGGER.error("Erro de Infra-estrutura", e);
            throw e;
        } finally {
            if (metodo != null) {
                metodo.releaseConnection();
            }
        }
    }

    /**
     * Posts the credentials and file identification with metodo=login and returns the server's
     * Result. setParameter sends the fields as a URL-encoded form body, unlike the multipart
     * upload.
     */
    public Result login(final Parametros parametros) throws BasicException {
        PostMethod metodo = null;

        try {
            metodo = new PostMethod(GERENCIADOR_UPLOAD);

            metodo.addRequestHeader("Cache-Control", "no-cache");
            metodo.addRequestHeader("Pragma", "no-cache");
            metodo.addRequestHeader("Expires", "-1");

            metodo.setParameter("metodo", "login");
            metodo.setParameter("competencia", parametros.getCompetencia());
            metodo.setParameter("sistema", parametros.getSistema().toString());
            metodo.setParameter("codigoIbge", parametros.getCodigoIbge());
            metodo.setParameter("senha", parametros.getSenha());
            metodo.setParameter("cpf", parametros.getCpf());
            metodo.setParameter("arquivo", parametros.getNomeArquivoSimplificado());
            metodo.setParameter("versaoArquivo", parametros.getVersaoArquivo());

            return executaRequisicaoHttp(metodo);
        } catch (HttpException e) {
            // HttpException extends IOException, so it has to be listed first. Protocol errors map
            // to ERRO_COMUNICACAO and other I/O errors to ERRO_COMUNICACAO_MINISTERIO, the same
            // mapping used by the form requests below.
            throw new ComunicacaoException(TabelaErros.ERRO_COMUNICACAO);
        } catch (IOException e) {
            throw new ComunicacaoException(TabelaErros.ERRO_COMUNICACAO_MINISTERIO);
        } finally {
            if (metodo != null) {
                metodo.releaseConnection();
            }
        }
    }

    /**
     * Sends the same fields as login plus orgaoReceptor, with metodo=segundaVia.
     */
    public Result verificaTransmissaoCompletaByArquivo(final Parametros parametros) throws BasicException {
        PostMethod metodo = null;

        try {
            metodo = new PostMethod(GERENCIADOR_UPLOAD);

            metodo.addRequestHeader("Cache-Control", "no-cache");
            metodo.addRequestHeader("Pragma", "no-cache");
            metodo.addRequestHeader("Expires", "-1");

            metodo.setParameter("metodo", "segundaVia");
            metodo.setParameter("competencia", parametros.getCompetencia());
            metodo.setParameter("sistema", parametros.getSistema().toString());
            metodo.setParameter("codigoIbge", parametros.getCodigoIbge());
            metodo.setParameter("senha", parametros.getSenha());
            metodo.setParameter("cpf", parametros.getCpf());
            metodo.setParameter("arquivo", parametros.getNomeArquivoSimplificado());
            metodo.setParameter("versaoArquivo", parametros.getVersaoArquivo());
            metodo.setParameter("orgaoReceptor", parametros.getOrgaoReceptor());

            return executaRequisicaoHttp(metodo);
        } catch (HttpException e) {
            throw new ComunicacaoException(TabelaErros.ERRO_COMUNICACAO);
        } catch (IOException e) {
            throw new ComunicacaoException(TabelaErros.ERRO_COMUNICACAO_MINISTERIO);
        } finally {
            if (metodo != null) {
                metodo.releaseConnection();
            }
        }
    }

    /**
     * Sends only metodo=informacaoServidor, so it needs no Parametros.
     */
    public Result pegarDataHoraServidor() throws BasicException {
        PostMethod metodo = null;

        try {
            metodo = new PostMethod(GERENCIADOR_UPLOAD);

            metodo.addRequestHeader("Cache-Control", "no-cache");
            metodo.addRequestHeader("Pragma", "no-cache");
            metodo.addRequestHeader("Expires", "-1");

            metodo.setParameter("metodo", "informacaoServidor");

            return executaRequisicaoHttp(metodo);
        } catch (HttpException e) {
            throw new ComunicacaoException(TabelaErros.ERRO_COMUNICACAO);
        } catch (IOException e) {
            throw new ComunicacaoException(TabelaErros.ERRO_COMUNICACAO_MINISTERIO);
        } finally {
            if (metodo != null) {
                metodo.releaseConnection();
            }
        }
    }

    /**
     * Uses the competencia argument rather than the one in parametros, so the period sent can
     * differ from the file's. Only the system and IBGE code go with it.
     */
    public Result criarAutorizacaoForaDoPrazo(Parametros parametros, String competencia) throws BasicException {
        PostMethod metodo = null;

        try {
            metodo = new PostMethod(GERENCIADOR_UPLOAD);

            metodo.addRequestHeader("Cache-Control", "no-cache");
            metodo.addRequestHeader("Pragma", "no-cache");
            metodo.addRequestHeader("Expires", "-1");

            metodo.setParameter("metodo", "criacaoAutorizacaoForaDoPrazo");
            metodo.setParameter("competencia", competencia);
            metodo.setParameter("sistema", parametros.getSistema().toString());
            metodo.setParameter("codigoIbge", parametros.getCodigoIbge());

            return executaRequisicaoHttp(metodo);
        } catch (HttpException e) {
            throw new ComunicacaoException(TabelaErros.ERRO_COMUNICACAO);
        } catch (IOException e) {
            throw new ComunicacaoException(TabelaErros.ERRO_COMUNICACAO_MINISTERIO);
        } finally {
            if (metodo != null) {
                metodo.releaseConnection();
            }
        }
    }

    /**
     * Sends the same fields as criarAutorizacaoForaDoPrazo; only the metodo value differs.
     */
    public Result existeAutorizacaoForaDoPrazo(Parametros parametros, String competencia) throws BasicException {
        PostMethod metodo = null;

        try {
            metodo = new PostMethod(GERENCIADOR_UPLOAD);

            metodo.addRequestHeader("Cache-Control", "no-cache");
            metodo.addRequestHeader("Pragma", "no-cache");
            metodo.addRequestHeader("Expires", "-1");

            metodo.setParameter("metodo", "existeAutorizacaoForaDoPrazo");
            metodo.setParameter("competencia", competencia);
            metodo.setParameter("sistema", parametros.getSistema().toString());
            metodo.setParameter("codigoIbge", parametros.getCodigoIbge());

            return executaRequisicaoHttp(metodo);
        } catch (HttpException e) {
            throw new ComunicacaoException(TabelaErros.ERRO_COMUNICACAO);
        } catch (IOException e) {
            throw new ComunicacaoException(TabelaErros.ERRO_COMUNICACAO_MINISTERIO);
        } finally {
            if (metodo != null) {
                metodo.releaseConnection();
            }
        }
    }

    /**
     * Identifies the transmission by file name, period, system, IBGE code and digital signature.
     * Unlike login, it sends no CPF or password.
     */
    public Result verificaTransmissaoCompleta(final Parametros parametros) throws BasicException {
        PostMethod metodo = null;

        try {
            metodo = new PostMethod(GERENCIADOR_UPLOAD);

            metodo.addRequestHeader("Cache-Control", "no-cache");
            metodo.addRequestHeader("Pragma", "no-cache");
            metodo.addRequestHeader("Expires", "-1");

            metodo.setParameter("metodo", "informacaoTransmissao");
            metodo.setParameter("arquivo", parametros.getNomeArquivoSimplificado());
            metodo.setParameter("competencia", parametros.getCompetencia());
            metodo.setParameter("sistema", parametros.getSistema().toString());
            metodo.setParameter("codigoIbge", parametros.getCodigoIbge());
            metodo.setParameter("assinaturaDigital", parametros.getAssinaturaDigital());

            return executaRequisicaoHttp(metodo);
        } catch (HttpException e) {
            throw new ComunicacaoException(TabelaErros.ERRO_COMUNICACAO);
        } catch (IOException e) {
            throw new ComunicacaoException(TabelaErros.ERRO_COMUNICACAO_MINISTERIO);
        } finally {
            if (metodo != null) {
                metodo.releaseConnection();
            }
        }
    }

    /**
     * Sends only the IBGE code, with metodo=testarConexao.
     */
    public Result verificaConexaoTransmissao(final String codigoIbge) throws BasicException {
        PostMethod metodo = null;

        try {
            metodo = new PostMethod(GERENCIADOR_UPLOAD);

            metodo.addRequestHeader("Cache-Control", "no-cache");
            metodo.addRequestHeader("Pragma", "no-cache");
            metodo.addRequestHeader("Expires", "-1");

            metodo.setParameter("metodo", "testarConexao");
            metodo.setParameter("codigoIbge", codigoIbge);

            return executaRequisicaoHttp(metodo);
        } catch (HttpException e) {
            throw new ComunicacaoException(TabelaErros.ERRO_COMUNICACAO);
        } catch (IOException e) {
            throw new ComunicacaoException(TabelaErros.ERRO_COMUNICACAO_MINISTERIO);
        } catch (Exception e) {
            // Unlike the other form requests, this one also converts any other Exception, so the
            // caller sees a ComunicacaoException with ERRO_COMUNICACAO_MINISTERIO for it.
            throw new ComunicacaoException(TabelaErros.ERRO_COMUNICACAO_MINISTERIO);
        } finally {
            if (metodo != null) {
                metodo.releaseConnection();
            }
        }
    }

    /**
     * Every form request funnels through here. The prepared method runs on a new HttpClient, a 200
     * body is parsed into a Result, and any other status raises ERRO_NAO_PREVISTO. The caller
     * keeps ownership of metodo and releases it in its own finally block.
     */
    private Result executaRequisicaoHttp(PostMethod metodo) throws IOException, HttpException, InfraEstruturaException, BasicException {
        HttpClient cliente = new HttpClient();

        int status = cliente.executeMethod(metodo);
        if (status == HttpStatus.SC_OK) {
            // The whole body is read into one string before parsing, so it must fit in memory.
            String htmlResposta = metodo.getResponseBodyAsString();

            if (LOGGER.isDebugEnabled()) {
                // The full reply is logged only at debug level; the isDebugEnabled guard skips the
                // call when that level is off.
                LOGGER.debug(htmlResposta);
            }

            // The parser is fed through setInputStream and only then parse is called, so the two
            // calls must stay in this order. getBytes uses the platform default charset, which
            // must match the encoding of the server's reply.
            ResultParser parser = ResultParser.getInstance();
            parser.setInputStream(new ByteArrayInputStream(htmlResposta.getBytes()));
            return parser.parse();
        }

        throw new BasicException(TabelaErros.ERRO_NAO_PREVISTO);
    }

}
