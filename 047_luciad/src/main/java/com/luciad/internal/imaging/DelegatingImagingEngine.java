/*
 * Forwards each engine operation to an engine kept in an ImagingEngineReference, a refcounted
 * holder that several delegates can share. share() retains the holder and returns a new delegate
 * on it. Disposing a delegate releases one reference, and the holder's dispose hook disposes the
 * wrapped engine. Raster filling is never done here, because writeRaster is forwarded too.
 */
package com.luciad.internal.imaging;

import com.luciad.band.BasicImage;
import com.luciad.band.EngineDescriptor;
import com.luciad.band.ImagingEngine;
import com.luciad.util.KeyValuePair;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.util.List;

/**
 * An {@link ImagingEngine} that delegates the requests to another {@link ImagingEngine}.
 *
 */
public class DelegatingImagingEngine extends AbstractImagingEngine {

  private final ImagingEngineReference holder;

  public DelegatingImagingEngine(ImagingEngine aEngine) {
    holder = new ImagingEngineReference(aEngine);
  }

  public DelegatingImagingEngine(ImagingEngineReference aHolder) {
    holder = aHolder;
  }

  @Override
  public WritableRaster createWritableRaster(BasicImage image, Rectangle r) {
    return holder.engine.createWritableRaster(image, r);
  }

  @Override
  public ColorModel getColorModel(BasicImage image) {
    return holder.engine.getColorModel(image);
  }

  @Override
  public Raster getRaster(BasicImage image, Rectangle region) {
    return holder.engine.getRaster(image, region);
  }

  @Override
  public BufferedImage getBufferedImage(BasicImage image, Rectangle region) {
    return holder.engine.getBufferedImage(image, region);
  }

  @Override
  public WritableRaster getWritableRaster(BasicImage image, Rectangle region) {
    return holder.engine.getWritableRaster(image, region);
  }

  @Override
  public void writeRaster(BasicImage image, WritableRaster aRaster) {
    holder.engine.writeRaster(image, aRaster);
  }

  @Override
  protected void fillRegion(BasicImage image, Rectangle region, WritableRaster raster) {
    // Every raster path is forwarded, so the fill hook has no role in this class and throws.
    throw new UnsupportedOperationException();
  }

  @Override
  public List<KeyValuePair<String, String>> getProperties() {
    // The casts assume the wrapped engine is an AbstractImagingEngine; any other engine causes a
    // ClassCastException.
    return ((AbstractImagingEngine) holder.engine).getProperties();
  }

  @Override
  public void flush() {
    ((AbstractImagingEngine) holder.engine).flush();
  }

  @Override
  protected void destroy() {
    // AbstractImagingEngine.dispose calls destroy only once, so each delegate releases exactly one
    // reference.
    holder.release();
  }

  @Override
  public EngineDescriptor getDescriptor() {
    return holder.engine.getDescriptor();
  }

  public DelegatingImagingEngine share() {
    // Returns null when tryRetain fails; callers must check for it.
    return holder.tryRetain() ? new DelegatingImagingEngine(holder) : null;
  }
}
