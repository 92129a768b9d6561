/*
 * Stand-in for Java Advanced Imaging (javax.media.jai, not served by Maven Central): does the work
 * with java.awt.image.
 */
package javax.media.jai;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.IndexColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.awt.image.renderable.ParameterBlock;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.util.Locale;
import java.util.Vector;
import java.util.function.DoubleBinaryOperator;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * The named operations that {@link JAI#create} knows, done on whole rasters with java.awt.image
 * and javax.imageio.
 */
final class Operations {

  private Operations() {
  }

  /**
   * Real JAI builds a deferred chain and computes tiles on request, but every operation here reads
   * whole source rasters and computes its full result at once; of the rendering hints, only the
   * image layout and, for convolve, the border extender are read.
   */
  static PlanarImage render(String aName, ParameterBlock aParameters, RenderingHints aHints) {
    ImageLayout layout = aHints != null && aHints.get(JAI.KEY_IMAGE_LAYOUT) instanceof ImageLayout l ? l : null;
    String name = aName.toLowerCase(Locale.ROOT);
    return switch (name) {
      // Only the first parameter is read, so the decode parameters that real JAI's FileLoad,
      // Stream and URL operations accept are ignored here.
      case "stream", "fileload", "url" -> decoded(read(aParameters.getObjectParameter(0), 0), layout);
      case "imageread" -> decoded(read(aParameters.getObjectParameter(0),
                                       aParameters.getNumParameters() > 1 && aParameters.getObjectParameter(1) instanceof Number n ? n.intValue() : 0),
                                  layout);
      case "format" -> format(source(aParameters, 0), intParameter(aParameters, 0), layout);
      case "rescale" -> rescale(source(aParameters, 0), (double[]) aParameters.getObjectParameter(0),
                                (double[]) aParameters.getObjectParameter(1), layout);
      case "bandselect" -> bandSelect(source(aParameters, 0), (int[]) aParameters.getObjectParameter(0), layout);
      case "bandmerge" -> bandMerge(aParameters.getSources(), layout);
      case "scale" -> scale(source(aParameters, 0), floatParameter(aParameters, 0, 1), floatParameter(aParameters, 1, 1),
                            floatParameter(aParameters, 2, 0), floatParameter(aParameters, 3, 0),
                            interpolation(aParameters, 4), layout);
      case "translate" -> translate(source(aParameters, 0), floatParameter(aParameters, 0, 0), floatParameter(aParameters, 1, 0),
                                    interpolation(aParameters, 2), layout);
      case "crop" -> crop(source(aParameters, 0), floatParameter(aParameters, 0, 0), floatParameter(aParameters, 1, 0),
                          floatParameter(aParameters, 2, 0), floatParameter(aParameters, 3, 0), layout);
      case "lookup" -> lookup(source(aParameters, 0), (LookupTableJAI) aParameters.getObjectParameter(0), layout);
      case "subsampleaverage" -> new com.sun.media.jai.opimage.SubsampleAverageOpImage(
          source(aParameters, 0), layout, aHints, doubleParameter(aParameters, 0, 1), doubleParameter(aParameters, 1, doubleParameter(aParameters, 0, 1)));
      case "threshold" -> threshold(source(aParameters, 0), (double[]) aParameters.getObjectParameter(0),
                                    (double[]) aParameters.getObjectParameter(1), (double[]) aParameters.getObjectParameter(2), layout);
      case "min" -> binary(aParameters, Math::min, layout);
      case "max" -> binary(aParameters, Math::max, layout);
      case "add" -> binary(aParameters, Double::sum, layout);
      case "subtract" -> binary(aParameters, (a, b) -> a - b, layout);
      case "multiply" -> binary(aParameters, (a, b) -> a * b, layout);
      case "divide" -> binary(aParameters, (a, b) -> a / b, layout);
      case "constant" -> constant(floatParameter(aParameters, 0, 1), floatParameter(aParameters, 1, 1),
                                  (Number[]) aParameters.getObjectParameter(2), layout);
      case "histogram" -> histogram(source(aParameters, 0), aParameters);
      // Without a border extender hint, real JAI's Convolve shrinks the destination by the kernel
      // padding; this stub copies edge pixels outward instead, so the result always keeps the
      // source bounds.
      case "convolve" -> convolve(source(aParameters, 0), (KernelJAI) aParameters.getObjectParameter(0),
                                  aHints != null && aHints.get(JAI.KEY_BORDER_EXTENDER) instanceof BorderExtender b ? b
                                      : BorderExtender.createInstance(BorderExtender.BORDER_COPY), layout);
      case "border" -> border(source(aParameters, 0), intParameter(aParameters, 0), intParameter(aParameters, 1),
                              intParameter(aParameters, 2), intParameter(aParameters, 3),
                              aParameters.getNumParameters() > 4 && aParameters.getObjectParameter(4) instanceof BorderExtender b ? b
                                  : BorderExtender.createInstance(BorderExtender.BORDER_ZERO), layout);
      default -> throw new IllegalArgumentException("Unknown operation: " + aName);
    };
  }

  private static PlanarImage source(ParameterBlock aParameters, int aIndex) {
    return PlanarImage.wrapRenderedImage(aParameters.getRenderedSource(aIndex));
  }

  private static int intParameter(ParameterBlock aParameters, int aIndex) {
    return ((Number) aParameters.getObjectParameter(aIndex)).intValue();
  }

  private static float floatParameter(ParameterBlock aParameters, int aIndex, float aDefault) {
    return aParameters.getNumParameters() > aIndex && aParameters.getObjectParameter(aIndex) instanceof Number n ? n.floatValue() : aDefault;
  }

  private static double doubleParameter(ParameterBlock aParameters, int aIndex, double aDefault) {
    return aParameters.getNumParameters() > aIndex && aParameters.getObjectParameter(aIndex) instanceof Number n ? n.doubleValue() : aDefault;
  }

  private static Interpolation interpolation(ParameterBlock aParameters, int aIndex) {
    return aParameters.getNumParameters() > aIndex && aParameters.getObjectParameter(aIndex) instanceof Interpolation i ? i
        : new InterpolationNearest();
  }

  static WritableRaster createRaster(int aDataType, int aX, int aY, int aWidth, int aHeight, int aBands) {
    return Raster.createWritableRaster(
        RasterFactory.createPixelInterleavedSampleModel(aDataType, Math.max(1, aWidth), Math.max(1, aHeight), aBands),
        new Point(aX, aY));
  }

  private static double clamp(int aDataType, double aValue) {
    return switch (aDataType) {
      case DataBuffer.TYPE_BYTE -> Math.max(0, Math.min(255, Math.round(aValue)));
      case DataBuffer.TYPE_USHORT -> Math.max(0, Math.min(65535, Math.round(aValue)));
      case DataBuffer.TYPE_SHORT -> Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, Math.round(aValue)));
      case DataBuffer.TYPE_INT -> Double.isNaN(aValue) ? 0 : Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, Math.round(aValue)));
      default -> aValue;
    };
  }

  // Reading

  private static RenderedImage read(Object aInput, int aImageIndex) {
    try {
      ImageInputStream stream = aInput instanceof ImageInputStream s ? s
          : aInput instanceof String fileName ? ImageIO.createImageInputStream(new File(fileName))
          : aInput instanceof URL url ? ImageIO.createImageInputStream(url.openStream())
          : aInput instanceof InputStream || aInput instanceof File ? ImageIO.createImageInputStream(aInput)
          : null;
      if (stream == null) {
        throw new IllegalArgumentException("Cannot read an image from " + aInput);
      }
      java.util.Iterator<ImageReader> readers = ImageIO.getImageReaders(stream);
      if (!readers.hasNext()) {
        throw new IllegalArgumentException("No image decoder for " + aInput);
      }
      ImageReader reader = readers.next();
      reader.setInput(stream);
      return reader.readAsRenderedImage(aImageIndex, null);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  private static PlanarImage decoded(RenderedImage aImage, ImageLayout aLayout) {
    if (aLayout == null || aImage instanceof BufferedImage) {
      return aImage instanceof BufferedImage buffered ? new RasterImage(buffered.getRaster(), buffered.getColorModel(), aLayout)
          : PlanarImage.wrapRenderedImage(aImage);
    }
    return new RasterImage(aImage.getData(), aImage.getColorModel(), aLayout);
  }

  // Point operations

  private static PlanarImage format(PlanarImage aSource, int aDataType, ImageLayout aLayout) {
    Raster source = aSource.getData();
    WritableRaster result = createRaster(aDataType, source.getMinX(), source.getMinY(), source.getWidth(), source.getHeight(),
                                         source.getNumBands());
    double[] samples = source.getPixels(source.getMinX(), source.getMinY(), source.getWidth(), source.getHeight(), (double[]) null);
    for (int i = 0; i < samples.length; i++) {
      samples[i] = clamp(aDataType, samples[i]);
    }
    result.setPixels(source.getMinX(), source.getMinY(), source.getWidth(), source.getHeight(), samples);
    ColorModel colorModel = aSource.getColorModel() instanceof IndexColorModel ? aSource.getColorModel() : null;
    return new RasterImage(result, colorModel, aLayout);
  }

  private static PlanarImage rescale(PlanarImage aSource, double[] aConstants, double[] aOffsets, ImageLayout aLayout) {
    Raster source = aSource.getData();
    int dataType = source.getSampleModel().getDataType();
    WritableRaster result = source.createCompatibleWritableRaster(source.getMinX(), source.getMinY(), source.getWidth(), source.getHeight());
    int bands = source.getNumBands();
    double[] pixel = new double[bands];
    for (int y = source.getMinY(); y < source.getMinY() + source.getHeight(); y++) {
      for (int x = source.getMinX(); x < source.getMinX() + source.getWidth(); x++) {
        source.getPixel(x, y, pixel);
        for (int band = 0; band < bands; band++) {
          // When fewer constants or offsets than bands are given, real JAI's Rescale applies entry
          // 0 to every band; this stub uses the last entry for the bands beyond the array, so the
          // two agree only for one-element arrays.
          double constant = aConstants[Math.min(band, aConstants.length - 1)];
          double offset = aOffsets[Math.min(band, aOffsets.length - 1)];
          pixel[band] = clamp(dataType, pixel[band] * constant + offset);
        }
        result.setPixel(x, y, pixel);
      }
    }
    return new RasterImage(result, aSource.getColorModel(), aLayout);
  }

  private static PlanarImage bandSelect(PlanarImage aSource, int[] aBands, ImageLayout aLayout) {
    Raster source = aSource.getData();
    WritableRaster result = createRaster(source.getSampleModel().getDataType(), source.getMinX(), source.getMinY(),
                                         source.getWidth(), source.getHeight(), aBands.length);
    for (int i = 0; i < aBands.length; i++) {
      result.setSamples(source.getMinX(), source.getMinY(), source.getWidth(), source.getHeight(), i,
                        source.getSamples(source.getMinX(), source.getMinY(), source.getWidth(), source.getHeight(), aBands[i], (double[]) null));
    }
    return new RasterImage(result, null, aLayout);
  }

  private static PlanarImage bandMerge(Vector aSources, ImageLayout aLayout) {
    Raster[] rasters = new Raster[aSources.size()];
    int bands = 0;
    int dataType = DataBuffer.TYPE_BYTE;
    Rectangle bounds = null;
    for (int i = 0; i < rasters.length; i++) {
      rasters[i] = ((RenderedImage) aSources.get(i)).getData();
      bands += rasters[i].getNumBands();
      dataType = Math.max(dataType, rasters[i].getSampleModel().getDataType());
      bounds = bounds == null ? rasters[i].getBounds() : bounds.intersection(rasters[i].getBounds());
    }
    WritableRaster result = createRaster(dataType, bounds.x, bounds.y, bounds.width, bounds.height, bands);
    int target = 0;
    for (Raster raster : rasters) {
      for (int band = 0; band < raster.getNumBands(); band++) {
        result.setSamples(bounds.x, bounds.y, bounds.width, bounds.height, target++,
                          raster.getSamples(bounds.x, bounds.y, bounds.width, bounds.height, band, (double[]) null));
      }
    }
    return new RasterImage(result, null, aLayout);
  }

  private static PlanarImage lookup(PlanarImage aSource, LookupTableJAI aTable, ImageLayout aLayout) {
    Raster source = aSource.getData();
    int bands = source.getNumBands() == 1 ? aTable.getNumBands() : source.getNumBands();
    WritableRaster result = createRaster(aTable.getDataType(), source.getMinX(), source.getMinY(), source.getWidth(), source.getHeight(), bands);
    for (int y = source.getMinY(); y < source.getMinY() + source.getHeight(); y++) {
      for (int x = source.getMinX(); x < source.getMinX() + source.getWidth(); x++) {
        for (int band = 0; band < bands; band++) {
          int value = source.getSample(x, y, Math.min(band, source.getNumBands() - 1));
          result.setSample(x, y, band, aTable.lookup(band, value));
        }
      }
    }
    return new RasterImage(result, null, aLayout);
  }

  private static PlanarImage threshold(PlanarImage aSource, double[] aLow, double[] aHigh, double[] aConstants, ImageLayout aLayout) {
    Raster source = aSource.getData();
    int dataType = source.getSampleModel().getDataType();
    WritableRaster result = source.createCompatibleWritableRaster(source.getMinX(), source.getMinY(), source.getWidth(), source.getHeight());
    result.setRect(0, 0, source);
    for (int y = source.getMinY(); y < source.getMinY() + source.getHeight(); y++) {
      for (int x = source.getMinX(); x < source.getMinX() + source.getWidth(); x++) {
        for (int band = 0; band < source.getNumBands(); band++) {
          double value = source.getSampleDouble(x, y, band);
          // Real JAI's Threshold applies entry 0 to every band when an array is shorter than the
          // band count; this stub uses the last entry instead, as in rescale.
          if (value >= aLow[Math.min(band, aLow.length - 1)] && value <= aHigh[Math.min(band, aHigh.length - 1)]) {
            result.setSample(x, y, band, clamp(dataType, aConstants[Math.min(band, aConstants.length - 1)]));
          }
        }
      }
    }
    return new RasterImage(result, aSource.getColorModel(), aLayout);
  }

  private static PlanarImage binary(ParameterBlock aParameters, DoubleBinaryOperator aOperator, ImageLayout aLayout) {
    Raster first = source(aParameters, 0).getData();
    Raster second = source(aParameters, 1).getData();
    Rectangle bounds = first.getBounds().intersection(second.getBounds());
    int bands = Math.min(first.getNumBands(), second.getNumBands());
    if (first.getNumBands() == 1 || second.getNumBands() == 1) {
      bands = Math.max(first.getNumBands(), second.getNumBands());
    }
    int dataType = Math.max(first.getSampleModel().getDataType(), second.getSampleModel().getDataType());
    WritableRaster result = createRaster(dataType, bounds.x, bounds.y, bounds.width, bounds.height, bands);
    boolean integral = dataType <= DataBuffer.TYPE_INT;
    for (int y = bounds.y; y < bounds.y + bounds.height; y++) {
      for (int x = bounds.x; x < bounds.x + bounds.width; x++) {
        for (int band = 0; band < bands; band++) {
          double a = first.getSampleDouble(x, y, Math.min(band, first.getNumBands() - 1));
          double b = second.getSampleDouble(x, y, Math.min(band, second.getNumBands() - 1));
          double value = aOperator.applyAsDouble(a, b);
          if (integral && (Double.isNaN(value) || Double.isInfinite(value))) {
            value = Double.isNaN(value) ? 0 : value > 0 ? Double.MAX_VALUE : -Double.MAX_VALUE;
          }
          result.setSample(x, y, band, clamp(dataType, value));
        }
      }
    }
    return new RasterImage(result, null, aLayout);
  }

  private static PlanarImage constant(float aWidth, float aHeight, Number[] aValues, ImageLayout aLayout) {
    Number first = aValues[0];
    int dataType = first instanceof Byte ? DataBuffer.TYPE_BYTE
        : first instanceof Short ? DataBuffer.TYPE_SHORT
        : first instanceof Integer ? DataBuffer.TYPE_INT
        : first instanceof Float ? DataBuffer.TYPE_FLOAT : DataBuffer.TYPE_DOUBLE;
    int width = Math.round(aWidth);
    int height = Math.round(aHeight);
    WritableRaster result = createRaster(dataType, 0, 0, width, height, aValues.length);
    for (int band = 0; band < aValues.length; band++) {
      double[] samples = new double[width * height];
      java.util.Arrays.fill(samples, first instanceof Byte ? aValues[band].byteValue() & 0xff : aValues[band].doubleValue());
      result.setSamples(0, 0, width, height, band, samples);
    }
    return new RasterImage(result, null, aLayout);
  }

  private static PlanarImage histogram(PlanarImage aSource, ParameterBlock aParameters) {
    // Parameter 0 is the region of interest in real JAI's Histogram; it is never read here, so
    // every sampled pixel is counted.
    int xPeriod = Math.max(1, (int) floatParameter(aParameters, 1, 1));
    int yPeriod = Math.max(1, (int) floatParameter(aParameters, 2, 1));
    int bands = aSource.getSampleModel().getNumBands();
    int[] numBins = aParameters.getNumParameters() > 3 && aParameters.getObjectParameter(3) != null
        ? (int[]) aParameters.getObjectParameter(3) : new int[]{256};
    double[] low = aParameters.getNumParameters() > 4 && aParameters.getObjectParameter(4) != null
        ? (double[]) aParameters.getObjectParameter(4) : new double[]{0};
    double[] high = aParameters.getNumParameters() > 5 && aParameters.getObjectParameter(5) != null
        ? (double[]) aParameters.getObjectParameter(5) : new double[]{256};
    int[] bins = new int[bands];
    double[] lows = new double[bands];
    double[] highs = new double[bands];
    for (int band = 0; band < bands; band++) {
      // Real JAI's Histogram uses entry 0 for every band when numBins, lowValue or highValue has
      // fewer entries than there are bands; this stub repeats the last entry instead.
      bins[band] = numBins[Math.min(band, numBins.length - 1)];
      lows[band] = low[Math.min(band, low.length - 1)];
      highs[band] = high[Math.min(band, high.length - 1)];
    }
    Histogram histogram = new Histogram(bins, lows, highs);
    Raster raster = aSource.getData();
    for (int y = raster.getMinY(); y < raster.getMinY() + raster.getHeight(); y += yPeriod) {
      for (int x = raster.getMinX(); x < raster.getMinX() + raster.getWidth(); x += xPeriod) {
        for (int band = 0; band < bands; band++) {
          histogram.countSample(band, raster.getSampleDouble(x, y, band));
        }
      }
    }
    RenderedImageAdapter result = new RenderedImageAdapter(aSource);
    result.setProperty("histogram", histogram);
    return result;
  }

  // Geometric operations

  private static PlanarImage scale(PlanarImage aSource, float aScaleX, float aScaleY, float aTranslateX, float aTranslateY,
                                   Interpolation aInterpolation, ImageLayout aLayout) {
    Raster source = aSource.getData();
    int x0 = (int) Math.round(source.getMinX() * (double) aScaleX + aTranslateX);
    int y0 = (int) Math.round(source.getMinY() * (double) aScaleY + aTranslateY);
    int x1 = (int) Math.round((source.getMinX() + source.getWidth()) * (double) aScaleX + aTranslateX);
    int y1 = (int) Math.round((source.getMinY() + source.getHeight()) * (double) aScaleY + aTranslateY);
    int width = Math.max(1, x1 - x0);
    int height = Math.max(1, y1 - y0);
    int dataType = source.getSampleModel().getDataType();
    WritableRaster result = source.createCompatibleWritableRaster(x0, y0, width, height);
    // Every interpolation other than nearest, bicubic included, is done below as bilinear, whereas
    // real JAI uses the given interpolation's own kernel.
    boolean nearest = aInterpolation == null || aInterpolation instanceof InterpolationNearest;
    int bands = source.getNumBands();
    double[] pixel = new double[bands];
    int maxX = source.getMinX() + source.getWidth() - 1;
    int maxY = source.getMinY() + source.getHeight() - 1;
    for (int y = y0; y < y0 + height; y++) {
      double sourceY = (y + 0.5 - aTranslateY) / aScaleY - 0.5;
      for (int x = x0; x < x0 + width; x++) {
        double sourceX = (x + 0.5 - aTranslateX) / aScaleX - 0.5;
        if (nearest) {
          int sx = Math.max(source.getMinX(), Math.min(maxX, (int) Math.round(sourceX)));
          int sy = Math.max(source.getMinY(), Math.min(maxY, (int) Math.round(sourceY)));
          source.getPixel(sx, sy, pixel);
        } else {
          double fx = Math.max(source.getMinX(), Math.min(maxX, sourceX));
          double fy = Math.max(source.getMinY(), Math.min(maxY, sourceY));
          int sx = (int) Math.floor(fx);
          int sy = (int) Math.floor(fy);
          int sx1 = Math.min(maxX, sx + 1);
          int sy1 = Math.min(maxY, sy + 1);
          double wx = fx - sx;
          double wy = fy - sy;
          for (int band = 0; band < bands; band++) {
            double top = source.getSampleDouble(sx, sy, band) * (1 - wx) + source.getSampleDouble(sx1, sy, band) * wx;
            double bottom = source.getSampleDouble(sx, sy1, band) * (1 - wx) + source.getSampleDouble(sx1, sy1, band) * wx;
            pixel[band] = clamp(dataType, top * (1 - wy) + bottom * wy);
          }
        }
        result.setPixel(x, y, pixel);
      }
    }
    return new RasterImage(result, aSource.getColorModel(), aLayout);
  }

  private static PlanarImage translate(PlanarImage aSource, float aDeltaX, float aDeltaY, Interpolation aInterpolation,
                                       ImageLayout aLayout) {
    if (aDeltaX == Math.rint(aDeltaX) && aDeltaY == Math.rint(aDeltaY)) {
      Raster source = aSource.getData();
      Raster moved = source.createTranslatedChild(source.getMinX() + (int) aDeltaX, source.getMinY() + (int) aDeltaY);
      return new RasterImage(moved, aSource.getColorModel(), aLayout);
    }
    return scale(aSource, 1f, 1f, aDeltaX, aDeltaY, aInterpolation, aLayout);
  }

  private static PlanarImage crop(PlanarImage aSource, float aX, float aY, float aWidth, float aHeight, ImageLayout aLayout) {
    Rectangle rect = new Rectangle(Math.round(aX), Math.round(aY), Math.round(aWidth), Math.round(aHeight))
        .intersection(aSource.getBounds());
    return new RasterImage(aSource.getData(rect), aSource.getColorModel(), aLayout);
  }

  private static PlanarImage border(PlanarImage aSource, int aLeft, int aRight, int aTop, int aBottom, BorderExtender aExtender,
                                    ImageLayout aLayout) {
    WritableRaster result = Raster.createWritableRaster(
            aSource.getSampleModel().createCompatibleSampleModel(aSource.getWidth() + aLeft + aRight, aSource.getHeight() + aTop + aBottom),
            new Point(aSource.getMinX() - aLeft, aSource.getMinY() - aTop));
    aSource.copyData(result);
    aExtender.extend(result, aSource);
    return new RasterImage(result, aSource.getColorModel(), aLayout);
  }

  private static PlanarImage convolve(PlanarImage aSource, KernelJAI aKernel, BorderExtender aExtender, ImageLayout aLayout) {
    int left = aKernel.getXOrigin();
    int top = aKernel.getYOrigin();
    int right = aKernel.getWidth() - left - 1;
    int bottom = aKernel.getHeight() - top - 1;
    Rectangle bounds = aSource.getBounds();
    WritableRaster extended = Raster.createWritableRaster(
        aSource.getSampleModel().createCompatibleSampleModel(bounds.width + left + right, bounds.height + top + bottom),
        new Point(bounds.x - left, bounds.y - top));
    aSource.copyData(extended);
    aExtender.extend(extended, aSource);
    int dataType = aSource.getSampleModel().getDataType();
    WritableRaster result = extended.createCompatibleWritableRaster(bounds.x, bounds.y, bounds.width, bounds.height);
    float[] kernel = aKernel.getKernelData();
    for (int y = bounds.y; y < bounds.y + bounds.height; y++) {
      for (int x = bounds.x; x < bounds.x + bounds.width; x++) {
        for (int band = 0; band < extended.getNumBands(); band++) {
          double sum = 0;
          for (int ky = 0; ky < aKernel.getHeight(); ky++) {
            for (int kx = 0; kx < aKernel.getWidth(); kx++) {
              sum += kernel[ky * aKernel.getWidth() + kx] * extended.getSampleDouble(x - left + kx, y - top + ky, band);
            }
          }
          result.setSample(x, y, band, clamp(dataType, sum));
        }
      }
    }
    return new RasterImage(result, aSource.getColorModel(), aLayout);
  }
}
