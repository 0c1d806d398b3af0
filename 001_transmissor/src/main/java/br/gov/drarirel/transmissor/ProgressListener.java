package br.gov.drarirel.transmissor;

/**
 * Listener para acompanhar o tamanho do arquivo e quanto foi transferido
 * 
 */
public interface ProgressListener {
    /**
     * Called once with the total byte count before the upload begins.
     */
    public void setFileLength(long length);
    
    public void informBytesRead(long bytesRead);
}
