/*
 * Reads MIF input as an EndianDataInput with both little-endian switches turned on.
 */
package com.luciad.format.mif;

import com.luciad.io.EndianDataInput;

import java.io.InputStream;

class MifReader extends EndianDataInput {

  public MifReader(InputStream aInputStream) {
    super(aInputStream);
    setLittleEndian(true);
    setIntLittleEndian(true);
  }
}
