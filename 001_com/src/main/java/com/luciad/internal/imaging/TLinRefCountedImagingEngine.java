package com.luciad.internal.imaging;

import com.luciad.imaging.ALcdBasicImage;
import com.luciad.imaging.ALcdImagingEngine;
import com.luciad.internal.util.memory.ALinReferenceCounted;

import java.awt.Rectangle;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * Wrapper implementation around {@code ALcdImagingEngine}.
 * <p>
 * Implements reference counting, and will delegate all requests to the wrapped {@code ALcdImagingEngine} instance.
 */
public class TLinRefCountedImagingEngine extends ALinImagingEngine {

  /**
   * Shared by every instance created through tryCreateSharedInstance, so they all refer to one
   * wrapped engine and one reference count.
   */
  private final SharedEngineState state;

  /**
   * Wraps the specified {@code ALcdImagingEngine} instance in a reference-counted wrapper.
   *
   * @param aEngine The engine to wrap.
   */
  public TLinRefCountedImagingEngine(ALcdImagingEngine aEngine) {
    state = new SharedEngineState(aEngine);
  }

  /**
   * Takes existing state without retaining it; the caller must already hold the reference this
   * instance will release.
   */
  public TLinRefCountedImagingEngine(SharedEngineState aEngineState) {
    state = aEngineState;
  }

  @Override
  public WritableRaster createCompatibleWritableRaster(ALcdBasicImage aImage, Rectangle aRegion) {
    return state.engine.createCompatibleWritableRaster(aImage, aRegion);
  }

  @Override
  public ColorModel createCompatibleColorModel(ALcdBasicImage aImage) {
    return state.engine.createCompatibleColorModel(aImage);
  }

  @Override
  public Raster getImageDataReadOnly(ALcdBasicImage aImage, Rectangle aRegion) {
    return state.engine.getImageDataReadOnly(aImage, aRegion);
  }

  @Override
  public WritableRaster getImageData(ALcdBasicImage aImage, Rectangle aRegion) {
    return state.engine.getImageData(aImage, aRegion);
  }

  @Override
  public void getImageData(ALcdBasicImage aImage, WritableRaster aOutputRaster) {
    state.engine.getImageData(aImage, aOutputRaster);
  }

  @Override
  protected void getImageDataImpl(ALcdBasicImage aImage, Rectangle aBounds, WritableRaster aOutputRaster) {
    // Never reached, because every data access is forwarded to the wrapped engine before the base
    // class would call this.
    throw new UnsupportedOperationException();
  }

  @Override
  protected void destroy() {
    // Drops this instance's reference; the wrapped engine is disposed only when the last reference
    // is released.
    state.release();
  }

  @Override
  public Descriptor getDescriptor() {
    return state.engine.getDescriptor();
  }

  /**
   * Tries to create a new shared instance, referencing the same underlying {@code ALcdImagingEngine} as this instance,
   * but increasing the reference count so that this new instance remains usable even after disposing the old instance.
   *
   * @return The new shared instance, or {@code null} if the internal instance has already been destroyed.
   */
  public TLinRefCountedImagingEngine tryCreateSharedInstance() {
    // Fails once the count has reached zero, so no new wrapper can revive an engine that has
    // already been disposed.
    if (state.tryRetain()) {
      return new TLinRefCountedImagingEngine(state);
    } else {
      return null;
    }
  }

  /**
   * Holds the shared state of the engine.
   */
  private static class SharedEngineState extends ALinReferenceCounted {

    private final ALcdImagingEngine engine;

    public SharedEngineState(ALcdImagingEngine aEngine) {
      engine = aEngine;
    }

    public final void release() {
      release(null);
    }

    @Override
    protected void doRelease(Object aContext) {
      // Runs when the reference count drops to zero.
      engine.dispose();
    }
  }
}
