/*
 * Computes the CRC-32 of the whole stream opened by name through an input stream factory and
 * returns it as an eight-digit lowercase hex string.
 */
package com.luciad.internal.format.s57;

import com.luciad.internal.io.InputStreamFactories;
import com.luciad.io.ILcdInputStreamFactory;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;

class ChecksumCalculator {
   /**
    * The checksum and the buffer are reused across calls, so one instance must not serve two calls
    * at once.
    */
   private CRC32 crc = new CRC32();
   private byte[] buffer = new byte[1024];
   private ILcdInputStreamFactory inputStreamFactory;

   public ChecksumCalculator() {
      this.inputStreamFactory = InputStreamFactories.createDefault();
   }

   public void setInputStreamFactory(ILcdInputStreamFactory fct) {
      this.inputStreamFactory = fct;
   }

   public String computeHexChecksum(String name) throws IOException {
      InputStream in = new BufferedInputStream(this.inputStreamFactory.createInputStream(name));
      // Reset is needed because the same CRC object keeps state from the previous call.
      this.crc.reset();

      try {
         int len;
         while((len = in.read(this.buffer)) != -1) {
            this.crc.update(this.buffer, 0, len);
         }
      } finally {
         in.close();
      }

      // The int cast keeps the low 32 bits, and toHexString prints them unsigned; a checksum of
      // 0x1A2B gives "1a2b", padded below to "00001a2b".
      String checksumStr = Integer.toHexString((int)this.crc.getValue());

      while(checksumStr.length() < 8) {
         checksumStr = "0" + checksumStr;
      }

      return checksumStr;
   }
}
