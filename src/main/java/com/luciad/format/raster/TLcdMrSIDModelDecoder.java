/*
 * Fills in the native raster decoder for MrSID: files ending in .sid are opened by the MrSID
 * library and described with a MrSID descriptor. Bounds, reference lookup and model building come
 * from the shared superclass.
 */
package com.luciad.format.raster;

import com.luciad.internal.format.raster.nativesdk.MrSIDLibrary;
import com.luciad.internal.format.raster.nativesdk.NativeRasterImage;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelReferenceDecoder;
import com.luciad.util.ILcdBuffer;

import java.io.IOException;

/**
 * Decodes MrSID images (<code>*.sid</code>) through the native MrSID SDK; their reference comes from the model
 * reference decoder (the reference files beside the image).
 */
public class TLcdMrSIDModelDecoder extends NativeSDKRasterModelDecoder {

  /**
   * Creates a decoder.
   *
   * @param aBuffer                the tile buffer of the file decoders; the SDK keeps its own cache, so the
   *                               buffer is not used
   * @param aModelReferenceDecoder decodes the reference of an image from its source name
   */
  public TLcdMrSIDModelDecoder(ILcdBuffer aBuffer, ILcdModelReferenceDecoder aModelReferenceDecoder) {
    // The display name, and the extension that canDecodeSource matches case-insensitively.
    super(aModelReferenceDecoder, "MrSID", ".sid");
  }

  @Override
  NativeRasterImage open(String aSourceName) throws IOException {
    // Called by decode only after a reference was found for the same source name.
    return MrSIDLibrary.open(aSourceName);
  }

  @Override
  ILcdModelDescriptor createModelDescriptor(String aSourceName, String aDisplayName) {
    return new TLcdMrSIDModelDescriptor(aSourceName, aDisplayName);
  }
}
