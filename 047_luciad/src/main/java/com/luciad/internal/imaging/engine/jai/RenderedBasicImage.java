/*
 * Pairs an image configuration with a RenderedImage that holds its pixels. Construction fails when
 * the pixel data does not cover the configured size or when its band count differs from the
 * semantics. Equality and hashing use both the configuration and the image.
 */
package com.luciad.internal.imaging.engine.jai;

import java.awt.Rectangle;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;

import com.luciad.band.BasicImage;
import com.luciad.band.ImageConfiguration2;
import com.luciad.internal.imaging.image.ConfiguredImage;

class RenderedBasicImage extends ConfiguredImage {

  private final RenderedImage image;

  public RenderedBasicImage(BasicImage aRenderedImage, RenderedImage aImage) {
    // Only the configuration of aRenderedImage is taken; its pixels are not used.
    this(aRenderedImage.configuration(), aImage);
  }

  public RenderedBasicImage(ImageConfiguration2 aConfiguration, RenderedImage aImage) {
    super(aConfiguration);

    Rectangle boundsFromRenderedImage = new Rectangle(aImage.getMinX(), aImage.getMinY(), aImage.getWidth(), aImage.getHeight());
    Rectangle boundsFromBasicImage = new Rectangle(0, 0, aConfiguration.getWidth(), aConfiguration.getHeight());

    // The data must cover the rectangle of the configured size anchored at (0,0). An image at min
    // (0,0) of 256 x 256 fails for a 300 x 200 configuration because 300 exceeds 256.
    if (!boundsFromRenderedImage.contains(boundsFromBasicImage)) {
      throw new IllegalArgumentException("Attempting to construct ALcdBasicImage which extends beyond available pixel data (data bounds=" + boundsFromRenderedImage + ", LcdImage bounds=" + boundsFromBasicImage + ")");
    }

    SampleModel sampleModel = aImage.getSampleModel();
    // Each semantics entry must correspond to one band of the sample model, so the two counts must
    // be equal.
    if (aConfiguration.getSemantics().size() != sampleModel.getNumBands()) {
      throw new IllegalArgumentException("Semantics does not match RenderedImage: got " + aConfiguration.getSemantics() + " but RenderedImage has SampleModel with " + sampleModel.getNumBands() + " band(s)");
    }

    image = aImage;
  }

  public RenderedImage getImage() {
    return image;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof RenderedBasicImage)) return false;
    RenderedBasicImage that = (RenderedBasicImage) o;

    if (configuration() != null ? !configuration().equals(that.configuration()) : that.configuration() != null) return false;
    if (image != null ? !image.equals(that.image) : that.image != null) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = configuration() != null ? configuration().hashCode() : 0;
    result = 31 * result + (image != null ? image.hashCode() : 0);
    return result;
  }
}
