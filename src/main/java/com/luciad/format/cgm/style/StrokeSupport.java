package com.luciad.format.cgm.style;

import com.luciad.view.LineStyle;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Create an BasicStroke from a LineStyle
 * and caching them internally for reuse.
 */
class StrokeSupport {

  private StrokeSupport() {
  }

  /**
   * Make lines rendered with rounded end caps.
   */
  private static final int CAP_ROUND = BasicStroke.CAP_ROUND;

  /**
   * Join lines with mitered joins.
   */
  private static final int JOIN_MITER = BasicStroke.JOIN_MITER;

  /**
   * When using miter just mimic Java's default limit of 10.0.
   */
  private static final float MITER_LIMIT = 10.0F;

  /**
   * Dash/gap stroke patterns for Cgm line style type 3 to 6.
   */
  private static final float[][] DASH_PATTERNS = new float[][]{
          {8, 8},
          {2, 6},
          {5, 5, 2, 4},
          {6, 8, 2, 6, 2, 8}
  };

  /**
   * Weak keys drop a stroke once its style is no longer referenced elsewhere. Concurrent misses
   * may build the same stroke twice; the later put stays.
   */
  private static final Map<LineStyle, Stroke> STROKE_CACHE = Collections.synchronizedMap( new WeakHashMap<LineStyle, Stroke>() );


  /**
   * Prepares the <code>Graphics</code> object with the stroke object coming
   * from the given <code>aStyle</code>.
   *
   * @param aGraphics the <code>Graphics</code>
   * @param aStyle    a line style
   */
  public static void applyStroke( Graphics aGraphics, LineStyle aStyle ) {
    // If this is not a Graphics2D, no stroke applied.
    if ( !( aGraphics instanceof Graphics2D ) ) {
      return;
    }
    Stroke lStroke = STROKE_CACHE.get( aStyle );
    if ( lStroke == null ) {
      lStroke = createStroke( aStyle );
      STROKE_CACHE.put( aStyle, lStroke );
    }
    ( (Graphics2D) aGraphics ).setStroke( lStroke );
  }

  private static Stroke createStroke( LineStyle aStyle ) {
    // Line styles 3 to 6 select dash patterns 0 to 3; for example, style 5 uses {5, 5, 2, 4}. Any
    // other value gives a solid line.
    int lIndex = aStyle.getStyle() - 3;
    int lWidth = aStyle.getWidth();
    if ( lIndex < 0 || lIndex >= DASH_PATTERNS.length ) {
      return new BasicStroke( lWidth, CAP_ROUND, JOIN_MITER, MITER_LIMIT );
    }
    else {
      // Dash lengths are in user space and do not grow with the line width; the dash phase is 0.
      return new BasicStroke( lWidth, CAP_ROUND, JOIN_MITER, MITER_LIMIT, DASH_PATTERNS[lIndex], 0 );
    }
  }
}
