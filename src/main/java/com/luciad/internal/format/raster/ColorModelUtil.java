package com.luciad.internal.format.raster;

import com.luciad.util.ColorMap;

import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DirectColorModel;
import java.awt.image.IndexColorModel;

/**
 * Utility class for color models.
 */
public class ColorModelUtil {

  /**
   * Read once when the class loads, so later changes to the system property have no effect. Any
   * value other than "true" (in any case) means false.
   */
  private static boolean colorModelOverrideAllowed = false;

  static {
    colorModelOverrideAllowed = Boolean.parseBoolean(System.getProperty("com.luciad.format.raster.allowColorModelOverride", "false"));
  }


  public static boolean isColorModelOverrideAllowed() {
    return colorModelOverrideAllowed;
  }

  /**
   * Returns a new <code>ShortIndexColorModel</code> based on the parameters of the given <code>IndexColorModel</code>.
   *
   * @param model an <code>IndexColorModel</code>
   * @return a <code>ShortIndexColorModel</code> (note: not a regular <code>IndexColorModel</code>) that has the same
   *         parameters as the given <code>IndexColorModel</code>.
   */
  public static ColorModel toShortIndexColorModel(IndexColorModel model) {
    // Copies the palette. The result reports TYPE_SHORT as its transfer type, so pixels are passed
    // as short arrays.
    int[] cmap = new int[model.getMapSize()];
    model.getRGBs(cmap);
    return new ShortIndexColorModel(model.getPixelSize(), model.getMapSize(), cmap, 0, model.hasAlpha(), model.getTransparentPixel());
  }

  /**
   * Returns <code>true</code> if both <code>ColorMap</code>s are <code>equal</code>.
   *
   * @param map1 a <code>ColorMap</code>.
   * @param map2 another <code>ColorMap</code>.
   * @return <code>true</code> if both <code>ColorMap</code>s are <code>equal</code>.
   */
  public static boolean colorMapsEqual(ColorMap map1, ColorMap map2) {
    // Null-safe: two nulls are equal, one null is not.
    if (map1 == map2) {
      return true;
    }
    if (map1 != null && map2 != null) {
      return map1.equals(map2);
    }
    return false;
  }

  /**
   * Returns <code>true</code> if the given color models are equal.
   * This method also checks the transfer types of the color models (@see {@link ColorModel#getTransferType()}).
   *
   * @param colorModel1 the first color model.
   * @param colorModel2 the second color model.
   * @return <code>true</code> if the given color models are equal.
   */
  public static boolean colorModelsEqual(ColorModel colorModel1, ColorModel colorModel2) {
    if (colorModel1 == colorModel2) {
      return true;
    }
    if (colorModel1 == null || colorModel2 == null) {
      return false;
    }
    if (!colorModel1.equals(colorModel2)) {
      return false;
    }
    // Either both or neither have to be IndexColorModels.
    if (colorModel1 instanceof IndexColorModel && !(colorModel2 instanceof IndexColorModel) ||
        !(colorModel1 instanceof IndexColorModel) && colorModel2 instanceof IndexColorModel) {
      return false;
    }
    // For IndexColorModels we also have to check the transparent pixels and color maps.
    if (colorModel1 instanceof IndexColorModel) {
      IndexColorModel colorModel1IndexColorModel = (IndexColorModel) colorModel1;
      IndexColorModel colorModel2IndexColorModel = (IndexColorModel) colorModel2;
      // Sizes are compared first so the loop below stays within both palettes.
      if (colorModel1IndexColorModel.getMapSize() != colorModel2IndexColorModel.getMapSize()) {
        return false;
      }
      if (colorModel1IndexColorModel.getTransparentPixel() != colorModel2IndexColorModel.getTransparentPixel()) {
        return false;
      }
      int mapSize = colorModel1IndexColorModel.getMapSize();
      for (int i = 0; i < mapSize; i++) {
        if (colorModel1IndexColorModel.getRGB(i) != colorModel2IndexColorModel.getRGB(i)) {
          return false;
        }
      }
    }

    // Equal color models may still use different transfer types, so compare those too.
    return colorModel1.getTransferType() == colorModel2.getTransferType();
  }

  /**
   * Adapts the given color model.
   *
   * @param aColorModel  a color model
   * @param aAlphaIndex  the index of the transparent pixel.
   * @return a color model, possibly adapted so the transparent pixel or index can easily be used.
   */
  public static ColorModel adaptColorModel(ColorModel aColorModel, int aAlphaIndex) {
    // Null is returned as null. The grey test comes before the ComponentColorModel branch, so a
    // single-component model of 8 bits or less becomes an indexed model. Models matching no branch
    // are returned unchanged.
    ColorModel result = aColorModel;
    if (result != null) {
      if (result instanceof IndexColorModel) {
        result = adaptIndexColorModel((IndexColorModel) result, aAlphaIndex);
      }
      else if (result.getNumComponents() == 1 && result.getPixelSize() <= 8) {
        result = toIndexColorModel(result, aAlphaIndex);
      }
      else if (result instanceof DirectColorModel) {
        result = toRgbColorModel((DirectColorModel) result);
      }
      else if (result instanceof ComponentColorModel) {
        result = toDirectColorModel((ComponentColorModel) result);
      }
    }
    return result;
  }

