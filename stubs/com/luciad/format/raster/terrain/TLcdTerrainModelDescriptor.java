package com.luciad.format.raster.terrain;

import com.luciad.model.TLcdModelDescriptor;

/**
 * Stand-in for the old OpenGL 3D view module's terrain model descriptor (not rebuilt: a renderer's data):
 * marks a model of preprocessed terrain.
 */
public class TLcdTerrainModelDescriptor extends TLcdModelDescriptor {

  public TLcdTerrainModelDescriptor(String aSourceName, String aDisplayName) {
    super(aSourceName, "Terrain", aDisplayName);
  }
}
