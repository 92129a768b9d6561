package com.luciad.internal.imaging.operator.util;

import com.luciad.imaging.ALcdBandColorSemantics;
import com.luciad.imaging.ALcdBandSemantics;
import com.luciad.imaging.ALcdBasicImage;
import com.luciad.imaging.ALcdImage;
import com.luciad.imaging.ALcdImageMosaic;
import com.luciad.imaging.ELcdImageSamplingMode;
import com.luciad.imaging.TLcdBandColorSemanticsBuilder;
import com.luciad.imaging.operator.ALcdImageOperatorChain;
import com.luciad.imaging.operator.TLcdBandSelectOp;
import com.luciad.imaging.operator.TLcdColorConvertOp;
import com.luciad.imaging.operator.TLcdSemanticsOp;
import com.luciad.internal.imaging.image.TLinAWTImage;
import com.luciad.internal.imaging.util.TLinFakeRenderedImage;
import com.luciad.internal.imaging.util.TLinImageSemanticsUtil;
import com.luciad.internal.util.TLinMath;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.ComponentSampleModel;
import java.awt.image.DataBuffer;
import java.awt.image.IndexColorModel;
import java.awt.image.PixelInterleavedSampleModel;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.util.Arrays;
import java.util.List;

/**
 * <p>Utility class which groups several operations related to various operators on images.</p>
 *
 * <p>The methods in this utility class are intended for internal use only.</p>
 */
public class TLinImageOperatorUtil {

  // Prevent instantiation.
  private TLinImageOperatorUtil() {
  }

  /**
   * An 8-bit per component sRGB color model with a non-premultiplied alpha channel.
   */
  public static final ColorModel RGBA8_COLOR_MODEL = new ComponentColorModel(
      ColorSpace.getInstance(ColorSpace.CS_sRGB),
      new int[]{8, 8, 8, 8},
      true,
      false,
      Transparency.TRANSLUCENT,
      DataBuffer.TYPE_BYTE
  );

