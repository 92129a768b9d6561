/*
 * Low-level helpers for Binz decoding: value checks that fail with IOException, and readers for
 * zero-terminated strings and little-endian ints.
 */
package com.luciad.internal.format.bim;

import java.io.IOException;
import java.util.Collection;
import java.util.stream.Collectors;

public class BinzUtils {

  /**
   * Consumes the whole tree index header in order: the magic chunk, the FHDR chunk, then a version
   * that must equal TREE_VERSION_NONE, then one more value that is discarded. This leaves the
   * stream just past the header.
   */
  static void readTreeIndexHeader(com.luciad.io.e pDataInputStream) throws IOException {
    BinzChunkHeader.readExpectedChunk(pDataInputStream, BinzConstants.TREE_INDEX_MAGIC);
    BinzChunkHeader.readExpectedChunk(pDataInputStream, BinzConstants.TAG_FHDR);
    BinzUtils.checkLongEquals(pDataInputStream.fpX(), BinzConstants.TREE_VERSION_NONE, "TREE_IDX_FILE_VERSION");
    // skip the last header value
    pDataInputStream.fpX();
  }

  static void checkLongEquals(long pActual, long pExpected, String pMessage) throws IOException {
    if (pActual != pExpected) {
      throw new IOException("Incorrect " + pMessage + ": expected " + pExpected + " but got " + pActual);
    }
  }

  static void checkOneOf(int pActual, Collection<Integer> pExpected, String pMessage) throws IOException {
    if (!pExpected.contains(pActual)) {
      // Formats the accepted values for the message, for example "(3,5)".
      String expectedStr = pExpected.stream().map(Object::toString).collect(Collectors.joining(",", "(", ")"));
      throw new IOException("Incorrect " + pMessage + ": expected one of " + expectedStr + " but got " + pActual);
    }
  }

  static String stripExtension(String pFileName) {
    // Cuts at the first dot, not the last, so "tree0000.idx.bin" gives "tree0000".
    final int firstExtensionIndex = pFileName.indexOf('.');

    if (firstExtensionIndex != -1) {
      return pFileName.substring(0, firstExtensionIndex);
    } else {
      return pFileName;
    }
  }

  static String readString(com.luciad.io.e pInputStream) throws IOException {
    StringBuilder sb = new StringBuilder();
    char c = (char) pInputStream.readByte();
    // The terminating zero byte is consumed but not appended. Each byte read becomes one char.
    while (c != '\0') {
      sb.append(c);
      c = (char) pInputStream.readByte();
    }
    return sb.toString();
  }

  static int readIntLittleEndian(byte[] pBuffer, int pStartIndex) {
    // Reads four bytes starting at pStartIndex, with the first byte as the least significant. For
    // example, bytes 01 02 03 04 give 0x04030201.
    return (pBuffer[pStartIndex + 3] & 0xFF) << 24 |
            (pBuffer[pStartIndex + 2] & 0xFF) << 16 |
            (pBuffer[pStartIndex + 1] & 0xFF) << 8 |
            (pBuffer[pStartIndex] & 0xFF);
  }
}
