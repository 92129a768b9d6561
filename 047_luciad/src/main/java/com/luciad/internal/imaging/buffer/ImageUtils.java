/*
 * Provides static helpers for the imaging code: building sRGB colour models, deciding whether a
 * banded image can be shown as RGBA as it is or must be converted, mapping between model bounds
 * and pixel rectangles, and checking that two images can be combined. Colour decisions always run
 * the image through normalizeBands first, so RasterSemantics only sees a band set that describes
 * one colour. Geometry helpers treat the image's model bounds as covering exactly its pixel grid,
 * with model y growing upward and pixel rows counted downward from the top. None of the helpers
 * keep state apart from the shared converter and the RGBA8 constant.
 */
package com.luciad.internal.imaging.buffer;


import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.imaging.BandType;
import com.luciad.imaging.BandedImage;
import com.luciad.imaging.Band;
import com.luciad.imaging.ColorBand;
import com.luciad.imaging.DataType;
import com.luciad.imaging.ImageInfo;
import com.luciad.imaging.ImageMetadata;
import com.luciad.imaging.ImageSource;
import com.luciad.imaging.ModelImage;
import com.luciad.band.PixelDomain;
import com.luciad.imaging.operator.ImageConverter;
import com.luciad.internal.imaging.image.DefaultImage;
import com.luciad.internal.imaging.raster.RasterFactory;
import com.luciad.internal.imaging.raster.RasterSemantics;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.internal.util.MathUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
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
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Utility methods for dealing with images.
 */
public class ImageUtils {

  /**
   * One shared converter is used by every normalizeBands call; the converter class declares no
   * fields, so sharing it carries no per-call state.
   */
  private static final SingleBandConverter bandNormalizer = new SingleBandConverter();

  //Utility class, block constructor
  private ImageUtils() {
  }

  /**
   * Four 8-bit sRGB components with a non-premultiplied alpha; createImage and toRgba reuse this
   * instance instead of building a new model for that common case.
   */
  public static final ColorModel RGBA8 = createColorModel(DataType.UNSIGNED_BYTE, 8, false);

  /**
   * Always builds a four-component sRGB model with alpha, every component numBits wide, and the
   * transfer type taken from dataType through RasterSemantics.
   */
  public static ColorModel createColorModel(DataType dataType, final int numBits, final boolean alphaPremultiplied) {
    return new ComponentColorModel(
        ColorSpace.getInstance(ColorSpace.CS_sRGB),
        new int[]{numBits, numBits, numBits, numBits},
        true,
        alphaPremultiplied,
        ComponentColorModel.TRANSLUCENT,
        RasterSemantics.toTransferType(dataType)
    );
  }

  /**
   * UNSIGNED_BYTE with 8 bits reuses RGBA8; any other pair gets a freshly built non-premultiplied
   * model.
   */
  public static ImageInfo createImage(ImageSource image, DataType dataType, final int numBits) {
    if (dataType == DataType.UNSIGNED_BYTE && numBits == 8) {
      return imageWithColorModel(image, RGBA8);
    } else {
      return imageWithColorModel(image, createColorModel(dataType, numBits, false));
    }

  }

  /**
   * Copies the source's ImageInfo through its builder and swaps only the colour model semantics;
   * pixel data is not touched.
   */
  public static ImageInfo imageWithColorModel(ImageSource image, final ColorModel colorModel) {
    return image.getInfo().toBuilder()
        .withColorModel(RasterSemantics.semanticsOfColorModel(colorModel))
        .build();
  }

