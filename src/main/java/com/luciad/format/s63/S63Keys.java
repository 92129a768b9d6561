/*
 * Holds the source lists, the lazily built permit map and the signature verifier that a decoder
 * and its clones share, all guarded by this object's lock. Setting permit or SA sources drops the
 * matching cache, so the next getPermits or getVerifier rereads the files.
 * createDecryptingInputStreamFactory wraps a raw factory so that an opened cell runs decryptCell
 * on its first read. decryptCell looks up the permit, checks the signature when SA keys exist, and
 * then decrypts.
 */
package com.luciad.format.s63;

import com.luciad.internal.format.s57.TLinS57Util;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.util.TLcdOutOfBoundsException;

import java.io.ByteArrayInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The S-63 settings of a decoder and the clones of it that its catalogues make: the permit files,
 * the Scheme Administrator's keys, and the permits and keys read from them on first use. The
 * permits are only read with the S-63 hardware id of the product licence: without one, no cell is
 * decrypted.
 */
final class S63Keys {

  /**
   * The setters store their own copies, while the getters hand out these lists themselves.
   */
  private List<String> basicPermitSources = Collections.emptyList();
  private List<String> metaPermitSources = Collections.emptyList();
  private List<String> saCertificateSources = Collections.emptyList();
  private List<String> saPublicKeySources = Collections.emptyList();

  /**
   * Null until first needed and again after the matching setter, then rebuilt under the lock.
   */
  private S63CellPermits permits;
  private S63SignatureVerifier verifier;

  synchronized void setPermitSources(List<String> aBasicPermitSources, List<String> aMetaPermitSources) {
    basicPermitSources = new ArrayList<>(aBasicPermitSources);
    metaPermitSources = new ArrayList<>(aMetaPermitSources);
    // Dropping the cache makes the next getPermits read the new files.
    permits = null;
  }

  synchronized List<String> getBasicPermitSources() {
    return basicPermitSources;
  }

  synchronized List<String> getMetaPermitSources() {
    return metaPermitSources;
  }

  synchronized void setSASources(List<String> aCertificateSources, List<String> aPublicKeySources) {
    saCertificateSources = new ArrayList<>(aCertificateSources);
    saPublicKeySources = new ArrayList<>(aPublicKeySources);
    verifier = null;
  }

  synchronized List<String> getSACertificateSources() {
    return saCertificateSources;
  }

  synchronized List<String> getSAPublicKeySources() {
    return saPublicKeySources;
  }

  /**
   * The permits of the permit files, read with the licence's S-63 hardware id.
   *
   * @throws IOException when the licence holds no S-63 hardware id, or a permit file cannot be read
   */
  synchronized S63CellPermits getPermits(ILcdInputStreamFactory aInputStreamFactory) throws IOException {
    if (permits == null) {
      String hardwareId = TLcdOutOfBoundsException.internal(424);
      // A missing or empty hardware id fails here and leaves permits null, so every later call
      // tries again.
      if (hardwareId == null || hardwareId.isEmpty()) {
        throw new IOException("The product licence holds no S-63 hardware id: S-63 cells cannot be decrypted");
      }
      // Basic files are read first, so a meta permit for the same cell replaces the basic one in
      // the map.
      List<String> sources = new ArrayList<>(basicPermitSources);
      sources.addAll(metaPermitSources);
      // The map is built with the first caller's factory, and later calls reuse it whatever
      // factory they pass.
      permits = S63CellPermits.read(sources, aInputStreamFactory, hardwareId);
    }
    return permits;
  }

  synchronized S63SignatureVerifier getVerifier(ILcdInputStreamFactory aInputStreamFactory) throws IOException {
    if (verifier == null) {
      // Building the verifier reads every SA file at once. When one fails nothing is cached, so
      // the next call retries.
      verifier = new S63SignatureVerifier(saPublicKeySources, saCertificateSources, aInputStreamFactory);
    }
    return verifier;
  }

