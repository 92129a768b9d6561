package com.luciad.format.raster.terrain;

import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;

import java.io.IOException;

/**
 * Stand-in for the old OpenGL 3D view module's decoder of preprocessed terrain (.trn, not rebuilt: a
 * renderer's data): it recognises terrain files but cannot read them, as the preprocessor that writes them is not
 * in this build.
 */
public class TLcdTerrainModelDecoder implements ILcdModelDecoder {

  @Override
  public String getDisplayName() {
    return "Terrain";
  }

  @Override
  public boolean canDecodeSource(String aSourceName) {
    return aSourceName != null && aSourceName.toLowerCase().endsWith(".trn");
  }

  @Override
  public ILcdModel decode(String aSourceName) throws IOException {
    throw new IOException("Cannot decode preprocessed terrain " + aSourceName + ": the OpenGL 3D terrain module is not in this build");
  }
}
