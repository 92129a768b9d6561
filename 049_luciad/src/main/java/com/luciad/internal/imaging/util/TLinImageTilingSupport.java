/*
 * Resamples a list of input images onto a regular grid of output model coordinates and returns the
 * result as a basic image. createTile computes one model point per output pixel, and renderPixel
 * filters it against the area of interest. sampleFromImages transforms the point into each image's
 * reference and walks levels, mosaics and tiles through sampleWithCache, sampleNearestTile or
 * interpolateFromTile, sampleAcrossTiles and sampleTilePixel. The sampled pixel travels back in
 * the mutable Context, which also owns the output raster, so a Context must serve one tile render
 * at a time. Per-image tile caches live in a weak map on the instance and are shared between
 * calls.
 */
package com.luciad.internal.imaging.util;

import com.luciad.imaging.ALcdBandColorSemantics;
import com.luciad.imaging.ALcdBandSemantics;
import com.luciad.imaging.ALcdBasicImage;
import com.luciad.imaging.ALcdImage;
import com.luciad.imaging.ALcdImageMosaic;
import com.luciad.imaging.ALcdImagingEngine;
import com.luciad.imaging.ALcdMultilevelImage;
import com.luciad.imaging.ALcdMultilevelImageMosaic;
import com.luciad.imaging.ELcdImageSamplingMode;
import com.luciad.imaging.TLcdImageBuilder;
import com.luciad.imaging.operator.TLcdColorConvertOp;
import com.luciad.internal.imaging.TLinSharedImagingEngine;
import com.luciad.internal.imaging.engine.TLinImagingEngineUtils;
import com.luciad.internal.imaging.image.TLinSingleImageMosaic;
import com.luciad.internal.util.TLinMath;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.TLcdDefaultModelModelTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.SampleModel;
import java.awt.image.SinglePixelPackedSampleModel;
import java.awt.image.WritableRaster;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Keep one instance across many tiles so that the per-image tile caches in imageCaches are reused;
 * the class itself holds no per-tile state.
 */
public final class TLinImageTilingSupport {

  /**
   * Used only to report points that cannot be transformed into an input image's reference.
   */
  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(TLinImageTilingSupport.class);
  /**
   * One cache per sampled image (basic image, mosaic or mosaic level); keys are held weakly, so an
   * entry disappears once its image is no longer strongly referenced; every access goes through a
   * lock on this map.
   */
  private final Map<ALcdImage, AlphaTileCache> imageCaches = new WeakHashMap<ALcdImage, AlphaTileCache>();

  /**
   * Same as the full overload with no area of interest, so every output pixel is sampled.
   */
  public ALcdBasicImage createTile(List<ALcdImage> aInputImages, ILcdBounds aOutputBounds, ILcdModelReference aOutputReference, ELcdImageSamplingMode aSamplingMode, TransformationProvider aTransformationProvider, Context aContextSFCT, boolean aInterpolate) {
    return createTile(aInputImages, aOutputBounds, aOutputReference, (ILcdBounds) null, aSamplingMode, aTransformationProvider, aContextSFCT, aInterpolate);
  }

  /**
   * Pixels that no input image covers keep the no-data fill of the Context raster, and the
   * returned image wraps that raster directly, so the Context must not be reused for another tile
   * while the image is in use.
   */
  public ALcdBasicImage createTile(List<ALcdImage> aInputImages, ILcdBounds aOutputBounds, ILcdModelReference aOutputReference, ILcdBounds aAreaOfInterest, ELcdImageSamplingMode aSamplingMode, TransformationProvider aTransformationProvider, Context aContextSFCT,
                                   boolean aInterpolate) {
    // Work on a copy so that replacing palette images below never alters the caller's list.
    ArrayList<ALcdImage> images = new ArrayList<ALcdImage>(aInputImages);

    // Convert palette color images to the output color model
    for (int i = 0; i < images.size(); i++) {
      // An image is converted only when its semantics differ from the output, it is palette based
      // and the output is not; palette outputs keep palette inputs untouched.
      ALcdImage image = images.get(i);
      List<ALcdBandSemantics> imageSemantics = image.getConfiguration().getSemantics();
      if (!imageSemantics.equals(aContextSFCT.fBandSemantics) && TLinImageSemanticsUtil.isPaletteColor(imageSemantics) && !TLinImageSemanticsUtil.isPaletteColor(aContextSFCT.fBandSemantics)) {
        images.set(i, TLcdColorConvertOp.colorConvert(image, TLinImageSemanticsUtil.getColorModel(aContextSFCT.fBandSemantics)));
      }
    }

    // The Context size fixes the number of output pixels, while the bounds fix the model area they
    // span.
    int w = aContextSFCT.width;
    int h = aContextSFCT.height;
    double modelW = aOutputBounds.getWidth();
    double modelH = aOutputBounds.getHeight();
    double modelX = aOutputBounds.getLocation().getX();
    double modelY = aOutputBounds.getLocation().getY();

    // Both points are reused for every pixel to avoid allocating per pixel; point receives the
    // coordinates in each input image's own reference.
    TLcdXYZPoint point = new TLcdXYZPoint();
    TLcdXYPoint pointInOutputReference = new TLcdXYPoint();

    // POINT sampling places samples on the grid corners, so the first and last columns land
    // exactly on the bounds edges: with w 5 and modelW 100, x 0, 2 and 4 map to offsets 0, 50 and
    // 100.
    if (aSamplingMode == ELcdImageSamplingMode.POINT) {
      int wMinusOne = w - 1;
      int hMinusOne = h - 1;
      for (int x = 0; x != w; ++x) {
        for (int y = 0; y != h; ++y) {
          // Rows are flipped because row 0 is the top of the image: with h 5, y 0 gives modelY
          // plus modelH times 4 over 4, which is the top edge.
          pointInOutputReference.move2D(modelX + modelW * x / wMinusOne, modelY + modelH * (h - y - 1) / hMinusOne);
          renderPixel(images, x, y, pointInOutputReference, aOutputReference, aAreaOfInterest, point, aTransformationProvider, aContextSFCT, aInterpolate);
        }
      }
    } else {
      // Area sampling puts each sample at a pixel centre: with w 4 and modelW 100, x 0 maps to
      // offset 100 times 1 over 8, which is 12.5, and x 3 maps to 87.5.
      int wTimesTwo = w * 2;
      int hTimesTwo = h * 2;
      for (int x = 0; x != w; ++x) {
        for (int y = 0; y != h; ++y) {
          pointInOutputReference.move2D(modelX + modelW * (x * 2 + 1) / wTimesTwo, modelY + modelH * ((h - y - 1) * 2 + 1) / hTimesTwo);
          renderPixel(images, x, y, pointInOutputReference, aOutputReference, aAreaOfInterest, point, aTransformationProvider, aContextSFCT, aInterpolate);
        }
      }
    }

    // getRaster returns the raster created on the first successful read, or a no-data filled
    // fallback when nothing was sampled at all.
    TLinAWTRasterRenderedImage renderedImage = new TLinAWTRasterRenderedImage(aContextSFCT.getRaster(), aContextSFCT.fColorModel);
    return TLcdImageBuilder.newBuilder()
                           .image(renderedImage)
                           .imageReference(aOutputReference)
                           .bounds(aOutputBounds)
                           .samplingMode(aSamplingMode)
                           .semantics(aContextSFCT.fBandSemantics)
                           .buildBasicImage();
  }