  private static IndexColorModel adaptIndexColorModel(IndexColorModel aColorModel, int aAlphaIndex) {
    int mapSize = aColorModel.getMapSize();
    // A palette of 256 or more entries with no requested alpha index is returned as is. Otherwise
    // it is rebuilt with at least 256 entries so every byte value has one; added entries stay 0.
    if (aAlphaIndex < 0 && mapSize >= 256) {
      return aColorModel;
    } else {
      if (mapSize < 256) {
        mapSize = 256;
      }
      int[] cmap = new int[mapSize];
      aColorModel.getRGBs(cmap);

      // A negative alpha index keeps the model's own transparent pixel; a non-negative one also
      // forces hasAlpha.
      return new IndexColorModel(aColorModel.getPixelSize(),
                                 mapSize, cmap, 0,
                                 aColorModel.hasAlpha() || aAlphaIndex >= 0,
                                 aAlphaIndex >= 0 ? aAlphaIndex : aColorModel.getTransparentPixel(),
                                 DataBuffer.TYPE_BYTE);
    }
  }

  /**
   * Converts a grey scale color model to a ColorModel with an alpha channel / index.
   *
   * @param aColorModel the color model.
   * @param aAlphaIndex  the index where alpha information is stored.
   * @return a grey scale color model which contains an alpha index.
   */
  private static IndexColorModel toIndexColorModel(ColorModel aColorModel, int aAlphaIndex) {
    // Samples getRGB for all 256 byte values. An alpha index outside 0..255, such as -1, leaves no
    // pixel transparent.
    int[] rgbs = new int[256];
    //populate the color map
    for (int i = 0; i < 256; ++i) {
      rgbs[i] = aColorModel.getRGB(i);
    }
    return new IndexColorModel(aColorModel.getPixelSize(), 256, rgbs, 0, aColorModel.hasAlpha(), aAlphaIndex, DataBuffer.TYPE_BYTE);
  }

  private static ColorModel toRgbColorModel(DirectColorModel aColorModel) {
    if (aColorModel.getNumComponents() == 3) {
      // Adds an alpha mask, so pixels whose top byte is 0 become fully transparent; producers must
      // set that byte to 0xff for opaque output. Models with other than 3 components are returned
      // unchanged.
      return new DirectColorModel(32, aColorModel.getRedMask(), aColorModel.getGreenMask(), aColorModel.getBlueMask(), 0xff000000);
    } else {
      return aColorModel;
    }
  }

  private static ColorModel toDirectColorModel(ComponentColorModel aColorModel) {
    // Derives the channel masks from the order of the components.
    if (aColorModel.getNumColorComponents() >= 3 && aColorModel.getPixelSize() >= 24) {
      // Each index is found by turning a colour into pixel data. Opaque black finds alpha (-1
      // without alpha), then opaque red, green and blue skip the alpha index. An RGB model without
      // alpha gives red 0, green 1, blue 2, so masks 0xff, 0xff00, 0xff0000 and alpha 0xff000000;
      // the mask position follows component order.
      int alphaIndex = findComponentIndex(aColorModel, 0xff000000, -1);
      int redIndex = findComponentIndex(aColorModel, 0xffff0000, alphaIndex);
      int greenIndex = findComponentIndex(aColorModel, 0xff00ff00, alphaIndex);
      int blueIndex = findComponentIndex(aColorModel, 0xff0000ff, alphaIndex);

      // index << 3 turns a component index into a bit shift: index 2 gives 16 and mask 0xff0000.
      // Without alpha, 0xff000000 is used as alpha mask.
      return new DirectColorModel(aColorModel.getColorSpace(),
                                  32,
                                  redIndex == -1 ? 0 : 0xff << (redIndex << 3),
                                  greenIndex == -1 ? 0 : 0xff << (greenIndex << 3),
                                  blueIndex == -1 ? 0 : 0xff << (blueIndex << 3),
                                  alphaIndex == -1 ? 0xff000000 : 0xff << (alphaIndex << 3),
                                  aColorModel.isAlphaPremultiplied(),
                                  DataBuffer.TYPE_INT);
    } else {
      return aColorModel;
    }
  }

  private static int findComponentIndex(ComponentColorModel aColorModel, int aRGB, int aExcludeIndex) {
    // Returns the first component other than aExcludeIndex that is nonzero for the given ARGB
    // colour, or -1 if none is.
    int[] components = aColorModel.getComponents(aColorModel.getDataElements(aRGB, null), null, 0);
    for (int i = 0; i < components.length; i++) {
      if (i != aExcludeIndex && components[i] != 0) {
        return i;
      }
    }
    return -1;
  }


}
