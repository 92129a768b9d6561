/*
 * Wraps a JAI-created RenderedImage so that the image is only built when one of the RenderedImage
 * methods is first called, and can be rebuilt after the garbage collector drops it. Every
 * interface method forwards to getDelegate. getDelegate keeps the built image only through a weak
 * reference, so under memory pressure its data can be freed, and the next call recreates it from
 * the stored operator, stream factory and file name. The static initializer passes the default JAI
 * instance to TLcdJAITileCache.init once, when the class is loaded, before any image can be
 * created.
 */
package com.luciad.format.raster;

import com.luciad.internal.io.TLinImageStreamFactory;
import com.luciad.io.ILcdInputStreamFactory;

import java.awt.Rectangle;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.io.IOException;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Vector;

import javax.media.jai.JAI;

class TLcdLazyRenderedImage implements RenderedImage {
  static {
    TLcdJAITileCache.init(JAI.getDefaultInstance());
  }

  /**
   * This is the operator name for which getDelegate gives JAI a seekable stream opened through the
   * input stream factory. Any other operator receives the file name itself as its parameter.
   */
  public static final String DEFAULT_JAI_OPERATOR = "stream";

  private String jaiOperator;
  private ILcdInputStreamFactory inputStreamFactory;
  private String fFileName;

  /**
   * This weak reference to the delegate image is null until the first getDelegate call, and its
   * target may be cleared by the garbage collector at any later time.
   */
  private Reference renderedImageRef;

  public TLcdLazyRenderedImage(String aJAIOperator, ILcdInputStreamFactory aInputStreamFactory, String aFileName) {
    jaiOperator = aJAIOperator;
    inputStreamFactory = aInputStreamFactory;
    fFileName = aFileName;
  }

  public Vector getSources() {
    return getDelegate().getSources();
  }

  public Object getProperty(String name) {
    return getDelegate().getProperty(name);
  }

  public String[] getPropertyNames() {
    return getDelegate().getPropertyNames();
  }

  public ColorModel getColorModel() {
    return getDelegate().getColorModel();
  }

  public SampleModel getSampleModel() {
    return getDelegate().getSampleModel();
  }

  public int getWidth() {
    return getDelegate().getWidth();
  }

  public int getHeight() {
    return getDelegate().getHeight();
  }

  public int getMinX() {
    return getDelegate().getMinX();
  }

  public int getMinY() {
    return getDelegate().getMinY();
  }

  public int getNumXTiles() {
    return getDelegate().getNumXTiles();
  }

  public int getNumYTiles() {
    return getDelegate().getNumYTiles();
  }

  public int getMinTileX() {
    return getDelegate().getMinTileX();
  }

  public int getMinTileY() {
    return getDelegate().getMinTileY();
  }

  public int getTileWidth() {
    return getDelegate().getTileWidth();
  }

  public int getTileHeight() {
    return getDelegate().getTileHeight();
  }

  public int getTileGridXOffset() {
    return getDelegate().getTileGridXOffset();
  }

  public int getTileGridYOffset() {
    return getDelegate().getTileGridYOffset();
  }

  public Raster getTile(int x, int y) {
    return getDelegate().getTile(x, y);
  }

  public Raster getData() {
    return getDelegate().getData();
  }

  public Raster getData(Rectangle rect) {
    return getDelegate().getData(rect);
  }

  public WritableRaster copyData(WritableRaster raster) {
    return getDelegate().copyData(raster);
  }

  // Creates the image on first use, and again once the weakly referenced one has been collected.
  private RenderedImage getDelegate() {
    RenderedImage rendered_image = renderedImageRef != null ? (RenderedImage) renderedImageRef.get() : null;
    if (rendered_image == null) {
      try {
        // With the "stream" operator, the factory opens fFileName and the stream is wrapped to be
        // seekable before JAI.create sees it. With any other operator, the name string is passed
        // unchanged.
        rendered_image = JAI.create(
            jaiOperator,
            jaiOperator.equals(DEFAULT_JAI_OPERATOR) ?
            (Object) TLinImageStreamFactory.createSeekableStream(inputStreamFactory.createInputStream(fFileName)) : (Object) fFileName
        );
      } catch (IOException e) {
        // On an IOException, rendered_image stays null and a weak reference to null is stored
        // below, so the next call attempts creation again.
        ;
      }
      renderedImageRef = new WeakReference(rendered_image);
    }

    // The local variable is a strong reference, so the image stays reachable for as long as the
    // caller holds the returned object.
    return rendered_image;
  }

}
