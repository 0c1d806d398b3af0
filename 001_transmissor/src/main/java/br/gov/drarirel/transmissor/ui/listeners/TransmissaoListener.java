/*
 * Runs one file transmission on a background thread when the transmit action fires. The Parametros
 * object held by the shared ContextoTransmissao is filled once and then changed along the way: the
 * second-copy flag, the server date-time and a signature that is first built for "MS" and later
 * rebuilt for "SES". The steps run in this order: write a local DNE file for SIASUS/SIHD,
 * validate, run the handler's pre-step, check the file and log in. Then come the user prompts, the
 * ministry upload, the state-secretariat upload for most systems, and the handler's post-step.
 * Every exit, including an early return or an exception, ends in resetGUI.
 */
package br.gov.drarirel.transmissor.ui.listeners;

import br.gov.drarirel.transmissor.ConfiguracaoReader;
import br.gov.drarirel.transmissor.ContextoTransmissao;
import br.gov.drarirel.transmissor.GerenciadorExcecao;
import br.gov.drarirel.transmissor.GerenciadorRecibos;
import br.gov.drarirel.transmissor.GerenciadorTransmissao;
import br.gov.drarirel.transmissor.TransmissaoHandler;
import br.gov.drarirel.transmissor.TransmissorFactory;
import br.gov.drarirel.transmissor.commons.BasicException;
import br.gov.drarirel.transmissor.commons.Messages;
import br.gov.drarirel.transmissor.commons.Parametros;
import br.gov.drarirel.transmissor.commons.Result;
import br.gov.drarirel.transmissor.commons.SistemasEnum;
import br.gov.drarirel.transmissor.commons.TabelaErros;
import br.gov.drarirel.transmissor.commons.util.Utilitarios;
import br.gov.drarirel.transmissor.commons.validadores.ValidacaoException;
import br.gov.drarirel.transmissor.commons.validadores.ValidadorArquivoBasico;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class TransmissaoListener implements ActionListener {
    private static final Logger LOGGER = Logger.getLogger(TransmissaoListener.class);

    /**
     * Shared with the UI; status updates, dialogs, button state and the transmission manager all
     * go through it.
     */
    private ContextoTransmissao contextoTransmissao;
    /**
     * Obtained once when the listener is built and reused for every receipt this listener
     * produces.
     */
    private GerenciadorRecibos gerenciadorRecibos = GerenciadorRecibos.getInstance();

    public TransmissaoListener(ContextoTransmissao contexto) {
        this.contextoTransmissao = contexto;
    }

    /**
     * Returns at once: each action starts a new unreferenced thread, so the event thread stays
     * responsive. Disabling the button is queued with invokeLater, so it may run after the worker
     * has already started.
     */
    public void actionPerformed(ActionEvent event) {
        Thread t = new Thread() {
            public void run() {
                EventQueue.invokeLater(new Runnable() {
                    public void run() {
                        contextoTransmissao.desabilitarBotaoTransmissao();
                    }
                });

                contextoTransmissao.popularParametros();
                Parametros parametros = contextoTransmissao.getParametros();
                // Set to false before anything below reads the parameters.
                parametros.setSegundaViaComprovante(false);

                // Date-only format, used just for the prior-error prompt of systems other than
                // SIASUS, SIHD and INTEGRADOR; validarTransmissao formats with the time included.
                SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
                // The DNE file is written before anything else, so the existence check further
                // down finds it; a write failure is turned into ARQUIVO_CORROMPIDO and caught
                // below.
                try {
                    //se for SIA-DNE
                    if(!gerarArquivoDne(parametros)) throw new ValidacaoException(TabelaErros.ARQUIVO_CORROMPIDO);

                    GerenciadorTransmissao gerenciadorTransmissao = contextoTransmissao.getGerenciadorTransmissao();

                    // Must run before login and upload: the signature phrase includes the server
                    // date-time that this call stores in parametros.
                    popularParametrosExtras(parametros, gerenciadorTransmissao);

                    boolean isDne = false;
                    // Same test as in gerarArquivoDne and for bEnviaSes. For example, "X.DNE"
                    // under SIHD gives true, while the same name under CNES gives false.
                    if ((parametros.getSistema().equals(SistemasEnum.SIASUS) || parametros.getSistema().equals(SistemasEnum.SIHD)) && parametros.getNomeArquivo().contains("DNE")) {
                        isDne = true;
                    }

                    ValidadorArquivoBasico validador = TransmissorFactory.getValidador(parametros.getSistema());
                    // DNE files skip content validation because their content is the parameter
                    // dump written locally, not a system export.
                    if(!isDne) {
                        validador.validar(parametros);
                    }

                    TransmissaoHandler handler = TransmissorFactory.getTransmissaoHandler(parametros.getSistema());
                    handler.setContextoTransmissao(contextoTransmissao);
                    boolean sucede = handler.preTransmissao(parametros);
                    // A refused pre-step re-enables the button and resets the status; the finally
                    // block still calls resetGUI.
                    if (!sucede) {
                        contextoTransmissao.habilitarBotaoTransmissao();
                        contextoTransmissao.atualizarStatus(Messages.getString("LABEL.1"));
                        return;
                    }

                    File file;

                    // A DNE transmission reads the file that gerarArquivoDne wrote in the fixed
                    // folder; any other name is used as given.
                    if(isDne) {
                        file = new File("c:/transmissor-client/" + parametros.getNomeArquivo());
                    } else {
                        file = new File(parametros.getNomeArquivo());
                    }

                    // A missing file maps to ARQUIVO_INEXISTENTE and an empty one (length 0) to
                    // ARQUIVO_ZERADO, both before any network call is made.
                    if (!file.exists()) {
                        throw new ValidacaoException(TabelaErros.ARQUIVO_INEXISTENTE);
                    } else if (file.length() <= 0) {
                        throw new ValidacaoException(TabelaErros.ARQUIVO_ZERADO);
                    }

                    contextoTransmissao.atualizarStatus(Messages.getString("MSG.12"));
                    Result resultLogin = gerenciadorTransmissao.login(parametros);
                    // Any nonzero login code becomes a ValidacaoException carrying that same code,
                    // so the catch below reports it through GerenciadorExcecao.
                    if(resultLogin.getCodigoRetorno() != 0) {
                        throw new ValidacaoException(resultLogin.getCodigoRetorno());
                    }
                    // A justified remittance stops the run after a message; nothing is uploaded.
                    if(resultLogin.isRemessaJustificada()) {
                        contextoTransmissao.exibirMensagem("Existe remessa justificada cadastrada para a competência e sistema informados.");
                        return;
                    }
                    // A retransmission needs explicit confirmation, and declining returns without
                    // uploading.
                    if(resultLogin.isRetransmissao() && !confirmarRetransmissao()) {
                        return;
                    }

                    // Any nonempty pending map blocks the upload even when the alert shows
                    // nothing, since each alert reads only the "MS" key.
                    if (!resultLogin.getPendencias().isEmpty()) {
                        if (SistemasEnum.SIASUS.equals(parametros.getSistema()) || SistemasEnum.SIHD.equals(parametros.getSistema())) {
                            exibirAlertaPendenciasCompetenciasAnterioresSIAeSIHD(resultLogin.getPendencias());
                        } else if (SistemasEnum.CNES.equals(parametros.getSistema())) {
                            exibirAlertaPendenciasCompetenciasAnterioresCNES(resultLogin.getPendencias());
                        } else {
                            exibirAlertaPendenciasCompetenciasAnteriores(resultLogin.getPendencias());
                        }
                        return;
                    } else {
                        boolean resposta = true;

                        // SIASUS, SIHD and INTEGRADOR go through the three-case check in
                        // validarTransmissao; other systems are only asked to confirm when the
                        // previous file was processed with "ERRO".
                        if (parametros.getSistema().equals(SistemasEnum.SIASUS)
                                || parametros.getSistema().equals(SistemasEnum.SIHD)
                                || parametros.getSistema().equals(SistemasEnum.INTEGRADOR)) {
                            resposta = validarTransmissao(resultLogin, parametros);
                        } else {
                            if (resultLogin.getMensagemErro() != null
                                    && resultLogin.getStatusProcessamento().equals("ERRO")) {
                                resposta = contextoTransmissao.confirmarOperacao(
                                        "Atenção! Um arquivo com nome " + resultLogin.getNomeArquivo() +
                                                " já foi enviado e processado com erro em " + df.format(resultLogin.getDataProcessamento())
                                                + "! " +
                                                "\nSegue a mensagem de erro indicada pelo sistema " + parametros.getSistema() + ":\n"
                                                + resultLogin.getMensagemErro()
                                                + "\n Confirma a substituição do arquivo?");
                            }

                        }

                        if (!resposta) {
                            return;
                        }
                    }

                    // The animation starts here; transmissaoMinisterioSaude stops it right after
                    // the upload returns.
                    contextoTransmissao.habilitarAnimacao();
                    transmissaoMinisterioSaude(parametros, gerenciadorTransmissao,
                            resultLogin);

                    // The state-secretariat leg is skipped for SAMU and SIPNI, and for SIASUS/SIHD
                    // DNE files through bEnviaSes.
                    if (!parametros.getSistema().equals(SistemasEnum.SAMU)
                            && !parametros.getSistema().equals(SistemasEnum.SIPNI)) {
                        boolean bEnviaSes = true;

                        if ((parametros.getSistema().equals(SistemasEnum.SIASUS) || parametros.getSistema().equals(SistemasEnum.SIHD)) && parametros.getNomeArquivo().contains("DNE")) {
                            bEnviaSes = false;
                        }

                        if (bEnviaSes) {
                            // Rebuilds the signature with receiver "SES", replacing the "MS" value
                            // already used for the ministry upload; it must precede
                            // transmissaoSecretariaEstadual, which sends parametros.
                            parametros.setAssinaturaDigital(gerarAssinaturaEletronica(gerarFraseAssinaturaDigital(parametros, "SES")).toUpperCase());
                            transmissaoSecretariaEstadual(parametros, resultLogin);
                        }
                    }

                    LOGGER.info("Executando metodos pos-transmissao");
                    // Reached only after both uploads succeed; a false result re-enables the
                    // button like a refused pre-step does.
                    sucede = handler.posTransmissao(parametros);
                    if (!sucede) {
                        contextoTransmissao.habilitarBotaoTransmissao();
                        contextoTransmissao.atualizarStatus(Messages.getString("LABEL.1"));
                        return;
                    }
                } catch (BasicException ex) {
                    LOGGER.error(ex.getMessage(), ex);
                    // An error code of 0 is only logged and no error dialog is shown; any nonzero
                    // code is handed to GerenciadorExcecao.
                    if(ex.getCodigoErro() != 0) {
                        GerenciadorExcecao.getInstance().tratarExcecao(ex);
                    }
                    contextoTransmissao.atualizarStatus(Messages.getString("LABEL.1"));
                } catch (Exception ex) {
                    LOGGER.error(ex.getMessage(), ex);
                    GerenciadorExcecao.getInstance().tratarExcecao(ex);
                    contextoTransmissao.atualizarStatus(Messages.getString("LABEL.1"));
                } finally {
                    // Runs on every path, including the early returns inside the try.
                    contextoTransmissao.resetGUI();
                }
            }
        };
        t.start();

    }

    /**
     * Used for systems other than SIASUS, SIHD and CNES. Each entry is read as yyyyMM and needs at
     * least six characters: "202403" becomes "03/2024". Entries are joined with ", ", and the
     * delete removes the last separator. A null or empty "MS" list shows nothing.
     */
    private void exibirAlertaPendenciasCompetenciasAnteriores(
            Map<String, List<String>> resultadoCompetenciaAnterior) {
        StringBuilder msg = new StringBuilder();
        List<String> pendencias = resultadoCompetenciaAnterior.get("MS");
        if (pendencias != null && pendencias.size() > 0) {
            msg.append(
                    "De acordo com a PT/GM/3462 DE 11/11/2010, o envio dos arquivos deve obedecer a ordem de transmissão sequencial das bases de dados.\n");
            msg.append("A(s) seguinte(s) competência(s) encontram-se em aberto junto ao Ministério da Saúde:\n");
            for (String competencia : pendencias) {
                msg.append(competencia.substring(4, 6) + "/" + competencia.substring(0, 4)).append(", ");
            }
            msg.delete(msg.length() - 2, msg.length());
            msg.append(
                    "\n\nEnvie uma Declaração de Não Envio de Base (arquivo .DNE) ou por favor entre em contato com a CGSI/DRAC/SAS/MS " +
                            "para justificar a(s) pendência(s).");
            msg.append(
                    "\n\nCaso já tenha enviado a Declaração de Não Envio de Base (arquivo .DNE), acompanhe " +
                            "o processamento do mesmo no site do CNES antes de enviar a próxima competência.");
            msg.append(
                    "\n\nMas atenção! Caso o arquivo seja processado com erro, será preciso reinvia-lo com as devidas correções.");
            contextoTransmissao.exibirMensagem(msg.toString());
        }
    }

    /**
     * Same "MS" lookup and MM/yyyy conversion as the generic alert, but entries are joined with ";
     * " and the last separator is replaced by a final period, e.g. "03/2024; 04/2024."
     */
    private void exibirAlertaPendenciasCompetenciasAnterioresSIAeSIHD(
            Map<String, List<String>> resultadoCompetenciaAnterior) {
        StringBuilder msg = new StringBuilder();
        List<String> pendencias = resultadoCompetenciaAnterior.get("MS");
        if (pendencias != null && pendencias.size() > 0) {
            msg.append("Senhor Gestor, \n\n");
            msg.append(
                    "De acordo com a PT/GM 3462 de 11/11/2010, o envio dos arquivos devem obedecer à ordem de transmissão sequencial das bases de dados.\n");
            msg.append("A(s) seguinte(s) competência(s) encontram-se em aberto junto ao Ministério da Saúde:\n\n");
            for (String competencia : pendencias) {
                msg.append(
                        competencia.substring(4, 6) + "/" + competencia.substring(0, 4))
                        .append("; ");
            }
            msg.delete(msg.length() - 2, msg.length());
            msg.append(".\n\n");
            msg.append("Favor regularizar o envio da(s) mesma(s) antes de enviar a competência atual.");
            contextoTransmissao.exibirMensagem(msg.toString());
        }
    }

    /**
     * Same layout as the SIASUS/SIHD alert; only the closing request differs and asks for a DNE
     * file.
     */
    private void exibirAlertaPendenciasCompetenciasAnterioresCNES(Map<String, List<String>> resultadoCompetenciaAnterior) {
        StringBuilder msg = new StringBuilder();
        List<String> pendencias = resultadoCompetenciaAnterior.get("MS");
        if (pendencias != null && pendencias.size() > 0) {
            msg.append("Senhor Gestor, \n\n");
            msg.append(
                    "De acordo com a PT/GM 3462 de 11/11/2010, o envio dos arquivos devem obedecer à ordem de transmissão sequencial das bases de dados.\n");
            msg.append("A(s) seguinte(s) competência(s) encontram-se em aberto junto ao Ministério da Saúde:\n\n");
            for (String competencia : pendencias) {
                msg.append(
                        competencia.substring(4, 6) + "/" + competencia.substring(0, 4))
                        .append("; ");
            }
            msg.delete(msg.length() - 2, msg.length());
            msg.append(".\n\n");
            msg.append("Favor enviar uma Declaração de Não Envio - (arquivo DNE) antes de enviar a competência atual.");
            contextoTransmissao.exibirMensagem(msg.toString());
        }
    }

    /**
     * Stores the server date-time first, because gerarFraseAssinaturaDigital reads it, then stores
     * the upper-case hex "MS" signature.
     */
    private void popularParametrosExtras(Parametros parametros, GerenciadorTransmissao gerenciadorTransmissao)
            throws BasicException {
        Result resultDataHora = gerenciadorTransmissao.pegarDataHoraServidor();
        parametros.setDataHoraServidor(resultDataHora.getDataHoraServidor());
        parametros.setAssinaturaDigital(gerarAssinaturaEletronica(
                gerarFraseAssinaturaDigital(parametros, "MS")).toUpperCase());
    }

    /**
     * Checks three cases in order, each requiring a non-null mensagemErro: processed with "ERRO",
     * verified with "VERIFICAO_SUCESSO" for the same simplified file name, and "ARQUIVO_NOVO". The
     * first match asks the user, and its answer is returned. If none matches, true is returned and
     * the upload proceeds. The first two prompts show the processing date; the third shows the
     * send date.
     */
    private boolean validarTransmissao(Result result, Parametros parametros) {
        boolean resposta = true;
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        if (result.getMensagemErro() != null
                && result.getStatusProcessamento().equals("ERRO")) {
            resposta = contextoTransmissao
                    .confirmarOperacao("Atenção! Um arquivo com mesmo nome já foi enviado e processado com erro em "
                            + df.format(result.getDataProcessamento()) + "! " + "\nSegue a mensagem de erro indicada pelo "
                            + parametros.getSistema() + ":\n" + result.getMensagemErro()
                            + "\n Confirma o reenvio do arquivo?");
        } else if (result.getMensagemErro() != null
                && result.getStatusProcessamento().equals("VERIFICAO_SUCESSO")
                && result.getNomeArquivo().equals(parametros.getNomeArquivoSimplificado())) {
            resposta = contextoTransmissao
                    .confirmarOperacao("Atenção! Um arquivo com mesmo nome já foi enviado e verificado com sucesso em "
                            + df.format(result.getDataProcessamento()) + "! " + "\nSegue a mensagem indicada pelo "
                            + parametros.getSistema() + ":\n" + result.getMensagemErro()
                            + "\n Confirma o reenvio do arquivo?");
        } else if (result.getMensagemErro() != null
                && result.getStatusProcessamento().equals("ARQUIVO_NOVO")) {
            resposta = contextoTransmissao
                    .confirmarOperacao("Atenção! Um arquivo com mesmo nome já foi enviado em "
                            + df.format(result.getDataEnvio()) + "! " + "\n Confirma o reenvio do arquivo?");
        }
        return resposta;
    }

    /**
     * Returns the user's answer unchanged; false makes actionPerformed return without uploading.
     */
    private boolean confirmarRetransmissao() {
        String mensagem = "Atenção! \n\n" +
                "Caso existam remessas posteriores a retransmissão essas serão apagadas e deverão ser retransmitidas. \n\n" +
                "Corfirma a operação?";
        return contextoTransmissao.confirmarOperacao(mensagem);
    }

    private void transmissaoSecretariaEstadual(Parametros parametros, Result result)
            throws BasicException {
        // Skipped entirely for a state manager. Otherwise a null or empty secretariat URL from
        // login only logs and skips; no error is raised.
        if (!parametros.isGestorEstadual()) {
            if (result.getUrlSecretariaEstadual() != null
                    && !result.getUrlSecretariaEstadual().equals("")) {
                contextoTransmissao.atualizarStatus(Messages.getString("MSG.8"));
                contextoTransmissao.getGerenciadorTransmissao()
                        .efetuarTransmissaoSecretariaEstadual(parametros, result);
                contextoTransmissao.atualizarStatus(Messages.getString("MSG.9"));
                // The SES receipt is built from the same login Result used for the ministry
                // receipt, and the returned folder is shown to the user.
                String parentPath = gerenciadorRecibos.gerarReciboSecretariaSaude(parametros, result);
                contextoTransmissao.exibirMensagem("Seu Arquivo foi Transmitido com Sucesso para a SES. \n"
                        + "O seu recibo foi salvo na pasta : " + parentPath
                        + "\n\nClique em OK para verificar as competências em aberto. Favor aguardar o final da verificação.");
            } else {
                LOGGER.info("O endereco do servidor da Secretaria Estadual de Saude ainda nao esta cadastrado");
            }
        }
    }

    /**
     * Uploads to the server named by SERVIDOR_DRARIREL, reusing the login session id and the
     * context's progress listener. The upload returns a pending-period map that is shown only
     * after the receipt message.
     */
    private void transmissaoMinisterioSaude(Parametros parametros,
                                            GerenciadorTransmissao gerenciadorTransmissao, Result result)
            throws BasicException {
        LOGGER.info("Iniciando a transmissao");
        contextoTransmissao.atualizarStatus(Messages.getString("MSG.7"));
        Map<String, List<String>> resultadoTransmissao = gerenciadorTransmissao.transmitirArquivo(parametros,
                ConfiguracaoReader.getString("SERVIDOR_DRARIREL"), contextoTransmissao.getProgressListener(),
                result.getSessionId());
        contextoTransmissao.desabilitarAnimacao();
        Result resultTransmissao = gerenciadorTransmissao
                .verificaTransmissaoCompleta(parametros);
        // A nonzero code from the completeness check throws before the success status, so a
        // receipt is generated only for a verified upload.
        if(resultTransmissao.getCodigoRetorno() != 0) {
            throw new ValidacaoException(resultTransmissao.getCodigoRetorno());
        }
        LOGGER.info("Arquivo Transmitido com Sucesso");
        contextoTransmissao.atualizarStatus(Messages.getString("MSG.10"));
        String parentPath = gerenciadorRecibos
                .gerarReciboMinisterioSaude(parametros, result);
        contextoTransmissao.exibirMensagem("Seu Arquivo foi Transmitido com Sucesso para o Ministério da Saúde. \n"
                + "O seu recibo foi salvo na pasta : " + parentPath
                + "\n\nClique em OK para verificar as competências em aberto. Favor aguardar o final da verificação.");
        exibirPendenciasMinisterioSaude(resultadoTransmissao);
    }

    /**
     * Lists the "MS" periods still open after the upload, formatted MM/yyyy and joined with ", ",
     * and ends with a request to regularize them; a null or empty list shows nothing.
     */
    private void exibirPendenciasMinisterioSaude(
            Map<String, List<String>> resultadoTransmissao) {
        List<String> pendencias = resultadoTransmissao.get("MS");
        if (pendencias != null && pendencias.size() > 0) {
            StringBuilder msg = new StringBuilder(
                    "A(s) seguinte(s) competência(s) encontram-se em aberto junto ao Ministério da Saúde:\n");
            for (String competencia : resultadoTransmissao.get("MS")) {
                msg.append(competencia.substring(4, 6) + "/" + competencia.substring(0, 4))
                        .append(", ");
            }
            msg.delete(msg.length() - 2, msg.length());
            msg.append(". \nFavor regularizar o envio da(s) mesma(s).");
            contextoTransmissao.exibirMensagem(msg.toString());
        }
    }

    /**
     * Concatenates the parts with no separators, in a fixed order. For example, competencia
     * "202403", IBGE "123456", name "A.TXT", date-time D and receiver "MS" give
     * "202403123456A.TXTDMS". Changing the order changes the signature.
     */
    public String gerarFraseAssinaturaDigital(Parametros parametros,
                                              String orgaoReceptor) {
        return parametros.getCompetencia() + parametros.getCodigoIbge()
                + parametros.getNomeArquivoSimplificado() + parametros.getDataHoraServidor() + orgaoReceptor;
    }

    /**
     * Hashes the phrase with Utilitarios.gerarHash and renders the bytes as hex; both callers
     * upper-case the result before storing it.
     */
    public String gerarAssinaturaEletronica(String frase) {
        return Utilitarios.stringHexa(Utilitarios.gerarHash(frase));
    }

    /**
     * For SIASUS/SIHD names containing "DNE", writes parametros.toString() as a single UTF-8 line
     * to the fixed folder, creating or truncating the file. All other cases return true without
     * writing. Any exception is logged and becomes false.
     */
    public boolean gerarArquivoDne(Parametros parametros) {
        // grava o arquivo DNE localmente para SIASUS/SIHD; false se a gravacao falhar
        try {
            if ((parametros.getSistema().equals(SistemasEnum.SIASUS) || parametros.getSistema().equals(SistemasEnum.SIHD)) && parametros.getNomeArquivo().contains("DNE")) {
                String nomeArquivo = parametros.getNomeArquivo();
                String encoding = "UTF-8";
                PrintWriter writer = new PrintWriter("c:/transmissor-client/" + nomeArquivo, encoding);
                writer.println(parametros.toString());
                writer.close();
            }

            return true;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            return false;
        }
    }
}