  /**
   * Wraps a rendered image so it reports the given colour model, rewriting the sample model only
   * in the signed-short-to-unsigned-short case that the two compatibility checks below accept.
   */
  public static RenderedImage toCompatibleImage(RenderedImage toConvert, ColorModel cm) {
    SampleModel sm = toConvert.getSampleModel();
    // A null colour model, or one that already accepts the sample model, needs no change to the
    // layout.
    if (cm == null || cm.isCompatibleSampleModel(sm)) {
      return new ColorModelImage(toConvert, cm);
    } else if (isIndexedCompatible(cm, sm) || isComponentCompatible(cm, sm)) {
      // Both accepted cases guarantee a ComponentSampleModel, so this cast cannot fail; the new
      // model keeps size and strides but only the first band offset, giving one unsigned-short
      // band.
      ComponentSampleModel csm = (ComponentSampleModel) sm;
      sm = new PixelInterleavedSampleModel(
          DataBuffer.TYPE_USHORT,
          sm.getWidth(),
          sm.getHeight(),
          csm.getPixelStride(),
          csm.getScanlineStride(),
          new int[]{csm.getBandOffsets()[0]}
      );
      return new SampleModelImage(toConvert, cm, sm);
    } else {
      // Every other pairing is rejected, and the message names both models.
      throw new IllegalArgumentException("Cannot create compatible sample model for " + cm + " from " + sm);
    }
  }

  /**
   * Accepts a signed-short component layout paired with an unsigned-short palette model.
   */
  private static boolean isIndexedCompatible(ColorModel cm, SampleModel sm) {
    return (sm instanceof ComponentSampleModel) && sm.getTransferType() == DataBuffer.TYPE_SHORT &&
           (cm instanceof IndexColorModel) && cm.getTransferType() == DataBuffer.TYPE_USHORT;
  }

  /**
   * Accepts a signed-short component layout paired with an opaque gray unsigned-short component
   * model, the one-band shape that toCompatibleImage rebuilds.
   */
  private static boolean isComponentCompatible(ColorModel cm, SampleModel sm) {
    return (sm instanceof ComponentSampleModel) && sm.getTransferType() == DataBuffer.TYPE_SHORT &&
           (cm instanceof ComponentColorModel) && cm.getTransferType() == DataBuffer.TYPE_USHORT &&
           !cm.hasAlpha() && cm.getColorSpace().getType() == ColorSpace.TYPE_GRAY;
  }

  /**
   * Attempts to create an RGBA image from the given set. The returned image might be the same object as the input, or a converted image.
   * The ColorModel of the returned image should be accessed via the BandSemantics.
   *
   * @param image an image to convert
   * @return the converted image
   */
  public static BandedImage toRgba(BandedImage image) {
    // Bands are normalized first so that colorModelOfSet sees a single colour description, e.g.
    // red, green and blue picked out of a larger set.
    image = normalizeBands(image);
    ColorModel cm = RasterSemantics.colorModelOfSet(image);
    // A null model means the normalized bands still could not be turned into a colour model.
    if (cm == null) {
      throw new IllegalArgumentException("Can't convert image to RGBA color. Check that its band semantics are suitable for display and perform band selection if necessary. (semantics = " + image.getSemantics().getBands() + ")");
    } else if (cm.getColorSpace().equals(ColorSpace.getInstance(ColorSpace.CS_sRGB)) &&
               (!(cm instanceof IndexColorModel)) &&
               cm.hasAlpha() &&
               !hasNoData(image) &&
               cm.getPixelSize() == 32
               ) {
      // The input is returned as it is only when it is already 32-bit non-indexed sRGB with alpha
      // and no band carries noData; anything else, such as 24-bit RGB or a palette, goes through
      // ImageConverter to RGBA8.
      return image;
    } else {
      return ImageConverter.convert(image, RGBA8);
    }
  }

  /**
   * Runs the same checks as toRgba but for 24-bit sRGB without alpha, and returns false instead of
   * throwing when no colour model can be derived.
   */
  public static boolean isRgb24(BandedImage image) {
    image = normalizeBands(image);
    ColorModel cm = RasterSemantics.colorModelOfSet(image);
    return cm != null && cm.getColorSpace().equals(ColorSpace.getInstance(ColorSpace.CS_sRGB)) &&
           (!(cm instanceof IndexColorModel)) &&
           !cm.hasAlpha() &&
           !hasNoData(image) &&
           cm.getPixelSize() == 24;
  }

