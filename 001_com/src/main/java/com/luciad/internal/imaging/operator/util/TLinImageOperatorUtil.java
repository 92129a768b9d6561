package com.luciad.internal.imaging.operator.util;

import com.luciad.imaging.ALcdBandColorSemantics;
import com.luciad.imaging.ALcdBandSemantics;
import com.luciad.imaging.ALcdBasicImage;
import com.luciad.imaging.ALcdImage;
import com.luciad.imaging.ALcdImageMosaic;
import com.luciad.imaging.TLcdBandColorSemanticsBuilder;
import com.luciad.imaging.operator.ALcdImageOperatorChain;
import com.luciad.imaging.operator.TLcdBandSelectOp;
import com.luciad.imaging.operator.TLcdColorConvertOp;
import com.luciad.imaging.operator.TLcdSemanticsOp;
import com.luciad.internal.imaging.image.TLinAWTImage;
import com.luciad.internal.imaging.util.TLinFakeRenderedImage;
import com.luciad.internal.imaging.util.TLinImageSemanticsUtil;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.internal.util.TLinMath;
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
 * Miscellaneous utility methods for imaging operators.
 */
public class TLinImageOperatorUtil {

  private static final ColorOperatorChain COLOR_OPERATOR = new ColorOperatorChain();

  /**
   * Shared 8-bit, non-premultiplied RGBA model; createRGBAImageConfig reuses this instance for the
   * UNSIGNED_BYTE, 8 bit case instead of building a new one.
   */
  public static final ColorModel RGBA8_COLOR_MODEL = createRGBAColorModel(ALcdBandSemantics.DataType.UNSIGNED_BYTE, 8, /* aAlphaPremultiplied */false );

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
    // Four equal component sizes in sRGB with alpha, so aBits = 8 gives a 32-bit pixel, the size
    // toRGBA8 checks for.
    return new ComponentColorModel(ColorSpace.getInstance( ColorSpace.CS_sRGB ),
                                   new int[]{aBits, aBits, aBits, aBits}, true, aAlphaPremultiplied, Transparency.TRANSLUCENT,
                                   TLinImageSemanticsUtil.getTransferType(aDataType));
  }

  /**
   * Creates an image configuration cloned from the given <code>aInputImage</code>. Only the band semantics will be replaced to be a RGBA image
   * with the specified data type and bit size.
   *
   * @param aInputImage The input image
   * @param aDataType The new data type for the band semantics of the config
   * @param aBits The size in bits of the new band semantics of the config
   *
   * @return a new configuration
   */
  public static ALcdBasicImage.Configuration createRGBAImageConfig(ALcdBasicImage aInputImage, ALcdBandSemantics.DataType aDataType, int aBits) {
    // Reuses the shared model for the common 8-bit case; any other combination gets a fresh
    // non-premultiplied model.
    if (aDataType == ALcdBandSemantics.DataType.UNSIGNED_BYTE && aBits == 8) {
      return createImageConfig(aInputImage, RGBA8_COLOR_MODEL);
    }
    return createImageConfig(aInputImage, createRGBAColorModel(aDataType, aBits, /* aAlphaPremultiplied */false));
  }

  /**
   * Creates an image configuration cloned from the given <code>aInputImage</code>. Only the band semantics will be replaced to match the provided <code>aColorModel</code>.
   * @param aInputImage The input image
   * @param aColorModel the new color model for the image
   *
   * @return a new configuration
   */
  public static ALcdBasicImage.Configuration createImageConfig(ALcdBasicImage aInputImage, ColorModel aColorModel) {
    // Everything but the band semantics, such as bounds, reference and size, is carried over
    // unchanged from the input configuration.
    return aInputImage.getConfiguration().asBuilder().
        semantics(TLinImageSemanticsUtil.createSemantics(aColorModel)).
        build();
  }

  /**
   * Reinterprets the image with the given color model. The image data is not modified.
   *
   * @param aRenderedImage the image
   * @param aColorModel    the color model
   */
  public static RenderedImage reinterpretImage(RenderedImage aRenderedImage, ColorModel aColorModel) {
    SampleModel sm = aRenderedImage.getSampleModel();
    // A null color model, or one already compatible with the sample model, is wrapped as is; only
    // incompatible models need a new sample model.
    if (aColorModel != null && !aColorModel.isCompatibleSampleModel(sm)) {
      // Signed short samples can be read as unsigned short by an indexed or opaque gray model;
      // every other mismatch is rejected below.
      if(isIndexedColorCompatible(aColorModel, sm) || isGrayColorCompatible(aColorModel, sm)) {
        ComponentSampleModel csm = (ComponentSampleModel) sm;
        // Same pixel stride, scanline stride and first band offset, so the new sample model
        // addresses the same data as unsigned shorts with one band.
        SampleModel newSm = new PixelInterleavedSampleModel(DataBuffer.TYPE_USHORT, sm.getWidth(), sm.getHeight(),
                                                            csm.getPixelStride(), csm.getScanlineStride(),
                                                            new int[] {csm.getBandOffsets()[0]});
        return new ReinterpretedRenderedImage(aRenderedImage, aColorModel, newSm);
      }
      throw new IllegalArgumentException("Cannot create compatible sample model for " + aColorModel + " from " + sm);
    } else {
      return new ColorReinterpretedImage(aRenderedImage, aColorModel);
    }
  }

  /**
   * True for component-based signed short data paired with an unsigned short indexed color model.
   */
  private static boolean isIndexedColorCompatible(ColorModel aColorModel, SampleModel aSm) {
    return aSm instanceof ComponentSampleModel &&
           aSm.getTransferType() == DataBuffer.TYPE_SHORT &&
           aColorModel instanceof IndexColorModel &&
           aColorModel.getTransferType() == DataBuffer.TYPE_USHORT;
  }

  /**
   * Like the indexed case, but for an opaque single gray component color model with unsigned short
   * transfer.
   */
  private static boolean isGrayColorCompatible(ColorModel aColorModel, SampleModel aSm) {
    return aSm instanceof ComponentSampleModel &&
           aSm.getTransferType() == DataBuffer.TYPE_SHORT &&
           aColorModel instanceof ComponentColorModel &&
           aColorModel.getTransferType() == DataBuffer.TYPE_USHORT &&
           !aColorModel.hasAlpha() &&
           aColorModel.getColorSpace().getType() == ColorSpace.TYPE_GRAY;
  }

  /**
   * Converts the image to a RGBA image using the color conversion operator. The image is first converted to color (see {@link #toColor(ALcdImage)}),
   * and then converted to a RGBA color model if necessary.
   * @param aInputImage the image
   * @return the image converted to RGBA
   */
  public static ALcdImage toRGBA8( ALcdImage aInputImage ) {
    // Reducing to color bands first means the color model lookup below sees either color or gray
    // semantics.
    aInputImage = toColor( aInputImage );

    ColorModel colorModel = TLinImageSemanticsUtil.getColorModelOrNull( aInputImage );
    if (colorModel == null) {
      throw new IllegalArgumentException(
          "Can't convert image to RGBA color. Check that its band semantics are suitable for display and perform band selection if necessary." +
          " (semantics = " + aInputImage.getConfiguration().getSemantics() + ")");
    }
    // The image is kept only if it is already non-indexed sRGB with alpha, 32 bits per pixel, and
    // has no no-data value left opaque; any other image is converted to the shared RGBA8 model.
    if ( !( colorModel.getColorSpace().equals( ColorSpace.getInstance( ColorSpace.CS_sRGB ) ) &&
            !( colorModel instanceof IndexColorModel ) && colorModel.hasAlpha() && !hasNonTransparentNoDataValue( aInputImage ) &&
            colorModel.getPixelSize() == 32 ) ) {
      // Convert image if necessary.
      aInputImage = TLcdColorConvertOp.colorConvert( aInputImage, RGBA8_COLOR_MODEL );
    }
    return aInputImage;
  }

  /**
   * Checks if the image has an RGB color model.
   * @param aInputImage the image
   * @return true if the image has an RGB color model, false if not.
   */
  public static boolean isRGB8( ALcdImage aInputImage ) {
    // Mirrors the toRGBA8 test, but for plain RGB: sRGB, not indexed, no alpha, 24 bits per pixel
    // and no opaque no-data value.
    aInputImage = toColor( aInputImage );
    ColorModel colorModel = TLinImageSemanticsUtil.getColorModelOrNull(aInputImage);
    return (colorModel != null &&
            colorModel.getColorSpace().equals( ColorSpace.getInstance( ColorSpace.CS_sRGB ) ) &&
            !( colorModel instanceof IndexColorModel ) && !colorModel.hasAlpha() && !hasNonTransparentNoDataValue( aInputImage ) &&
            colorModel.getPixelSize() == 24 );
  }

  /**
   * Converts the given image with the color operator, and returns its color model.
   * @param aInputImage the image
   * @return its color model
   */
  public static ColorModel getColorModel( ALcdImage aInputImage ) {
    // Returns null when no color model can be derived from the color-converted semantics.
    aInputImage = toColor( aInputImage );
    ColorModel colorModel = TLinImageSemanticsUtil.getColorModelOrNull( aInputImage );
    return colorModel;
  }

  /**
   * Checks if there is a no-data value set on the image with which transparent pixels are not associated.
   */
  public static boolean hasNonTransparentNoDataValue( ALcdImage aImage ) {
    // 1) Check that there is a no-data value

    boolean hasNoDataValue = false;
    // A single band with a no-data value is enough for the first check to pass.
    List<ALcdBandSemantics> semantics = aImage.getConfiguration().getSemantics();
    for ( ALcdBandSemantics bandSemantics : semantics ) {
      hasNoDataValue |= bandSemantics.getNoDataValue() != null;
    }
    if ( !hasNoDataValue ) {
      return false;
    }

    // 2) A single palette band whose no-data value maps to a fully transparent color does not count
    if ( semantics.size() == 1 ) {
      ALcdBandSemantics bandSemantics = semantics.get( 0 );
      // Not null here, since this is the only band and at least one band has a no-data value.
      Number noDataValue = bandSemantics.getNoDataValue();
      if ( bandSemantics instanceof ALcdBandColorSemantics ) {
        ALcdBandColorSemantics colorSemantics = (ALcdBandColorSemantics) bandSemantics;
        // Only a palette with alpha whose no-data entry has zero alpha is exempt; every other
        // no-data setup counts as non-transparent.
        if ( colorSemantics.getType() == ALcdBandColorSemantics.Type.PALETTE_INDEX &&
             colorSemantics.getPalette().hasAlpha() && colorSemantics.getPalette().getAlpha( noDataValue.intValue() ) == 0 ) {
          return false;
        }
      }
    }

    return true;
  }

  /**
   * Converts <code>aInputImage</code> to an image with color band semantics, by selecting its color bands,
   * or else by interpreting its first band as gray.
   * @return the resulting image
   */
  public static ALcdImage toColor( ALcdImage aInputImage ) {
    return COLOR_OPERATOR.apply( aInputImage );
  }

  /**
   * Color converts the given image using the new color model.
   * @param aRenderedImage the image to convert
   * @param aNewColorModel the new color model
   * @return a new image created with aNewColorModel, containing the converted image data.
   */
  public static RenderedImage colorConvert( RenderedImage aRenderedImage, ColorModel aNewColorModel ) {
    // Drawing into a raster created by the new model lets Java2D convert the pixels; the result
    // has the same size as the input.
    BufferedImage tempImage = new BufferedImage(
        aNewColorModel, aNewColorModel.createCompatibleWritableRaster( aRenderedImage.getWidth(), aRenderedImage.getHeight() ),
        aNewColorModel.isAlphaPremultiplied(), null );
    Graphics2D graphics = tempImage.createGraphics();
    graphics.drawRenderedImage( aRenderedImage, new AffineTransform() );
    graphics.dispose();
    return tempImage;
  }

  public static RenderedImage colorConvert( Image aImage, ColorModel aNewColorModel ) {
    // A null observer means the size may be -1 for an image that is not fully loaded, and raster
    // creation then fails.
    int width = aImage.getWidth( null );
    int height = aImage.getHeight( null );
    WritableRaster raster = aNewColorModel.createCompatibleWritableRaster( width, height );
    BufferedImage convertedImage = new BufferedImage( aNewColorModel, raster, aNewColorModel.isAlphaPremultiplied(), null );
    Graphics2D g = convertedImage.createGraphics();
    g.drawImage( aImage, 0, 0, null );
    g.dispose();
    return convertedImage;
  }

  /**
   * Returns the spatial bounds of the given rectangle in pixel coordinates within the image.
   *
   * @param aImage     the image
   * @param aRectangle the rectangle in pixel coordinates
   * @return the spatial bounds of the pixel rectangle
   */
  public static ILcd2DEditableBounds getGeoBounds(ALcdBasicImage aImage, Rectangle aRectangle) {
    ALcdBasicImage.Configuration config = aImage.getConfiguration();
    ILcdBounds bounds = config.getBounds();
    // Spatial units per pixel, for example bounds 100 wide over 50 pixels gives 2 per pixel.
    double spatialPerX = bounds.getWidth() / config.getWidth();
    double spatialPerY = bounds.getHeight() / config.getHeight();
    ILcd2DEditableBounds geoBounds = cloneAs2DEditableBounds(aImage);
    double spatialX = spatialPerX * aRectangle.x + bounds.getLocation().getX();
    // Pixel rows run top-down and spatial y bottom-up, so the bottom edge is image height minus (y
    // + height); with height 50, y 10 and height 5 that is row 35.
    double spatialY = spatialPerY * (config.getHeight() - aRectangle.y - aRectangle.height) + bounds.getLocation().getY();
    geoBounds.move2D(spatialX, spatialY);
    geoBounds.setWidth(spatialPerX * aRectangle.width);
    geoBounds.setHeight(spatialPerY * aRectangle.height);
    return geoBounds;
  }

  /**
   * Converts spatial bounds to pixel coordinates within the image. The y coordinates are flipped, and the result will be precise up to some epsilon
   * that accounts for potential floating point errors, ensuring neat pixel areas are preserved. The result is clamped to the pixel area of the image.
   * <p/>
   * To go from pixel coordinates to spatial bounds, use {@link #getGeoBounds(ALcdBasicImage, Rectangle)}.
   *
   * @param aImage  the image
   * @param aBounds the spatial bounds
   * @return the pixel rectangle corresponding to the spatial bounds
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

    // The 1E-6 tolerance keeps values such as 2.9999999 at 3, so exact pixel edges do not grow by
    // a pixel through rounding.
    int x0 = floorWithTolerance((boundsX0 - imgX) / imgBounds.getWidth() * cfg.getWidth(), 1E-6);
    // The y flip uses the top spatial edge for the top pixel row, hence ceiling on y1 and floor on
    // y0.
    int y0 = cfg.getHeight() - ceilWithTolerance((boundsY1 - imgY) / imgBounds.getHeight() * cfg.getHeight(), 1E-6);
    int x1 = ceilWithTolerance((boundsX1 - imgX) / imgBounds.getWidth() * cfg.getWidth(), 1E-6);
    int y1 = cfg.getHeight() - floorWithTolerance((boundsY0 - imgY) / imgBounds.getHeight() * cfg.getHeight(), 1E-6);

    x0 = TLinMath.clamp(x0, 0, cfg.getWidth());
    y0 = TLinMath.clamp(y0, 0, cfg.getHeight());
    // Clamping the far edge to at least the near edge keeps width and height zero or more for
    // bounds outside the image.
    x1 = TLinMath.clamp(x1, x0, cfg.getWidth());
    y1 = TLinMath.clamp(y1, y0, cfg.getHeight());
    return new Rectangle(x0, y0, x1 - x0, y1 - y0);
  }

  /**
   * Checks if the given region of interest lies within the bounds of the image, expressed in pixel coordinates.
   *
   * @param aImage the image
   * @param aROI   the region of interest
   * @return <code>true</code> if the region lies within the image's pixel bounds, <code>false</code> otherwise
   */
  public static boolean contains(ALcdBasicImage aImage, Rectangle aROI) {
    ALcdBasicImage.Configuration config = aImage.getConfiguration();
    return aROI.x >= 0 && aROI.x + aROI.width <= config.getWidth() &&
           aROI.y >= 0 && aROI.y + aROI.height <= config.getHeight();
  }

  /**
   * Creates an editable shape from a copy of the bounds of the input image.
   *
   * @param aImage the image
   * @return a new editable shape
   */
  public static ILcd2DEditableBounds cloneAs2DEditableBounds(ALcdBasicImage aImage) {
    return new TLcdXYBounds(aImage.getBounds());
  }

  /**
   * Creates an editable shape from a copy of the input bounds.
   *
   * @param aBounds the bounds
   * @return a new editable shape
   */
  public static ILcd2DEditableBounds cloneAs2DEditableBounds(ILcdBounds aBounds) {
    return new TLcdXYBounds(aBounds);
  }

  /**
   * Floors the floating point value, but rounds up if the difference is approximately 1.
   */
  public static int floorWithTolerance(double aValue, double aTolerance) {
    // Values within the tolerance below the next integer round up, for example 4.9999999 with
    // tolerance 1E-6 gives 5.
    int floored = (int) Math.floor(aValue);
    int ceiled = floored + 1;
    return Math.abs(aValue - ceiled) < aTolerance ? ceiled : floored;
  }

  /**
   * Ceils the floating point value, but rounds down if the difference is approximately 1.
   */
  public static int ceilWithTolerance(double aValue, double aTolerance) {
    // Values within the tolerance above the previous integer round down, for example 5.0000001
    // gives 5.
    int ceiled = (int) Math.ceil(aValue);
    int floored = ceiled - 1;
    return Math.abs(aValue - floored) < aTolerance ? floored : ceiled;
  }

  /**
   * Pads with the default up to aLength; a longer input is returned unchanged and not truncated,
   * and a long enough input is the same array.
   */
  public static double[] getDoubles(double[] aInput, int aLength, double aDefaultValue) {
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

  public static double getPixelDensity(ALcdImageMosaic aMosaic) {
    return getPixelDensity(aMosaic.getConfiguration());
  }

  public static double getPixelDensity(ALcdImageMosaic.Configuration aMosaicConfiguration) {
    // Pixels per spatial unit squared; pixel sizes 0.5 and 2 give 1, and a zero pixel size gives
    // infinity.
    return 1. / (aMosaicConfiguration.getPixelSizeX() * aMosaicConfiguration.getPixelSizeY());
  }

  public static double getPixelDensity(ALcdBasicImage aBasicImage) {
    return getPixelDensity(aBasicImage.getConfiguration());
  }

  public static void checkBinaryOpCompatibleSemantics(ALcdBasicImage.Configuration aCfg1,
                                                      ALcdBasicImage.Configuration aCfg2,
                                                      String aOpName) {
    if (!aCfg1.getSemantics().equals(aCfg2.getSemantics())) {
      throw new IllegalArgumentException("Images must have compatible band semantics for " + aOpName + " operations:\n" +
                                         "  first:  " + aCfg1.getSemantics() + "\n" +
                                         "  second: " + aCfg2.getSemantics());
    }
  }

  public static void checkIdenticalReference(ALcdBasicImage.Configuration aCfg1,
                                             ALcdBasicImage.Configuration aCfg2,
                                             String aOpName) {
    // Two null references match; a null and a non-null one do not, and non-null ones are compared
    // for transformation equality.
    if (aCfg1.getImageReference() == null ?
        aCfg2.getImageReference() != null : !TLinReferenceUtil.equalForTransformation(aCfg1.getImageReference(), aCfg2.getImageReference())) {
      throw new IllegalArgumentException("Image references must match for " + aOpName + " operations:\n" +
                                         "  first:  " + aCfg1.getImageReference() + "\n" +
                                         "  second: " + aCfg2.getImageReference());
    }
  }

  public static List<ALcdBandSemantics> getBinaryOpSemantics(List<ALcdBandSemantics> aFirstSemantics, List<ALcdBandSemantics> aSecondSemantics) {
    // The second semantics are ignored; callers are expected to have checked compatibility with
    // checkBinaryOpCompatibleSemantics first.
    return aFirstSemantics;
  }

  public static double getPixelDensity(ALcdBasicImage.Configuration aBasicImageConfiguration) {
    return 1. / (aBasicImageConfiguration.getPixelSizeX() * aBasicImageConfiguration.getPixelSizeY());
  }

  public static ALcdBasicImage createFakeImage(ALcdImageMosaic aMosaic) {
    ALcdImageMosaic.Configuration cfg = aMosaic.getConfiguration();
    return new TLinAWTImage(cfg.getImageReference(),
                            cfg.getBounds(),
                            cfg.getSamplingMode(),
                            TLinFakeRenderedImage.create(cfg),
                            cfg.getSemantics());
  }

  private static class ColorOperatorChain extends ALcdImageOperatorChain {

    @Override
    public ALcdImage apply(ALcdImage aInputImage) {
      List<ALcdBandSemantics> semantics = aInputImage.getConfiguration().getSemantics();
      // Already-color semantics pass through without any operator.
      if (TLinImageSemanticsUtil.isColor(semantics)) {
        return aInputImage;
      }

      // The first band that begins a usable color group wins; the bands are selected in red,
      // green, blue, alpha order.
      for (int i = 0; i < semantics.size(); i++) {
        int[] colorBandIndices = findColorBandIndices(semantics, i);
        if (colorBandIndices != null) {
          return TLcdBandSelectOp.bandSelect(aInputImage, colorBandIndices);
        }
      }
      // Use a grayscale color model for everything else
      if (aInputImage.getConfiguration().getSemantics().size() != 1) {
        // Only the first band is kept and is read as gray.
        aInputImage = TLcdBandSelectOp.bandSelect(aInputImage, new int[]{0});
      }

      // Taken from the original semantics list, which still has band 0 first after the band
      // selection.
      ALcdBandSemantics bandSemantics = semantics.get(0);
      int numSignificantBits;
      int transferType;
      if (bandSemantics.getDataType() == ALcdBandSemantics.DataType.UNSIGNED_BYTE ||
          bandSemantics.getDataType() == ALcdBandSemantics.DataType.UNSIGNED_SHORT) {
        numSignificantBits = bandSemantics.getNumSignificantBits();
        transferType = TLinImageSemanticsUtil.getTransferType(bandSemantics.getDataType());
      } else {
        // Other data types use 16 unsigned bits so they can be shown, keeping enough precision for
        // intermediate conversion results.
        numSignificantBits = 16; // Convert to displayable format, with enough bits for intermediate conversion results
        transferType = DataBuffer.TYPE_USHORT;
      }

      ColorModel colorModel = new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_GRAY),
                                                      new int[]{numSignificantBits}, false, false, Transparency.OPAQUE, transferType);
      List<ALcdBandSemantics> graySemantics = TLcdBandColorSemanticsBuilder.newBuilder().colorModel(colorModel).buildSemantics();
      aInputImage = TLcdSemanticsOp.semantics(aInputImage, graySemantics.toArray(new ALcdBandSemantics[1]));

      return aInputImage;
    }

    private int[] findColorBandIndices(List<ALcdBandSemantics> aSemantics, int aFirstIdx) {
      ALcdBandSemantics firstBand = aSemantics.get(aFirstIdx);
      if (!(firstBand instanceof ALcdBandColorSemantics)) {
        return null;
      }
      ALcdBandColorSemantics firstColorBand = (ALcdBandColorSemantics) firstBand;

      // See if this color band is part of a known color model
      switch (firstColorBand.getType()) {
      case RED:
        ColorSpace cs = firstColorBand.getColorSpace();
        boolean alphaPremultiplied = firstColorBand.isAlphaPremultiplied();
        int redIdx = aFirstIdx;
        int greenIdx = -1;
        int blueIdx = -1;
        int alphaIdx = -1;
        for (int i = 0; i < aSemantics.size(); i++) {
          ALcdBandSemantics currBand = aSemantics.get(i);
          if (currBand instanceof ALcdBandColorSemantics) {
            ALcdBandColorSemantics currColorBand = (ALcdBandColorSemantics) currBand;
            ALcdBandColorSemantics.Type currType = currColorBand.getType();
            ColorSpace currCs = currColorBand.getColorSpace();
            boolean currIsAlphaPremultiplied = currColorBand.isAlphaPremultiplied();
            // Only the first green and blue bands with the red band's color space and
            // premultiplication are used; a later alpha band replaces an earlier one.
            if (currType == ALcdBandColorSemantics.Type.GREEN && greenIdx == -1 && cs.equals(currCs) && alphaPremultiplied == currIsAlphaPremultiplied) {
              greenIdx = i;
            } else if (currType == ALcdBandColorSemantics.Type.BLUE && blueIdx == -1 && cs.equals(currCs) && alphaPremultiplied == currIsAlphaPremultiplied) {
              blueIdx = i;
            } else if (currType == ALcdBandColorSemantics.Type.ALPHA) {
              alphaIdx = i;
            }
          }
        }

        // Premultiplied color needs its alpha band; without alpha the result has three bands.
        if (redIdx != -1 && greenIdx != -1 && blueIdx != -1 && (!alphaPremultiplied || alphaIdx != -1)) {
          return (alphaIdx != -1) ? new int[]{redIdx, greenIdx, blueIdx, alphaIdx} : new int[]{redIdx, greenIdx, blueIdx};
        }

        break;
      case GRAY:
      case PALETTE_INDEX:
        // A gray or palette band is shown by itself.
        return new int[]{aFirstIdx};
      }
      return null;
    }
  }
}
