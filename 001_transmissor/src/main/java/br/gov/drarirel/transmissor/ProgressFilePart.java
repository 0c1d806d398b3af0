/*
 * Extends the Commons HttpClient multipart file part so that, while the file body is written, the
 * listener hears the running count of bytes sent.
 */
package br.gov.drarirel.transmissor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.httpclient.methods.multipart.FilePart;

/**
 * Parte de arquivo do upload que informa ao ProgressListener os bytes já enviados.
 */
public class ProgressFilePart extends FilePart {

	private final ProgressListener listener;

	public ProgressFilePart(String nome, File arquivo, ProgressListener listener) throws FileNotFoundException {
		super(nome, arquivo);
		this.listener = listener;
	}

	@Override
	protected void sendData(OutputStream out) throws IOException {
		// A new wrapper is made on each sendData call, so the count restarts at zero each time;
		// each array write goes whole to the wrapped stream, and then the cumulative total is
		// reported.
		super.sendData(new FilterOutputStream(out) {
			private long enviados = 0;

			@Override
			public void write(byte[] b, int off, int len) throws IOException {
				out.write(b, off, len);
				enviados += len;
				listener.informBytesRead(enviados);
			}
		});
	}
}
