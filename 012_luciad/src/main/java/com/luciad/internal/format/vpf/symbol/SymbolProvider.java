package com.luciad.internal.format.vpf.symbol;

import com.luciad.internal.format.cgm.symbol.CGMSymbol;
import com.luciad.internal.samples.common.DisplayUnits;
import com.luciad.internal.samples.common.ScaleConversion;
import com.luciad.internal.view.imaging.util.ImageProcessing;
import com.luciad.view.lightspeed.style.LineStyle;
import com.luciad.view.lightspeed.style.SimpleLineStyle;

import java.awt.Color;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Loads CGM symbols under GeoSym/graphics and caches them by file name; the cache belongs to one
 * scale and is cleared when createShapes sees a new width.
 */
public class SymbolProvider {

  private HashMap<String, CGMSymbol> symbolCache = new HashMap<String, CGMSymbol>();
  private double lastScale = -1d;

  /**
   * A failed load returns null and is not cached, so the next call tries again.
   */
  final CGMSymbol loadSymbol(String resource) {
    // Append .cgm if needed
    if (!resource.endsWith(".cgm")) {
      resource = resource + ".cgm";
    }

    CGMSymbol cgm = symbolCache.get(resource);
    if (cgm == null) {
      // load from stream & save in cache
      try {
        cgm = new CGMSymbol("GeoSym/graphics/" + resource);
        symbolCache.put(resource, cgm);
      } catch (IOException e) {
        return null;
      }
    }
    return cgm;
  }

  public RenderedImage getSymbolImage(String resource) {
    // Expects loadSymbol to succeed; a null result here throws NullPointerException.
    TexturePaint paint = loadSymbol(resource).getTexturePaint();
    if (paint != null) {
      BufferedImage texture = paint.getImage();
      // Copy the texture
      BufferedImage copy = new BufferedImage(texture.getColorModel(), texture.copyData(null),
              texture.isAlphaPremultiplied(), null);
      // ... and process it
      ImageProcessing.process(copy);

      return copy;
    }

    return null;
  }

  /**
   * Returns the texture for the given symbol, or <tt>null</tt> if no texture is specified.
   *
   * @param aSymbolName The name/path of the symbol.
   * @return The texture for the given symbol, or <tt>null</tt> if no texture is specified.
   */
  public TexturePaint getTexturePaint(String aSymbolName) {
    return loadSymbol(aSymbolName).getTexturePaint();
  }

  /**
   * Returns the color for the given symbol.
   * @param aSymbolName The name/path of the symbol.
   * @return The color for this symbol.
   */
  public Color getSymbolColor(String aSymbolName) {
    CGMSymbol cgm = loadSymbol(aSymbolName);
    Color color = cgm.getPrimaryColor();
    if (color != null) {
      return color;
    }
    return cgm.getDefaultColor();
  }

  public List<LineStyle> createShapes(String resource, double width, int lod, float aAlpha) {
    // Cached symbols keep state tied to one width, such as the icon length set by ShapeBuilder, so
    // another width empties the cache.
    if (lastScale != width) {
      // different width clear cgm cache
      lastScale = width;
      symbolCache.clear();
    }

    // Get the requested symbol
    CGMSymbol cgm = loadSymbol(resource);
    if (cgm == null) {
      throw new IllegalArgumentException("Failed to load " + resource);
    }

    // Build a shape for it

    List<LineStyle> shapes = (List<LineStyle>) cgm.accept(new ShapeBuilder(this, resource, width, lod, aAlpha));
    if ((shapes == null || shapes.isEmpty())
        && cgm.hasLineStyle()
        && cgm.getLineColor() != null) {
      // no shapes created: fall back to a plain line
      double line_length = cgm.getBounds().getHeight();
      double nmi = cgm.getLineScale();
      double scaleFactor = ScaleConversion.convert(1.0, DisplayUnits.DEFAULT, (int) lastScale);
      assert (line_length > 0.0);
      assert (nmi > 0.0);
      assert (scaleFactor > 0.0);
      LineStyle line = SimpleLineStyle.newBuilder().color(cgm.getLineColor()).width(line_length * nmi * scaleFactor).zOrder(lod).opacity(aAlpha).build();
      shapes = Collections.singletonList(line);
    }

    return shapes;
  }

  public static double mmToInches(double millimeters) {
    // 1 mm is 1/25.4 inch, so 25.4 mm gives 1.0.
    return 0.03937007874015748 * millimeters;
  }
}
