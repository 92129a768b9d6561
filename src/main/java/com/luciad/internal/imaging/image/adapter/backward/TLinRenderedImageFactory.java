/*
 * Chooses how a basic image is turned into a RenderedImage. An image already backed by an AWT
 * rendered image is reused. A mosaic tile image is unwrapped and converted recursively. Any other
 * image is wrapped in an adapter that reads pixels through the imaging engine.
 */
package com.luciad.internal.imaging.image.adapter.backward;

import com.luciad.imaging.ALcdBandSemantics;
import com.luciad.imaging.ALcdBasicImage;
import com.luciad.imaging.ALcdImagingEngine;
import com.luciad.internal.imaging.image.TLinAWTImage;
import com.luciad.internal.imaging.image.TLinMosaicTileImage;
import com.luciad.internal.imaging.operator.util.TLinImageOperatorUtil;
import com.luciad.internal.imaging.util.TLinImageSemanticsUtil;
import com.sun.media.imageioimpl.common.BogusColorSpace;

import java.awt.image.ColorModel;
import java.awt.image.RenderedImage;
import java.util.List;

import javax.media.jai.operator.CropDescriptor;

public class TLinRenderedImageFactory {

  private TLinRenderedImageFactory() {}

  public static RenderedImage createRenderedImage(ALcdBasicImage aImage, ALcdImagingEngine aEngine) {
    if (aImage instanceof TLinAWTImage) {
      ALcdBasicImage.Configuration cfg = aImage.getConfiguration();
      List<ALcdBandSemantics> bandSemantics = cfg.getSemantics();
      // This RenderedImage may contain no ColorModel or a bogus ColorModel
      RenderedImage renderedImage = ((TLinAWTImage) aImage).getRenderedImage();
      // Reinterpret ri with a proper ColorModel
      RenderedImage fixedRi = reinterpretWithFakeColorModel(renderedImage, bandSemantics);
      // The backing image can be larger than the configured size, and it is then cropped from the
      // origin. For example, a 512x512 backing image with a 500x400 configuration becomes a
      // 500x400 crop.
      if (fixedRi.getWidth() == cfg.getWidth() && fixedRi.getHeight() == cfg.getHeight()) {
        return fixedRi;
      } else {
        return CropDescriptor.create(fixedRi, 0f, 0f, (float) cfg.getWidth(), (float) cfg.getHeight(), null);
      }
    } else if (aImage instanceof TLinMosaicTileImage) {
      // Recurses on the wrapped image, so nested tile images are unwrapped until another case
      // applies.
      return createRenderedImage(((TLinMosaicTileImage) aImage).getImage(), aEngine);
    } else {
      return new TLinRenderedImageAdapter(aImage, aEngine);
    }
  }

  private static RenderedImage reinterpretWithFakeColorModel(RenderedImage aRenderedImage, List<ALcdBandSemantics> aBandSemantics) {
    RenderedImage image = aRenderedImage;
    ColorModel colorModel = aRenderedImage.getColorModel();
    // A usable color model is kept and the input image is returned unchanged. Only a missing
    // model, or one whose color space is BogusColorSpace, is replaced by a model derived from the
    // band semantics.
    if (colorModel == null || colorModel.getColorSpace() instanceof BogusColorSpace) {
      // The RenderedImage contains no ColorModel or a bogus ColorModel, replace it with a fake color model.
      colorModel = TLinImageSemanticsUtil.createFakeColorModel(aBandSemantics);
      image = TLinImageOperatorUtil.reinterpretImage(aRenderedImage, colorModel);
    }
    return image;
  }
}