  /**
   * Creates a color model with the specified data type and bit size for a RGBA image.
   *
   * @param aDataType             the data type of each component
   * @param aBits                 the number of bits per component of the image
   * @param aAlphaPremultiplied   whether or not alpha is premultiplied
   *
   * @return a color model for the specified data type and bit size of a RGBA image
   */
  public static ColorModel createRGBAColorModel(ALcdBandSemantics.DataType aDataType, int aBits, boolean aAlphaPremultiplied) {
    return new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_sRGB),
                                   new int[]{aBits, aBits, aBits, aBits}, true, aAlphaPremultiplied, Transparency.TRANSLUCENT,
                                   TLinImageSemanticsUtil.getTransferType(aDataType));
  }

  /**
   * Creates a new configuration whose semantics are suitable for RGBA images.
   *
   * @param aInputImage  the image based on which the new configuration will be created.
   * @return  the new image configuration.
   */
  public static ALcdBasicImage.Configuration createRGBA8ImageConfig(
      ALcdBasicImage aInputImage) {

    return createImageConfig(aInputImage, RGBA8_COLOR_MODEL);
  }

  /**
   * Creates a new configuration whose semantics are suitable for images encoded according to the
   * given color model.
   *
   * @param aInputImage   the image based on which the new configuration will be created.
   * @param aColorModel   the color model according to which the new configuration data will be interpreted.
   * @return  the new image configuration.
   */
  public static ALcdBasicImage.Configuration createImageConfig(
      ALcdBasicImage aInputImage, ColorModel aColorModel) {

    return aInputImage.getConfiguration().asBuilder()
        .semantics(TLinImageSemanticsUtil.createSemantics(aColorModel))
        .build();
  }

  /**
   * Shares the image data of a rendered image, but forces a different color model.
   * The rendered image can have a different sample model than the new color model would use, in which case
   * a translation occurs.
   * If the color model is null, no sample model translation occurs.
   *
   * @param aRenderedImage the rendered image whose pixels are to be used.
   * @param aColorModel    the color model according to which the pixel data will be interpreted.
   *
   * @return An image with the same data layout, but interpreted with the color model.
   */
  public static RenderedImage reinterpretImage(
      RenderedImage aRenderedImage, ColorModel aColorModel) {

    SampleModel sm = aRenderedImage.getSampleModel();
    // A null color model skips all sample model checks and only wraps the image.
    if (aColorModel != null && !aColorModel.isCompatibleSampleModel(sm)) {
      // The one translation handled is signed 16-bit component data read as unsigned 16-bit,
      // either indexed or single-band gray without alpha.
      if (isIndexedCompatible(aColorModel, sm) || isComponentCompatible(aColorModel, sm)) {
        ComponentSampleModel csm = (ComponentSampleModel) sm;
        // Only the first band offset is kept, so the translated sample model is always single-band
        // unsigned short over the same buffer layout.
        SampleModel newSm = new PixelInterleavedSampleModel(
            DataBuffer.TYPE_USHORT, sm.getWidth(), sm.getHeight(), csm.getPixelStride(),
            csm.getScanlineStride(), new int[]{csm.getBandOffsets()[0]});
        return new SampleModelConvertingImage(aRenderedImage, aColorModel, newSm);
      } else {
        throw new IllegalArgumentException("Cannot create compatible sample model for " + aColorModel + " from " + sm);
      }
    } else {
      return new ColorModelRenderedImage(aRenderedImage, aColorModel);
    }
  }

  /**
   * Matches signed short component samples against an unsigned short indexed color model, which
   * the translated sample model can serve.
   */
  private static boolean isIndexedCompatible(ColorModel aColorModel, SampleModel aSm) {
    return (aSm instanceof ComponentSampleModel) &&
           (aSm.getTransferType() == DataBuffer.TYPE_SHORT) &&
           (aColorModel instanceof IndexColorModel) &&
           (aColorModel.getTransferType() == DataBuffer.TYPE_USHORT);
  }

  /**
   * Same as the indexed case, but for a one-band gray component model without alpha.
   */
  private static boolean isComponentCompatible(ColorModel aColorModel, SampleModel aSm) {
    return (aSm instanceof ComponentSampleModel) &&
           (aSm.getTransferType() == DataBuffer.TYPE_SHORT) &&
           (aColorModel instanceof ComponentColorModel) &&
           (aColorModel.getTransferType() == DataBuffer.TYPE_USHORT) &&
           !aColorModel.hasAlpha() &&
           (aColorModel.getColorSpace().getType() == ColorSpace.TYPE_GRAY);
  }

  /**
   * Converts the given image to RGBA if possible.
   * The image is first passed through the {@link #getToColorFilter() color filter chain}; the result is returned
   * as is if it already is a non-indexed sRGB image with alpha, otherwise it is color converted to RGBA.
   * Throws an <code>IllegalArgumentException</code> if no color model can be derived from the filtered image.
   *
   * @param aInputImage An image to convert to RGBA.
   * @return The RGBA image.
   */
  public static ALcdImage toRGBA(ALcdImage aInputImage) {
    // The filter chain runs first so that images without color semantics get a gray or
    // band-selected form that has a color model.
    aInputImage = colorFilterChain.apply(aInputImage);
    ColorModel colorModel = TLinImageSemanticsUtil.getColorModelOrNull(aInputImage);
    if (colorModel == null) {
      throw new IllegalArgumentException("Can't convert image to RGBA color. Check that its band semantics are suitable for display and perform band selection if necessary.");
    } else {
      // check if the image already has the required color format
      if (colorModel.getColorSpace().equals(ColorSpace.getInstance(ColorSpace.CS_sRGB)) &&
          !(colorModel instanceof IndexColorModel) &&
          colorModel.hasAlpha()) {
        return aInputImage;
      }
      // convert to RGBA color format
      return TLcdColorConvertOp.colorConvert(aInputImage, RGBA8_COLOR_MODEL);
    }
  }

  /**
   * Converts the given rendered image to a new color model.
   *
   * @param aRenderedImage      image to convert
   * @param aNewColorModel      new color model to use
   * @return the converted image
   */
  public static RenderedImage colorConvert(RenderedImage aRenderedImage, ColorModel aNewColorModel) {
    // Get a BufferedImage equivalent
    BufferedImage tempImage = new BufferedImage(
        aNewColorModel,
        aNewColorModel.createCompatibleWritableRaster(aRenderedImage.getWidth(), aRenderedImage.getHeight()),
        aNewColorModel.isAlphaPremultiplied(),
        null
    );
    Graphics2D graphics = tempImage.createGraphics();
    // Drawing with an identity transform into a raster of the same size copies each pixel once,
    // letting Java2D do the color conversion.
    graphics.drawRenderedImage(aRenderedImage, new AffineTransform());
    graphics.dispose();
    return tempImage;
  }

  /**
   * Converts the given non-rendered image to a new color model.
   *
   * @param aImage  An image to convert.
   * @param aNewColorModel  The color model to use.
   * @return The converted image.
   */
   public static RenderedImage colorConvert(Image aImage, ColorModel aNewColorModel) {
    // A null observer means an image not yet fully loaded may report -1 here, which makes raster
    // creation fail.
    int width = aImage.getWidth(null);
    int height = aImage.getHeight(null);

    WritableRaster raster = aNewColorModel.createCompatibleWritableRaster(width, height);
    BufferedImage convertedImage = new BufferedImage(aNewColorModel, raster, aNewColorModel.isAlphaPremultiplied(), null);
    Graphics2D g = convertedImage.createGraphics();
    g.drawImage(aImage, 0, 0, null);
    g.dispose();

    return convertedImage;
  }

  private static final ALcdImageOperatorChain colorFilterChain = new ColorBandChain();

  /**
   * Returns a chain that selects the color bands of an image, or gives it gray scale semantics,
   * so that the resulting image has a color model that allows for color conversion.
   * @return a chain that can be used to ensure a color model as part of image processing.
   */
  public static ALcdImageOperatorChain getToColorFilter() {
    return colorFilterChain;
  }

  /**
   * Checks if the given image, passed through the {@link #getToColorFilter() color filter chain}, has an RGB
   * color model: sRGB, not indexed, no alpha, 24 bits per pixel, and no no-data value that is not transparent.
   * @param aInputImage the image
   * @return true if the image has an RGB color model, false if not.
   */
  public static boolean isRGB8(ALcdImage aInputImage) {
    aInputImage = colorFilterChain.apply(aInputImage);
    ColorModel colorModel = TLinImageSemanticsUtil.getColorModelOrNull(aInputImage);
    return (colorModel != null &&
            colorModel.getColorSpace().equals(ColorSpace.getInstance(ColorSpace.CS_sRGB)) &&
            !(colorModel instanceof IndexColorModel) && !colorModel.hasAlpha() && !hasNonTransparentNoDataValue(aInputImage) &&
            colorModel.getPixelSize() == 24);
  }

  /**
   * Passes the given image through the {@link #getToColorFilter() color filter chain}, and returns its color
   * model, or null when none can be derived.
   * @param aInputImage the image
   * @return its color model
   */
  public static ColorModel getColorModel(ALcdImage aInputImage) {
    return TLinImageSemanticsUtil.getColorModelOrNull(colorFilterChain.apply(aInputImage));
  }

  /**
   * Checks if there is a no-data value set on the image with which transparent pixels are not associated.
   */
  public static boolean hasNonTransparentNoDataValue(ALcdImage aImage) {
    boolean hasNoDataValue = false;
    List<ALcdBandSemantics> semantics = aImage.getConfiguration().getSemantics();
    for (ALcdBandSemantics bandSemantics : semantics) {
      hasNoDataValue |= bandSemantics.getNoDataValue() != null;
    }
    if (!hasNoDataValue) {
      return false;
    }
    // A single palette band whose no-data value maps to a fully transparent color does not count
    if (semantics.size() == 1) {
      ALcdBandSemantics bandSemantics = semantics.get(0);
      Number noDataValue = bandSemantics.getNoDataValue();
      if (bandSemantics instanceof ALcdBandColorSemantics) {
        ALcdBandColorSemantics colorSemantics = (ALcdBandColorSemantics) bandSemantics;
        if (colorSemantics.getType() == ALcdBandColorSemantics.Type.PALETTE_INDEX &&
            colorSemantics.getPalette().hasAlpha() && colorSemantics.getPalette().getAlpha(noDataValue.intValue()) == 0) {
          return false;
        }
      }
    }
    return true;
  }

  /**
   * Returns the geographic bounds of the specified pixel section of the given image.
   * @param aImage     the image whose pixel to geographic transformation should be used.
   * @param aRectangle the pixel rectangle to resolve to geographic bounds.
   *
   * @return the geographic bounds of the given pixel rectangle.
   */
  public static ILcd2DEditableBounds getGeoBounds(ALcdBasicImage aImage, Rectangle aRectangle) {
    ALcdBasicImage.Configuration config = aImage.getConfiguration();
    ILcdBounds bounds = config.getBounds();
     // The pixel to spatial transformation is a simple translation and scale
     // so the pixel bounds transformation is also a translation and scale.
    double spatialPerX = bounds.getWidth() / config.getWidth();
    double spatialPerY = bounds.getHeight() / config.getHeight();

    ILcd2DEditableBounds geoBounds = TLinImageOperatorUtil.cloneAs2DEditableBounds(aImage);

    double spatialX = spatialPerX * aRectangle.x + bounds.getLocation().getX();
    // Pixel rows count down from the top while spatial Y counts up, so the rectangle bottom row
    // maps to the lower spatial Y. For example height 100, y 10, h 20 starts 70 rows above the
    // image origin.
    double spatialY = spatialPerY * (config.getHeight() - aRectangle.y - aRectangle.height) + bounds.getLocation().getY();
    geoBounds.move2D(spatialX, spatialY);
    geoBounds.setWidth(spatialPerX * aRectangle.width);
    geoBounds.setHeight(spatialPerY * aRectangle.height);
    return geoBounds;
  }

  /**
   * Converts the given geo bounds to a pixel rectangle, relative to the given image.
   * The resulting pixel rectangle exactly surrounds the given geographic bounds, meaning that pixel that only touches
   * the given geographic bounds are not included in the return pixel rectangle.
   * If the given bounds are outside the bounds of the given image, the returned rectangle will be empty, but may have
   * non-zero origin.
   * The resulting pixel rectangle will always be clipped against the width and height of the image.
   * @param aImage  the image whose pixel grid is used to convert the geographic bounds.
   * @param aBounds the geographic bounds whose bounding pixel rectangle should be computed.
   * @return the pixel bounds surrounding the given geographic bounds.
   */
  public static Rectangle getPixelBounds(ALcdBasicImage aImage, ILcdBounds aBounds) {
    ALcdBasicImage.Configuration cfg = aImage.getConfiguration();
    ILcdBounds imgBounds = cfg.getBounds();
    double boundsX0 = aBounds.getLocation().getX();
    double boundsY0 = aBounds.getLocation().getY();
    double boundsX1 = boundsX0 + aBounds.getWidth();
    double boundsY1 = boundsY0 + aBounds.getHeight();
    double imgX = imgBounds.getLocation().getX();
    double imgY = imgBounds.getLocation().getY();
    // Converts the given geo location to the corresponding pixel location
    int x0 = floorWithTolerance((boundsX0 - imgX) / imgBounds.getWidth() * cfg.getWidth(), 1.0e-6d);
    // Y is flipped: the top pixel row comes from the upper geographic edge, and ceiling it keeps
    // the rectangle tight.
    int y0 = cfg.getHeight() - ceilWithTolerance((boundsY1 - imgY) / imgBounds.getHeight() * cfg.getHeight(), 1.0e-6d);
    int x1 = ceilWithTolerance((boundsX1 - imgX) / imgBounds.getWidth() * cfg.getWidth(), 1.0e-6d);
    int y1 = cfg.getHeight() - floorWithTolerance((boundsY0 - imgY) / imgBounds.getHeight() * cfg.getHeight(), 1.0e-6d);
    // Make sure the transformation result lies inside the image pixel bounds.
    x0 = TLinMath.clamp(x0, 0, cfg.getWidth());
    y0 = TLinMath.clamp(y0, 0, cfg.getHeight());
    // x1 and y1 are clamped to at least x0 and y0, so bounds outside the image give an empty
    // rectangle rather than a negative size.
    x1 = TLinMath.clamp(x1, x0, cfg.getWidth());
    y1 = TLinMath.clamp(y1, y0, cfg.getHeight());
    return new Rectangle(x0, y0, x1 - x0, y1 - y0);
  }

  /**
   * Returns whether the given image region is contained in the given image.
   * @param aImage The given image.
   * @param aROI The given image region.
   * @return whether the given image region is contained in the given image.
   */
  public static boolean contains(ALcdBasicImage aImage, Rectangle aROI) {
    ALcdBasicImage.Configuration config = aImage.getConfiguration();
    // True only when the region lies fully inside the pixel grid; an empty region at the edge
    // still counts.
    return (aROI.x >= 0 && aROI.x + aROI.width <= config.getWidth()) &&
           (aROI.y >= 0 && aROI.y + aROI.height <= config.getHeight());
  }

  /**
   * Returns whether the given image region contains the given image.
   * @param aROI The given image region.
   * @param aImage The given image.
   * @return whether the given image region contains the given image.
   */
  public static boolean contains(Rectangle aROI, ALcdBasicImage aImage) {
    ALcdBasicImage.Configuration config = aImage.getConfiguration();
    return (aROI.x <= 0 && aROI.x + aROI.width >= config.getWidth()) &&
           (aROI.y <= 0 && aROI.y + aROI.height >= config.getHeight());
  }

  /**
   * Clones the reference bounds of the given image, and returns it as an editable 2D bounds.
   *
   * @param aImage an image that has valid reference bounds.
   *
   * @return the reference bounds of the given image, as editable 2D bounds object.
   */
  public static ILcd2DEditableBounds cloneAs2DEditableBounds(ALcdBasicImage aImage) {
    return new TLcdXYBounds(aImage.getBounds());
  }

  /**
   * Clones the given bounds, and returns them as an editable 2D bounds.
   *
   * @param aBounds the bounds to clone.
   *
   * @return a clone of the given bounds, as an editable 2D bounds object.
   */
  public static ILcd2DEditableBounds cloneAs2DEditableBounds(ILcdBounds aBounds) {
    return new TLcdXYBounds(aBounds);
  }

  /**
   * Floors the given value to the nearest integer less than or equal to it, taking into account some given floating point tolerance.
   */
  public static int floorWithTolerance(double aValue, double aTolerance) {
    int floored = (int) Math.floor(aValue);
    int ceiled = floored + 1;
    // A value within the tolerance below the next integer snaps up; for example 2.9999995 with
    // 1e-6 gives 3, while 2.5 gives 2.
    return Math.abs(aValue - ceiled) < aTolerance ? ceiled : floored;
  }

  /**
   * Ceils the given value to the nearest integer greater or equal to it, taking into account some given floating point tolerance.
   */
  public static int ceilWithTolerance(double aValue, double aTolerance) {
    int ceiled = (int) Math.ceil(aValue);
    int floored = ceiled - 1;
    // Mirror of floorWithTolerance: 3.0000005 with 1e-6 gives 3, not 4.
    return Math.abs(aValue - floored) < aTolerance ? floored : ceiled;
  }

  /**
   * Returns the given float array or a new array with its length adjusted to <tt>aLength</tt> with default
   * value <tt>aDefaultValue</tt> for new float entries.
   *
   * @param aInput        the float array in.
   * @param aLength       the length of the output.
   * @param aDefaultValue the default float value in case we have to expand the array.
   *
   * @return either <tt>aInput</tt> or a new object holding its float values.
   */
  public static float[] getFloats(float[] aInput, int aLength, float aDefaultValue) {
    // A null input yields a new array filled entirely with the default.
    if (aInput == null) {
      float[] newFloats = new float[aLength];
      Arrays.fill(newFloats, aDefaultValue);
      return newFloats;
    } else if (aInput.length < aLength) {
      float[] newFloats = Arrays.copyOf(aInput, aLength);
      Arrays.fill(newFloats, aInput.length, newFloats.length, aDefaultValue);
      return newFloats;
    }
    // Input at least aLength long is returned itself, not copied or truncated, so callers may see
    // extra entries.
    return aInput;
  }

  /**
   * Returns the given double array or a new array with its length adjusted to <tt>aLength</tt> with default
   * value <tt>aDefaultValue</tt> for new double entries.
   *
   * @param aInput        the double array in.
   * @param aLength       the length of the output.
   * @param aDefaultValue the default double value in case we have to expand the array.
   *
   * @return either <tt>aInput</tt> or a new object holding its double values.
   */
  public static double[] getDoubles(double[] aInput, int aLength, double aDefaultValue) {
    // Same rules as getFloats: null fills with the default, short arrays are padded, others are
    // returned unchanged.
    if (aInput == null) {
      double[] newDoubles = new double[aLength];
      Arrays.fill(newDoubles, aDefaultValue);
      return newDoubles;
    } else if (aInput.length < aLength) {
      double[] newDoubles = Arrays.copyOf(aInput, aLength);
      Arrays.fill(newDoubles, aInput.length, newDoubles.length, aDefaultValue);
      return newDoubles;
    }
    return aInput;
  }

  /**
   * Computes the number of pixels per unit area of the given mosaic.
   *
   * @param aMosaic a mosaic.
   *
   * @return the number of pixels per unit area of the given mosaic.
   */
  public static double getPixelDensity(ALcdImageMosaic aMosaic) {
    return getPixelDensity(aMosaic.getConfiguration());
  }

  /**
   * Computes the number of pixels per unit area of an image with the given mosaic configuration.
   *
   * @param aMosaicConfiguration a mosaic configuration.
   *
   * @return the number of pixels per unit area of an image with the given mosaic configuration.
   */
  public static double getPixelDensity(ALcdImageMosaic.Configuration aMosaicConfiguration) {
    // The density is the inverse of one pixel's area; pixel sizes 2 by 0.5 give 1 pixel per unit
    // area.
    return 1.0 / (aMosaicConfiguration.getPixelSizeX() * aMosaicConfiguration.getPixelSizeY());
  }

  /**
   * Computes the number of pixels per unit area of the given image.
   *
   * @param aBasicImage a basic image.
   *
   * @return the number of pixels per unit area of the given image.
   */
  public static double getPixelDensity(ALcdBasicImage aBasicImage) {
    return getPixelDensity(aBasicImage.getConfiguration());
  }

  /**
   * Checks if the two given image configurations have identical band semantics.
   * Throws an <code>IllegalArgumentException</code> in case these are not compatible.
   * @param aCfg1 the first image configuration.
   * @param aCfg2 the second image configuration.
   * @param aOpName the name of the operation for which the check is performed.
   */
  public static void checkBinaryOpCompatibleSemantics(ALcdBasicImage.Configuration aCfg1, ALcdBasicImage.Configuration aCfg2, String aOpName) {
    if (!aCfg1.getSemantics().equals(aCfg2.getSemantics())) {
      throw new IllegalArgumentException(
          "Images must have compatible band semantics for " + aOpName + " operations:\n" +
          "  first:  " + aCfg1.getSemantics() + "\n" +
          "  second: " + aCfg2.getSemantics()
      );
    }
  }

  /**
   * Checks if the two given image configurations have identical image references.
   * Throws an <code>IllegalArgumentException</code> in case these are not the same.
   * @param aCfg1 the first image configuration.
   * @param aCfg2 the second image configuration.
   * @param aOpName the name of the operation for which the check is performed.
   */
  public static void checkIdenticalReference(ALcdBasicImage.Configuration aCfg1, ALcdBasicImage.Configuration aCfg2, String aOpName) {
    // Check the configurations
    if (aCfg1.getImageReference() == null ? aCfg2.getImageReference() != null : !aCfg1.getImageReference().equals(aCfg2.getImageReference())) {
      throw new IllegalArgumentException(
          "Image references must match for " + aOpName + " operations:\n" +
              "  first:  " + aCfg1.getImageReference() + "\n" +
              "  second: " + aCfg2.getImageReference()
      );
    }
  }

  /**
   * Returns the semantics of the binary operation result (which is the semantics of the
   * first image).
   */
  public static List<ALcdBandSemantics> getBinaryOpSemantics(List<ALcdBandSemantics> aFirstSemantics, List<ALcdBandSemantics> aSecondSemantics) {
    // The second list is ignored; the result is always the first semantics.
    return aFirstSemantics;
  }

  /**
   * Computes the number of pixels per unit area of an image with the given image configuration.
   *
   * @param aBasicImageConfiguration a basic image configuration.
   *
   * @return the number of pixels per unit area of an image with the given image configuration.
   */
  public static double getPixelDensity(ALcdBasicImage.Configuration aBasicImageConfiguration) {
    return 1.0 / (aBasicImageConfiguration.getPixelSizeX() * aBasicImageConfiguration.getPixelSizeY());
  }

  /**
   * Only basic images and mosaics carry a sampling mode; any other image type throws.
   */
  public static ELcdImageSamplingMode getSamplingMode(ALcdImage aImage) {
    if (aImage instanceof ALcdBasicImage) {
      return ((ALcdBasicImage) aImage).getConfiguration().getSamplingMode();
    } else if (aImage instanceof ALcdImageMosaic) {
      return ((ALcdImageMosaic) aImage).getConfiguration().getSamplingMode();
    } else {
      throw new IllegalArgumentException("Unsupported image: " + aImage);
    }
  }

  public static ALcdBasicImage createFakeImage(ALcdImageMosaic aMosaic) {
    ALcdImageMosaic.Configuration cfg = aMosaic.getConfiguration();
    return new TLinAWTImage(cfg.getImageReference(), cfg.getBounds(), cfg.getSamplingMode(), TLinFakeRenderedImage.create(cfg),
                            cfg.getSemantics());
  }

  public static ALcdBasicImage createFakeImage(ILcdModelReference aModelReference, ILcdBounds aBounds, List<ALcdBandSemantics> aSemantics,
                                               ELcdImageSamplingMode aSamplingMode, int aWidth, int aHeight) {
    return new TLinAWTImage(aModelReference, aBounds, aSamplingMode,
                            TLinFakeRenderedImage.create(aWidth, aHeight, aSemantics), aSemantics);
  }

  /**
   * Gives any image a color model: existing color semantics pass, else the first complete color
   * set or single gray or palette band is selected, else band 0 is relabeled as gray.
   */
  private static class ColorBandChain extends ALcdImageOperatorChain {
    @Override
    public ALcdImage apply(ALcdImage aInputImage) {
      List<ALcdBandSemantics> semantics = aInputImage.getConfiguration().getSemantics();
      if (TLinImageSemanticsUtil.isColor(semantics)) {
        return aInputImage;
      }
      // Bands are tried in order, so the first band that starts a usable color set wins.
      for (int i = 0; i < semantics.size(); i++) {
        int[] colorBandIndices = findColorBandIndices(semantics, i);
        if (colorBandIndices != null) {
          return TLcdBandSelectOp.bandSelect(aInputImage, colorBandIndices);
        }
      }
      // Band semantics are re-read from the image here, but the data type below still comes from
      // band 0 of the original list.
      if (aInputImage.getConfiguration().getSemantics().size() != 1) {
        aInputImage = TLcdBandSelectOp.bandSelect(aInputImage, new int[]{0});
      }

      ColorModel colorModel;
      ALcdBandSemantics bandSemantics = semantics.get(0);
      int numSignificantBits;
      int transferType;
      // Only unsigned byte and unsigned short keep their type; floats, ints and signed data are
      // declared 16-bit gray, without rescaling the values.
      if (bandSemantics.getDataType() != ALcdBandSemantics.DataType.UNSIGNED_BYTE &&
          bandSemantics.getDataType() != ALcdBandSemantics.DataType.UNSIGNED_SHORT) {
        // Images with other data types are converted to 16-bit gray scale.
        transferType = DataBuffer.TYPE_USHORT;
        numSignificantBits = 16;
      } else {
        // Images with supported data types keep their data type, and the original number of significant bits.
        numSignificantBits = bandSemantics.getNumSignificantBits();
        transferType = TLinImageSemanticsUtil.getTransferType(bandSemantics.getDataType());
      }

      // A one-component opaque gray model that has no alpha and no premultiplication.
      colorModel = new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_GRAY),
                                           new int[]{numSignificantBits},
                                           false, false, ColorModel.OPAQUE, transferType);

      List<ALcdBandSemantics> graySemantics = TLcdBandColorSemanticsBuilder.newBuilder().colorModel(colorModel).buildSemantics();
      aInputImage = TLcdSemanticsOp.semantics(aInputImage, graySemantics.toArray(new ALcdBandSemantics[1]));
      return aInputImage;
    }

    private int[] findColorBandIndices(List<ALcdBandSemantics> aSemantics, int aFirstIdx) {
      ALcdBandSemantics firstBand = aSemantics.get(aFirstIdx);
      // Only color-typed bands can start a set; a non-color band gives null so the caller moves
      // on.
      if (!(firstBand instanceof ALcdBandColorSemantics)) {
        return null;
      }
      ALcdBandColorSemantics firstColorBand = (ALcdBandColorSemantics) firstBand;
      switch (firstColorBand.getType()) {
        case RED:
          // we're on the RED band
          int redIdx = aFirstIdx;
          int greenIdx = -1, blueIdx = -1, alphaIdx = -1;
          ColorSpace cs = firstColorBand.getColorSpace();
          boolean alphaPremultiplied = firstColorBand.isAlphaPremultiplied();
          for (int i = 0; i < aSemantics.size(); i++) {
            ALcdBandSemantics currBand = aSemantics.get(i);
            if (currBand instanceof ALcdBandColorSemantics) {
              ALcdBandColorSemantics currColorBand = (ALcdBandColorSemantics) currBand;
              ALcdBandColorSemantics.Type currType = currColorBand.getType();
              ColorSpace currCs = currColorBand.getColorSpace();
              boolean currIsAlphaPremultiplied = currColorBand.isAlphaPremultiplied();

              // Green and blue must share the red band's color space and premultiplication, and
              // only the first match is kept; any alpha band is accepted and the last one wins.
              if (currType == ALcdBandColorSemantics.Type.GREEN && greenIdx == -1 &&
                  cs.equals(currCs) && alphaPremultiplied == currIsAlphaPremultiplied) {
                greenIdx = i;
              } else if (currType == ALcdBandColorSemantics.Type.BLUE && blueIdx == -1 &&
                         cs.equals(currCs) && alphaPremultiplied == currIsAlphaPremultiplied) {
                blueIdx = i;
              } else if (currType == ALcdBandColorSemantics.Type.ALPHA) {
                alphaIdx = i;
              }
            }
          }
          // Premultiplied color needs its alpha band; otherwise alpha is optional and the set
          // falls back to three bands.
          if (redIdx == -1 || greenIdx == -1 || blueIdx == -1 || (alphaPremultiplied && alphaIdx == -1)) {
            // Incomplete set of color bands for this starting position.
            return null;
          }
          if (alphaIdx != -1) {
            return new int[]{redIdx, greenIdx, blueIdx, alphaIdx};
          } else {
            return new int[]{redIdx, greenIdx, blueIdx};
          }
        case GRAY:
        case PALETTE_INDEX:
          return new int[]{aFirstIdx};
        default:
          return null;
      }
    }
  }
}