  /**
   * Returns the ColorModel of the given image after its bands have been normalized.
   *
   * @param image the image to inspect
   * @return the color model, or <code>null</code> if none can be derived
   */
  public static ColorModel getColorModel(BandedImage image) {
    image = normalizeBands(image);
    return RasterSemantics.colorModelOfSet(image);
  }

  /**
   * Checks whether any of the given bands have noData set.
   * A single palette band whose noData index maps to a fully transparent palette entry is not considered to have noData.
   *
   * @param image The image to check.
   * @return true if the image has at least one band where noData has been set.
   * @throws NullPointerException any parameter is <code>null</code>.
   */
  public static boolean hasNoData(BandedImage image) {
    // Ors over every band, so any one band with a noData value is enough.
    boolean hasNoDataValue = false;
    List bands = image.getSemantics().getBands();
    for (Iterator iterator = bands.iterator(); iterator.hasNext(); ) {
      hasNoDataValue |= ((Band) iterator.next()).getNoData() != null;
    }
    if (!hasNoDataValue) {
      return false;
    } else if (bands.size() == 1) {
      // The palette exception applies only when there is exactly one band; with several bands any
      // noData value counts.
      Band band = (Band) bands.get(0);
      Number no = band.getNoData();
      if (band instanceof ColorBand) {
        ColorBand colorBand = (ColorBand) band;
        if (colorBand.getBandType() == BandType.PALETTE_INDEX &&
            colorBand.getColorModel().hasAlpha() &&
            colorBand.getColorModel().getAlpha(no.intValue()) == 0) {
          // A palette whose alpha is zero at the noData index already hides those pixels, so
          // noData changes nothing; e.g. noData 0 mapped to a fully transparent entry gives false.
          return false;
        }
      }
    }
    return true;
  }

  /**
   * Delegates to SingleBandConverter, which may return the same image or a band selection or
   * relabelled copy of it.
   */
  public static BandedImage normalizeBands(BandedImage colorImage) {
    return bandNormalizer.apply(colorImage);
  }

  /**
   * Draws the image into a new BufferedImage whose raster is built from colorModel, so Java2D
   * converts the pixels into that model during drawing.
   */
  public static RenderedImage renderToModel(RenderedImage image, final ColorModel colorModel) {
    BufferedImage out = new BufferedImage(colorModel, colorModel.createCompatibleWritableRaster(image.getWidth(), image.getHeight()), colorModel.isAlphaPremultiplied(), null);
    Graphics2D g = out.createGraphics();
    // The identity transform keeps pixel (0,0) of the source on pixel (0,0) of the output.
    g.drawRenderedImage(image, new AffineTransform());
    // Disposing releases the graphics context once drawing is done; the returned image stays
    // valid.
    g.dispose();
    return out;
  }

  /**
   * Same as renderToModel but for an AWT Image, whose size is read with no observer.
   */
  public static RenderedImage toRenderedImage(Image image, final ColorModel colorModel) {
    BufferedImage out = new BufferedImage(colorModel, colorModel.createCompatibleWritableRaster(image.getWidth(null), image.getHeight(null)), colorModel.isAlphaPremultiplied(), null);
    Graphics2D g = out.createGraphics();
    g.drawImage(image, 0, 0, null);
    g.dispose();
    return out;
  }

  /**
   * Construct a shape for an image
   */
  public static ILcd2DEditableBounds createShapeFromRect(ImageSource image, final Rectangle rect) {
    // Maps a pixel rectangle back to model bounds, the inverse of boundsToPixelRectangle.
    ImageInfo info = image.getInfo();

    ILcdBounds bounds = info.getBounds();
    // Model units per pixel along each axis.
    double dx = bounds.getWidth() / info.getWidth();
    double dy = bounds.getHeight() / info.getHeight();
    ILcd2DEditableBounds shape = ImageUtils.createImageBoundsShape(image);
    // Pixel rows count downward from the top while model y grows upward, so the bottom edge is
    // height minus rect.y minus rect.height rows; for a 100x100 image over bounds (0,0)-(10,10),
    // rect (25,50,25,25) gives origin (2.5, 2.5) and size 2.5 by 2.5.
    shape.move2D(dx * rect.x + bounds.getLocation().getX(),
        dy * (info.getHeight() - rect.y - rect.height) + bounds.getLocation().getY());
    shape.setWidth(dx * rect.width);
    shape.setHeight(dy * rect.height);
    return shape;
  }

