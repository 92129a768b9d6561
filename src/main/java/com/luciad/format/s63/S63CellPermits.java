/*
 * Builds a map from cell name to permit out of permit files, keeping only the lines whose check
 * sum fits this installation's hardware id. read derives the Blowfish key from the hardware id
 * once. parse then checks each 64 character line and decrypts its two cell keys with that key.
 * getPermit looks cells up regardless of case, and blowfish is also used by the cell decryptor.
 */
package com.luciad.format.s63;

import com.luciad.io.ILcdInputStreamFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.CRC32;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The S-63 cell permits of an installation: read from permit files (PERMIT.TXT), each line of the
 * ENC section holding a cell name, expiry date, the two encrypted cell keys and a check sum. A
 * permit is only taken when its check sum matches the hardware id of this installation (HW_ID),
 * which comes from the product licence; its cell keys are the encrypted keys decrypted with that
 * hardware id.
 */
final class S63CellPermits {

  private static final DateTimeFormatter EXPIRY_FORMAT = DateTimeFormatter.BASIC_ISO_DATE;

  /**
   * Keyed by the upper-cased cell name. A later line for the same cell replaces an earlier one, so
   * later lines and later files win.
   */
  private final Map<String, Permit> permits = new HashMap<>();

  /**
   * Reads the permits of the given permit files for the given hardware id; lines whose check sum
   * does not match it are left out.
   */
  static S63CellPermits read(List<String> aPermitSources, ILcdInputStreamFactory aInputStreamFactory, String aHardwareId) throws IOException {
    S63CellPermits result = new S63CellPermits();
    byte[] hwId6 = hardwareId6(aHardwareId);
    for (String source : aPermitSources) {
      try (BufferedReader reader = new BufferedReader(new InputStreamReader(aInputStreamFactory.createInputStream(source), StandardCharsets.US_ASCII))) {
        for (String line = reader.readLine(); line != null; line = reader.readLine()) {
          // Trimming lets indented lines through. Only the first 64 characters are used, so
          // anything after them is ignored.
          line = line.trim();
          // Header lines (":DATE", ":VERSION", ":ENC", ":ECS") start with a colon.
          if (line.length() >= 64 && !line.startsWith(":")) {
            Permit permit = parse(line.substring(0, 64), hwId6);
            if (permit != null) {
              result.permits.put(permit.cellName, permit);
            }
          }
        }
      }
    }
    return result;
  }

  /**
   * Returns the permit of the given cell (its 8 character name), or null without one.
   */
  Permit getPermit(String aCellName) {
    // Upper-casing matches the keys stored by read, so "ab123456" finds the permit stored as
    // "AB123456".
    return permits.get(aCellName.toUpperCase(Locale.ROOT));
  }

  private static Permit parse(String aPermit, byte[] aHwId6) throws IOException {
    // Fixed layout: 8 characters of cell name, 8 of expiry (yyyyMMdd), 16 hex digits for each
    // encrypted key and 16 for the check sum, 8+8+16+16+16 = 64.
    String cellName = aPermit.substring(0, 8);
    String expiry = aPermit.substring(8, 16);
    String eck1 = aPermit.substring(16, 32);
    String eck2 = aPermit.substring(32, 48);
    String checkSum = aPermit.substring(48, 64);
    try {
      CRC32 crc = new CRC32();
      // The check sum covers the first 48 characters, as ASCII bytes.
      crc.update((cellName + expiry + eck1 + eck2).getBytes(StandardCharsets.US_ASCII));
      long crcValue = crc.getValue();
      byte[] block = new byte[8];
      // Fills one 8 byte block: the four low bytes of the CRC, high byte first (0x12345678 gives
      // 12 34 56 78), followed by four bytes of value 4.
      for (int i = 0; i < 4; i++) {
        block[i] = (byte) (crcValue >>> (24 - 8 * i));
        block[4 + i] = 4;
      }
      // Encrypting that block with the hardware id key must give the check sum's 16 hex digits,
      // compared regardless of case. On a mismatch the line is dropped quietly as a permit for
      // another hardware id.
      if (!toHex(blowfish(Cipher.ENCRYPT_MODE, aHwId6, block)).equalsIgnoreCase(checkSum)) {
        return null;
      }
      return new Permit(cellName.toUpperCase(Locale.ROOT), LocalDate.parse(expiry, EXPIRY_FORMAT),
                        cellKey(eck1, aHwId6), cellKey(eck2, aHwId6));
    } catch (GeneralSecurityException | RuntimeException e) {
      // Bad hex digits, an unparseable date and cipher failures all become one IOException that
      // names the cell.
      throw new IOException("Invalid S-63 cell permit " + cellName, e);
    }
  }

  /**
   * The 5 byte cell key: the encrypted key decrypted with the hardware id, without its 3 padding
   * bytes.
   */
  private static byte[] cellKey(String aEncryptedKey, byte[] aHwId6) throws GeneralSecurityException {
    byte[] key = new byte[5];
    // The 16 hex digits decode to one 8 byte block, and only its first 5 decrypted bytes are kept
    // as the key.
    System.arraycopy(blowfish(Cipher.DECRYPT_MODE, aHwId6, fromHex(aEncryptedKey)), 0, key, 0, 5);
    return key;
  }

  /**
   * The hardware id with its first character repeated at the end, the key of the permits.
   */
  private static byte[] hardwareId6(String aHardwareId) {
    // For "12345" this gives the bytes of "123451". The key length follows the length of whatever
    // id is passed in.
    return (aHardwareId + aHardwareId.charAt(0)).getBytes(StandardCharsets.US_ASCII);
  }

  static byte[] blowfish(int aMode, byte[] aKey, byte[] aData) throws GeneralSecurityException {
    // With ECB and no padding, callers must pass whole 8 byte blocks or doFinal throws.
    Cipher cipher = Cipher.getInstance("Blowfish/ECB/NoPadding");
    cipher.init(aMode, new SecretKeySpec(aKey, "Blowfish"));
    return cipher.doFinal(aData);
  }

  private static byte[] fromHex(String aHex) {
    // An odd length drops the last digit, and a non-hex pair throws NumberFormatException, which
    // parse catches.
    byte[] bytes = new byte[aHex.length() / 2];
    for (int i = 0; i < bytes.length; i++) {
      bytes[i] = (byte) Integer.parseInt(aHex.substring(2 * i, 2 * i + 2), 16);
    }
    return bytes;
  }

  private static String toHex(byte[] aBytes) {
    StringBuilder hex = new StringBuilder();
    for (byte b : aBytes) {
      // Masking with 0xFF prints every byte as two unsigned upper-case digits, so -1 becomes FF.
      hex.append(String.format("%02X", b & 0xFF));
    }
    return hex.toString();
  }

  /**
   * The permit of one cell: its expiry date and its two cell keys (the data server may encrypt a
   * cell with either).
   */
  static final class Permit {
    final String cellName;
    final LocalDate expiry;
    /**
     * key1 and key2 are the 5 byte cell keys, which the decryptor tries in that order.
     */
    final byte[] key1;
    final byte[] key2;

    Permit(String aCellName, LocalDate aExpiry, byte[] aKey1, byte[] aKey2) {
      cellName = aCellName;
      expiry = aExpiry;
      key1 = aKey1;
      key2 = aKey2;
    }

    boolean isExpired() {
      // A permit is still valid on its expiry day and counts as expired from the next day, by the
      // system clock's date.
      return LocalDate.now().isAfter(expiry);
    }
  }
}
