/*
 * Pairs stream-level encryption of tile data with decryption on the read path. encrypt wraps a
 * source so bytes read from it come out encrypted. decrypt wraps a sink so bytes written to it are
 * decrypted. callback builds the read callback that finishes that decrypting sink once a read
 * completes.
 */
package com.luciad.internal.fusion.util;

import com.luciad.fusion.tilestore.ILfnReadCallback;

import java.io.InputStream;
import java.io.OutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;

public interface ILinTileCipher {
  /**
   * Returns an encrypting input stream that reads from the given input stream. Closing the
   * {@code CipherInputStream} will also close the given {@code InputStream}.
   *
   * @param aInputStream the {@code InputStream} delivering the data to be encrypted
   * @return a stream delivering the encrypted data
   */
  CipherInputStream encrypt(InputStream aInputStream);

  /**
   * Returns a decrypting output stream that writes to the given output stream. Closing the
   * {@code CipherOutputStream} will also close the given {@code OutputStream}.
   *
   * @param aOutputStream the {@code OutputStream} receiving the decrypted data
   * @return a stream that decrypts the data written to it
   */
  CipherOutputStream decrypt(OutputStream aOutputStream);

  /**
   * Returns a callback that forwards to the given callback, and that finishes the
   * given output stream of decrypted data when the read completes.
   *
   * @param aDelegate the callback to forward to
   * @param aDecryptedOutputStream the {@code OutputStream} the decrypted data is written to
   * @return the callback
   */
  CipherReadCallback callback(ILfnReadCallback aDelegate, OutputStream aDecryptedOutputStream);

  /**
   * Base class for read callbacks that forward to a delegate {@code ILfnReadCallback}.
   */
  abstract class CipherReadCallback implements ILfnReadCallback {
    /**
     * Receives every notification; subclasses decide what to forward for found and completed.
     */
    protected final ILfnReadCallback fDelegate;
    /**
     * May be null, as in subclasses that work only through a stream.
     */
    protected final Cipher fCipher;

    protected CipherReadCallback(ILfnReadCallback aDelegate, Cipher aCipher) {
      fDelegate = aDelegate;
      fCipher = aCipher;
    }

    /**
     * Final, so every subclass forwards errors unchanged to the delegate.
     */
    @Override
    public final void threw(Throwable aThrowable) {
      fDelegate.threw(aThrowable);
    }
  }
}
