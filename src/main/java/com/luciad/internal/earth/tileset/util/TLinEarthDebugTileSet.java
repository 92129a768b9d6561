/*
 * Wraps a delegate tile set and replaces each image or elevation tile it delivers with a debug
 * version: a translucent fill in a per-level color, a black border, and the level and tile
 * coordinates drawn as text. The synchronous produce path converts through createDebugTile. The
 * callback path wraps the caller's callback in DebugTileSetCallback, so tiles that arrive later
 * get the same conversion. Each debug tile keeps a link to its source tile, so an update unwraps
 * it, updates the source through the delegate, and rebuilds the debug tile only when the source
 * changed. The static debug methods render a debug image or elevation grid without any tile set.
 */
package com.luciad.internal.earth.tileset.util;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.ILcdEarthRasterTileSetCoverage;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCallback;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.earth.tileset.TLcdEarthTileOperationMode;
import com.luciad.earth.tileset.datatype.TLcdEarthElevationData;
import com.luciad.earth.tileset.util.ALcdEarthTileSetWrapper;
import com.luciad.internal.earth.tileset.TLinEarthMinNoDataDerivedTile;
import com.luciad.reference.ILcdGeoReference;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.IOException;

/**
 * Tile set wrapper which changes the content of the tiles for debugging purposes.
 */
public class TLinEarthDebugTileSet extends ALcdEarthTileSetWrapper {

  /**
   * Font applied to the labels unless setFont replaces it; the static debug calls that pass a null
   * font keep the Graphics2D default font.
   */
  private static final Font DEFAULT_FONT = new Font("Arial Narrow", Font.BOLD, 16);
  /**
   * Fill colors chosen by level modulo the array length, so with 7 entries level 9 maps to index
   * 2, green.
   */
  private static final Color[] DEFAULT_COLORS = new Color[]{
      Color.red,
      Color.cyan,
      Color.green,
      Color.orange,
      Color.pink,
      Color.yellow,
      Color.magenta
  };
  /**
   * Flat elevations chosen per level with the same modulo rule, so level 9 gets 200.
   */
  private static final double[] DEFAULT_ELEVATIONS = new double[]{
      50,
      100,
      200,
      400,
      800,
      1600,
      3200
  };

  /**
   * Palette and elevation arrays are kept as the caller passed them and read on every conversion.
   */
  private final Color[] colors;
  private final double[] elevations;
  /**
   * Settings are read each time createDebugTile runs, so a change affects only tiles converted
   * after it.
   */
  private boolean compositeWithOriginal;
  private int alpha;
  private boolean convertElevationTiles;
  private boolean convertImageTiles;
  private Font font = DEFAULT_FONT;

  /**
   * Combines the current alpha with the default palette, not with the colors given to the
   * constructor.
   */
  public Color getBackgroundColor(int aLevel) {
    return getBackgroundColor(aLevel, alpha);
  }

  public static Color getBackgroundColor(int aLevel, int aAlpha) {
    return getBackgroundColor(aLevel, aAlpha, DEFAULT_COLORS);
  }

  public static Color getBackgroundColor(int aLevel, int aAlpha, Color[] aColors) {
    // Keeps the palette color's RGB and replaces its alpha; level 8 with 7 colors gives cyan.
    // java.awt.Color rejects an alpha outside 0 to 255 with IllegalArgumentException.
    Color levelColor = aColors[aLevel % aColors.length];
    return new Color(levelColor.getRed(), levelColor.getGreen(), levelColor.getBlue(), aAlpha);
  }

  private static double getDefaultElevation(int aLevel) {
    return getElevation(aLevel, DEFAULT_ELEVATIONS);
  }

  /**
   * For example, level 7 with the 7 default elevations wraps to index 0, giving 50.
   */
  private static double getElevation(int aLevel, double[] aElevations) {
    return aElevations[aLevel % aElevations.length];
  }

  /**
   * Defaults: composite over the original, alpha 128 (about half transparent), and convert both
   * image and elevation tiles.
   */
  public TLinEarthDebugTileSet(ILcdEarthTileSet aDelegate) {
    this(aDelegate, true, 128, true, true);
  }

