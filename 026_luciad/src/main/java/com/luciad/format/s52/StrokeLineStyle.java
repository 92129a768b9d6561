package com.luciad.format.s52;

import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Default implementation for StrokeStyle.
 */
class StrokeLineStyle implements StrokeStyle {

  /**
   * Strokes are shared per ShapedIcon, looked up through its equals and hashCode. The map holds
   * its keys weakly.
   */
  private static final Map<ShapedIcon, IconStroke> STROKE_CACHE = Collections.synchronizedMap(new WeakHashMap<ShapedIcon, IconStroke>());

  String color;
  Stroke fStroke;

  private StrokeStyle nextStyle;

  StrokeLineStyle() {
  }

  StrokeLineStyle( StrokeStyle aSrc ) {
    color = aSrc.getCode();
    fStroke = aSrc.getStroke();
    nextStyle = aSrc.getStyleVariant();
  }

// Implementation of StrokeStyle

  public String getCode() {
    return color;
  }

  public Stroke getStroke() {
    return fStroke;
  }

  public StrokeStyle getStyleVariant() {
    return nextStyle;
  }

// Methods for delayed initialization

  private void updateFromSource( ShapedIcon a ) {
    color = a.getColor();
    fStroke = createStroke( a );
    if( nextStyle != null ) {
      ((IconStroke) fStroke).setStroke( nextStyle.getStroke() );
    }
  }

  /**
   * Returns the icon stroke for the given icon from a static global cache, creating and
   * caching it first if needed, so that equal icons share one stroke.
   */
  private static IconStroke createStroke( ShapedIcon s ) {
    IconStroke is = STROKE_CACHE.get( s );
    if( is == null ) {
      // Half the icon width. For example, a 12-wide icon gives a step of 6.
      int offsetStep = s.getIconWidth() / 2;
      // Centres the icon shape on the origin. For example, a 12x8 icon is shifted by (-6, -4).
      AffineTransform tx = AffineTransform.getTranslateInstance( -s.getIconWidth() / 2,
                                                                 -s.getIconHeight() / 2 );
      is = new IconStroke( tx.createTransformedShape( s.getShape() ), offsetStep, s );
      STROKE_CACHE.put( s, is );
    }
    return is;
  }

  /**
   * When fStroke is an IconStroke, aSrc must be non-null because its stroke is set straight onto
   * the IconStroke.
   */
  private void setNextStyle( StrokeStyle aSrc ) {
    nextStyle = aSrc;
    if( fStroke instanceof IconStroke ) {
      ((IconStroke) fStroke).setStroke( nextStyle.getStroke() );
    }
  }

}
