package br.gov.drarirel.transmissor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;

/**
 * Gerenciador do Lock de arquivo<br>
 * Implementação {@link GerenciadorArquivoLock} utilizando {@code Singleton} e
 * garatindo o {@code Lock} do arquivo para validar se existe outra instância do
 * {@code Transmissor} aberto.
 * 
 */
public class GerenciadorArquivoLock {

	private static final GerenciadorArquivoLock singleton = new GerenciadorArquivoLock();

	// Keeps the channel, and so its lock, alive while the program runs.
	private FileChannel fc;

	private GerenciadorArquivoLock() {

	}

	public static GerenciadorArquivoLock getInstance() {
		return singleton;
	}

	/**
	 * Verifica o {@code Lock} do arquivo de {@code Tracking}.<br>
	 * 
	 * @return {@code true} se esta instância obteve o {@code Lock} do arquivo;
	 *         {@code false} se o {@code Lock} já pertence a outro processo ou
	 *         se ocorreu erro de acesso ao arquivo.
	 */
	public boolean verificarArquivoLock() {
		try {
			// The lock file sits in the user's home directory, so every instance started by the
			// same user checks the same file.
			File f = new File(System.getProperty("user.home") + File.separator + "transmissor_drarirel.lock");

			// Mode "rw" creates the lock file when it does not exist yet.
			fc = new RandomAccessFile(f, "rw").getChannel();
			// A null here means another process holds the lock. The release below then throws
			// NullPointerException, which closes the channel and gives false.
			FileLock fl = fc.tryLock();
			try {
				fl = fc.tryLock();
				try { // mantem o arquivo com o Lock por 100ms.
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				fl.release();
				return true;
			} catch (OverlappingFileLockException e) {
				// Reached when the first tryLock succeeded. This JVM already holds the lock, so it
				// stays held and counts as ours.
				return true;
			} catch (NullPointerException e) {
				fc.close();
				return false;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

}
