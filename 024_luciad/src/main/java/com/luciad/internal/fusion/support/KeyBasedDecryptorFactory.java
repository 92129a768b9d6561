/*
 * Supplies cipher streams for encrypted tiles. Each openCipherStreams call asks the shared
 * S63KeyProvider for a key matching the pyramid and asset information, then wraps that key in
 * Blowfish cipher streams.
 */
package com.luciad.internal.fusion.support;

import com.luciad.fusion.tilestore.TileStoreException;
import com.luciad.fusion.tilestore.descriptor.AssetLookup;
import com.luciad.fusion.tilestore.descriptor.PyramidModel;
import com.luciad.internal.fusion.tilestore.S63KeyProvider;

import java.io.IOException;
import java.security.Key;

public final class KeyBasedDecryptorFactory implements CipherStreamsProvider {

  private final PyramidModel keyInfo;
  private final AssetLookup encryptionInfo;

  public KeyBasedDecryptorFactory(PyramidModel keyInfo, AssetLookup encryptionInfo) {
    this.keyInfo = keyInfo;
    this.encryptionInfo = encryptionInfo;
  }

  @Override
  public CipherStreams openCipherStreams() throws IOException {
    try {
      Key key = S63KeyProvider.getInstance().lookupKeyFromManager(keyInfo, encryptionInfo);
      // When no key is found there is no decryption, and the caller gets null instead of an
      // exception.
      if (key == null) {
        return null;
      }
      return new BlowfishCipherStreams(key);
    } catch (TileStoreException e) {
      throw new IOException(e);
    }
  }
}
