/*
 * Wraps a java.awt RenderedImage as a configured image. The constructors build an
 * ImageConfiguration2 from the given bounds, reference, pixel domain, size and semantics, taking
 * the tile size from the rendered image. They then reject the wrapper if the requested width and
 * height fall outside the image's pixel rectangle, or if the semantics disagree with its sample
 * model. The hash is computed once after these checks and serves both hashCode and a quick reject
 * in equals. Disposal is forwarded to the rendered image when it is Disposable.
 */
package com.luciad.internal.imaging.image;

import com.luciad.band.BandSemantics;
import com.luciad.band.DataType;
import com.luciad.band.ImageConfiguration2;
import com.luciad.band.PixelDomain;
import com.luciad.internal.imaging.raster.RasterSemantics;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.Disposable;

import java.awt.Rectangle;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.util.List;

/**
 * A BasicImage backed by a {@link RenderedImage}.
 */
public class AwtImage extends ConfiguredImage implements Disposable {

  private final RenderedImage renderedImage;
  private final int cachedHash;

  public AwtImage(ILcdModelReference reference, ILcdBounds bounds, PixelDomain domain, RenderedImage renderedImage) {
    // Uses the image's own width and height, but the containment check still requires getMinX()
    // and getMinY() to be at most 0, since the requested area always starts at the origin.
    this(reference, bounds, domain, renderedImage, renderedImage.getWidth(), renderedImage.getHeight(), RasterSemantics.semanticsOf(renderedImage));
  }

  public AwtImage(ILcdModelReference reference, ILcdBounds bounds, PixelDomain domain, RenderedImage renderedImage, List<? extends BandSemantics> semantics) {
    this(reference, bounds, domain, renderedImage, renderedImage.getWidth(), renderedImage.getHeight(), semantics);
  }

  public AwtImage(ILcdModelReference reference, ILcdBounds bounds, PixelDomain domain, RenderedImage renderedImage, int width, int height) {
    this(reference, bounds, domain, renderedImage, width, height, RasterSemantics.semanticsOf(renderedImage));
  }

  public AwtImage(ILcdModelReference reference, ILcdBounds bounds, PixelDomain domain, RenderedImage renderedImage, int width, int height, List<? extends BandSemantics> semantics) {
    super(
        ImageConfiguration2.builder()
            .setBounds(bounds)
            .setWidth(width)
            .setHeight(height)
            .setSemantics(semantics)
            .setModelReference(reference)
            .setPixelDomain(domain)
            .setTileWidth(renderedImage.getTileWidth())
            .setTileHeight(renderedImage.getTileHeight())
            .build()
    );
    this.renderedImage = renderedImage;
    // The requested rectangle (0, 0, width, height) must lie inside the image's rectangle at
    // (minX, minY) with the image's size. Example: a 256x256 image with min (0,0) accepts width
    // 200 but rejects width 300; the same image with min (10,0) is rejected, because column 0 lies
    // outside it.
    if (!new Rectangle(renderedImage.getMinX(), renderedImage.getMinY(), renderedImage.getWidth(), renderedImage.getHeight()).contains(new Rectangle(0, 0, width, height))) {
      throw new IllegalArgumentException("Attempting to construct ALcdBasicImage which extends beyond available pixel data");
    }
    // The data type is worked out again here only so that the exception message shows what the
    // image actually holds.
    if (!semanticsMatch(semantics, renderedImage)) {
      SampleModel sampleModel = renderedImage.getSampleModel();
      int transferType = RasterSemantics.transferTypeOfModel(sampleModel);
      DataType dataType = RasterSemantics.dataTypeForTransfer(transferType);
      throw new IllegalArgumentException(
          "Semantics does not match RenderedImage: got " + semantics + " but RenderedImage has SampleModel " + sampleModel + " with data type " + dataType
      );
    }
    // Computed last because it reads the rendered image and configuration set above; the value
    // then stays fixed for the object's life.
    this.cachedHash = computeHashCode();
  }

  /**
   * Returns true only when the list has one entry per band of the sample model and every entry's
   * data type equals the type derived from the model's transfer type. Example: a 3-band image
   * checked against four entries fails on the count; checked against three entries where one has a
   * different data type, it fails in the loop.
   */
  public static boolean semanticsMatch(List<? extends BandSemantics> semantics, RenderedImage image) {
    SampleModel sampleModel = image.getSampleModel();
    if (semantics.size() != sampleModel.getNumBands()) {
      return false;
    }

    int transferType = RasterSemantics.transferTypeOfModel(sampleModel);
    final DataType effectiveDataType = RasterSemantics.dataTypeForTransfer(transferType);
    for (BandSemantics band : semantics) {
      if (band.dataType() != effectiveDataType) {
        return false;
      }
    }

    return true;
  }

  public RenderedImage getRenderedImage() {
    return this.renderedImage;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof AwtImage)) return false;

    AwtImage that = (AwtImage) o;

    // Differing cached hashes prove inequality cheaply; equal hashes still need the full
    // comparison below.
    if (this.cachedHash != that.cachedHash) return false;

    if (!this.renderedImage.equals(that.renderedImage)) return false;
    if (!this.configuration().equals(that.configuration())) return false;

    return true;
  }

  @Override
  public int hashCode() {
    return this.cachedHash;
  }

  /**
   * Combines bounds, rendered image and configuration in the usual multiply-by-31 scheme.
   */
  private int computeHashCode() {
    int result = this.getBounds().hashCode();
    result = 31 * result + this.renderedImage.hashCode();
    result = 31 * result + this.configuration().hashCode();
    return result;
  }

  @Override
  public String toString() {
    return "TLinAWTImage{" +
           "RenderedImage=" + renderedImage +
           ", Config=" + configuration() +
           '}';
  }

  @Override
  public void dispose() {
    // Only a rendered image that implements Disposable is released; any other is left as it is.
    if (renderedImage instanceof Disposable) {
      ((Disposable) renderedImage).dispose();
    }
  }
}