  /**
   * Calculate the pixels contained in the given bounds.
   *
   * @param image  the image to map to.
   * @param bounds a Shape in absolute coordinates that should be mapped to pixels
   * @return a Rectangle indicating the pixels covered by the given shape,
   * clamped to the image dimensions.
   */
  public static Rectangle boundsToPixelRectangle(ImageSource image, final ILcdBounds bounds) {
    // Converts each model edge to a fractional pixel position, rounding outward so partly covered
    // pixels are included and flipping y because rows count from the top.
    ImageInfo info = image.getInfo();
    ILcdBounds imageBounds = info.getBounds();
    double boundsXMin = bounds.getLocation().getX();
    double boundsYMin = bounds.getLocation().getY();
    double boundsXMax = boundsXMin + bounds.getWidth();
    double boundsYMax = boundsYMin + bounds.getHeight();
    double imageX = imageBounds.getLocation().getX();
    double imageY = imageBounds.getLocation().getY();
    // For a 100x100 image over bounds (0,0)-(10,10), a query from (2.5,2.5) to (5,5) gives x1 25,
    // x2 50, y1 100-50=50 and y2 100-25=75, so the rectangle (25,50,25,25).
    int x1 = floorWithTolerance((boundsXMin - imageX) / imageBounds.getWidth() * info.getWidth(), 1e-6);
    // The 1e-6 tolerance stops floating-point noise such as 24.9999999 or 50.0000001 from adding
    // an extra pixel.
    int y1 = info.getHeight() - ceilWithTolerance((boundsYMax - imageY) / imageBounds.getHeight() * info.getHeight(), 1e-6);
    int x2 = ceilWithTolerance((boundsXMax - imageX) / imageBounds.getWidth() * info.getWidth(), 1e-6);
    int y2 = info.getHeight() - floorWithTolerance((boundsYMin - imageY) / imageBounds.getHeight() * info.getHeight(), 1e-6);
    // Clamping keeps the result inside the image, and x2 and y2 are clamped to at least x1 and y1,
    // so bounds outside the image give a zero-width or zero-height rectangle and never a negative
    // one.
    x1 = MathUtil.clampInt(x1, 0, info.getWidth());
    y1 = MathUtil.clampInt(y1, 0, info.getHeight());
    x2 = MathUtil.clampInt(x2, x1, info.getWidth());
    y2 = MathUtil.clampInt(y2, y1, info.getHeight());
    return new Rectangle(x1, y1, x2 - x1, y2 - y1);
  }

  /**
   * Checks if the given rect lies completely within the image bounds.
   */
  public static boolean isInsideImage(ImageSource image, final Rectangle rect) {
    // True when the rectangle is within [0,width] by [0,height]; an empty rectangle on the border
    // still counts as inside.
    ImageInfo info = image.getInfo();
    return rect.x >= 0 && rect.x + rect.width <= info.getWidth() &&
           rect.y >= 0 && rect.y + rect.height <= info.getHeight();
  }

  /**
   * Checks if the given rect covers the complete area of the image.
   */
  public static boolean coversImage(final Rectangle rect, ImageSource image) {
    // True when the rectangle reaches or passes every edge of the image.
    ImageInfo info = image.getInfo();
    return rect.x <= 0 && rect.x + rect.width >= info.getWidth() &&
           rect.y <= 0 && rect.y + rect.height >= info.getHeight();
  }

