package com.luciad.format.raster;

import java.awt.Color;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.util.Properties;

/**
 * This class is a <code>ILcdColorModelFactory</code> implementation that creates <code>IndexColorModel</code> instances
 * that model the 'jet' color map.
 * The <code>IndexColorModel</code> class uses a color lookup table (clut) to map pixel values to color-alpha values.
 * When the pixel value is 'out of range' (not between zero and the size of the clut),
 * the default value for the color-alpha value (black fully transparent) is used.
 */
public class TLcdJetIndexColorModelFactory implements ILcdColorModelFactory {

  /**
   * Stop positions and colours describing the jet ramp; neither array is read anywhere in this
   * class.
   */
  private static final double[] stopPositions = { 0, 64, 128, 192, 255 };
  private static final Color[] stopColors = { Color.blue, Color.cyan, Color.yellow, Color.orange, Color.red };

  private int bits;
  private int size; // 2^bits
  private boolean signedIndices;
  private Color[] basicColors;
  private int transparentIndex;
  private boolean interpolateInHsbSpace;

  /**
   * Constructs a new jet colormap factory.
   */
  public TLcdJetIndexColorModelFactory() {
    bits = 8;
    // With the default of 8 bits, size is 256, so the clut covers pixel values 0 to 255.
    size = (1 << bits);
    signedIndices = false;
    basicColors = new Color[size];
    // Integer.MIN_VALUE lies outside every index range, so by default no transparent index is
    // used.
    transparentIndex = Integer.MIN_VALUE;
    interpolateInHsbSpace = false;
  }

  /**
   * Sets the bits to be used.
   *
   * @param aBits The bits to be used.
   */
  public void setBits(int aBits) {
    // Size and basicColors are not resized here; call setSize(1 << aBits) as well to keep size
    // equal to 2^bits.
    bits = aBits;
  }

  /**
   * Returns the bits to be used.
   *
   * @return The bits to be used.
   */
  public int getBits() {
    return bits;
  }

  /**
   * Sets whether the indices will be signed or not.
   *
   * @param aSignedIndices <code>true</code> when the indices are signed;
   *                       <code>false</code> when the indices are not signed.
   */
  public void setSignedIndices(boolean aSignedIndices) {
    signedIndices = aSignedIndices;
  }

  /**
   * Returns whether the indices are signed or not.
   *
   * @return <code>true</code> when the indices are signed;
   *         <code>false</code> when the indices are not signed.
   */
  public boolean isSignedIndices() {
    return signedIndices;
  }

  /**
   * Sets the size of the basic color array. The size is expected to be 2^bits.
   *
   * @param aSize The size of the basic color array.
   */
  public void setSize(int aSize) {
    size = aSize;
    // Replacing the array discards every basic colour set so far.
    basicColors = new Color[size];
  }

  /**
   * Returns the size of the basic colors array.
   *
   * @return the size of the basic colors array.
   */
  public int getSize() {
    return size;
  }

  /**
   * Sets a color-alpha value for the given pixel value.
   *
   * @param aIndex The pixel value index.
   * @param aColor The color-alpha value.
   */
  public void setBasicColor(int aIndex, Color aColor) {
    if (signedIndices) {
      // With signed indices a negative pixel value is masked to its two's complement slot, e.g.
      // with 8 bits, -1 & 0xFF = 255.
      aIndex = aIndex & ((1 << (bits)) - 1);
    }
    basicColors[aIndex] = aColor;
  }

  /**
   * Returns a color-alpha value for the given pixel value.
   *
   * @param aIndex The pixel value index.
   *
   * @return color-alpha value.
   */
  public Color getBasicColor(int aIndex) {
    if (signedIndices) {
      aIndex = aIndex & ((1 << (bits)) - 1);
    }
    return basicColors[aIndex];
  }

  /**
   * Sets the transparent index.
   *
   * @param aTransparentIndex The transparent index.
   */
  public void setTransparentIndex(int aTransparentIndex) {
    transparentIndex = aTransparentIndex;
  }

  /**
   * Returns the transparent index.
   *
   * @return The transparent index.
   */
  public int getTransparentIndex() {
    return transparentIndex;
  }

  /**
   * Sets whether to interpolate in the HSB space instead of the RGB space.
   *
   * @param aInterpolateInHsbSpace <code>true</code> when interpolation must be done in the HSB space;
   *                               <code>false</code> when interpolation must be done in the RGB space.
   */
  public void setInterpolateInHsbSpace(boolean aInterpolateInHsbSpace) {
    interpolateInHsbSpace = aInterpolateInHsbSpace;
  }

  /**
   * Returns whether to interpolate in the HSB space instead of the RGB space.
   *
   * @return <code>true</code> when interpolation must be done in the HSB space;
   *         <code>false</code> when interpolation must be done in the RGB space.
   */
  public boolean isInterpolateInHsbSpace() {
    return interpolateInHsbSpace;
  }

