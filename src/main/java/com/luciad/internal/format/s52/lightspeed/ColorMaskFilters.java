package com.luciad.internal.format.s52.lightspeed;

import com.luciad.format.s52.TLcdS52DisplaySettings;
import com.luciad.imaging.operator.util.TLcdColorLookupTable;
import com.luciad.util.ELcdInterpolationType;
import com.luciad.util.ILcdColorFilter;
import com.luciad.view.lightspeed.style.imagefilter.TLspColorLookupTableFilterStyle;

import java.awt.Color;

/**
 * Utility that provides a color filter style which masks out a set of mask colors and applies an opacity.
 */
public class ColorMaskFilters {

  // The default mask color.
  public static final Color defaultMaskColor = new Color(0xa0, 0x78, 0x64);


  public static TLspColorLookupTableFilterStyle createColorFilterStyle(TLcdS52DisplaySettings aDisplaySettings, float aOpacity) {
    ILcdColorFilter colorFilter = createColorFilter(aDisplaySettings, aOpacity);
    if (colorFilter != null) {
      // A 64 by 64 by 64 table without interpolation, so each table entry is either masked or not,
      // with no blend between masked and kept colors.
      TLcdColorLookupTable colorLookupTable = TLcdColorLookupTable.newBuilder()
                                                                  .size(64, 64, 64)
                                                                  .interpolation(ELcdInterpolationType.NONE)
                                                                  .filter(colorFilter)
                                                                  .build();
      return TLspColorLookupTableFilterStyle.newBuilder()
                                            .filter(colorLookupTable)
                                            .build();
    }
    // Null means no filter is needed at all.
    return null;
  }

  static ILcdColorFilter createColorFilter(TLcdS52DisplaySettings aDisplaySettings, float aOpacity) {
    // Masking is skipped only when land areas are shown and no object class filter is set.
    boolean noMasking = aDisplaySettings.isDisplayLandAreas() && aDisplaySettings.getObjectClasses() == null;
    // If no masking is needed and the opacity is (nearly) full, create no filter
    if (aOpacity >= 0.99f && noMasking) {
      return null;
    }

    // The mask colors.
    Color maskColorNoMod = defaultMaskColor;
    Color maskColorDayMod = new Color(0x94, 0x77, 0x68);
    Color maskColorDusMod = new Color(0x5B, 0x49, 0x3F);
    Color maskColorNigMod = new Color(0xD4, 0xC2, 0xB8);
    // The four mask colors cover the default color and its day, dusk and night variants.
    return createMaskingFilter(aOpacity, noMasking ? new Color[0] : new Color[]{maskColorNoMod, maskColorDayMod, maskColorDusMod, maskColorNigMod});
  }

  private static ILcdColorFilter createMaskingFilter(final float aOpacity, Color... aMaskColors) {
    final float[][] refHsbs = new float[aMaskColors.length][];
    for (int i = 0; i < aMaskColors.length; i++) {
      refHsbs[i] = Color.RGBtoHSB(aMaskColors[i].getRed(), aMaskColors[i].getGreen(), aMaskColors[i].getBlue(), null);
    }
    // The maximum HSB distance for a color to be considered a mask color.
    final float aThreshold = 0.1f;

    return new ILcdColorFilter() {
      @Override
      public void apply(float[] aRGBAColorSFCT) {
        float[] hsb = new float[3];
        Color.RGBtoHSB((int) (aRGBAColorSFCT[0] * 255 + 0.5), (int) (aRGBAColorSFCT[1] * 255 + 0.5), (int) (aRGBAColorSFCT[2] * 255 + 0.5), hsb);

        for (float[] refHsb : refHsbs) {
          float dHue = Math.abs(refHsb[0] - hsb[0]);
          dHue = Math.min(dHue, 1f - dHue);
          // Saturation and brightness differences count half, so hue decides the match most
          // strongly.
          float dSat = (refHsb[1] - hsb[1]) / 2.0f;
          float dBri = (refHsb[2] - hsb[2]) / 2.0f;

          float distance = (float) Math.sqrt(dHue * dHue + dSat * dSat + dBri * dBri);
          // Matches are tested against every mask color; once a color is zeroed it stays zero.
          if (distance < aThreshold) {
            // Relative closeness to the reference color: 1.0 means a full match.
            float relAngle = (aThreshold - distance) / aThreshold;
            float w = 0.0f; // Matching colors are masked out completely.
            aRGBAColorSFCT[0] *= w;
            aRGBAColorSFCT[1] *= w;
            aRGBAColorSFCT[2] *= w;
            aRGBAColorSFCT[3] *= w;
          }
        }
        // The opacity is applied to every component because the color is premultiplied: scaling
        // alpha alone would not fade the color.
        aRGBAColorSFCT[0] *= aOpacity;
        aRGBAColorSFCT[1] *= aOpacity;
        aRGBAColorSFCT[2] *= aOpacity;
        aRGBAColorSFCT[3] *= aOpacity;
      }
    };
  }


}