  /**
   * Writes the sampled value into pixel (aX, aY) of the Context raster. When the point lies
   * outside the area of interest, or no image yields data there, the pixel keeps its no-data fill.
   */
  private void renderPixel(ArrayList<ALcdImage> aImages, int aX, int aY, ILcdPoint aPointInOutputReference, ILcdModelReference aOutputReference, ILcdBounds aAreaOfInterest, TLcdXYZPoint aPointSFCT, TransformationProvider aTransformationProvider, Context aContextSFCT, boolean aInterpolate) {
    // By default, render all pixels
    if (aAreaOfInterest == null || aAreaOfInterest.contains2D(aPointInOutputReference)) {
      if (sampleFromImages(aImages, aTransformationProvider, aOutputReference, aPointInOutputReference, aPointSFCT, aContextSFCT, aInterpolate)) {
        // For measurements fDataElements holds one double per band rather than raster data
        // elements, so it goes through setPixel instead of setDataElements.
        if (TLinImageSemanticsUtil.isMeasurement(aContextSFCT.fBandSemantics)) {
          writePixel(aX, aY, aContextSFCT.fDataElements, aContextSFCT.getRaster());
        } else {
          // In nearest sampling the value is still in the packed layout of the source raster, so
          // it is split into one value per band first; the interpolation path has already produced
          // output-layout data.
          if (aContextSFCT.fSourceSampleModel != null && aContextSFCT.fSourceSampleModel instanceof SinglePixelPackedSampleModel && !aInterpolate) {
            aContextSFCT.fDataElements = unpackPixel(aContextSFCT.fDataElements, (SinglePixelPackedSampleModel) aContextSFCT.fSourceSampleModel);
          }
          // setDataElements needs an array whose type matches the output raster's data type, so
          // the value is converted to that type first.
          Object dataElements = TLinDataElementsUtil.convertToDataType(aContextSFCT.fDataElements, aContextSFCT.getRaster().getSampleModel().getDataType());
          aContextSFCT.getRaster().setDataElements(aX, aY, dataElements);
        }
      }
    }
  }

  /**
   * Picks the setPixel overload that fits the array type. Short arrays are widened element by
   * element because WritableRaster has no short overload; for example {-1, 7} becomes int {-1, 7}.
   */
  private static void writePixel(int aX, int aY, Object aObject, WritableRaster aWritableRaster) {
    // Use the setPixel overload that matches the pixel array type
    if (aObject instanceof double[]) {
      aWritableRaster.setPixel(aX, aY, (double[]) aObject);
    } else if (aObject instanceof float[]) {
      aWritableRaster.setPixel(aX, aY, (float[]) aObject);
    } else if (aObject instanceof int[]) {
      aWritableRaster.setPixel(aX, aY, (int[]) aObject);
    } else if (aObject instanceof short[]) {
      int[] array = new int[((short[]) aObject).length];
      for (int i = 0; i < array.length; i++) {
        array[i] = ((short[]) aObject)[i];
      }
      aWritableRaster.setPixel(aX, aY, array);
    }
  }

  /**
   * Maps a point in the output reference to the source reference of the transformation, writing it
   * into aPointSFCT. A null transformation means no conversion, so x and y are copied. An
   * out-of-bounds point is logged and rethrown as IllegalArgumentException, which aborts the whole
   * tile.
   */
  private static void transformPoint(ILcdPoint aPointInOutputReference, ILcd3DEditablePoint aPointSFCT, TLcdDefaultModelModelTransformation aTransformation) {
    if (aTransformation != null) {
      try {
        aTransformation.destinationPoint2sourceSFCT(aPointInOutputReference, aPointSFCT);
      } catch (TLcdOutOfBoundsException e) {
        LOGGER.error(MessageFormat.format("Point in output reference: {0} could not be transformed to model reference: {1}", aPointInOutputReference, aTransformation.getSourceReference()), e);
        throw new IllegalArgumentException(e);
      }
    } else {
      aPointSFCT.move2D(aPointInOutputReference.getX(), aPointInOutputReference.getY());
    }
  }

  /**
   * Fills each band listed in aBandSemantics with that band's no-data value, using the setSample
   * overload that matches the band data type. Bands without a no-data value become NaN when they
   * are DOUBLE or FLOAT and are left untouched otherwise. The raster needs at least as many bands
   * as the list has entries.
   */
  public static void fillWithNoDataValues(WritableRaster aRaster, List<? extends ALcdBandSemantics> aBandSemantics) {
    int w = aRaster.getWidth();
    int h = aRaster.getHeight();
    int bandCount = aBandSemantics.size();
    for (int b = 0; b != bandCount; ++b) {
      ALcdBandSemantics bandSemantics = aBandSemantics.get(b);
      Number noDataValue = bandSemantics.getNoDataValue();
      if (noDataValue != null) {
        switch (bandSemantics.getDataType()) {
        case DOUBLE:
          for (int x = 0; x != w; ++x) {
            for (int y = 0; y != h; ++y) {
              aRaster.setSample(x, y, b, noDataValue.doubleValue());
            }
          }
          break;
        case FLOAT:
          for (int x = 0; x != w; ++x) {
            for (int y = 0; y != h; ++y) {
              aRaster.setSample(x, y, b, noDataValue.floatValue());
            }
          }
          break;
        // All other band types take the integer value, so a no-data value of 255.7 is written as
        // 255.
        default:
          for (int x = 0; x != w; ++x) {
            for (int y = 0; y != h; ++y) {
              aRaster.setSample(x, y, b, noDataValue.intValue());
            }
          }
          break;
        }
      } else {
        // Set default raster values, initialized to zero automatically, to NaN for measurements
        // Let integers have a predetermined value of zero
        switch (bandSemantics.getDataType()) {
        case DOUBLE:
          for (int x = 0; x != w; ++x) {
            for (int y = 0; y != h; ++y) {
              aRaster.setSample(x, y, b, Double.NaN);
            }
          }
          break;
        case FLOAT:
          for (int x = 0; x != w; ++x) {
            for (int y = 0; y != h; ++y) {
              aRaster.setSample(x, y, b, Float.NaN);
            }
          }
          break;
        }
      }
    }
  }