  /**
   * Builds the clut by walking the defined basic colours in index order and interpolating between
   * each pair of neighbours. Indices before the first defined colour repeat that colour, and
   * indices after the last one repeat the last. With no colours defined the whole clut is opaque
   * white.
   */
  public ColorModel createColorModel() {

    // Determine the shift we have to apply on the actual index to return an unsigned index.
    int offset = signedIndices ? (1 << (bits - 1)) : 0;

    // Determine the mask we have to apply on unsigned indices to return a valid index.
    int mask = (1 << (bits)) - 1;

    // Create an alpha-color triplet for all indices of the current colormodel.
    byte[] red   = new byte[size];
    byte[] green = new byte[size];
    byte[] blue  = new byte[size];
    byte[] alpha = new byte[size];


    ////////////////////////////////////////////////////////////////////////////////////////////////
    // We need to use a linear order of indices starting with zero, since that is what Java
    // expects when producing colormodels.
    ////////////////////////////////////////////////////////////////////////////////////////////////

    // Interpolate between one indices that has got a color model to another that follows later on.
    int from_index = -offset;
    // The first index may itself be undefined; a null start colour is replaced below by the next
    // defined colour.
    Color from_color = basicColors[from_index & mask];
    // Keep track of whether any of the colors used has a semi-transparent alpha value.
    boolean no_alpha = from_color == null || from_color.getAlpha() == 255;
    do {
      // The search end is size - offset, one past the last logical index, so a missing next colour
      // yields that end value.
      int to_index = findNextDefinedIndex(from_index + 1, size - offset, mask);

      Color to_color;
      // A to_index at the end lies past the clut, so it has no colour of its own and the last
      // colour is extended up to it.
      if (to_index + offset < size) {
        to_color = basicColors[to_index & mask];
      } else {
        to_color = null;
      }

      // resolve null colors
      if (to_color == null && from_color != null) {
        to_color = from_color;
      } else if (to_color != null && from_color == null) {
        from_color = to_color;
      } else if (to_color == null && from_color == null) {
        to_color = from_color = Color.white;
      }

      // alpha
      no_alpha &= (to_color.getAlpha() == 255);

      // Interpolate between the current start and end index.
      if (interpolateInHsbSpace) {
        interpolateHsb(from_index, from_color, to_index, to_color, mask, red, green, blue, alpha);
      } else {
        interpolateRgb(from_index, from_color, to_index, to_color, mask, red, green, blue, alpha);
      }

      // The end index of this segment starts the next one; interpolation excludes its end index,
      // so each slot is written exactly once.
      from_index = to_index;
      from_color = to_color;
    } while (from_index + offset < size);


    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Return the appropriate colormodel.
    ////////////////////////////////////////////////////////////////////////////////////////////////

    // Use the transparent index if one has been set.
    if (transparentIndex + offset < 0 || transparentIndex + offset >= size) {
      // The alpha array is passed only when some colour is not fully opaque; otherwise the model
      // is created without alpha.
      return no_alpha ?
             new IndexColorModel(bits, size, red, green, blue) :
             new IndexColorModel(bits, size, red, green, blue, alpha);
    } else {
      // When a transparent index is used, the per-colour alpha values are dropped.
      return new IndexColorModel(bits, size, red, green, blue, transparentIndex & mask);
    }
  }

  /**
   * Returns the first index in [aStartIndex, aEndIndex) that has a colour, or aEndIndex when none
   * does.
   */
  private int findNextDefinedIndex(int aStartIndex, int aEndIndex, int aMask) {
    for (int index = aStartIndex; index < aEndIndex; index++) {
      if (basicColors[index & aMask] != null) {
        return index;
      }
    }
    return aEndIndex;
  }

  private void interpolateRgb(int aIndex1, Color aColor1, int aIndex2, Color aColor2, int aIndexMask, byte[] aRedSFCT, byte[] aGreenSFCT, byte[] aBlueSFCT, byte[] aAlphaSFCT) {
    int r1 = aColor1.getRed();
    int g1 = aColor1.getGreen();
    int b1 = aColor1.getBlue();
    int a1 = aColor1.getAlpha();
    int r2 = aColor2.getRed();
    int g2 = aColor2.getGreen();
    int b2 = aColor2.getBlue();
    int a2 = aColor2.getAlpha();
    double index_distance = aIndex2 - aIndex1;

    for (int index = aIndex1; index < aIndex2; index++) {
      // For indices 10 to 20, index 15 gets f2 = 0.5, an equal mix of both colours.
      double f2 = (index - aIndex1) / index_distance; // 0 -> 1
      double f1 = 1 - f2; // 1 -> 0
      int unsigned_index = index & aIndexMask;
      // Adding 0.5 rounds to the nearest value; the byte cast keeps the low 8 bits, which
      // IndexColorModel reads as unsigned 0 to 255.
      aRedSFCT[unsigned_index]   = (byte) (f1 * r1 + f2 * r2 + 0.5);
      aGreenSFCT[unsigned_index] = (byte) (f1 * g1 + f2 * g2 + 0.5);
      aBlueSFCT[unsigned_index]  = (byte) (f1 * b1 + f2 * b2 + 0.5);
      aAlphaSFCT[unsigned_index] = (byte) (f1 * a1 + f2 * a2 + 0.5);
    }
  }