  /**
   * @param aCompositeWithOriginal whether to show the original tiles below the debug tiles.
   * @param aAlpha                 the alpha channel of the debug colors.
   * @param aConvertImageTiles     whether to convert image tiles.
   * @param aConvertElevationTiles whether to convert elevation tiles.
   */
  public TLinEarthDebugTileSet(ILcdEarthTileSet aDelegate, boolean aCompositeWithOriginal, int aAlpha, boolean aConvertImageTiles, boolean aConvertElevationTiles) {
    this(aDelegate, aCompositeWithOriginal, aAlpha, DEFAULT_COLORS, DEFAULT_ELEVATIONS, aConvertImageTiles, aConvertElevationTiles);
  }

  /**
   * Takes the palette and elevation arrays by reference; both must be non-empty or the modulo
   * lookups fail.
   */
  public TLinEarthDebugTileSet(ILcdEarthTileSet aDelegate, boolean aCompositeWithOriginal, int aAlpha, Color[] aColors, double[] aElevations, boolean aConvertImageTiles, boolean aConvertElevationTiles) {
    super(aDelegate);

    alpha = aAlpha;
    colors = aColors;
    elevations = aElevations;
    compositeWithOriginal = aCompositeWithOriginal;
    convertImageTiles = aConvertImageTiles;
    convertElevationTiles = aConvertElevationTiles;
  }

  public boolean isCompositeWithOriginal() {
    return compositeWithOriginal;
  }

  public void setCompositeWithOriginal(boolean aCompositeWithOriginal) {
    compositeWithOriginal = aCompositeWithOriginal;
  }

  public int getAlpha() {
    return alpha;
  }

  public void setAlpha(int aAlpha) {
    alpha = aAlpha;
  }

  public Font getFont() {
    return font;
  }

  public void setFont(Font aFont) {
    font = aFont;
  }

  public boolean isConvertElevationTiles() {
    return convertElevationTiles;
  }

  public void setConvertElevationTiles(boolean aConvertElevationTiles) {
    convertElevationTiles = aConvertElevationTiles;
  }

  public boolean isConvertImageTiles() {
    return convertImageTiles;
  }

  public void setConvertImageTiles(boolean aConvertImageTiles) {
    convertImageTiles = aConvertImageTiles;
  }

  @Override
  public void produceTile(ILcdEarthTileSetCoverage aCoverage, int aLevel, long aTileX, long aTileY, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, TLcdEarthTileOperationMode aMode, ILcdEarthTileSetCallback aCallback, Object aContext) {
    // The wrapper converts each tile when the delegate reports it, and passes failures through
    // unchanged.
    super.produceTile(aCoverage, aLevel, aTileX, aTileY, aGeoReference, aFormat, aMode, new DebugTileSetCallback(aCallback), aContext);
  }

  @Override
  public void cancelTile(int aLevel, long aTileX, long aTileY, ILcdEarthTileSetCoverage aCoverage, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, ILcdEarthTileSetCallback aCallback, Object aContext) {
    // A fresh wrapper is enough here because DebugTileSetCallback equality depends only on the
    // wrapped callback, so it equals the wrapper handed to produceTile.
    super.cancelTile(aLevel, aTileX, aTileY, aCoverage, aGeoReference, aFormat, new DebugTileSetCallback(aCallback), aContext);
  }

  @Override
  public ALcdEarthTile produceTile(ILcdEarthTileSetCoverage aCoverage, int aLevel, long aX, long aY, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, Object aContext) throws IOException {
    // A null result (no tile) is returned as is, without conversion.
    ALcdEarthTile tile = super.produceTile(aCoverage, aLevel, aX, aY, aGeoReference, aFormat, aContext);
    if (tile != null) {
      return createDebugTile(tile);
    } else {
      return null;
    }
  }

