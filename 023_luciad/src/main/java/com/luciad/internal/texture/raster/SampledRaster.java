/*
 * Samples an image at a UV coordinate by weighting the up to 3x3 pixels around it with
 * RasterMath.kernelWeights. Colour images blend each ARGB channel, while metadata images decode
 * pixels as floats and either average them (SCALAR) or take the minimum (ENUM) before re-encoding.
 */
package com.luciad.internal.texture.raster;

import com.luciad.internal.format.tiled3d.ogc3dtiles.ImageProperty;
import com.luciad.internal.util.MathUtils;
import com.luciad.shape.ILcdPoint;

import java.awt.image.BufferedImage;

/**
 * A wrapper for {@link BufferedImage} that supports additive / linear sampling of pixels. In case an
 * {@link ImageProperty} is passed as constructor parameter, metadata values are sampled instead.
 */
public class SampledRaster extends RasterImage {

  private final ImageProperty metadataProperty;

  SampledRaster(BufferedImage image)
  {
    this(image, null);
  }

  SampledRaster(BufferedImage image, ImageProperty metadataProperty)
  {
    super(image);
    this.metadataProperty = metadataProperty;
  }

  /**
   * Samples the input 3d coordinate against the image.
   */
  public int sample(ILcdPoint uv) {

    double fx = uv.getX();
    double fy = uv.getY();
    // Wrapping puts U and V into the unit range, so textures repeat; V is then flipped because row
    // 0 is the image top.
    fx = RasterMath.wrapUnit(fx);
    fy = RasterMath.wrapUnit(fy);

    fx *= this.width;
    fy = this.height - fy * this.height;

    // On a 4x4 image UV (0.6, 0.25) gives fx 2.4 and fy 3.0, so pixel row 3, column 2 with offsets
    // 0.4 and 0.0; the x weights become 0.1, 0.9, 0 and the y weights 0.5, 0.5, 0.
    int x = MathUtils.clampInt((int) fx, 0, this.width - 1);
    int y = MathUtils.clampInt((int) fy, 0, this.height - 1);

    double[][] weights = RasterMath.kernelWeights(fx - x, fy - y);

    int value = 0;

    if (this.metadataProperty == null) {
      value = sampleBilinear(weights, y, x);
    }
    else {
      switch (this.metadataProperty.getSchema().getType()) {
        case "SCALAR":
          value = sampleScalar(weights, y, x);
          break;
        case "ENUM":
          value = sampleEnum(weights, y, x);
          break;
        default:
          // Metadata types other than SCALAR and ENUM throw.
          throw new UnsupportedOperationException("Not yet implemented");
      }
    }

    return value;
  }

  /**
   *  Uses a bilinear scale model to interpolate argb values.
   */
  protected int sampleBilinear(double[][] weights, int row, int col) {
    double a = 0;
    double r = 0;
    double g = 0;
    double b = 0;

    for (int pr = 0; pr < 3; pr++) {
      for (int pc = 0; pc < 3; pc++) {

        double factor = weights[pr][pc];
        if (factor > 0) {

          // Neighbour indices wrap around the image, so row -1 becomes the last row, matching the
          // repeating UVs.
          int pixelR = (row + pr - 1) % this.height;
          if (pixelR < 0) {
            pixelR += this.height;
          }
          int pixelC = (col + pc - 1) % this.width;
          if (pixelC < 0) {
            pixelC += this.width;
          }

          int argb = argbAt(pixelR, pixelC);

          a += ((argb >> RasterMath.ALPHA_SHIFT) & RasterMath.COLOR_MAX) * factor;
          r += ((argb >> RasterMath.RED_SHIFT) & RasterMath.COLOR_MAX) * factor;
          g += ((argb >> RasterMath.GREEN_SHIFT) & RasterMath.COLOR_MAX) * factor;
          b += ((argb >> RasterMath.BLUE_SHIFT) & RasterMath.COLOR_MAX) * factor;
        }
      }
    }

    // Colour channels are rounded to nearest, but alpha is rounded up and clamped to 255.
    int ir = (int) Math.round(r);
    int ig = (int) Math.round(g);
    int ib = (int) Math.round(b);
    int ia = MathUtils.clampInt((int) Math.ceil(a), 0, RasterMath.ALPHA_MAX);

    return (ia & RasterMath.COLOR_MAX) << RasterMath.ALPHA_SHIFT
        | (ir & RasterMath.COLOR_MAX) << RasterMath.RED_SHIFT
        | (ig & RasterMath.COLOR_MAX) << RasterMath.GREEN_SHIFT
        | (ib & RasterMath.COLOR_MAX) << RasterMath.BLUE_SHIFT;

  }

  /**
   * Weighted sum of the neighbours' decoded floats, re-encoded as a pixel; the nine weights sum to
   * 1 by construction, so this is a weighted mean.
   */
  protected int sampleScalar(double[][] weights, int row, int col) {
    double value = 0;
    for (int pr = 0; pr < 3; pr++) {
      for (int pc = 0; pc < 3; pc++) {
        double factor = weights[pr][pc];
        if (factor > 0) {

          int pixelR = (row + pr - 1) % this.height;
          if (pixelR < 0) {
            pixelR += this.height;
          }
          int pixelC = (col + pc - 1) % this.width;
          if (pixelC < 0) {
            pixelC += this.width;
          }

          value += factor * RasterMath.decodeFloat(argbAt(pixelR, pixelC));
        }
      }
    }

    // pack mutated value back in ARGB
    int result = RasterMath.encodeFloat((float) value);
    return result;
  }

  /**
   * Keeps the smallest enum code among neighbours with positive weight, so codes are never blended
   * into a value no neighbour holds.
   */
  protected int sampleEnum(double[][] weights, int row, int col) {
    int value = Integer.MAX_VALUE;
    for (int pr = 0; pr < 3; pr++) {
      for (int pc = 0; pc < 3; pc++) {
        double factor = weights[pr][pc];
        if (factor > 0) {

          int pixelR = (row + pr - 1) % this.height;
          if (pixelR < 0) {
            pixelR += this.height;
          }
          int pixelC = (col + pc - 1) % this.width;
          if (pixelC < 0) {
            pixelC += this.width;
          }

          int argb = argbAt(pixelR, pixelC);
          int tmp = RasterMath.decodeToInt(argb);

          if (value > tmp) {
            value = tmp;
          }
        }
      }
    }

    // pack mutated value back in ARGB
    int result = RasterMath.encodeEnum(value);
    return result;
  }
}
