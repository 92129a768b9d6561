package com.luciad.format.raster.terrain;

import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;

import java.io.IOException;

/**
 * Stand-in for the old OpenGL 3D view module's decoder of preprocessed terrain (.trn, not rebuilt: a
 * renderer's data): it keeps the input stream factory it reads from and recognises terrain files, but
 * cannot read them, as the preprocessor that writes them is not in this build.
 */
public class TLcdTerrainModelDecoder implements ILcdModelDecoder {

  private ILcdInputStreamFactory fInputStreamFactory = new TLcdInputStreamFactory();

  public ILcdInputStreamFactory getInputStreamFactory() {
    return fInputStreamFactory;
  }

  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    fInputStreamFactory = aInputStreamFactory;
  }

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
    // Always throws in this stub, unlike the library's decoder, which reads the .trn file into a
    // terrain model.
    throw new IOException("Cannot decode preprocessed terrain " + aSourceName + ": the OpenGL 3D terrain module is not in this build");
  }
}