  /**
   * An input stream factory that gives the decrypted S-57 content of the S-63 cells and updates it
   * opens, and every other file as it is. A cell file is opened at once (so that a missing file
   * fails here), and decrypted on its first read.
   */
  ILcdInputStreamFactory createDecryptingInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    return new ILcdInputStreamFactory() {
      @Override
      public boolean canCreateInputStream(String aSourceName) {
        return aInputStreamFactory.canCreateInputStream(aSourceName);
      }

      @Override
      public InputStream createInputStream(String aSourceName) throws IOException {
        InputStream file = aInputStreamFactory.createInputStream(aSourceName);
        // Any source that is not a base or update cell passes through unchanged.
        if (!TLinS57Util.isBaseOrUpdateCell(aSourceName)) {
          return file;
        }
        // Opening the raw file first makes a missing file fail at open time. Decryption waits for
        // the first read, skip or available call.
        return new FilterInputStream(file) {
          private boolean decrypted;

          private void decrypt() throws IOException {
            if (!decrypted) {
              // Set first, so each stream reads and decrypts its file at most once.
              decrypted = true;
              byte[] encrypted;
              // The whole encrypted file is read and the raw stream closed. After that, in points
              // at the decrypted bytes in memory.
              try (InputStream raw = in) {
                encrypted = raw.readAllBytes();
              }
              in = new ByteArrayInputStream(decryptCell(aSourceName, encrypted, aInputStreamFactory));
            }
          }

          // Every read path runs decrypt first. FilterInputStream's read(byte[]) goes through the
          // three-argument read, so it is covered as well.
          @Override
          public int read() throws IOException {
            decrypt();
            return super.read();
          }

          @Override
          public int read(byte[] aBuffer, int aOffset, int aLength) throws IOException {
            decrypt();
            return in.read(aBuffer, aOffset, aLength);
          }

          @Override
          public long skip(long aCount) throws IOException {
            decrypt();
            return super.skip(aCount);
          }

          @Override
          public int available() throws IOException {
            decrypt();
            return super.available();
          }
        };
      }
    };
  }

  /**
   * Checks the signature of the given encrypted cell file (when SA keys are set) and decrypts it with
   * the keys of its permit.
   */
  byte[] decryptCell(String aSourceName, byte[] aEncrypted, ILcdInputStreamFactory aInputStreamFactory) throws IOException {
    // The permit is found by the cell name taken from the source name. Without a permit nothing is
    // decrypted.
    String cellName = TLinS57Util.getCellName(aSourceName);
    S63CellPermits.Permit permit = getPermits(aInputStreamFactory).getPermit(cellName);
    if (permit == null) {
      throw new IOException("No valid S-63 cell permit for cell " + cellName);
    }
    S63SignatureVerifier verifier = getVerifier(aInputStreamFactory);
    // With no SA keys set, the signature file is never opened.
    if (verifier.canVerify()) {
      byte[] signature;
      // When SA keys are set, the signature file named after the cell must exist, or opening it
      // throws.
      try (InputStream in = aInputStreamFactory.createInputStream(TLinS57Util.getS63SignatureForCell(aSourceName))) {
        signature = in.readAllBytes();
      }
      // The check runs on the encrypted bytes, so a bad signature stops the cell before any key is
      // tried.
      verifier.verify(aEncrypted, signature, cellName);
    }
    byte[] decrypted = S63CellDecryptor.decrypt(aEncrypted, permit.key1, permit.key2);
    if (decrypted == null) {
      throw new IOException("The cell keys of the S-63 permit of cell " + cellName + " do not decrypt " + aSourceName);
    }
    return decrypted;
  }

  /**
   * Returns the warning of an expired permit of the given cell, or null.
   */
  Exception getExpiryWarning(String aCellName, ILcdInputStreamFactory aInputStreamFactory) throws IOException {
    S63CellPermits.Permit permit = getPermits(aInputStreamFactory).getPermit(aCellName);
    // A missing permit gives no warning here, because decryptCell reports it instead.
    if (permit != null && permit.isExpired()) {
      return new IOException("The S-63 permit of cell " + aCellName + " expired on " + permit.expiry + ": the cell may be out of date");
    }
    return null;
  }
}
