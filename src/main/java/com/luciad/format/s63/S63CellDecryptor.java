/*
 * Turns an encrypted S-63 cell file back into its S-57 bytes. Each candidate key is tried with
 * Blowfish, and the first result that starts with a ZIP header is accepted. Only the first entry
 * of that archive is unpacked.
 */
package com.luciad.format.s63;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.crypto.Cipher;

/**
 * Decrypts an S-63 encrypted cell or update: the file is a ZIP archive holding the S-57 file,
 * encrypted with Blowfish (ECB) under a 5 byte cell key of its permit and padded to whole blocks.
 */
final class S63CellDecryptor {

  private S63CellDecryptor() {
  }

  /**
   * Returns the S-57 content of the given encrypted file decrypted with the first of the given keys
   * that yields a ZIP archive, or null when none does.
   */
  static byte[] decrypt(byte[] aEncrypted, byte[]... aKeys) throws IOException {
    // ECB without padding needs whole 8 byte blocks. Rejecting an empty file also means the
    // decrypted result always has the four bytes the header check below reads.
    if (aEncrypted.length == 0 || aEncrypted.length % 8 != 0) {
      throw new IOException("S-63 encrypted data must be a multiple of 8 bytes, not " + aEncrypted.length);
    }
    // Keys are tried in order. A wrong key raises no error; it only gives bytes without the ZIP
    // signature, so the loop moves on to the next key.
    for (byte[] key : aKeys) {
      byte[] zip;
      try {
        zip = S63CellPermits.blowfish(Cipher.DECRYPT_MODE, key, aEncrypted);
      } catch (GeneralSecurityException e) {
        throw new IOException("Cannot decrypt S-63 data", e);
      }
      // A right key gives the local file header signature "PK\3\4" of a ZIP archive.
      if (zip[0] == 'P' && zip[1] == 'K' && zip[2] == 3 && zip[3] == 4) {
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
          // Only the first entry is used, and readAllBytes returns that entry's data up to its
          // end.
          ZipEntry entry = in.getNextEntry();
          if (entry == null) {
            throw new IOException("Empty S-63 cell archive");
          }
          return in.readAllBytes();
        }
      }
    }
    // Reached when no key yields the ZIP signature, including when no keys are passed at all.
    return null;
  }
}
