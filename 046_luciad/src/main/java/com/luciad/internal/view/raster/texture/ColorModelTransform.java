package com.luciad.internal.view.raster.texture;

import com.luciad.image.BandLayout;
import com.luciad.image.DataType;
import com.luciad.image.Image;
import com.luciad.image.operator.ColorModelOperations;
import com.luciad.image.operator.ImageTransform;
import com.luciad.image.operator.PixelOperations;
import com.luciad.image.operator.pixel.PixelTransform;
import com.luciad.internal.imaging.datatype.DataTypeUtil;
import com.luciad.util.ColorMap;
import com.luciad.util.InterpolationType;

import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.util.EnumMap;

/**
 * Transform that maps single-band images through a color map, or converts images to a {@link ColorModel}.
 */
public class ColorModelTransform extends ImageTransform {
  private final boolean stretchRange;
  private final ColorModel colorModel;
  private final ColorMap rangeScaler;

  // Pixel transforms are cached per configuration.

  // Cached pixel transforms for an IndexColorModel with 65536 entries
  private PixelTransform signedIntCache;
  private PixelTransform signedCache;
  // Cached pixel transform for other IndexColorModels
  private PixelTransform plainCache;

  // Cached color map transforms for integral data types of at most 16 bits
  private EnumMap<DataType, PixelTransform> gradientCache = null;
  // Cached color map transform for other data types
  private PixelTransform defaultCache;

  /**
   * Create a transform which applies a color map or a color model to single-band images.
   *
   * @param stretchRange whether the input range is mapped onto an IndexColorModel with 65536 entries
   * @param color        The target / output colormodel, typically an IndexColorModel
   * @param map          The color map. If not {@code null}, it is used instead of the color model.
   */
  public ColorModelTransform(boolean stretchRange, ColorModel color, ColorMap map) {
    this.stretchRange = stretchRange;
    colorModel = color;
    rangeScaler = map;
  }

  @Override
  public Image apply(Image image) {
    BandLayout srcCm = image.getBandLayout();
    // The color map takes precedence, and the color model is only used when no color map is given.
    if (rangeScaler != null) {
      if (srcCm.getBands().size() == 1) {
        DataType srcType = srcCm.getBands().get(0).getDataType();
        PixelTransform xform;
        // At most 16 bits keeps the level count within 65536 and the int bounds exact. For
        // example, a signed 16-bit type gives min -32768, max 32767 and 65536 levels, and an
        // unsigned 8-bit type gives 256.
        if (DataTypeUtil.isIntegral(srcType) && srcType.getBitCount() <= 16) {
          if (gradientCache == null) {
            gradientCache = new EnumMap<DataType, PixelTransform>(DataType.class);
          }
          xform = gradientCache.get(srcType);
          if (xform == null) {
            int min = srcType.getMinValue().intValue();
            int max = srcType.getMaxValue().intValue();
            xform = PixelTransform.builder().colorMap(rangeScaler).inputRange(min, max)
                .levels(new int[]{max - min + 1}).interpolation(InterpolationType.NEAREST_NEIGHBOR).build();
            gradientCache.put(srcType, xform);
          }
        } else {
          xform = defaultCache;
          if (xform == null) {
            xform = PixelTransform.builder().colorMap(rangeScaler).build();
            defaultCache = xform;
          }
        }
        return PixelOperations.transform(image, xform);
      } else {
        // Multi-band images pass through unchanged when a color map is set.
        return image;
      }
    } else if (colorModel != null) {
      if (srcCm.getBands().size() == 1 && colorModel instanceof IndexColorModel) {
        DataType srcType = srcCm.getBands().get(0).getDataType();
        IndexColorModel cm = (IndexColorModel) colorModel;
        PixelTransform xform;
        // One transform is shared by all signed integral types. Values -32768..32767 map
        // one-to-one onto the 65536 table entries.
        if (stretchRange && DataTypeUtil.isIntegral(srcType) && srcType.isSigned() && cm.getMapSize() == 65536) {
          xform = signedIntCache;
          if (xform == null) {
            xform = PixelTransform.builder().lookupTable(cm)
                .interpolation(InterpolationType.NEAREST_NEIGHBOR).inputRange(-0x8000, 0x7fff).build();
            signedIntCache = xform;
          }
        } else if (stretchRange && DataTypeUtil.isFloatingPoint(srcType) && cm.getMapSize() == 65536) {
          xform = signedCache;
          if (xform == null) {
            xform = PixelTransform.builder().lookupTable(cm)
                .interpolation(InterpolationType.LINEAR).inputRange(-0x8000, 0x7fff).build();
            signedCache = xform;
          }
        } else {
          xform = plainCache;
          if (xform == null) {
            xform = PixelTransform.builder().colorModel(cm)
                .interpolation(InterpolationType.NEAREST_NEIGHBOR).build();
            plainCache = xform;
          }
        }
        return PixelOperations.transform(image, xform);
      } else {
        // Multi-band images and non-indexed color models go through a general color model
        // conversion.
        return ColorModelOperations.convert(image, colorModel);
      }
    }
    return image;
  }

}
