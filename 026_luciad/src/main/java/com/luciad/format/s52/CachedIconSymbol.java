/*
 * Holds one symbol's color code, alpha, icon and link to a base symbol, and renders the icon into
 * an ARGB image that is cached together with the scale it was rendered at. Icons of type S52Symbol
 * are wrapped in a new linear or staggered pattern icon on each getIcon call, and that wrapper is
 * what gets rasterized. Fields are filled directly or through CachedIconSymbolBuilder.
 */
package com.luciad.format.s52;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Default implementation of <code>Symbol</code>.
 */
class CachedIconSymbol implements Symbol {

  public static final int MAX_ALPHA = 255; // opaque
  public static final int ALPHA_180 = 180;
  public static final int ALPHA_120 = 120;
  public static final int ALPHA_60 = 60;
  /**
   * The cached image is reused while isClose reports the requested and cached scales within this
   * tolerance.
   */
  public static final double SCALE_TOLERANCE = 0.1d; // + - 10%

  String color;
  int alpha = 255;
  com.luciad.gui.ILcdIcon icon;
  private BufferedImage cachedImage;
  private double cachedScale = 1;

  /**
   * Base symbol returned by getBaseSymbol, so symbols can form a chain.
   */
  Symbol next;

  /**
   * Creates an uninitialized <code>Symbol</code>. Field values
   * need to be set directly.
   */
  CachedIconSymbol() {
  }

  /**
   * Creates a new <code>Symbol</code> from <code>source</code>.
   */
  CachedIconSymbol( Symbol source ) {
    color = source.getCode();
    alpha = source.getAlpha();
    cachedImage = source.getImage();
    next = source.getBaseSymbol();
  }

// interface Symbol

  public String getCode() {
    return color;
  }

  public int getAlpha() {
    return alpha;
  }

  public Symbol getBaseSymbol() {
    return next;
  }

  public com.luciad.gui.ILcdIcon getIcon() {
    if( icon == null ) {
      return null;
    }
    synchronized( this ) {
      if( icon instanceof S52Symbol ) {
        S52Symbol s52Icon = (S52Symbol) icon;
        // A zero line offset selects the linear pattern, and any other offset selects the
        // staggered one.
        if( s52Icon.getLineOffset() == 0 ) {
          // linear pattern
          return new LinearPatternIcon( (S52Symbol) s52Icon );
        } else {
          // staggered pattern
          return new StaggeredPatternIcon( (S52Symbol) s52Icon );
        }
      } else {
        return icon;
      }
    }
  }

  public BufferedImage getImage() {
    // Uses the scale of the last rendering, so the first call renders at scale 1.
    return getScaledImage( cachedScale );
  }

  public BufferedImage getScaledImage( double aScale ) {
    if( icon == null ) {
      return null;
    }
    // The image is redrawn only when none is cached or the scale is outside tolerance, and this
    // check runs before taking the lock.
    if( cachedImage == null || !com.luciad.internal.view.gxy.common.GraphicsState.isClose( aScale, cachedScale, SCALE_TOLERANCE ) ) {
      synchronized ( this ) {
        com.luciad.gui.ILcdIcon symbolIcon = getIcon();
        // Sizes are truncated, so a 24 by 10 icon at scale 1.5 gives a 36 by 15 image.
        BufferedImage bi = new BufferedImage( (int) (symbolIcon.getIconWidth() * aScale),
                                              (int) (symbolIcon.getIconHeight() * aScale),
                                              BufferedImage.TYPE_INT_ARGB );
        Graphics2D g = (Graphics2D) bi.getGraphics();
        g.scale( aScale, aScale );
        symbolIcon.paintIcon( null, g, 0, 0 );
        cachedImage = bi;
        cachedScale = aScale;
      }
    }
    return cachedImage;
  }

}