  @Override
  public ALcdEarthTile updateTile(ALcdEarthTile aEarthTile, Object aContext) throws IOException {
    // Tiles whose data type is not being converted go straight to the delegate. Any other tile
    // must be a TLinEarthMinNoDataDerivedTile made here, or the cast below fails.
    if (!needsDebugTile(aEarthTile)) {
      return super.updateTile(aEarthTile, aContext);
    }
    TLinEarthMinNoDataDerivedTile derivedTile = (TLinEarthMinNoDataDerivedTile) aEarthTile;
    ALcdEarthTile originalTile = derivedTile.getOriginalTile();
    if (originalTile != null) {
      // It's nested. Update the original.
      ALcdEarthTile newOriginalTile = super.updateTile(originalTile, aContext);
      // The delegate returning the same instance means the source is unchanged, so the existing
      // debug tile is reused instead of repainted.
      if (newOriginalTile == originalTile) {
        return derivedTile;
      } else {
        return createDebugTile(newOriginalTile);
      }
    } else {
      // No original tile is present: fall back to producing the tile.
      return produceTile(aEarthTile.getTileSetCoverage(), aEarthTile.getLevel(), aEarthTile.getTileX(), aEarthTile.getTileY(), aEarthTile.getGeoReference(), aEarthTile.getDataFormat(), aContext);
    }
  }

  @Override
  public void updateTile(ALcdEarthTile aTile, TLcdEarthTileOperationMode aMode, ILcdEarthTileSetCallback aCallback, Object aContext) {
    // Same precondition as the synchronous update: a convertible tile must be one this wrapper
    // derived.
    if (!needsDebugTile(aTile)) {
      super.updateTile(aTile, aMode, aCallback, aContext);
      return;
    }
    TLinEarthMinNoDataDerivedTile derivedTile = (TLinEarthMinNoDataDerivedTile) aTile;
    ALcdEarthTile originalTile = derivedTile.getOriginalTile();
    if (originalTile != null) {
      // It's nested, update the original tile, then we'll pick it up by capturing the callback.
      super.updateTile(originalTile, aMode, new DerivedTileSetCallback(derivedTile, originalTile, aCallback), aContext);
    } else {
      // No original tile is present: fall back to producing the tile.
      produceTile(aTile.getTileSetCoverage(), aTile.getLevel(), aTile.getTileX(), aTile.getTileY(), aTile.getGeoReference(), aTile.getDataFormat(), aMode, aCallback, aContext);
    }
  }

  /**
   * Create a new tile, by converting the input tile's data if necessary, and
   * returning a new tile that represents the converted data. The same tile
   * object is returned if nothing is to be changed, a new derived tile in all
   * other cases.
   */
  private ALcdEarthTile createDebugTile(ALcdEarthTile aTile) {
    // Other data types, or types whose conversion flag is off, come back as the very same
    // instance.
    if (!needsDebugTile(aTile)) {
      return aTile;
    }

    int width;
    int height;
    // A raster coverage's per-level tile size wins over the data's own size. drawImage then scales
    // image data to that size when compositing.
    if (aTile.getTileSetCoverage() instanceof ILcdEarthRasterTileSetCoverage) {
      ILcdEarthRasterTileSetCoverage rasterCoverage = ((ILcdEarthRasterTileSetCoverage) aTile.getTileSetCoverage());
      width = rasterCoverage.getTileWidth(aTile.getLevel());
      height = rasterCoverage.getTileHeight(aTile.getLevel());
    } else if (aTile.getData() instanceof TLcdEarthElevationData) {
      width = ((TLcdEarthElevationData) aTile.getData()).getWidth();
      height = ((TLcdEarthElevationData) aTile.getData()).getHeight();
    } else {
      // needsDebugTile only lets elevation data or BufferedImage through, so this cast matches the
      // remaining case.
      width = ((BufferedImage) aTile.getData()).getWidth();
      height = ((BufferedImage) aTile.getData()).getHeight();
    }

    // Passes the instance's current settings, so the static renderer uses this wrapper's palette
    // and elevations.
    Object data = debug(aTile.getData(), width, height, aTile.getLevel(), aTile.getTileX(), aTile.getTileY(), alpha, compositeWithOriginal, font, colors, elevations);
    TLinEarthMinNoDataDerivedTile derivedTile = new TLinEarthMinNoDataDerivedTile(aTile.getBounds(), data, aTile.getLevel(), aTile.getTileX(), aTile.getTileY(), aTile.getTileSetCoverage(), aTile.getGeoReference(), aTile.getDataFormat());
    // The link back to the source is what both updateTile methods read to refresh the debug tile.
    derivedTile.setOriginalTile(aTile);
    return derivedTile;
  }

