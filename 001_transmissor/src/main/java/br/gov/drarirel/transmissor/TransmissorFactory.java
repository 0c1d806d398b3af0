/*
 * Maps a SistemasEnum value to the per-system validator, transmission event handler and file
 * filter, creating a new object on every call. The three lookups cover different sets of systems.
 * Validators and filters exist for ten systems, while only CNES, CIH, CIHA and SISTESTE have their
 * own handler; the rest share TransmissaoHandlerBasico. They also treat an unmatched value
 * differently: getValidador throws, getTransmissaoHandler falls back, and
 * getTransmissaoFiltroArquivos returns null.
 */
package br.gov.drarirel.transmissor;

import br.gov.drarirel.transmissor.commons.SistemasEnum;
import br.gov.drarirel.transmissor.commons.validadores.ValidadorArquivoBasico;
import br.gov.drarirel.transmissor.sistemas.cih.CihTransmissaoFiltroArquivos;
import br.gov.drarirel.transmissor.sistemas.cih.CihTransmissaoHandler;
import br.gov.drarirel.transmissor.sistemas.cih.ValidadorCihCliente;
import br.gov.drarirel.transmissor.sistemas.ciha.CihaTransmissaoFiltroArquivos;
import br.gov.drarirel.transmissor.sistemas.ciha.CihaTransmissaoHandler;
import br.gov.drarirel.transmissor.sistemas.ciha.ValidadorCihaCliente;
import br.gov.drarirel.transmissor.sistemas.cnes.CnesTransmissaoFiltroArquivos;
import br.gov.drarirel.transmissor.sistemas.cnes.CnesTransmissaoHandler;
import br.gov.drarirel.transmissor.sistemas.cnes.ValidadorCnesCliente;
import br.gov.drarirel.transmissor.sistemas.integrador.IntegradorTransmissaoFiltroArquivos;
import br.gov.drarirel.transmissor.sistemas.integrador.ValidadorIntegradorCliente;
import br.gov.drarirel.transmissor.sistemas.samu.SamuTransmissaoFiltroArquivos;
import br.gov.drarirel.transmissor.sistemas.samu.ValidadorSamuCliente;
import br.gov.drarirel.transmissor.sistemas.siab.SiabTransmissaoFiltroArquivos;
import br.gov.drarirel.transmissor.sistemas.siab.ValidadorSiabCliente;
import br.gov.drarirel.transmissor.sistemas.siasus.SiaSusTransmissaoFiltroArquivos;
import br.gov.drarirel.transmissor.sistemas.siasus.ValidadorSiaSusCliente;
import br.gov.drarirel.transmissor.sistemas.sihd.SihdTransmissaoFiltroArquivos;
import br.gov.drarirel.transmissor.sistemas.sihd.ValidadorSihdCliente;
import br.gov.drarirel.transmissor.sistemas.sipni.SipniTransmissaoFiltroArquivos;
import br.gov.drarirel.transmissor.sistemas.sipni.ValidadorSipniCliente;
import br.gov.drarirel.transmissor.sistemas.sisteste.SisTesteTransmissaoFiltroArquivos;
import br.gov.drarirel.transmissor.sistemas.sisteste.SisTesteTransmissaoHandler;
import br.gov.drarirel.transmissor.sistemas.sisteste.ValidadorSisTesteCliente;

/**
 * Factory para selecionar alguns objetos específicos para cada um dos sistemas
 * (exemplo: validador, manipulador de eventos de transmissão, etc).
 * 
 */
public class TransmissorFactory {

