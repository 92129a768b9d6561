package com.luciad.internal.format.s57;

import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.TLcdInputStreamFactory;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;

/**
 * The CRC and buffer are shared instance state, so one instance must not compute two checksums at
 * the same time.
 */
class CrcCalculator {
  private CRC32 crc = new CRC32();
  private byte bytes[] = new byte[1024];
  private ILcdInputStreamFactory inputStreamFactory = new TLcdInputStreamFactory();

  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    inputStreamFactory = aInputStreamFactory;
  }

  /**
   * Compute the checksum for the given source.
   *
   * @param aSourceName The file to compute the checksum for.
   *
   * @return The checksum as a hex string that is padded to the left with zeroes if needed.
   *
   * @throws IOException Error while computing the checksum
   */
  public String computeCrc(String aSourceName) throws IOException {
    // The stream is created before the try block, so a failure to open it needs no close.
    InputStream stream = new BufferedInputStream(inputStreamFactory.createInputStream(aSourceName));

    crc.reset();
    try {
      int bytes_read;
      while ((bytes_read = stream.read(bytes)) != -1) {
        crc.update(bytes, 0, bytes_read);
      }
    } finally {
      stream.close();
    }
    // The value is lower-case hex, left-padded to 8 characters, e.g. 0xABCDEF gives "00abcdef".
    String hexString = Integer.toHexString((int) crc.getValue());
    while (hexString.length() < 8) {
      hexString = "0" + hexString;
    }
    return hexString;
  }
}
