/*
 * Encrypts a one-entry ZIP of cell bytes with Blowfish and checks that S63CellDecryptor.decrypt
 * recovers it when the right key is among those offered, and returns null when it is not. A second
 * test asks S63Keys to decrypt a cell with a permit source that yields no bytes, and expects the
 * call to fail.
 */
package com.luciad.format.s63;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import org.junit.jupiter.api.Test;

/**
 * The decryption of an S-63 cell behind its permit: the cell file is a ZIP archive of the S-57 cell,
 * Blowfish-encrypted with one of the two cell keys of the permit; the decoder tries both. Reading the
 * permits needs the S-63 hardware id of the product licence, so without a licence no cell is
 * decrypted.
 */
class S63CellDecryptorTest {

  /**
   * Two distinct five-byte keys; only CELL_KEY encrypts the test cell.
   */
  private static final byte[] CELL_KEY = {0x11, 0x22, 0x33, 0x44, 0x55};
  private static final byte[] OTHER_KEY = {0x66, 0x77, (byte) 0x88, (byte) 0x99, 0x0A};

  @Test
  void aCellDecryptsWithTheKeyOfItsPermit() throws Exception {
    byte[] cell = "an S-57 cell".getBytes(StandardCharsets.US_ASCII);
    byte[] encrypted = encrypt(cell, CELL_KEY);

    // The right key comes second, so decrypt has to keep trying after the first key fails.
    assertArrayEquals(cell, S63CellDecryptor.decrypt(encrypted, OTHER_KEY, CELL_KEY));
    // With only the wrong key, decrypt returns null rather than throwing.
    assertNull(S63CellDecryptor.decrypt(encrypted, OTHER_KEY));
  }

  @Test
  void noCellIsDecryptedWithoutTheHardwareIdOfTheLicence() throws Exception {
    byte[] encrypted = encrypt("an S-57 cell".getBytes(StandardCharsets.US_ASCII), CELL_KEY);
    S63Keys keys = new S63Keys();
    // One permit source name and an empty second list; the stream factory below returns empty
    // bytes for any name.
    keys.setPermitSources(Arrays.asList("PERMIT.TXT"), Arrays.asList());
    // Any Throwable counts, so the test fixes that decryption fails but not how it fails.
    assertThrows(Throwable.class, () -> keys.decryptCell("GB100001.000", encrypted, aSource -> new ByteArrayInputStream(new byte[0])));
  }

  /**
   * The cell as a data server gives it: zipped, padded to whole Blowfish blocks and encrypted.
   */
  private static byte[] encrypt(byte[] aCell, byte[] aKey) throws Exception {
    ByteArrayOutputStream zip = new ByteArrayOutputStream();
    try (ZipOutputStream out = new ZipOutputStream(zip)) {
      out.putNextEntry(new ZipEntry("GB100001.000"));
      out.write(aCell);
      out.closeEntry();
    }
    // Rounds up to a multiple of 8, the Blowfish block size, with copyOf filling zero bytes: a
    // 20-byte archive becomes 24.
    byte[] padded = Arrays.copyOf(zip.toByteArray(), (zip.size() + 7) / 8 * 8);
    return S63CellPermits.blowfish(Cipher.ENCRYPT_MODE, aKey, padded);
  }
}