    /**
     * Método estático para selecionar um objeto ValidadorArquivoBasico para o
     * sistema em questão
     * 
     * @param sistema
     * @return
     */
    public static ValidadorArquivoBasico getValidador(SistemasEnum sistema) {
        // The tests run in sequence by calling equals on the argument, so a null sistema fails
        // with NullPointerException before any match.
        if (sistema.equals(SistemasEnum.CIH)) {
            return new ValidadorCihCliente();
        }

        if (sistema.equals(SistemasEnum.CIHA)) {
            return new ValidadorCihaCliente();
        }
        
        if (sistema.equals(SistemasEnum.CNES)) {
            return new ValidadorCnesCliente();
        }

        if (sistema.equals(SistemasEnum.INTEGRADOR)) {
            return new ValidadorIntegradorCliente();
        }

        if (sistema.equals(SistemasEnum.SAMU)) {
            return new ValidadorSamuCliente();
        }

        if (sistema.equals(SistemasEnum.SIAB)) {
            return new ValidadorSiabCliente();
        }

        if (sistema.equals(SistemasEnum.SIASUS)) {
            return new ValidadorSiaSusCliente();
        }

        if (sistema.equals(SistemasEnum.SIHD)) {
            return new ValidadorSihdCliente();
        }
        
        if (sistema.equals(SistemasEnum.SIPNI)) {
            return new ValidadorSipniCliente();
        }
        
        if (sistema.equals(SistemasEnum.SISTESTE)) {
            return new ValidadorSisTesteCliente();
        }
        
        // A value outside the ten listed above ends here with IllegalArgumentException instead of
        // a default validator.
        throw new IllegalArgumentException("Sistema inválido!");
    }

    /**
     * Método estático para selecionar um objeto TransmissaoHandler para o
     * sistema em questão
     * 
     * @param sistema
     * @return
     */
    public static TransmissaoHandler getTransmissaoHandler(SistemasEnum sistema) {
        // The tests follow a different order than in getValidador, but each one matches a single
        // enum value, so the order does not change the result.
        if (sistema.equals(SistemasEnum.CNES)) {
            return new CnesTransmissaoHandler();
        }

        if (sistema.equals(SistemasEnum.CIH)) {
            return new CihTransmissaoHandler();
        }

        if (sistema.equals(SistemasEnum.CIHA)) {
            return new CihaTransmissaoHandler();
        }

        if (sistema.equals(SistemasEnum.SISTESTE)) {
            return new SisTesteTransmissaoHandler();
        }
        
        // Fallback for INTEGRADOR, SAMU, SIAB, SIASUS, SIHD, SIPNI and any unmatched value: a
        // handler whose hooks only return true.
        return new TransmissaoHandlerBasico();
    }

    /**
     * Método estático para selecionar o filtro para transmissao
     * 
     * @param sistema
     * @return
     */
    public static AbstractTransmissaoFiltroArquivos getTransmissaoFiltroArquivos(
            SistemasEnum sistema) {
        // Covers the same ten systems as getValidador, in the same order.
        if (sistema.equals(SistemasEnum.CIH)) {
            return new CihTransmissaoFiltroArquivos();
        }

        if (sistema.equals(SistemasEnum.CIHA)) {
            return new CihaTransmissaoFiltroArquivos();
        }

        if (sistema.equals(SistemasEnum.CNES)) {
            return new CnesTransmissaoFiltroArquivos();
        }

        if (sistema.equals(SistemasEnum.INTEGRADOR)) {
            return new IntegradorTransmissaoFiltroArquivos();
        }

        if (sistema.equals(SistemasEnum.SAMU)) {
            return new SamuTransmissaoFiltroArquivos();
        }

        if (sistema.equals(SistemasEnum.SIAB)) {
            return new SiabTransmissaoFiltroArquivos();
        }

        if (sistema.equals(SistemasEnum.SIASUS)) {
            return new SiaSusTransmissaoFiltroArquivos();
        }

        if (sistema.equals(SistemasEnum.SIHD)) {
            return new SihdTransmissaoFiltroArquivos();
        }

        if (sistema.equals(SistemasEnum.SIPNI)) {
            return new SipniTransmissaoFiltroArquivos();
        }

        if (sistema.equals(SistemasEnum.SISTESTE)) {
            return new SisTesteTransmissaoFiltroArquivos();
        }

        // An unmatched system yields null rather than an exception, so callers must check the
        // result before using it.
        return null;
    }

}