  public static BufferedImage debug(BufferedImage aImage, int aLevel, long aTileX, long aTileY, int aAlpha) {
    // Always composites and passes a null font, so the labels use the Graphics2D default font and
    // the default palette.
    return (BufferedImage) debug(aImage, aImage.getWidth(), aImage.getHeight(), aLevel, aTileX, aTileY, aAlpha, true, null);
  }

  /**
   * Debug the given piece of image or elevation data, whether or not to composite it with the original data.
   *
   * @return debugged data, a new image or elevation set.
   */
  public static Object debug(Object aData, int aWidth, int aHeight, int aLevel, long aTileX, long aTileY, int aAlpha, boolean aCompositeWithOriginal, Font aFont) {
    return debug(aData, aWidth, aHeight, aLevel, aTileX, aTileY, aAlpha, aCompositeWithOriginal, aFont, DEFAULT_COLORS, DEFAULT_ELEVATIONS);
  }

  /**
   * Debug the given piece of image or elevation data, whether or not to composite it with the original data.
   *
   * @return debugged data, a new image or elevation set.
   */
  public static Object debug(Object aData, int aWidth, int aHeight, int aLevel, long aTileX, long aTileY, int aAlpha, boolean aCompositeWithOriginal, Font aFont, Color[] aColors, double[] aElevations) {
    // The output is always a new ARGB image of the requested size; the input data is only read.
    BufferedImage image = new BufferedImage(aWidth, aHeight, BufferedImage.TYPE_INT_ARGB);

    Graphics2D g2d = image.createGraphics();
    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

    if (aFont != null) {
      g2d.setFont(aFont);
    }

    // Elevation grids cannot be drawn, so only images are painted under the fill.
    if (aCompositeWithOriginal && !(aData instanceof TLcdEarthElevationData)) {
      // Try to paint the data, scaled to the new size
      g2d.drawImage((BufferedImage) aData, 0, 0, aWidth, aHeight, null);
    }

    // The fill covers the whole tile. With an alpha below 255 the composited original shows
    // through it.
    Color backGroundColor = getBackgroundColor(aLevel, aAlpha, aColors);
    g2d.setColor(backGroundColor);
    g2d.fillRect(0, 0, aWidth, aHeight);

    g2d.setColor(Color.black);
    // The border is inset by one pixel: for a 256-wide tile the rectangle spans x = 1 to 255.
    g2d.drawRect(1, 1, aWidth - 2, aHeight - 2);

    // Text positions are laid out on a 128 by 128 grid and scaled to the tile. A 256 by 256 tile
    // doubles both the font and the offsets, putting the rows at y 80, 120 and 160.
    g2d.scale(aWidth / 128.0, aHeight / 128.0);
    g2d.drawString("L = " + aLevel, 10, 40);
    g2d.drawString("X = " + aTileX, 10, 60);
    g2d.drawString("Y = " + aTileY, 10, 80);
    // The graphics must be disposed before the pixels are read back below.
    g2d.dispose();

    if (aData instanceof TLcdEarthElevationData) {
      TLcdEarthElevationData originalData = (TLcdEarthElevationData) aData;
      // Reads the image's backing int array in row-major order. The original elevation array must
      // hold width*height values in the same order, or the lookup below misreads or overruns.
      int[] pixels = ((DataBufferInt) image.getRaster().getDataBuffer()).getData();
      double[] elevations = new double[aWidth * aHeight];
      int backGroundPixel = backGroundColor.getRGB();
      double backGroundElevation = getElevation(aLevel, aElevations);
      for (int i = 0; i < elevations.length; i++) {
        double elevation;
        // Only pixels equal to the background ARGB value keep an elevation. Border and text
        // pixels, including their antialiased edges, become NaN, so the labels show as holes in
        // the grid.
        if (pixels[i] == backGroundPixel) {
          // Composited grids keep the original height under the fill; otherwise the level's flat
          // elevation is used, for example 400 for level 3 with the defaults.
          elevation = aCompositeWithOriginal ? originalData.getElevations()[i] : backGroundElevation;
        } else {
          elevation = Double.NaN;
        }
        elevations[i] = elevation;
      }
      return new TLcdEarthElevationData(elevations, aWidth, aHeight);
    } else {
      return image;
    }
  }

