/*
 * Stand-in for Java Advanced Imaging (javax.media.jai, not served by Maven Central): does the work
 * with java.awt.image.
 */
package javax.media.jai;

import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;

/**
 * A {@link PlanarImage} that wraps a plain java.awt.image.RenderedImage.
 */
public class RenderedImageAdapter extends PlanarImage {

  protected RenderedImage theImage;

  public RenderedImageAdapter(RenderedImage aImage) {
    super(new ImageLayout(aImage), null, null);
    theImage = aImage;
  }

  public final RenderedImage getWrappedImage() {
    return theImage;
  }

  @Override
  public SampleModel getSampleModel() {
    return theImage.getSampleModel();
  }

  @Override
  public ColorModel getColorModel() {
    return theImage.getColorModel();
  }

  @Override
  public Raster getTile(int aTileX, int aTileY) {
    return theImage.getTile(aTileX, aTileY);
  }

  @Override
  public Object getProperty(String aName) {
    Object value = super.getProperty(aName);
    return value != java.awt.Image.UndefinedProperty ? value : theImage.getProperty(aName);
  }
}
