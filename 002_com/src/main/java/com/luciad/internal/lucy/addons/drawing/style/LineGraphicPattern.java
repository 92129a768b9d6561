/*
 * Line pattern identified by an SLD GraphicEffect. Each shared constant builds its effect from a
 * key through DrawingStyles.createGraphicEffect and takes its display name from
 * Language.getString.
 */
package com.luciad.internal.lucy.addons.drawing.style;

import com.luciad.lucy.util.language.Language;
import com.luciad.ogc.sld.model.GraphicEffect;

/**
 * Represents a graphic pattern that can be applied to a line.
 */
public class LineGraphicPattern extends DashPattern {
  public static final LineGraphicPattern CURVED = new LineGraphicPattern( DrawingStyles.createGraphicEffect( "curved" ), Language.getString( "Curved" ) );
  public static final LineGraphicPattern SAW_TOOTH = new LineGraphicPattern( DrawingStyles.createGraphicEffect( "sawTooth" ), Language.getString( "Sawtooth" ) );
  public static final LineGraphicPattern TRIANGLE_LINE = new LineGraphicPattern( DrawingStyles.createGraphicEffect( "triangleLine" ), Language.getString( "Triangle line" ) );
  public static final LineGraphicPattern TRIPLE_LINE = new LineGraphicPattern( DrawingStyles.createGraphicEffect( "tripleLine" ), Language.getString( "Triple line" ) );
  public static final LineGraphicPattern TTT = new LineGraphicPattern( DrawingStyles.createGraphicEffect( "TTT" ), Language.getString( "TTT" ) );

  /**
   * The only state used by equals and hashCode; the inherited name plays no part.
   */
  private final GraphicEffect effect;

  public LineGraphicPattern( GraphicEffect aEffect, String aName ) {
    super( aName );
    effect = aEffect;
  }

  public GraphicEffect getEffect() {
    return effect;
  }

  public boolean equals( Object obj ) {
    // Two patterns with the same effect but different names are equal, and a StringDashPattern is
    // never equal to one.
    return obj instanceof LineGraphicPattern && ( ( LineGraphicPattern ) obj ).effect.equals( effect );
  }

  public int hashCode() {
    return effect.hashCode();
  }
}
