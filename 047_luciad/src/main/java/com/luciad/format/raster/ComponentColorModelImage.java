package com.luciad.format.raster;

import com.luciad.internal.imaging.raster.RenderedImageWrapper;
import com.sun.media.imageioimpl.common.BogusColorSpace;

import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;

/**
 * Wrapper for a rendered image which has a color model of type {@link ComponentColorModel},
 * but for which the component color space is not considered.
 */
class ComponentColorModelImage extends RenderedImageWrapper {

  private final ColorModel colorModel;
  private final RenderedImage image;
  private final SampleModel sampleModel;

  ComponentColorModelImage(RenderedImage aDelegate) {
    super(aDelegate);
    image = aDelegate;
    colorModel = createColorModel(aDelegate);
    SampleModel sampleModel = aDelegate.getSampleModel();
    // The sample model is rebuilt from the new color model at the delegate's width and height.
    this.sampleModel = colorModel.createCompatibleSampleModel(sampleModel.getWidth(), sampleModel.getHeight());
  }


  @Override
  public ColorModel getColorModel() {
    return colorModel;
  }

  @Override
  public SampleModel getSampleModel() {
    return sampleModel;
  }

  /**
   * This returns null for anything other than a ComponentColorModel, and the constructor then
   * dereferences that result, so the delegate must use a component model.
   */
  private ColorModel createColorModel(RenderedImage aImage) {
    ColorModel testCM = aImage.getColorModel();
    ComponentColorModel cm = null;
    // other color models do not have to change their color model
    if (testCM instanceof ComponentColorModel) {
      int numComponents = testCM.getNumComponents();
      int transparency = testCM.getTransparency();
      int dataType = testCM.getTransferType();
      // A BogusColorSpace with the same component count replaces the original color space.
      // Transparency and transfer type are kept.
      cm = new ComponentColorModel(new BogusColorSpace(numComponents), false, false, transparency, dataType);
    }
    return cm;
  }

  /**
   * The delegate's color model stays available for callers that need it.
   */
  public ColorModel getOriginalColorModel() {
    return image.getColorModel();
  }

}
