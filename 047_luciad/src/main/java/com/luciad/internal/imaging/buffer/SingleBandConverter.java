/*
 * Reduces a banded image to bands that describe a single colour, so that a colour model can be
 * derived from them. An image that already describes one colour is returned as it is. Otherwise
 * the first band that is gray or a palette index, or a red band with matching green and blue, is
 * kept through a band selection. If none is found, only the first band is kept and relabelled as
 * an opaque gray band.
 */
package com.luciad.internal.imaging.buffer;

import com.luciad.band.BandSemanticsBuilder;
import com.luciad.imaging.BandType;
import com.luciad.imaging.BandedImage;
import com.luciad.imaging.Band;
import com.luciad.imaging.ColorBand;
import com.luciad.imaging.DataType;
import com.luciad.imaging.operator.BandSelector;
import com.luciad.imaging.operator.ImageTransform;
import com.luciad.imaging.operator.Tile;
import com.luciad.internal.imaging.raster.RasterSemantics;

import java.awt.color.ColorSpace;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.util.List;

  class SingleBandConverter extends ImageTransform {
    @Override
    public BandedImage apply(BandedImage colorImage) {
      List<Band> bands = colorImage.getSemantics().getBands();
      // Images whose bands RasterSemantics already accepts as a single colour are returned
      // unchanged.
      if (RasterSemantics.describesSingleColor(bands)) return colorImage;

      // Bands are tried in order and the first usable set wins; e.g. [ALPHA, RED, GREEN, BLUE]
      // skips the alpha band, then returns {1,2,3,0} from the red band.
      for (int i = 0; i < bands.size(); i++) {
        int[] indices = findBandIndices(bands, i);
        if (indices != null) {
          return BandSelector.select(colorImage, indices);
        }
      }

      Band band;
      // With several bands only band 0 is kept; band is read from the original list, which is band
      // 0 in both cases.
      if (colorImage.getSemantics().getBands().size() != 1) {
        colorImage = BandSelector.select(colorImage, new int[]{0});
      }
      band = bands.get(0);
      ColorModel colorModel;
      int numBits;
      int transferType;
      // Unsigned byte and short bands keep their own bit depth and transfer type; any other data
      // type is labelled as 16-bit unsigned short.
      if (band.getDataType() == DataType.UNSIGNED_BYTE || band.getDataType() == DataType.UNSIGNED_SHORT) {
        numBits = band.getSampleBits();
        transferType = RasterSemantics.toTransferType(band.getDataType());
      } else {
        transferType = DataBuffer.TYPE_USHORT;
        numBits = 16;
      }
      colorModel = new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_GRAY),
          new int[]{numBits},
          false,
          false,
          ColorModel.OPAQUE,
          transferType);
      // The pixels are kept and only the band semantics are replaced by the single gray band
      // derived from the colour model.
      return Tile.withBands(colorImage, BandSemanticsBuilder.create().setColorModel(colorModel).createAllBands().toArray(new Band[1]));
    }

    /**
     * Returns the band indices that form one colour starting at band i, or null when band i cannot
     * start one.
     */
    private int[] findBandIndices(List<Band> bands, final int i) {
      Band band = bands.get(i);
      if (!(band instanceof ColorBand)) return null;
      ColorBand colorBand = (ColorBand) band;
      switch (colorBand.getBandType()) {
      case GRAY:
      case PALETTE_INDEX:
        // Gray and palette-index bands are complete colours on their own.
        return new int[]{i};
      case RED:
        ColorSpace colorSpace = colorBand.getColorSpace();
        boolean alpha = colorBand.hasAlpha();
        int redIndex = i;
        int greenIndex = -1;
        int blueIndex = -1;
        int alphaIndex = -1;
        for (int b = 0; b < bands.size(); b++) {
          band = bands.get(b);
          if (!(band instanceof ColorBand)) continue;
          colorBand = (ColorBand) band;
          BandType type = colorBand.getBandType();
          ColorSpace otherColorSpace = colorBand.getColorSpace();
          boolean otherAlpha = colorBand.hasAlpha();
          // The first green and the first blue sharing the red band's colour space and alpha flag
          // are taken; an alpha band is matched by type alone, and the last one found is used.
          if (type == BandType.GREEN && greenIndex == -1 && colorSpace.equals(otherColorSpace) && alpha == otherAlpha) {
            greenIndex = b;
          } else if (type == BandType.BLUE && blueIndex == -1 && colorSpace.equals(otherColorSpace) && alpha == otherAlpha) {
            blueIndex = b;
          } else if (type == BandType.ALPHA) {
            alphaIndex = b;
          }
        }
        // If any ALPHA band was found its index is added, even when the red band reports no alpha.
        if (redIndex != -1 && greenIndex != -1 && blueIndex != -1 && (!alpha || alphaIndex != -1)) {
          if (alphaIndex != -1) {
            return new int[]{redIndex, greenIndex, blueIndex, alphaIndex};
          } else {
            return new int[]{redIndex, greenIndex, blueIndex};
          }
        }
      // A red band without a matching green and blue falls through to here and yields null, like
      // any other band type.
      default:
        return null;
      }
    }

  }
