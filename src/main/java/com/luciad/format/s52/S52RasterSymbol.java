package com.luciad.format.s52;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.awt.image.WritableRaster;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Symbol whose raster samples are indices into a color table built from the color map (index
 * character to S52 color token). The image is rebuilt when the provider's colors change.
 */
class S52RasterSymbol extends TLcdS52Symbol {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(S52RasterSymbol.class.getName());

  private WritableRaster raster;
  private ILcdS52ColorProvider colorProvider;
  private Hashtable colorMap;
  private Image image;
  private int[] colorValues;
  private int pivotX;
  private int pivotY;

  /**
   * Creates a new symbol specified by the raster image.
   *
   * @param aRaster        The raster image of the symbol.
   * @param aPivotX        The x-coordinate of the point within <code>raster</code> which should be
   *                       aligned with the S57 symbol's position.
   * @param aPivotY        The y-coordinate of the point within <code>raster</code> which should be
   *                       aligned with the S57 symbol's position.
   * @param aColorProvider Provides colors for color tokens defined in the S52 specs.
   * @param aAColorMap     Parsed color-configuration data.
   */
  private S52RasterSymbol(WritableRaster aRaster, int aPivotX, int aPivotY, ILcdS52ColorProvider aColorProvider,
                          Hashtable aAColorMap) {
    raster = aRaster;
    pivotX = aPivotX;
    pivotY = aPivotY;
    colorProvider = aColorProvider;
    colorMap = aAColorMap;
    initialize();
  }

  private S52RasterSymbol() {
  }

  private void initialize() {
    // The icon is widened so the pivot sits at its center: twice the larger distance from the
    // pivot to either edge. Raster width 20 with pivotX 5 gives max(5, 15) × 2 = 30.
    int icon_width = Math.max(Math.abs(pivotX - 0), Math.abs(0 + raster.getWidth() - pivotX)) * 2;
    int icon_height = Math.max(Math.abs(pivotY - 0), Math.abs(0 + raster.getHeight() - pivotY)) * 2;

    setIconWidth(icon_width);
    setIconHeight(icon_height);
    // The bounding box covers the raster itself, not the widened icon.
    setBoundingBoxX(0);
    setBoundingBoxY(0);
    setBoundingBoxWidth(raster.getWidth());
    setBoundingBoxHeight(raster.getHeight());
  }

  /**
   * The clone shares raster, provider and color map with this symbol. Only the cached image and
   * colors start empty.
   */
  public Object clone() {
    return new S52RasterSymbol(raster, pivotX, pivotY, colorProvider, colorMap);
  }

  public void paintIcon(Component aComponent, Graphics aGraphics, int aX, int aY) {

    // Rebuilt when no image exists yet or a mapped color differs from the one it was built with. A
    // palette change in the provider therefore shows on the next paint.
    if (!matchesColors()) {
      image = createImage();
    }
    // Places the pivot at the icon center. Icon width 30 with pivotX 5 draws the raster at aX +
    // 10.
    aGraphics.drawImage(image, aX + getIconWidth() / 2 - pivotX, aY + getIconHeight() / 2 - pivotY, null);
  }

  private boolean matchesColors() {
    if (image == null) {
      return false;
    }

    int i = 0;
    // Walks the map in the same order createColorModel filled colorValues. The map must not change
    // between the two.
    Enumeration codes = colorMap.elements();
    while (codes.hasMoreElements()) {
      String code = (String) codes.nextElement();
      Color color = colorProvider.getS52Color(code);
      // unknown colors are remembered as 0
      int rgb = color != null ? color.getRGB() : 0;
      if (colorValues[i] != rgb) {
        return false;
      }
      i++;
    }
    return true;
  }

  /**
   * Creates an Image object describing this symbol.  The returned implementation may be a RenderedImage
   * This version calls {@link #createColorModel()}.
   *
   * @return An Image object representing this symbol. The returned image uses sRGB.
   */
  private Image createImage() {
    IndexColorModel color_model = createColorModel();

    return new BufferedImage(color_model, raster, false, null);
  }

