package com.luciad.internal.format.raster.nitf;

import com.luciad.internal.format.raster.nitf.struct.TaggedRecord;

import java.io.IOException;

/**
 * SENSRB
 */
public class SensrbExtensionDecoder implements ExtensionDecoder {
  @Override
  public boolean accepts(TaggedRecord aTaggedRecordExtension) {
    return "SENSRB".equals(aTaggedRecordExtension.tag);
  }

  @Override
  public void decode(TaggedRecord aTaggedRecordExtension, NITFReferencer aNITFReferencer) throws IOException {
    try (NitfDataInputStream input = aTaggedRecordExtension.getDataReader()) {
      try {
        // Only the parsed data is stored here. The references are built later in
        // resolveModelReference.
        aNITFReferencer.sensrbExtension = SensrbParser.decode(input);
        // The ILcdModelReference and ILcdRasterReference are set in the NITFReferencer as soon as
        // all needed data is available.
      }
      // If parsing fails, wrap the error in an IOException hinting at what may be the problem.
      catch (IOException e) {
        // The cause is kept so the original parse error is still available.
        throw new IOException("Couldn't decode SENSRB extension. Please check that the file is in" +
                              " accordance with the SENSRB specification of 2011 or 2009.", e);
      }
    }
  }
}
