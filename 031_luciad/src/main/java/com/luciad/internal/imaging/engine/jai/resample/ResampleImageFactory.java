/*
 * Supplies the averaging step to the imaging engine. It obtains the rendered input image for the
 * INPUT_IMAGE property from the context and wraps it in an AveragingOpImage with JAI's default
 * rendering hints and no explicit layout, passing the parameters through unchanged.
 */
package com.luciad.internal.imaging.engine.jai.resample;

import com.luciad.internal.imaging.f.c;
import com.luciad.internal.imaging.f.d;
import com.luciad.internal.imaging.wrfpixel.WrfPixelSampler;
import com.luciad.internal.imaging.image.j;

import java.awt.RenderingHints;
import java.awt.image.RenderedImage;
import java.util.Map;

import javax.media.jai.JAI;

public class ResampleImageFactory implements c {

  @Override
  public RenderedImage a(j aImage, Object[] aParameters, d aContext) {
    RenderedImage image = aContext.c(WrfPixelSampler.INPUT_IMAGE, aParameters);
    return new AveragingOpImage(this, image, new RenderingHints((Map) JAI.getDefaultInstance().getRenderingHints()), null, aParameters);
  }
}
