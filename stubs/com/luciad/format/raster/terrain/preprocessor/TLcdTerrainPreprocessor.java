package com.luciad.format.raster.terrain.preprocessor;

import com.luciad.io.ILcdOutputStreamFactory;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdStatusListener;
import com.luciad.view.ILcdXYZWorldReference;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the old OpenGL 3D view module's terrain preprocessor (not rebuilt: a renderer's data
 * tool): keeps the area, destination, output stream factory, world reference, geometry resolution, elevation provider, textures and
 * status listeners it is given. It cannot write the preprocessed terrain format: preprocessing fails with an
 * IOException.
 */
public class TLcdTerrainPreprocessor {

  private final List<ILcdStatusListener> fStatusListeners = new CopyOnWriteArrayList<>();
  private final List<ILcdTextureGenerator> fTextureGenerators = new ArrayList<>();
  private ILcdBounds fAreaOfInterest;
  private String fDestination;
  private ILcdXYZWorldReference fXYZWorldReference;
  private int fGeometryTileCount;
  private int fGeometryTileResolutionExponent;
  private ILcdElevationProvider fElevationProvider;
  private ILcdOutputStreamFactory fOutputStreamFactory;
  private volatile boolean fCancelled;

  public void setAreaOfInterest(ILcdBounds aAreaOfInterest) {
    fAreaOfInterest = aAreaOfInterest;
  }

  public void setDestination(String aDestination) {
    fDestination = aDestination;
  }

  /**
   * Where the preprocessed files are written (the file system when not set).
   */
  public void setOutputStreamFactory(ILcdOutputStreamFactory aOutputStreamFactory) {
    fOutputStreamFactory = aOutputStreamFactory;
  }

  public void setXYZWorldReference(ILcdXYZWorldReference aXYZWorldReference) {
    fXYZWorldReference = aXYZWorldReference;
  }

  public void setGeometryResolution(int aTileCount, int aTileResolutionExponent) {
    fGeometryTileCount = aTileCount;
    fGeometryTileResolutionExponent = aTileResolutionExponent;
  }

  public void setElevationProvider(ILcdElevationProvider aElevationProvider) {
    fElevationProvider = aElevationProvider;
  }

  public void addTexture(int aTileCount, int aTileCountExponentOffset, String aName, ILcdTextureGenerator aTextureGenerator) {
    // Only the generator is kept in this stub; the tile count, exponent offset and name are
    // dropped, whereas the real preprocessor uses them for the texture it writes.
    fTextureGenerators.add(aTextureGenerator);
  }

  public void addStatusListener(ILcdStatusListener aListener) {
    fStatusListeners.add(aListener);
  }

  public void removeStatusListener(ILcdStatusListener aListener) {
    fStatusListeners.remove(aListener);
  }

  public void cancel() {
    fCancelled = true;
  }

  public void preprocessTerrain() throws IOException {
    // A cancel before the call makes this return quietly with nothing written. Otherwise it always
    // throws, whatever was set, and the status listeners are never told anything, whereas the real
    // preprocessor writes the terrain to its destination.
    if (fCancelled) {
      return;
    }
    throw new IOException("Cannot preprocess terrain to " + fDestination + ": the OpenGL 3D terrain module is not in this build");
  }
}