  /**
   * Data of any other type is never converted.
   */
  private boolean needsDebugTile(ALcdEarthTile aTile) {
    if (aTile.getData() instanceof TLcdEarthElevationData) {
      return convertElevationTiles;
    } else if (aTile.getData() instanceof BufferedImage) {
      return convertImageTiles;
    } else {
      return false;
    }
  }

  @Override
  public boolean isFormatSupported(ILcdEarthTileSetCoverage aCoverage, TLcdEarthTileFormat aFormat) {
    // A format passes only if its class is BufferedImage, elevation data, or one of their
    // supertypes. A null format class is rejected before the delegate is asked.
    return aFormat.getFormatClass() != null
           && (aFormat.getFormatClass().isAssignableFrom(BufferedImage.class)
               || aFormat.getFormatClass().isAssignableFrom(TLcdEarthElevationData.class))
           && super.isFormatSupported(aCoverage, aFormat);
  }

  private class DebugTileSetCallback implements ILcdEarthTileSetCallback {
    protected ILcdEarthTileSetCallback delegate;

    public DebugTileSetCallback(ILcdEarthTileSetCallback aCallback) {
      delegate = aCallback;
    }

    @Override
    public void tileAvailable(ALcdEarthTile aEarthTile, Object aContext) {
      delegate.tileAvailable(createDebugTile(aEarthTile), aContext);
    }

    @Override
    public void tileNotAvailable(int aLevel, long aTileX, long aTileY, ILcdEarthTileSetCoverage aCoverage, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, Object aContext, String aReason, Exception aException) {
      delegate.tileNotAvailable(aLevel, aTileX, aTileY, aCoverage, aGeoReference, aFormat, aContext, aReason, aException);
    }

    /**
     * Equality depends on the wrapped callback alone, so separately created wrappers around the
     * same callback match, as cancelTile needs.
     */
    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (!(o instanceof DebugTileSetCallback)) return false;

      DebugTileSetCallback that = (DebugTileSetCallback) o;

      if (!delegate.equals(that.delegate)) return false;

      return true;
    }

    @Override
    public int hashCode() {
      return delegate.hashCode();
    }
  }

  /**
   * Used only when the tile being updated is a debug tile whose source is sent to the delegate.
   */
  private class DerivedTileSetCallback extends DebugTileSetCallback {

    private final ALcdEarthTile oldTile;
    private final ALcdEarthTile oldDelegateTile;

    public DerivedTileSetCallback(ALcdEarthTile aOldTile, ALcdEarthTile aOldDelegateTile, ILcdEarthTileSetCallback aCallback) {
      super(aCallback);
      oldDelegateTile = aOldDelegateTile;
      oldTile = aOldTile;
    }

    @Override
    public void tileAvailable(ALcdEarthTile aEarthTile, Object aContext) {
      // The delegate returning the old source instance means nothing changed, so the caller gets
      // the existing debug tile back. Any other tile is converted afresh.
      if (aEarthTile == oldDelegateTile) {
        delegate.tileAvailable(oldTile, aContext);
      } else {
        super.tileAvailable(aEarthTile, aContext);
      }
    }
  }
}
