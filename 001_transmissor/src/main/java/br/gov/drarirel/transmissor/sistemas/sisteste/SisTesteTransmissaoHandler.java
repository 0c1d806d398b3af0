/*
 * Test-system transmission hooks: before transmission it shows a fixed message through the context
 * given by setContextoTransmissao, and both hooks return true unconditionally.
 */
package br.gov.drarirel.transmissor.sistemas.sisteste;

import br.gov.drarirel.transmissor.ContextoTransmissao;
import br.gov.drarirel.transmissor.TransmissaoHandler;
import br.gov.drarirel.transmissor.commons.BasicException;
import br.gov.drarirel.transmissor.commons.Parametros;

public class SisTesteTransmissaoHandler implements TransmissaoHandler {

        private ContextoTransmissao contextoTransmissao;
        
        /**
         * Must be called before preTransmissao, which dereferences this context and would
         * otherwise fail with a null reference.
         */
        public void setContextoTransmissao(ContextoTransmissao contextoTransmissao) {
                this.contextoTransmissao = contextoTransmissao;
        }
        
        @Override
        public boolean posTransmissao(Parametros parametros) throws BasicException {          
                return true;
        }
        
        @Override
        public boolean preTransmissao(Parametros parametros) throws BasicException {
                this.contextoTransmissao.exibirMensagem("Apenas uma mensagem de teste!");
                return true;
        }
}
