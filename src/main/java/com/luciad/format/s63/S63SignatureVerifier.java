/*
 * Gathers SA public keys as (p, q, g, y) quadruples when constructed, from public key files and
 * X.509 certificates. verify parses a signature file into two (r, s) pairs and the data server
 * key. The second pair is checked against the key text with each SA key, then the first pair
 * against the cell bytes with the data server key. The private verify does the DSA arithmetic on
 * BigIntegers, and read pulls out the hex numbers that follow marker comment lines.
 */
package com.luciad.format.s63;

import com.luciad.io.ILcdInputStreamFactory;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.interfaces.DSAParams;
import java.security.interfaces.DSAPublicKey;
import java.util.ArrayList;
import java.util.List;

/**
 * Checks the S-63 signature file of a cell: the data server's DSA signature of the (encrypted) cell
 * file, and the Scheme Administrator's (SA) signature of the data server's public key that the file
 * carries. The SA public keys come from SA public key files (the DSA parameters p, q, g and y, each
 * after a "// BIG" line) or from SA certificates (X.509).
 */
final class S63SignatureVerifier {

  /**
   * Each entry holds p, q, g and y in that order, the layout the private verify expects.
   */
  private final List<BigInteger[]> saPublicKeys = new ArrayList<>();

  /**
   * Reads the SA public keys of the given files.
   */
  S63SignatureVerifier(List<String> aPublicKeySources, List<String> aCertificateSources, ILcdInputStreamFactory aInputStreamFactory) throws IOException {
    for (String source : aPublicKeySources) {
      // read closes the stream. Exactly four numbers must follow "// BIG" lines, taken in the
      // order p, q, g, y.
      List<BigInteger> key = read(aInputStreamFactory.createInputStream(source), "// BIG");
      if (key.size() != 4) {
        throw new IOException("Invalid S-63 SA public key " + source);
      }
      saPublicKeys.add(key.toArray(new BigInteger[0]));
    }
    for (String source : aCertificateSources) {
      try (InputStream in = aInputStreamFactory.createInputStream(source)) {
        // A certificate whose key is not DSA ends in ClassCastException and is reported like a
        // certificate that fails to parse.
        DSAPublicKey key = (DSAPublicKey) CertificateFactory.getInstance("X.509").generateCertificate(in).getPublicKey();
        DSAParams params = key.getParams();
        saPublicKeys.add(new BigInteger[]{params.getP(), params.getQ(), params.getG(), key.getY()});
      } catch (GeneralSecurityException | ClassCastException e) {
        throw new IOException("Invalid S-63 SA certificate " + source, e);
      }
    }
  }

  /**
   * Returns whether SA keys are known, so that signatures can be checked.
   */
  boolean canVerify() {
    return !saPublicKeys.isEmpty();
  }

  /**
   * Checks the given signature file of the given encrypted cell file.
   *
   * @throws IOException when a signature does not match
   */
  void verify(byte[] aEncryptedCell, byte[] aSignatureFile, String aCellName) throws IOException {
    String text = new String(aSignatureFile, StandardCharsets.US_ASCII);
    // Of the numbers after "// Signature part" lines, the first two are r and s over the cell
    // file, and the last two are r and s over the data server key.
    List<BigInteger> signatures = read(new ByteArrayInputStream(aSignatureFile), "// Signature part");
    int keyStart = text.indexOf("// BIG");
    List<BigInteger> dataServerKey = read(new ByteArrayInputStream(aSignatureFile), "// BIG");
    if (signatures.size() != 4 || dataServerKey.size() != 4 || keyStart < 0) {
      throw new IOException("Invalid S-63 signature file of cell " + aCellName);
    }
    // The signed key text runs from the first "// BIG" to the end of the file as ASCII bytes, line
    // breaks included, so any change to its layout fails the SA check.
    byte[] keyText = text.substring(keyStart).getBytes(StandardCharsets.US_ASCII);
    boolean signedBySA = false;
    for (BigInteger[] saKey : saPublicKeys) {
      // |= tries every SA key, and one match is enough.
      signedBySA |= verify(keyText, signatures.get(2), signatures.get(3), saKey);
    }
    if (!signedBySA) {
      throw new IOException("The data server key of cell " + aCellName + " is not signed by the S-63 Scheme Administrator");
    }
    // The data server key is used on the cell file only after it has passed the SA check.
    if (!verify(aEncryptedCell, signatures.get(0), signatures.get(1), dataServerKey.toArray(new BigInteger[0]))) {
      throw new IOException("Invalid S-63 signature of cell " + aCellName);
    }
  }

  /**
   * DSA verification of the SHA-1 digest of the data, with the key (p, q, g, y).
   */
  private static boolean verify(byte[] aData, BigInteger aR, BigInteger aS, BigInteger[] aKey) throws IOException {
    BigInteger p = aKey[0];
    BigInteger q = aKey[1];
    // DSA needs 0 < r < q and 0 < s < q, and any other value fails before any arithmetic is done.
    if (aR.signum() <= 0 || aR.compareTo(q) >= 0 || aS.signum() <= 0 || aS.compareTo(q) >= 0) {
      return false;
    }
    BigInteger hash;
    try {
      // The SHA-1 digest is read as an unsigned number.
      hash = new BigInteger(1, MessageDigest.getInstance("SHA-1").digest(aData));
    } catch (GeneralSecurityException e) {
      throw new IOException(e);
    }
    BigInteger w = aS.modInverse(q);
    BigInteger u1 = hash.multiply(w).mod(q);
    BigInteger u2 = aR.multiply(w).mod(q);
    // v = ((g^u1 · y^u2) mod p) mod q, with w = s⁻¹ mod q, u1 = H·w and u2 = r·w. The signature
    // holds when v equals r.
    BigInteger v = aKey[2].modPow(u1, p).multiply(aKey[3].modPow(u2, p)).mod(p).mod(q);
    return v.equals(aR);
  }

  /**
   * The hexadecimal numbers on the lines that follow a line starting with the given marker.
   */
  private static List<BigInteger> read(InputStream aIn, String aMarker) throws IOException {
    List<BigInteger> numbers = new ArrayList<>();
    try (BufferedReader reader = new BufferedReader(new InputStreamReader(aIn, StandardCharsets.US_ASCII))) {
      boolean next = false;
      for (String line = reader.readLine(); line != null; line = reader.readLine()) {
        line = line.trim();
        // Each comment line sets whether the next non-empty line is taken. Any other "//" line
        // clears that flag, and so does a number, so each marker yields at most one number.
        if (line.startsWith("//")) {
          next = line.startsWith(aMarker);
        } else if (next && !line.isEmpty()) {
          // Spaces inside a line are removed, so "0A 1B" reads as 0x0A1B.
          numbers.add(new BigInteger(line.replace(" ", ""), 16));
          next = false;
        }
      }
    }
    return numbers;
  }
}
