package com.luciad.internal.view.lightspeed.painter.raster.texture;

import com.luciad.imaging.ALcdBandSemantics;
import com.luciad.imaging.ALcdImage;
import com.luciad.imaging.operator.ALcdImageOperatorChain;
import com.luciad.imaging.operator.TLcdColorConvertOp;
import com.luciad.imaging.operator.TLcdIndexLookupOp;
import com.luciad.imaging.operator.util.TLcdLookupTable;
import com.luciad.internal.imaging.util.TLinImageSemanticsUtil;
import com.luciad.util.ELcdInterpolationType;
import com.luciad.util.TLcdColorMap;

import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.util.EnumMap;

/**
 * Transforms source images to images in a suitable format for texture creation.
 */
public class ColorLookupChain extends ALcdImageOperatorChain {

  private final boolean elevation;
  private final ColorModel fColorModel;
  private final TLcdColorMap colorMap;

  // Used for indexed ColorModel
  private TLcdLookupTable signedLut;
  private TLcdLookupTable floatLut;
  private TLcdLookupTable indexLut;
  // Used for color map
  private EnumMap<ALcdBandSemantics.DataType, TLcdLookupTable> lutsByType = null;
  private TLcdLookupTable colorMapLut;

  public ColorLookupChain(boolean aElevation, ColorModel aColorModel, TLcdColorMap aColorMap) {
    elevation = aElevation;
    fColorModel = aColorModel;
    colorMap = aColorMap;
  }

  @Override
  public ALcdImage apply(ALcdImage aInput) {
    ALcdImage.Configuration inCfg = aInput.getConfiguration();
    if (colorMap != null) {
      // A color map, transform to RGB
      if (inCfg.getSemantics().size() != 1) {
        // Multi-semantic images not supported for color maps
        return aInput;
      }

      TLcdLookupTable lut;

      ALcdBandSemantics.DataType t = inCfg.getSemantics().get(0).getDataType();
      if (TLinImageSemanticsUtil.isInteger(t) && t.getSizeInBits() <= 16) {
        // If we have image data that uses a small integer type, we can store the color map in a look-up table, and index the image
        // with it. (1, 8 and 16-bit integers)

        if (lutsByType == null) {
          lutsByType = new EnumMap<ALcdBandSemantics.DataType, TLcdLookupTable>(ALcdBandSemantics.DataType.class);
        }

        lut = lutsByType.get(t);
        if (lut == null) {
          // The table covers every value of the type, e.g. a signed 16-bit type maps -32768..32767
          // into 65536 entries, so each raw value indexes directly.
          int min = t.getMinValue().intValue();
          int max = t.getMaxValue().intValue();
          lut = TLcdLookupTable.newBuilder().fromColorMap(colorMap).mappedInterval(min, max).dimensions(max - min + 1).interpolation(ELcdInterpolationType.NONE).build();
          lutsByType.put(t, lut);
        }
      } else {
        // Otherwise, we'll use a lookup on the color map.
        lut = colorMapLut;
        if (lut == null) {
          lut = TLcdLookupTable.newBuilder().fromColorMap(colorMap).build();
          colorMapLut = lut;
        }
      }

      return TLcdIndexLookupOp.indexLookup(aInput, lut);
    } else if (fColorModel != null) {
      // A valid ColorModel object, transform to RGB
      if (inCfg.getSemantics().size() != 1 || !(fColorModel instanceof IndexColorModel)) {
        // We can use an RGB IndexColorModel as a look-up table, but other color models need to be preprocessed
        return TLcdColorConvertOp.colorConvert(aInput, fColorModel);
      }

      ALcdBandSemantics bandSemantics = inCfg.getSemantics().get(0);
      ALcdBandSemantics.DataType type = bandSemantics.getDataType();

      IndexColorModel icm = (IndexColorModel) fColorModel;

      TLcdLookupTable lut;
      // Requires a 65536-entry color model so each signed 16-bit value gets exactly one entry.
      if (elevation && TLinImageSemanticsUtil.isInteger(type) && type.isSigned() && icm.getMapSize() == 65536) {
        // Signed integer elevation data: make a LUT that has 65536 entries, indexed with signed 16-bit integers
        // No interpolation is used.
        lut = signedLut;
        if (lut == null) {
          lut = TLcdLookupTable.newBuilder()
              .fromSignedIndexColorModel(icm)
              .interpolation(ELcdInterpolationType.NONE)
              .mappedInterval(-32768, 32767)
              .build();
          signedLut = lut;
        }
      } else if (elevation && TLinImageSemanticsUtil.isFloatingPoint(type) && icm.getMapSize() == 65536) {
        // Floating-point elevation data with a LUT of 65536 entries
        // Linear interpolation is used to provide a smooth transition between different values, reducing banding
        lut = floatLut;
        if (lut == null) {
          lut = TLcdLookupTable.newBuilder()
              .fromSignedIndexColorModel(icm)
              .interpolation(ELcdInterpolationType.LINEAR)
              .mappedInterval(-32768, 32767)
              .build();
          floatLut = lut;
        }
      } else {
        // Other data that uses a normal IndexColorModel
        // We use a LUT again, built from the existing color model.
        // Index levels are preserved, so no interpolation is used.
        lut = indexLut;
        if (lut == null) {
          lut = TLcdLookupTable.newBuilder()
              .fromIndexColorModel(icm)
              .interpolation(ELcdInterpolationType.NONE)
              .build();
          indexLut = lut;
        }
      }

      return TLcdIndexLookupOp.indexLookup(aInput, lut);
    } else {
      // No color model, can be directly uploaded to a texture
      return aInput;
    }

  }
}