  /**
   * Supplies the transformation between an input image's reference and the output reference.
   * Returning null means the two references need no conversion, as transformPoint then copies
   * coordinates unchanged.
   */
  public interface TransformationProvider {
    TLcdDefaultModelModelTransformation getTransformation(ALcdImage aInputImage, ILcdModelReference aOutputReference);
  }

  /**
   * Tries the images in list order and stops at the first one that yields data, so earlier images
   * take priority over later ones. aPointSFCT is overwritten for every image because each may have
   * its own reference. Images of any type not checked below are skipped.
   */
  private boolean sampleFromImages(List<ALcdImage> aSelectedImages, TransformationProvider aTransformationProvider, ILcdModelReference aOutputReference, ILcdPoint aPointInOutputReference, TLcdXYZPoint aPointSFCT, Context aContextSFCT, boolean aInterpolate) {
    for (int s = 0; s != aSelectedImages.size(); ++s) {
      ALcdImage image = aSelectedImages.get(s);

      TLcdDefaultModelModelTransformation transformation = aTransformationProvider.getTransformation(image, aOutputReference);
      transformPoint(aPointInOutputReference, aPointSFCT, transformation);

      // Check level by level
      if (image instanceof ALcdMultilevelImage) {
        ALcdMultilevelImage multilevelImage = (ALcdMultilevelImage) image;
        // The pre-decrement loop visits levels from the highest index down to 0, so with 3 levels
        // it tries 2, 1 and then 0, stopping at the first level that has data.
        for (int i = multilevelImage.getConfiguration().getNumberOfLevels(); --i != -1; ) {
          if (sampleBasicImage(multilevelImage.getLevel(i), aPointSFCT, aContextSFCT, aInterpolate)) {
            return true;
          }
        }
      } else if (image instanceof ALcdMultilevelImageMosaic) {
        ALcdMultilevelImageMosaic multilevelImageMosaic = (ALcdMultilevelImageMosaic) image;
        for (int i = multilevelImageMosaic.getConfiguration().getNumberOfLevels(); --i != -1; ) {
          if (sampleMosaic(multilevelImageMosaic.getLevel(i), aPointSFCT, aContextSFCT, aInterpolate)) {
            return true;
          }
        }
      } else if (image instanceof ALcdImageMosaic) {
        ALcdImageMosaic imageMosaic = (ALcdImageMosaic) image;
        if (sampleMosaic(imageMosaic, aPointSFCT, aContextSFCT, aInterpolate)) {
          return true;
        }
      } else if (image instanceof ALcdBasicImage) {
        ALcdBasicImage im = (ALcdBasicImage) image;
        if (sampleBasicImage(im, aPointSFCT, aContextSFCT, aInterpolate)) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Wraps the basic image as a one-tile mosaic so that it follows the same path as mosaics. The
   * cache is keyed on the image itself, not on the new wrapper, so repeated calls hit the same
   * cache entry.
   */
  private boolean sampleBasicImage(ALcdBasicImage aImage, ILcdPoint aPoint, Context aContextSFCT, boolean aInterpolate) {
    return sampleWithCache(aImage, new TLinSingleImageMosaic(aImage), aPoint, aContextSFCT, aInterpolate);
  }

  private boolean sampleMosaic(ALcdImageMosaic aImageMosaic, ILcdPoint aPoint, Context aContextSFCT, boolean aInterpolate) {
    return sampleWithCache(aImageMosaic, aImageMosaic, aPoint, aContextSFCT, aInterpolate);
  }

  /**
   * Looks up or creates the cache for aKey under the map lock, then samples while holding the
   * cache's own lock, so concurrent renders of the same image are serialized. The tile info may
   * carry no valid tile, in which case both sampling paths return false.
   */
  private boolean sampleWithCache(ALcdImage aKey, ALcdImageMosaic aImageMosaic, ILcdPoint aPoint, Context aContextSFCT, boolean aInterpolate) {
    AlphaTileCache imageCache;
    synchronized (imageCaches) {
      imageCache = imageCaches.get(aKey);
      if (imageCache == null) {
        // The cache is built from the mosaic that is actually sampled, which for a basic image is
        // its single-tile wrapper.
        imageCache = new AlphaTileCache(aImageMosaic, aContextSFCT.fLogger);
        imageCaches.put(aKey, imageCache);
      }
    }

    synchronized (imageCache) {
      TLinImageCoordinateUtil.MosaicTileInfo mosaicTileInfo = imageCache.getTileIfContained(aImageMosaic, aPoint.getX(), aPoint.getY());

      List<ALcdBandSemantics> semantics = aImageMosaic.getConfiguration().getSemantics();
      if (aInterpolate) {
        return interpolateFromTile(imageCache, aImageMosaic, mosaicTileInfo, aPoint, semantics, aContextSFCT);
      } else {
        return sampleNearestTile(imageCache, mosaicTileInfo, aPoint, semantics, aContextSFCT);
      }
    }
  }

  /**
   * Samples the 2 by 2 pixel neighbourhood around the point and blends it bilinearly. The result,
   * in the layout of the output sample model, is left in aContextSFCT.fDataElements. Returns false
   * when no valid tile covers the point or when the blended value is no-data or transparent.
   */
  private static boolean interpolateFromTile(AlphaTileCache aImageCache, ALcdImageMosaic aImage, TLinImageCoordinateUtil.MosaicTileInfo aMosaicTileInfo, ILcdPoint aPoint, List<ALcdBandSemantics> aBandSemantics, Context aContextSFCT) {
    ALcdBasicImage tile = aMosaicTileInfo.getValidTile();
    if (tile == null) {
      return false;
    }
    ILcdBounds tileBounds = tile.getBounds();
    ILcdPoint tileLocation = tileBounds.getLocation();

    // Get coordinate of sample relative to location of tile in location pixels
    // Remember, in image space, top left is 0,0!
    double pixelX = TLinImageCoordinateUtil.getPixelX(aPoint.getX(), tileLocation.getX(),
                                                      aMosaicTileInfo.fPixelScaleX, aMosaicTileInfo.fPixelOffsetX);

    double pixelY = TLinImageCoordinateUtil.getPixelY(aPoint.getY(), tileLocation.getY() + tileBounds.getHeight(),
                                                      aMosaicTileInfo.fPixelScaleY, aMosaicTileInfo.fPixelOffsetY);

    // Shift by half a pixel so that pixel centers lie on integer coordinates
    double xf = pixelX - 0.5;
    double yf = pixelY - 0.5;

    // Force integer conversion rounding down
    int x = (int) (xf < 0 ? -1 : xf);
    int y = (int) (yf < 0 ? -1 : yf);

    Object dataElements00;
    SampleModel sampleModel00;
    Object dataElements10;
    SampleModel sampleModel10;
    Object dataElements01;
    SampleModel sampleModel01;
    Object dataElements11;
    SampleModel sampleModel11;

    // In POINT mode neighbours outside the tile are clamped to its edge by sampleTilePixel; other
    // modes let sampleAcrossTiles read them from adjacent tiles. After each read fDataElements is
    // reset to null, because raster reads reuse a passed array and would otherwise overwrite the
    // value just captured.
    if (aImageCache.fSamplingMode == ELcdImageSamplingMode.POINT) {
      boolean ok00 = sampleTilePixel(aImageCache, tile, aMosaicTileInfo, x, y, aBandSemantics, aContextSFCT, true);
      // A neighbour that is no-data or transparent is recorded as null and later counts as NaN in
      // the blend.
      dataElements00 = ok00 ? aContextSFCT.fDataElements : null;
      sampleModel00 = aContextSFCT.fSourceSampleModel;
      aContextSFCT.fDataElements = null;

      boolean ok10 = sampleTilePixel(aImageCache, tile, aMosaicTileInfo, x + 1, y, aBandSemantics, aContextSFCT, true);
      dataElements10 = ok10 ? aContextSFCT.fDataElements : null;
      sampleModel10 = aContextSFCT.fSourceSampleModel;
      aContextSFCT.fDataElements = null;

      boolean ok01 = sampleTilePixel(aImageCache, tile, aMosaicTileInfo, x, y + 1, aBandSemantics, aContextSFCT, true);
      dataElements01 = ok01 ? aContextSFCT.fDataElements : null;
      sampleModel01 = aContextSFCT.fSourceSampleModel;
      aContextSFCT.fDataElements = null;

      boolean ok11 = sampleTilePixel(aImageCache, tile, aMosaicTileInfo, x + 1, y + 1, aBandSemantics, aContextSFCT, true);
      dataElements11 = ok11 ? aContextSFCT.fDataElements : null;
      sampleModel11 = aContextSFCT.fSourceSampleModel;
      aContextSFCT.fDataElements = null;
    } else {
      boolean ok00 = sampleAcrossTiles(aImageCache, aImage, tile, aMosaicTileInfo, x, y, aBandSemantics, aContextSFCT, true);
      dataElements00 = ok00 ? aContextSFCT.fDataElements : null;
      sampleModel00 = aContextSFCT.fSourceSampleModel;
      aContextSFCT.fDataElements = null;

      boolean ok10 = sampleAcrossTiles(aImageCache, aImage, tile, aMosaicTileInfo, x + 1, y, aBandSemantics, aContextSFCT, true);
      dataElements10 = ok10 ? aContextSFCT.fDataElements : null;
      aContextSFCT.fDataElements = null;
      sampleModel10 = aContextSFCT.fSourceSampleModel;

      boolean ok01 = sampleAcrossTiles(aImageCache, aImage, tile, aMosaicTileInfo, x, y + 1, aBandSemantics, aContextSFCT, true);
      dataElements01 = ok01 ? aContextSFCT.fDataElements : null;
      sampleModel01 = aContextSFCT.fSourceSampleModel;
      aContextSFCT.fDataElements = null;

      boolean ok11 = sampleAcrossTiles(aImageCache, aImage, tile, aMosaicTileInfo, x + 1, y + 1, aBandSemantics, aContextSFCT, true);
      dataElements11 = ok11 ? aContextSFCT.fDataElements : null;
      sampleModel11 = aContextSFCT.fSourceSampleModel;
      aContextSFCT.fDataElements = null;
    }

    // Packed neighbours were unpacked to one value per band, so every band is blended on its own.
    double[] interpolatedValues = bilinearInterpolate(xf, yf, x, y,
                                                      dataElements00, dataElements10, dataElements01, dataElements11,
                                                      sampleModel00, sampleModel10, sampleModel01, sampleModel11);
    SampleModel outputSampleModel = aContextSFCT.getSampleModel();
    Object result;
    // Measurements produce doubles, packed outputs collect one int per band and other outputs use
    // the array type of the output data type.
    if (TLinImageSemanticsUtil.isMeasurement(aContextSFCT.fBandSemantics)) {
      result = new double[aContextSFCT.getSampleModel().getNumBands()];
    } else if (outputSampleModel instanceof SinglePixelPackedSampleModel) {
      // Packed targets collect per-band values as ints first; packPixel turns them into the storage type.
      result = new int[outputSampleModel.getNumBands()];
    } else {
      result = createPixelArray(outputSampleModel);
    }
    int numBands = outputSampleModel.getNumBands();
    // Values are rounded before narrowing. A byte of 200 is stored as -56, and getSampleValue
    // later reads it back as 200 through the unsigned mask.
    if (result instanceof int[]) {
      for (int i = 0; i < numBands; i++) {
        ((int[]) result)[i] = (int) Math.round(interpolatedValues[i]);
      }
    } else if (result instanceof float[]) {
      for (int i = 0; i < numBands; i++) {
        ((float[]) result)[i] = (float) interpolatedValues[i];
      }
    } else if (result instanceof short[]) {
      for (int i = 0; i < numBands; i++) {
        ((short[]) result)[i] = (short) Math.round(interpolatedValues[i]);
      }
    } else if (result instanceof byte[]) {
      for (int i = 0; i < numBands; i++) {
        ((byte[]) result)[i] = (byte) Math.round(interpolatedValues[i]);
      }
    } else if (result instanceof double[]) {
      // For double outputs the interpolated array itself becomes the result, with no copy.
      result = interpolatedValues;
    }

    // Packed output models store all bands in one element, so the per-band values are packed back
    // into a single-element array. The cast relies on the int array made above for packed models.
    if (outputSampleModel instanceof SinglePixelPackedSampleModel) {
      result = packPixel((int[]) result, (SinglePixelPackedSampleModel) outputSampleModel);
    }

    // renderPixel reads the value from here when this method returns true.
    aContextSFCT.fDataElements = result;

    // The blended value is tested again, so a blend that lands exactly on a no-data value, or on
    // zero alpha, is treated as having no data.
    return !isNoDataOrTransparent(aContextSFCT.fDataElements, aBandSemantics, aImageCache.getAlphaBandIndex());
  }

  /**
   * Allocates one element per band in the Java array type of the sample model's data type. SHORT
   * and USHORT both map to short arrays, and BYTE and any unlisted type map to byte arrays.
   */
  private static Object createPixelArray(SampleModel aSampleModel) {
    int dataType = aSampleModel.getDataType();
    int numBands = aSampleModel.getNumBands();
    if (dataType == DataBuffer.TYPE_DOUBLE) {
      return new double[numBands];
    } else if (dataType == DataBuffer.TYPE_FLOAT) {
      return new float[numBands];
    } else if (dataType == DataBuffer.TYPE_INT) {
      return new int[numBands];
    } else if (dataType == DataBuffer.TYPE_SHORT || dataType == DataBuffer.TYPE_USHORT) {
      return new short[numBands];
    } else {
      // Any other data type uses a byte array
      return new byte[numBands];
    }
  }

  /**
   * Blends four neighbour pixels band by band through TLinImagingEngineUtils.interpolateValues,
   * with missing neighbours entering as NaN. When all four are missing, every band is NaN without
   * interpolating. The band count is taken from aSampleModel00.
   */
  private static double[] bilinearInterpolate(double aXf, double aYf, int aX, int aY,
                                              Object aData00, Object aData10, Object aData01, Object aData11,
                                              SampleModel aSampleModel00, SampleModel aSampleModel10, SampleModel aSampleModel01, SampleModel aSampleModel11) {

    Object refData = aData00 != null
                     ? aData00
                     : aData10 != null
                       ? aData10
                       : aData01 != null
                         ? aData01
                         : aData11 != null
                           ? aData11
                           : null;
    double[] interpolatedValues = new double[aSampleModel00.getNumBands()];
    if (refData == null) {
      Arrays.fill(interpolatedValues, Double.NaN);
      return interpolatedValues;
    }
    for (int i = 0; i < aSampleModel00.getNumBands(); i++) {
      double value00 = getSampleValue(aData00, i, aSampleModel00);
      double value10 = getSampleValue(aData10, i, aSampleModel10);
      double value01 = getSampleValue(aData01, i, aSampleModel01);
      double value11 = getSampleValue(aData11, i, aSampleModel11);
      interpolatedValues[i] = TLinImagingEngineUtils.interpolateValues(aX, aY, aXf, aYf, value00, value10, value01, value11);
    }
    return interpolatedValues;
  }

  /**
   * Reads one band as a double, honouring signedness: bytes are unsigned, so -56 reads as 200;
   * shorts are signed only for TYPE_SHORT, so for USHORT -1 reads as 65535. A null pixel reads as
   * NaN.
   */
  private static double getSampleValue(Object aPixel, int aBand, SampleModel aSampleModel) {
    if (aPixel == null) {
      return Double.NaN;
    } else if (aPixel instanceof byte[]) {
      return ((byte[]) aPixel)[aBand] & 0xFF;
    } else if (aPixel instanceof short[]) {
      if (aSampleModel.getDataType() == DataBuffer.TYPE_SHORT) {
        return ((short[]) aPixel)[aBand];
      }
      return ((short[]) aPixel)[aBand] & 0xFFFF;
    } else if (aPixel instanceof int[]) {
      return ((int[]) aPixel)[aBand];
    } else if (aPixel instanceof float[]) {
      return ((float[]) aPixel)[aBand];
    } else {
      return ((double[]) aPixel)[aBand];
    }
  }

  /**
   * Splits the single packed element into one value per band using the model's masks and offsets.
   * For example, with int 0x00336699, mask 0x00FF0000 and offset 16, the band value is 0x33, which
   * is 51. The result is a byte array when the first band's sample size is 8 bits or less, and an
   * int array otherwise. A null pixel stays null.
   */
  private static Object unpackPixel(Object aPixel, SinglePixelPackedSampleModel aSampleModel) {
    if (aPixel == null) {
      return null;
    }
    int[] bitMasks = aSampleModel.getBitMasks();
    int[] bitOffsets = aSampleModel.getBitOffsets();
    int numBands = aSampleModel.getNumBands();
    if (aSampleModel.getSampleSize()[0] <= 8) {
      byte[] result = new byte[numBands];
      if (aPixel instanceof int[]) {
        for (int b = 0; b < numBands; b++) {
          result[b] = (byte) ((((int[]) aPixel)[0] & bitMasks[b]) >>> bitOffsets[b]);
        }
      } else if (aPixel instanceof short[]) {
        for (int b = 0; b < numBands; b++) {
          result[b] = (byte) ((((short[]) aPixel)[0] & bitMasks[b]) >>> bitOffsets[b]);
        }
      } else if (aPixel instanceof byte[]) {
        for (int b = 0; b < numBands; b++) {
          result[b] = (byte) ((((byte[]) aPixel)[0] & bitMasks[b]) >>> bitOffsets[b]);
        }
      }
      return result;
    } else {
      int[] result = new int[numBands];
      if (aPixel instanceof int[]) {
        for (int b = 0; b < numBands; b++) {
          result[b] = (((int[]) aPixel)[0] & bitMasks[b]) >>> bitOffsets[b];
        }
      } else if (aPixel instanceof short[]) {
        for (int b = 0; b < numBands; b++) {
          result[b] = (((short[]) aPixel)[0] & bitMasks[b]) >>> bitOffsets[b];
        }
      } else if (aPixel instanceof byte[]) {
        for (int b = 0; b < numBands; b++) {
          result[b] = (((byte[]) aPixel)[0] & bitMasks[b]) >>> bitOffsets[b];
        }
      }
      return result;
    }
  }

  /**
   * Reverses unpackPixel: each band value is shifted left by its offset, masked and ORed into one
   * element. Shift binds tighter than the mask, so bands [51, 102] with offsets [8, 0] and masks
   * [0xFF00, 0xFF] give 0x3366. A value too wide for its band is cut by the mask, so 300 in an
   * 8-bit band becomes 44. Data types other than BYTE, USHORT and INT return null.
   */
  private static Object packPixel(int[] aArray, SinglePixelPackedSampleModel aSampleModel) {
    int[] bitMasks = aSampleModel.getBitMasks();
    int[] bitOffsets = aSampleModel.getBitOffsets();
    if (DataBuffer.TYPE_BYTE == aSampleModel.getDataType()) {
      byte[] result = new byte[1];
      for (int b = 0; b < aSampleModel.getNumBands(); b++) {
        result[0] |= (aArray[b] << bitOffsets[b] & bitMasks[b]);
      }
      return result;
    } else if (DataBuffer.TYPE_USHORT == aSampleModel.getDataType()) {
      short[] result = new short[1];
      for (int b = 0; b < aSampleModel.getNumBands(); b++) {
        result[0] |= (aArray[b] << bitOffsets[b] & bitMasks[b]);
      }
      return result;
    } else if (DataBuffer.TYPE_INT == aSampleModel.getDataType()) {
      int[] result = new int[1];
      for (int b = 0; b < aSampleModel.getNumBands(); b++) {
        result[0] |= (aArray[b] << bitOffsets[b] & bitMasks[b]);
      }
      return result;
    }
    return null;
  }

  /**
   * Truncates the point to whole pixel coordinates in the tile and reads that single pixel without
   * unpacking. The value stays in the source raster layout, and renderPixel unpacks it later when
   * the source is packed. Returns false when no valid tile covers the point.
   */
  private static boolean sampleNearestTile(AlphaTileCache aImageCache, TLinImageCoordinateUtil.MosaicTileInfo aMosaicTileInfo, ILcdPoint aPoint, List<ALcdBandSemantics> aBandSemantics, Context aContextSFCT) {
    ALcdBasicImage tile = aMosaicTileInfo.getValidTile();
    if (tile == null) {
      return false;
    }
    ILcdBounds tileBounds = tile.getBounds();
    ILcdPoint tileLocation = tileBounds.getLocation();

    // Get pixel coordinates of sample relative to location of tile
    // Remember, in image space, top left is 0,0!
    int pixelX = (int) TLinImageCoordinateUtil.getPixelX(aPoint.getX(), tileLocation.getX(),
                                                         aMosaicTileInfo.fPixelScaleX, aMosaicTileInfo.fPixelOffsetX);

    int pixelY = (int) TLinImageCoordinateUtil.getPixelY(aPoint.getY(), tileLocation.getY() + tileBounds.getHeight(),
                                                         aMosaicTileInfo.fPixelScaleY, aMosaicTileInfo.fPixelOffsetY);

    return sampleTilePixel(aImageCache, tile, aMosaicTileInfo, pixelX, pixelY, aBandSemantics, aContextSFCT, false);
  }

  /**
   * Reads a pixel that may lie just outside the current tile, as happens for interpolation
   * neighbours. dx is -1 left of the tile and 1 right of it. dy is 1 above (negative row) and -1
   * below, because rows grow downward while model y grows upward. Pixels inside the tile are read
   * directly.
   */
  private static boolean sampleAcrossTiles(AlphaTileCache aImageCache, ALcdImageMosaic aImage, ALcdBasicImage aTile, TLinImageCoordinateUtil.MosaicTileInfo aMosaicTileInfo, int aPixelX, int aPixelY, List<ALcdBandSemantics> aBandSemantics, Context aContextSFCT, boolean aUnpack) {
    int dx = aPixelX < 0 ? -1 : aPixelX > aMosaicTileInfo.fMaxCol ? 1 : 0;
    int dy = aPixelY < 0 ? 1 : aPixelY > aMosaicTileInfo.fMaxRow ? -1 : 0;

    // To reach a neighbour tile, the pixel is clamped to the current tile's edge, converted to
    // model coordinates and then to pixel coordinates of the neighbour tile found by
    // getMosaicTileClamped. Returns false when that neighbour has no valid tile.
    if (dx != 0 || dy != 0) {
      // Coordinates are outside current tile
      // Find the current point in the model space, and then take the sample from the correct tile
      TLinImageCoordinateUtil.MosaicTileInfo actualMosaicTileInfo = aImageCache.getMosaicTileClamped(aImage, aMosaicTileInfo, dx, dy);
      ALcdBasicImage actualTile = actualMosaicTileInfo.getValidTile();
      if (actualTile == null) {
        return false;
      }

      // aPixelX is at this point relative to the current tile, convert to the model coordinate system relative to the combined upper left corner
      // Finally, convert back to pixels in the actual new tile
      double modelX = TLinImageCoordinateUtil.getModelX(TLinMath.clamp(aPixelX, 0, aMosaicTileInfo.fMaxCol), aMosaicTileInfo.fLeftX,
                                                        aMosaicTileInfo.fPixelScaleX, aMosaicTileInfo.fPixelOffsetX,
                                                        aImageCache.fGeodetic);
      double modelY = TLinImageCoordinateUtil.getModelY(TLinMath.clamp(aPixelY, 0, aMosaicTileInfo.fMaxRow), aMosaicTileInfo.fUpperY,
                                                        aMosaicTileInfo.fPixelScaleY, aMosaicTileInfo.fPixelOffsetY);

      int actualPixelX = (int) TLinImageCoordinateUtil.getPixelX(modelX, actualMosaicTileInfo.fLeftX, actualMosaicTileInfo.fWidth,
                                                                 actualMosaicTileInfo.fPixelScaleX, actualMosaicTileInfo.fPixelOffsetX,
                                                                 aImageCache.fGeodetic);
      int actualPixelY = (int) TLinImageCoordinateUtil.getPixelY(modelY, actualMosaicTileInfo.fUpperY,
                                                                 actualMosaicTileInfo.fPixelScaleY, actualMosaicTileInfo.fPixelOffsetY);

      return sampleTilePixel(aImageCache, actualTile, actualMosaicTileInfo, actualPixelX, actualPixelY, aBandSemantics, aContextSFCT, aUnpack);
    } else {
      return sampleTilePixel(aImageCache, aTile, aMosaicTileInfo, aPixelX, aPixelY, aBandSemantics, aContextSFCT, aUnpack);
    }
  }

  /**
   * Reads one pixel of a mosaic tile into aContextSFCT.fDataElements and records the source sample
   * model. Coordinates are first clamped to the tile, so any out-of-range request reads the
   * nearest edge pixel. Returns true only when the pixel is neither no-data nor transparent, but
   * fDataElements is overwritten in either case.
   */
  private static boolean sampleTilePixel(AlphaTileCache aImageCache, ALcdBasicImage aTile, TLinImageCoordinateUtil.MosaicTileInfo aMosaicTileInfo, int aPixelX, int aPixelY, List<ALcdBandSemantics> aBandSemantics, Context aContextSFCT, boolean aUnpack) {
    // Restrict the pixel coordinates to valid values
    int clampedPixelX = TLinMath.clamp(aPixelX, 0, aMosaicTileInfo.fMaxCol);
    int clampedPixelY = TLinMath.clamp(aPixelY, 0, aMosaicTileInfo.fMaxRow);

    // Get the actual cropped location of the tile
    int tileColumn = clampedPixelX / aMosaicTileInfo.fTileWidth;
    int tileOffsetPixelX = aMosaicTileInfo.fTileWidth * tileColumn;
    int tileRow = clampedPixelY / aMosaicTileInfo.fTileHeight;
    int tileOffsetPixelY = aMosaicTileInfo.fTileHeight * tileRow;

    TLinImageCoordinateUtil.BasicTileInfo basicTile = aImageCache.getBasicTile(aTile, aMosaicTileInfo, tileOffsetPixelX, tileOffsetPixelY, aContextSFCT.imagingEngine);

    // Grab the pixel, only information at the specified coordinate
    aContextSFCT.ensureCompatibleRaster(aContextSFCT);

    // Measurements are read as doubles through getPixel
    if (TLinImageSemanticsUtil.isMeasurement(aBandSemantics)) {
      // A double array left over from an earlier read is reused; any other array type is replaced
      // by one double per band.
      if (aContextSFCT.fDataElements == null || !(aContextSFCT.fDataElements instanceof double[])) {
        aContextSFCT.fDataElements = new double[aBandSemantics.size()];
      }
      basicTile.fRaster.getPixel(clampedPixelX, clampedPixelY, (double[]) aContextSFCT.fDataElements);
    } else {
      try {
        aContextSFCT.fDataElements = basicTile.fRaster.getDataElements(clampedPixelX, clampedPixelY, aContextSFCT.fDataElements);
      } catch (ClassCastException e) {
        // Some raster types do not support reusing the same pixel type by casting
        // Solution is to simply allocate another one
        aContextSFCT.fDataElements = basicTile.fRaster.getDataElements(clampedPixelX, clampedPixelY, null);
      }
    }
    // Kept for unpacking and interpolation, which both need the layout of the raster the value
    // came from.
    aContextSFCT.fSourceSampleModel = basicTile.fRaster.getSampleModel();

    // The no-data check runs on the value as stored, before any unpacking.
    boolean hasDataValue = !isNoDataOrTransparent(aContextSFCT.fDataElements, aBandSemantics, aImageCache.getAlphaBandIndex());

    // Unpacking is requested only by the interpolation path, which needs one value per band.
    if (aUnpack && aContextSFCT.fSourceSampleModel instanceof SinglePixelPackedSampleModel) {
      aContextSFCT.fDataElements = unpackPixel(aContextSFCT.fDataElements, (SinglePixelPackedSampleModel) aContextSFCT.fSourceSampleModel);
    }

    return hasDataValue;
  }

  /**
   * Returns true when any element equals its band's no-data value, or when the element at the
   * alpha index is zero. Elements are matched to semantics by position, and arrays of any other
   * type return false.
   */
  private static boolean isNoDataOrTransparent(Object aDataElements, List<ALcdBandSemantics> aBandSemantics, int aAlphaBandIndex) {
    if (aDataElements instanceof float[]) {
      float[] dataElements = (float[]) aDataElements;
      int n = dataElements.length;
      for (int i = 0; i != n; ++i) {
        ALcdBandSemantics bandSemantics = aBandSemantics.get(i);
        Number noDataValue = bandSemantics.getNoDataValue();
        // Float.compare treats NaN as equal to NaN, so a NaN no-data value matches NaN samples; ==
        // would never match.
        if (noDataValue != null && Float.compare(dataElements[i], noDataValue.floatValue()) == 0) {
          return true;
        }
        if (i == aAlphaBandIndex && dataElements[i] == 0.0f) {
          return true;
        }
      }
    } else if (aDataElements instanceof int[]) {
      int[] dataElements = (int[]) aDataElements;
      int n = dataElements.length;
      for (int i = 0; i != n; ++i) {
        ALcdBandSemantics bandSemantics = aBandSemantics.get(i);
        Number noDataValue = bandSemantics.getNoDataValue();
        if (noDataValue != null && dataElements[i] == noDataValue.intValue()) {
          return true;
        }
        if (i == aAlphaBandIndex && dataElements[i] == 0) {
          return true;
        }
      }
    } else if (aDataElements instanceof double[]) {
      double[] dataElements = (double[]) aDataElements;
      int n = dataElements.length;
      for (int i = 0; i != n; ++i) {
        ALcdBandSemantics bandSemantics = aBandSemantics.get(i);
        Number noDataValue = bandSemantics.getNoDataValue();
        if (noDataValue != null && Double.compare(dataElements[i], noDataValue.doubleValue()) == 0) {
          return true;
        }
        if (i == aAlphaBandIndex && dataElements[i] == 0.0) {
          return true;
        }
      }
    } else if (aDataElements instanceof short[]) {
      short[] dataElements = (short[]) aDataElements;
      int n = dataElements.length;
      for (int i = 0; i != n; ++i) {
        ALcdBandSemantics bandSemantics = aBandSemantics.get(i);
        Number noDataValue = bandSemantics.getNoDataValue();
        // The no-data value is narrowed to the array type, so a byte no-data of 255 becomes -1 and
        // matches a stored byte of -1.
        if (noDataValue != null && dataElements[i] == noDataValue.shortValue()) {
          return true;
        }
        if (i == aAlphaBandIndex && dataElements[i] == 0) {
          return true;
        }
      }
    } else if (aDataElements instanceof byte[]) {
      byte[] dataElements = (byte[]) aDataElements;
      int n = dataElements.length;
      for (int i = 0; i != n; ++i) {
        ALcdBandSemantics bandSemantics = aBandSemantics.get(i);
        Number noDataValue = bandSemantics.getNoDataValue();
        if (noDataValue != null && dataElements[i] == noDataValue.byteValue()) {
          return true;
        }
        if (i == aAlphaBandIndex && dataElements[i] == 0) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Caches one transformation per pair of output and input references in a two-level weak map,
   * under a single lock. It never returns null, so transformPoint always runs the inverse
   * transformation, even when both references are the same.
   */
  public static class DefaultTransformationProvider implements TransformationProvider {
    private final Map<ILcdModelReference, Map<ILcdModelReference, TLcdDefaultModelModelTransformation>> transformations = new WeakHashMap<ILcdModelReference, Map<ILcdModelReference, TLcdDefaultModelModelTransformation>>();

    @Override
    public TLcdDefaultModelModelTransformation getTransformation(ALcdImage aInputImage, ILcdModelReference aOutputReference) {
      TLcdDefaultModelModelTransformation transformation = null;
      ILcdModelReference inputReference = aInputImage.getConfiguration().getImageReference();
      synchronized (transformations) {
        Map<ILcdModelReference, TLcdDefaultModelModelTransformation> transformationsByInputReferenceForOutputReference = transformations.get(aOutputReference);
        if (transformationsByInputReferenceForOutputReference == null) {
          transformationsByInputReferenceForOutputReference = new WeakHashMap<ILcdModelReference, TLcdDefaultModelModelTransformation>();
          transformations.put(aOutputReference, transformationsByInputReferenceForOutputReference);
        } else {
          transformation = transformationsByInputReferenceForOutputReference.get(inputReference);
        }
        if (transformation == null) {
          transformation = new TLcdDefaultModelModelTransformation(inputReference, aOutputReference);
          transformationsByInputReferenceForOutputReference.put(inputReference, transformation);
        }
      }
      return transformation;
    }
  }

  /**
   * Mutable per-tile state shared by the rendering methods. fDataElements carries the last sampled
   * pixel from the sampling methods to renderPixel. fSourceSampleModel records the layout of that
   * pixel. fRaster is the output raster, created on the first read, and fUnpackedNoDataRaster is
   * the fallback used when nothing was read. The fields are not synchronized.
   */
  public static class Context {
    final int width;
    final int height;
    private final ALcdImagingEngine imagingEngine;
    private final ILcdLogger fLogger;

    public Object fDataElements;
    public ColorModel fColorModel;
    public SampleModel fSampleModel;
    public SampleModel fSourceSampleModel;
    public WritableRaster fRaster;
    public WritableRaster fUnpackedNoDataRaster;
    public List<? extends ALcdBandSemantics> fBandSemantics;

    public Context(int aW, int aH, List<? extends ALcdBandSemantics> aBandSemantics, ALcdImagingEngine aImagingEngine, ILcdLogger aLogger) {
      width = aW;
      height = aH;
      fBandSemantics = aBandSemantics;
      imagingEngine = aImagingEngine;
      fLogger = aLogger;
    }

    /**
     * Returns the engine given to the constructor, or else borrows the shared engine; pair each
     * call with releaseImagingEngine.
     */
    public ALcdImagingEngine acquireImagingEngine() {
      return imagingEngine != null ? imagingEngine : TLinSharedImagingEngine.getImagingEngine();
    }

    /**
     * Only a borrowed shared engine is handed back; an engine passed to the constructor stays with
     * its owner.
     */
    public void releaseImagingEngine(ALcdImagingEngine aImagingEngine) {
      if (imagingEngine == null) {
        TLinSharedImagingEngine.releaseImagingEngine(aImagingEngine);
      }
    }

    /**
     * A tile where no pixel was ever read has no fRaster, so a fallback of the right size is built
     * once, filled with no-data values and returned. This also replaces fColorModel with the one
     * derived from the semantics.
     */
    public WritableRaster getRaster() {
      if (fRaster != null) {
        return fRaster;
      }
      // Create a fallback
      if (fUnpackedNoDataRaster == null) {
        fColorModel = TLinImageSemanticsUtil.getColorModelOrNull(fBandSemantics);
        if (fColorModel != null) {
          fUnpackedNoDataRaster = fColorModel.createCompatibleWritableRaster(width, height);
        } else {
          SampleModel sampleModel = TLinImageSemanticsUtil.getSampleModel(fBandSemantics, width, height);
          fUnpackedNoDataRaster = Raster.createWritableRaster(sampleModel, new Point(0, 0));
        }
        fillWithNoDataValues(fUnpackedNoDataRaster, fBandSemantics);
      }
      return fUnpackedNoDataRaster;
    }

    /**
     * Derived once from the band semantics and then cached; interpolateFromTile uses it to choose
     * the array layout of blended pixels.
     */
    public SampleModel getSampleModel() {
      if (fSampleModel == null) {
        ColorModel cm = TLinImageSemanticsUtil.getColorModelOrNull(fBandSemantics);
        if (cm != null) {
          fSampleModel = cm.createCompatibleSampleModel(width, height);
        } else {
          fSampleModel = TLinImageSemanticsUtil.getSampleModel(fBandSemantics, width, height);
        }
      }
      return fSampleModel;
    }

    /**
     * Creates the output raster on the first call only, with origin (0, 0), then fills it with
     * no-data values. The fallback raster is dropped, so getRaster returns the new raster from
     * then on.
     */
    public void ensureCompatibleRaster(Context aContext) {
      if (fRaster == null) {
        ALcdImagingEngine imagingEngine = aContext.acquireImagingEngine();
        try {
          SampleModel sampleModel = TLinImageSemanticsUtil.getSampleModel(fBandSemantics, width, height);
          fRaster = Raster.createWritableRaster(sampleModel, new Rectangle(width, height).getLocation());
          fColorModel = TLinImageSemanticsUtil.getColorModelOrNull(fBandSemantics);
        } finally {
          aContext.releaseImagingEngine(imagingEngine);
        }
        fillWithNoDataValues(fRaster, fBandSemantics);
        fUnpackedNoDataRaster = null;
      }
    }
  }

  // Tile cache that also remembers the index of the alpha band, or -1 if there is none
  private static class AlphaTileCache extends TLinImageCoordinateUtil.TileCache {
    /**
     * Position of the alpha band within the image semantics, or -1 when there is none.
     */
    private final int alphaBandIndex;

    /**
     * Only color semantics are searched. If several bands are alpha, the last one wins.
     */
    public AlphaTileCache(ALcdImageMosaic aImage, ILcdLogger aLogger) {
      super(aImage, aLogger);
      int alphaBandIndex = -1;
      List<ALcdBandSemantics> allBandSemantics = aImage.getConfiguration().getSemantics();
      if (TLinImageSemanticsUtil.isColor(allBandSemantics)) {
        for (int i = 0; i < allBandSemantics.size(); i++) {
          ALcdBandSemantics bandSemantic = allBandSemantics.get(i);
          if (bandSemantic instanceof ALcdBandColorSemantics) {
            if (((ALcdBandColorSemantics) bandSemantic).getType() == ALcdBandColorSemantics.Type.ALPHA) {
              alphaBandIndex = i;
            }
          }
        }
      }
      this.alphaBandIndex = alphaBandIndex;
    }

    public int getAlphaBandIndex() {
      return alphaBandIndex;
    }
  }
}