  /**
   * Returns an IndexColorModel that maps all used indices to the correct colors (given the specified ColorProvider). All
   * colors not initialized are transparent.
   *
   * @return An IndexColorModel that maps all used indices to the correct colors.
   */
  private IndexColorModel createColorModel() {
    // Indices the map does not set keep alpha 0 and are transparent.
    byte[] reds = new byte[256];
    byte[] greens = new byte[256];
    byte[] blues = new byte[256];
    byte[] alphas = new byte[256];

    // remember color for every string color, so we can compare at rendering time
    colorValues = new int[colorMap.size()];
    int i = 0;
    Enumeration codes = colorMap.elements();
    Color color;
    while (codes.hasMoreElements()) {
      String code = (String) codes.nextElement();

      color = colorProvider.getS52Color(code);
      // An unknown code leaves its entry at 0, the value matchesColors also uses for unknown
      // codes. It therefore does not force a rebuild on every paint.
      if (color != null) {
        colorValues[i] = color.getRGB();
      } else {
        sLogger.warn("Could not find color for code: " + code + ".");
      }
      i++;
    }

    // index 64 is transparent unless the color map defines it
    alphas[64] = 0;

    Enumeration indices = colorMap.keys();
    while (indices.hasMoreElements()) {
      String color_index = (String) indices.nextElement();
      String color_code = (String) colorMap.get(color_index);

      Color _color = colorProvider.getS52Color(color_code);
      if (_color == null) {
        sLogger.warn("Color code unknown: " + color_code);
        continue;
      }

      // The index is the key's first character value, so keys need a first character below 256 or
      // the array write fails. Key "A" gives index 65.
      int index = color_index.charAt(0);

      reds[index] = (byte) _color.getRed();
      greens[index] = (byte) _color.getGreen();
      blues[index] = (byte) _color.getBlue();
      alphas[index] = (byte) _color.getAlpha();
    }

    // 8-bit, 256-entry table with alpha; raster samples select entries directly.
    return new IndexColorModel(8, 256, reds, greens, blues, alphas);
  }

  /**
   * Builds symbols by gradually initializing a builder.
   */
  static class RasterSymbolBuilder extends TLcdS52Symbol.Builder {
    protected TLcdS52Symbol newSymbol() {
      return new S52RasterSymbol();
    }

    /**
     * initialize sets icon size and bounding box from the raster and pivots. The raster must be
     * set first; unset pivots are 0.
     */
    public S52RasterSymbol build() {
      ((S52RasterSymbol) symbol).initialize();
      return (S52RasterSymbol) symbol;
    }

    /**
     * Sets the raster for this symbol (mandatory).
     *
     * @param aRaster the raster for this symbol.
     */
    public void setRaster(WritableRaster aRaster) {
      ((S52RasterSymbol) symbol).raster = aRaster;
    }

    /**
     * Sets the x-coordinate of the point within the raster which should be aligned with the S57 symbol's position.
     *
     * @param aPivotX The x-coordinate of the point within the raster which should be aligned with the S57 symbol's
     *                position.
     */
    public void setPivotX(int aPivotX) {
      ((S52RasterSymbol) symbol).pivotX = aPivotX;
    }

    /**
     * Sets the y-coordinate of the point within the raster which should be aligned with the S57 symbol's position.
     *
     * @param aPivotY The y-coordinate of the point within the raster which should be aligned with the S57 symbol's
     *                position.
     */
    public void setPivotY(int aPivotY) {
      ((S52RasterSymbol) symbol).pivotY = aPivotY;
    }

    /**
     * Sets the color provider for this symbol (mandatory).
     *
     * @param aColorProvider The object providing color information.
     */
    public void setColorProvider(ILcdS52ColorProvider aColorProvider) {
      ((S52RasterSymbol) symbol).colorProvider = aColorProvider;
    }

    /**
     * Parsed color-configuration data, as parametrized by the S52 Specs.
     *
     * @param aColorMap Parsed color-configuration data (mandatory).
     */
    public void setColorMap(Hashtable aColorMap) {
      ((S52RasterSymbol) symbol).colorMap = aColorMap;
    }

    /**
     * Each call reruns initialize and returns the same symbol instance.
     */
    public TLcdS52Symbol getSymbol() {
      return build();
    }
  }
}
