/*
 * Builds a single-band float image in which each output pixel is the mean of two neighbouring
 * source pixels along the chosen axis. This collapses a staggered grid of size W to W-1 samples on
 * that axis. For example, the neighbours 2.0 and 4.0 give 3.0.
 */
package com.luciad.internal.imaging.engine.jai.resample;

import com.luciad.internal.imaging.wrfpixel.SamplingAxis;

import java.awt.Rectangle;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.util.Map;

import javax.media.jai.ImageLayout;
import javax.media.jai.UntiledOpImage;

@SuppressWarnings("unchecked")
class AveragingOpImage extends UntiledOpImage {
  final Object[] params;
  final ResampleImageFactory owner;

  AveragingOpImage(ResampleImageFactory aResampleImageFactory, RenderedImage aRenderedImage, Map aMap, ImageLayout aImageLayout, Object[] aParameters) {
    super(aRenderedImage, aMap, aImageLayout);
    owner = aResampleImageFactory;
    params = aParameters;
  }

  @Override
  protected void computeImage(Raster[] aSources, WritableRaster aDest, Rectangle aDestRect) {
    // Index 1 holds the SamplingAxis that WrfPixelSampler.sample packs after the source image. Any
    // other value, including null, leaves the destination unwritten.
    SamplingAxis samplingAxis = (SamplingAxis) params[1];

    float[] after = new float[1];
    float[] current = new float[1];
    float[] avg = new float[1];
    Raster source = aSources[0];

    // Cheap/simple averaging of "values" to be able to display something, currently only used for WRF layers
    // - Shift values on x-axis
    // - Shift values on y-axis
    // - Don't handle nodata, missing replacements, ...
    if (samplingAxis == SamplingAxis.X_AXIS) {
      for (int j = 0; j < source.getHeight(); j++) {
        // Stopping at width-1 keeps i+1 inside the source. For a width of 5 this writes columns 0
        // to 3, matching the reduced width that sample() requests.
        for (int i = 0; i < source.getWidth() - 1; i++) {
          source.getPixel(i, j, after);
          source.getPixel(i + 1, j, current);
          avg[0] = (after[0] + current[0]) / 2;
          aDest.setPixel(i, j, avg);
        }
      }
    } else if (samplingAxis == SamplingAxis.Y_AXIS) {
      for (int i = 0; i < source.getWidth(); i++) {
        for (int j = 0; j < source.getHeight() - 1; j++) {
          source.getPixel(i, j, after);
          source.getPixel(i, j + 1, current);
          avg[0] = (after[0] + current[0]) / 2;
          aDest.setPixel(i, j, avg);
        }
      }
    }
  }
}
