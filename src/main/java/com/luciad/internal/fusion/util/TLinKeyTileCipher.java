/*
 * Encrypts and decrypts tile bytes with Blowfish in ECB mode with PKCS5 padding, using the key
 * given at construction. Each encrypt or decrypt call builds a new Cipher. The read callback
 * closes the decrypting output stream when a tile is found, so the final block is written before
 * the caller hears that the read completed.
 */
package com.luciad.internal.fusion.util;

import com.luciad.fusion.tilestore.ALfnTileStore;
import com.luciad.fusion.tilestore.ILfnReadCallback;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;

public class TLinKeyTileCipher implements ILinTileCipher {

  public static final String BLOWFISH_ECB_PKCS5_PADDING = "Blowfish/ECB/PKCS5Padding";
  public static final String BLOWFISH = "Blowfish";

  private Key key;

  public TLinKeyTileCipher(Key aKey) {
    this.key = aKey;
  }

  @Override
  public CipherInputStream encrypt(InputStream aInputStream) {
    Cipher cipher = createCipher(Cipher.ENCRYPT_MODE);
    return new CipherInputStream(aInputStream, cipher);
  }

  @Override
  public CipherOutputStream decrypt(OutputStream aOutputStream) {
    Cipher cipher = createCipher(Cipher.DECRYPT_MODE);
    return new CipherOutputStream(aOutputStream, cipher);
  }

  @Override
  public CipherReadCallback callback(ILfnReadCallback aDelegate, OutputStream aDecryptedOutputStream) {
    return new DecryptingReadCallback(aDelegate, aDecryptedOutputStream);
  }

  /**
   * A fresh Cipher is built for each stream because a Cipher carries state between calls. Provider
   * and key errors surface as an unchecked IllegalArgumentException, since the interface methods
   * declare no checked exceptions.
   */
  private Cipher createCipher(int aMode) {
    try {
      Cipher cipher = Cipher.getInstance(BLOWFISH_ECB_PKCS5_PADDING);
      cipher.init(aMode, key);
      return cipher;
    } catch (NoSuchAlgorithmException e) {
      throw new IllegalArgumentException("No such cipher algorithm: " + BLOWFISH_ECB_PKCS5_PADDING, e);
    } catch (NoSuchPaddingException e) {
      throw new IllegalArgumentException("No such padding for cipher algorithm: " + BLOWFISH_ECB_PKCS5_PADDING, e);
    } catch (InvalidKeyException e) {
      throw new IllegalArgumentException("Invalid key for cipher algorithm: " + BLOWFISH_ECB_PKCS5_PADDING, e);
    }
  }

  static final class DecryptingReadCallback extends CipherReadCallback {
    private final OutputStream outputStream;

    private DecryptingReadCallback(ILfnReadCallback aDelegate, OutputStream aOutputStream) {
      super(aDelegate, null);
      this.outputStream = aOutputStream;
    }

    /**
     * The reported length is not passed on, because padding makes the decrypted size differ from
     * the stored size.
     */
    @Override
    public void found(long aContentLength, long aModificationTime) {
      // unknown, set to -1
      fDelegate.found(-1, aModificationTime);
    }

    @Override
    public void completed(ALfnTileStore.ReadResult aResult) {
      switch (aResult.getCode()) {
        case FOUND: {
          try {
            // Closing finishes the decryption and writes the last bytes, so the delegate hears
            // completed only once the output is whole. A close failure is reported through threw
            // instead.
            outputStream.close();
            fDelegate.completed(aResult);
          } catch (IOException e) {
            fDelegate.threw(e);
          }
          break;
        }
        default: {
          // Any other result code is forwarded as is, without closing the stream.
          fDelegate.completed(aResult);
          break;
        }
      }
    }

  }
}
