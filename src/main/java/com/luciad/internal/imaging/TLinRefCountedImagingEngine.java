/*
 * Wraps one imaging engine and forwards the data, color model and descriptor calls to it. Several
 * wrappers can share one counted state: tryCreateSharedInstance adds a reference and returns a new
 * wrapper over the same state. Disposing a wrapper releases its reference, and the state's
 * doRelease disposes the wrapped engine.
 */
package com.luciad.internal.imaging;

import com.luciad.imaging.ALcdBasicImage;
import com.luciad.imaging.ALcdImagingEngine;
import com.luciad.internal.util.memory.ALinReferenceCounted;
import com.luciad.util.TLcdPair;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.util.List;

public class TLinRefCountedImagingEngine extends ALinImagingEngine {

  /**
   * Shared between this wrapper and all wrappers made by tryCreateSharedInstance.
   */
  private final ReferenceCountedEngineState engineState;

  public TLinRefCountedImagingEngine(ALcdImagingEngine aEngine) {
    engineState = new ReferenceCountedEngineState(aEngine);
  }

  /**
   * Used by tryCreateSharedInstance after the reference has already been taken.
   */
  public TLinRefCountedImagingEngine(ReferenceCountedEngineState aEngineState) {
    engineState = aEngineState;
  }

  @Override
  public WritableRaster createCompatibleWritableRaster(ALcdBasicImage aImage, Rectangle aRegion) {
    return engineState.engine.createCompatibleWritableRaster(aImage, aRegion);
  }

  @Override
  public ColorModel createCompatibleColorModel(ALcdBasicImage aImage) {
    return engineState.engine.createCompatibleColorModel(aImage);
  }

  @Override
  public Raster getImageDataReadOnly(ALcdBasicImage aImage, Rectangle aRegion) {
    return engineState.engine.getImageDataReadOnly(aImage, aRegion);
  }

  @Override
  public BufferedImage getBufferedImage(ALcdBasicImage aImage, Rectangle aRegion) {
    return engineState.engine.getBufferedImage(aImage, aRegion);
  }

  @Override
  public WritableRaster getImageData(ALcdBasicImage aImage, Rectangle aRegion) {
    return engineState.engine.getImageData(aImage, aRegion);
  }

  @Override
  public void getImageData(ALcdBasicImage aImage, WritableRaster aOutputRasterSFCT) {
    engineState.engine.getImageData(aImage, aOutputRasterSFCT);
  }

  @Override
  protected void getImageDataImpl(ALcdBasicImage aImage, Rectangle aBounds, WritableRaster aOutputRasterSFCT) {
    // Every data request is forwarded to the wrapped engine, so the base-class getImageData path
    // that calls this method is not used here.
    throw new UnsupportedOperationException();
  }

  @Override
  public List<TLcdPair<String, String>> getProperties() {
    // The wrapped engine must be an ALinImagingEngine; any other engine makes this cast, and the
    // one in clearCodeCache, throw ClassCastException.
    return ((ALinImagingEngine) engineState.engine).getProperties();
  }

  @Override
  public void clearCodeCache() {
    ((ALinImagingEngine) engineState.engine).clearCodeCache();
  }

  @Override
  protected void destroy() {
    // Runs at most once per wrapper, because ALinImagingEngine.dispose guards it with its disposed
    // flag.
    engineState.release();
  }

  @Override
  public Descriptor getDescriptor() {
    return engineState.engine.getDescriptor();
  }

  public TLinRefCountedImagingEngine tryCreateSharedInstance() {
    // Returns null when tryRetain refuses, so callers must check the result before using it.
    if (engineState.tryRetain()) {
      return new TLinRefCountedImagingEngine(engineState);
    }

    return null;
  }

  private static class ReferenceCountedEngineState extends ALinReferenceCounted {

    private final ALcdImagingEngine engine;

    public ReferenceCountedEngineState(ALcdImagingEngine aEngine) {
      engine = aEngine;
    }

    public final void release() {
      release(null);
    }

    @Override
    protected void doRelease(Object aContext) {
      // Disposes the engine that all wrappers sharing this state forward to.
      engine.dispose();
    }
  }
}