  /**
   * Construct a shape for the image
   */
  public static ILcd2DEditableBounds createImageBoundsShape(ImageSource image) {
    // Each call returns a new editable TLcdXYBounds built from the image's bounds, so callers such
    // as createShapeFromRect can move and resize it freely.
    return new TLcdXYBounds(image.getBounds());
  }

  /**
   * Construct a shape for the given bounds
   */
  public static ILcd2DEditableBounds createBoundsShape(final ILcdBounds bounds) {
    return new TLcdXYBounds(bounds);
  }

  /**
   * Rounds down unless d is within tolerance below the next integer, e.g. 2.9999999 with 1e-6
   * gives 3, while 2.5 gives 2.
   */
  public static int floorWithTolerance(double d, final double tolerance) {
    int i = (int) Math.floor(d);
    if (Math.abs(d - (i + 1)) < tolerance) i++;
    return i;
  }

  /**
   * Rounds up unless d is within tolerance above the previous integer, e.g. 3.0000001 with 1e-6
   * gives 3 rather than 4.
   */
  public static int ceilWithTolerance(double d, final double tolerance) {
    int i = (int) Math.ceil(d);
    if (Math.abs(d - (i - 1)) < tolerance) i--;
    return i;
  }

  /**
   * Resizes an array to the given length and fills new positions with the default value.
   */
  public static float[] resizeFilled(float[] bandValues, final int bandCount, float defaultValue) {
    // A null array gives a new array of bandCount entries all set to defaultValue.
    if (bandValues == null) {
      float[] a = new float[bandCount];
      Arrays.fill(a, defaultValue);
      return a;
    } else if (bandValues.length < bandCount) {
      // Longer copies keep the old values and fill only the new tail, e.g. [1,2] with count 4 and
      // default 0 gives [1,2,0,0].
      float[] a = Arrays.copyOf(bandValues, bandCount);
      Arrays.fill(a, bandValues.length, a.length, defaultValue);
      return a;
    } else {
      // An array that is already long enough is returned as the same object and is never
      // shortened, so callers can receive their own array back.
      return bandValues;
    }
  }

  /**
   * Resizes an array to the given length and fills new positions with the default value.
   */
  public static double[] resizeFilled(double[] bandValues, final int bandCount, double defaultValue) {
    // Same rules as the float version: a new array for null, a padded copy when short, and the
    // same array otherwise.
    if (bandValues == null) {
      double[] a = new double[bandCount];
      Arrays.fill(a, defaultValue);
      return a;
    } else if (bandValues.length < bandCount) {
      double[] a = Arrays.copyOf(bandValues, bandCount);
      Arrays.fill(a, bandValues.length, a.length, defaultValue);
      return a;
    } else {
      return bandValues;
    }
  }

  /**
   * Resolution of the model image's metadata, computed by the ImageMetadata overload of
   * computeResolution.
   */
  public static double getModelResolution(ModelImage image) {
    return computeResolution(image.getImage());
  }

  /**
   * The reciprocal of pixel width times pixel height, e.g. 0.5 by 0.5 gives 4.
   */
  public static double computeResolution(ImageMetadata metadata) {
    return 1.0 / (metadata.getPixelWidth() * metadata.getPixelHeight());
  }

  public static double getImageResolution(ImageSource image) {
    return computeResolution(image.getInfo());
  }

  /**
   * Requires equal band lists, compared with equals, and names the operator and both lists when
   * they differ.
   */
  public static void checkBandSemantics(ImageInfo image1, ImageInfo image2, String operator) {
    if (!image1.getBands().equals(image2.getBands())) {
      throw new IllegalArgumentException("Images must have compatible band semantics for " + operator + " operations:\n" +
                                         "  first:  " + image1.getBands() + "\n" +
                                         "  second: " + image2.getBands());
    }
  }