  private void interpolateHsb(int aIndex1, Color aColor1, int aIndex2, Color aColor2, int aIndexMask, byte[] aRedSFCT, byte[] aGreenSFCT, byte[] aBlueSFCT, byte[] aAlphaSFCT) {
    int r1 = aColor1.getRed();
    int g1 = aColor1.getGreen();
    int b1 = aColor1.getBlue();
    int a1 = aColor1.getAlpha();
    int r2 = aColor2.getRed();
    int g2 = aColor2.getGreen();
    int b2 = aColor2.getBlue();
    int a2 = aColor2.getAlpha();

    float[] hsb1 = Color.RGBtoHSB(r1, g1, b1, new float[3]);
    float[] hsb2 = Color.RGBtoHSB(r2, g2, b2, new float[3]);
    float h1 = hsb1[0];
    float s1 = hsb1[1];
    float v1 = hsb1[2];
    float h2 = hsb2[0];
    float s2 = hsb2[1];
    float v2 = hsb2[2];

    // Hue wraps around at 1. Lifting the smaller hue by 1 makes the blend take the short way
    // round, e.g. 0.9 to 0.1 passes through 1.0 instead of 0.5.
    if (h2 - h1 > 0.5f) {
      h1 += 1f;
    } else if (h1 - h2 > 0.5f) {
      h2 += 1f;
    }

    float a = 1f / (aIndex2 - aIndex1);

    for (int index = aIndex1; index < aIndex2; index++) {
      float f1 = (aIndex2 - index) * a; // 1 -> 0
      float f2 = (index - aIndex1) * a; // 0 -> 1
      int unsigned_index = index & aIndexMask;
      float h, s, b;
      h = f1 * h1 + f2 * h2;
      s = f1 * s1 + f2 * s2;
      b = f1 * v1 + f2 * v2;

      // HSBtoRGB uses only the fractional part of the hue, so hues above 1 after the shift still
      // map correctly.
      int color = Color.HSBtoRGB(h, s, b);
      aRedSFCT[unsigned_index]   = (byte) (color >> 16);
      aGreenSFCT[unsigned_index] = (byte) (color >> 8);
      aBlueSFCT[unsigned_index]  = (byte) color;
      // Unlike the RGB path, alpha here is truncated rather than rounded.
      aAlphaSFCT[unsigned_index] = (byte) (f1 * a1 + f2 * a2);
    }
  }

  public void loadProperties(Properties aProperties, String aPrefix, String aSuffix) throws IllegalArgumentException {
    String property_name = null;
    try {
      String prefix = aPrefix + "TLcdJetIndexColorModelFactory.";

      property_name = prefix + "bits" + aSuffix;
      String property_value = aProperties.getProperty(property_name);
      if (property_value != null) {
        bits = Integer.valueOf(property_value);
      }

      property_name = prefix + "signedIndices" + aSuffix;
      property_value = aProperties.getProperty(property_name);
      if (property_value != null) {
        signedIndices = Boolean.valueOf(property_value);
      }

      property_name = prefix + "size" + aSuffix;
      property_value = aProperties.getProperty(property_name);
      if (property_value != null) {
        size = Integer.valueOf(property_value);
        basicColors = new Color[size];
      }

      // The mask comes from bits as loaded above, so the bits property must be set consistently
      // with size.
      int mask = (1 << (bits)) - 1;
      for (int index = 0; index < size; index++) {
        property_name = prefix + "basicColor." + index + aSuffix;
        property_value = aProperties.getProperty(property_name);
        if (property_value != null) {
          int unsigned_index = index & mask;
          // Long.decode accepts forms such as 0xFF0000FF. Going through long lets ARGB values
          // above Integer.MAX_VALUE parse, and intValue keeps the low 32 bits including alpha.
          basicColors[unsigned_index] = new Color(Long.decode(property_value).intValue(), true);
        }
      }

      property_name = prefix + "transparentIndex" + aSuffix;
      property_value = aProperties.getProperty(property_name);
      if (property_value != null) {
        // The stored value is kept as given. The range check in createColorModel applies the
        // offset to it, and the mask is applied when the model is built.
        transparentIndex = Integer.valueOf(property_value);
      }

      property_name = prefix + "interpolateInHsbSpace" + aSuffix;
      property_value = aProperties.getProperty(property_name);
      if (property_value != null) {
        interpolateInHsbSpace = Boolean.valueOf(property_value);
      }
    } catch (NumberFormatException ex) {
      // Reports which property failed to parse; property_name always holds the key being read at
      // that moment.
      throw new IllegalArgumentException("Incorrect value for property [" + property_name + "]", ex);
    }
  }

}