  public static void checkReferences(ImageInfo image1, ImageInfo image2, String operator) {
    // A null first reference passes only if the second is also null; otherwise the two are
    // compared with equalForTransformation rather than equals.
    if (image1.getReference() == null ? image2.getReference() != null : !TLinReferenceUtil.equalForTransformation(image1.getReference(), image2.getReference())) {
      throw new IllegalArgumentException("Image references must match for " + operator + " operations:\n" +
                                         "  first:  " + image1.getReference() + "\n" +
                                         "  second: " + image2.getReference());
    }
  }

  /**
   * Reference equality is checked first, then bounds equality within the 1e-12 tolerance of
   * boundsEqual; band semantics are checked separately by checkBandSemantics.
   */
  public static void checkCompatible(ImageInfo image1, ImageInfo image2, String operator) {
    // Reference
    checkReferences(image1, image2, operator);

    // Bounds
    if (!boundsEqual(image1.getBounds(), image2.getBounds())) {
      throw new IllegalArgumentException("Image bounds must match for binary operations:\n" +
                                         "  first:  " + image1.getBounds() + "\n" +
                                         "  second: " + image2.getBounds());
    }
  }

  /**
   * Tries identity and equals first, then compares the corners with an absolute tolerance of 1e-12
   * so that bounds equal up to rounding still match.
   */
  private static boolean boundsEqual(ILcdBounds b1, ILcdBounds b2) {
    if (b1 == b2) {
      return true;
    }

    if (b1.equals(b2)) {
      return true;
    }

    // Corners are rebuilt from location plus size so that bounds stored in different forms can
    // still be compared.
    double minX1 = b1.getLocation().getX();
    double maxX1 = minX1 + b1.getWidth();
    double minY1 = b1.getLocation().getY();
    double maxY1 = minY1 + b1.getHeight();

    double minX2 = b2.getLocation().getX();
    double maxX2 = minX2 + b2.getWidth();
    double minY2 = b2.getLocation().getY();
    double maxY2 = minY2 + b2.getHeight();

    return Math.abs(minX1 - minX2) < 1e-12 &&
           Math.abs(maxX1 - maxX2) < 1e-12 &&
           Math.abs(minY1 - minY2) < 1e-12 &&
           Math.abs(maxY1 - maxY2) < 1e-12;
  }

  /**
   * Returns the given bands unchanged.
   */
  public static List<Band> keepSemantics(List<Band> bands, List<Band> validSemantics) {
    return bands;
  }

  /**
   * Same reciprocal formula as the ImageMetadata overload, read from an ImageInfo.
   */
  public static double computeResolution(ImageInfo info) {
    return 1.0 / (info.getPixelWidth() * info.getPixelHeight());
  }

  /**
   * Reads the pixel domain from the info of an ImageSource or the metadata of a ModelImage; any
   * other BandedImage is rejected.
   */
  public static PixelDomain getDataType(BandedImage bimage) {
    if (bimage instanceof ImageSource) {
      return ((ImageSource) bimage).getInfo().getDomain();
    } else if (bimage instanceof ModelImage) {
      return ((ModelImage) bimage).getImage().getDomain();
    } else {
      throw new IllegalArgumentException("Unsupported image: " + bimage);
    }
  }

  /**
   * Builds a DefaultImage carrying the model image's reference, bounds, domain and band list, with
   * rasters created by RasterFactory from the metadata.
   */
  public static ImageSource toImage(final ModelImage modelImage) {
    final ImageMetadata meta = modelImage.getImage();
    return new DefaultImage(meta.getReference(), meta.getBounds(), meta.getDomain(), RasterFactory.createBands(meta), meta.getBands());
  }

  /**
   * Creates fresh rasters of width by height for the given bands and wraps them with the
   * reference, bounds and domain in a DefaultImage.
   */
  public static ImageSource createImageFromBands(ILcdModelReference ref, ILcdBounds bounds, final List<Band> bands, PixelDomain domain, int width, int height) {
    return new DefaultImage(ref, bounds, domain, RasterFactory.createBands(width, height, bands), bands);
  }

}
