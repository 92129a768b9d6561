/*
 * Collects colors, anti-aliasing and stroke settings through chained setters and turns them into a
 * BasicLineStyle. The most recent dash method picks one of five stroke kinds, and build turns that
 * kind into a BasicStroke from the width, cap, join and dash lengths. Normal and selected strokes
 * are built from the same settings.
 */
package com.luciad.view.graphics;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Stroke;

/**
 * A fluent-API builder for building {@link Style} instances.
 *
 */
public class PainterStyleBuilder {

  /**
   * Stroke kinds; each sets the dash pattern createStroke uses.
   */
  private static final int SOLID = 0;
  private static final int DASH_UNIFORM = 1;
  private static final int DASH_SPACED = 2;
  private static final int DASH_SYMMETRIC = 3;
  private static final int DASH_CUSTOM = 4;


  private Color color = Color.lightGray;
  private Color selectionColor = Color.white;
  private boolean antiAliasing = false;

  private int strokeType = SOLID;
  private float strokeWidth = 1f;
  /**
   * Dash and gap lengths persist between calls, so a length set by one dash method stays until
   * another method overwrites it.
   */
  private float dashLength = 4f;
  private float gapLength = 4f;

  private LineCap capStyle = LineCap.BUTT;
  private LineJoin joinStyle = LineJoin.MITER;

  public BasicLineStyle build() {
    BasicLineStyle style = new BasicLineStyle();
    style.setColor(color);
    style.setSelectionColor(selectionColor);
    style.setAntiAliasing(antiAliasing);
    style.setStroke(createStroke());
    // A second createStroke call gives the selection stroke the same settings as a separate
    // instance.
    style.setSelectionStroke(createStroke());
    return style;
  }

  private Stroke createStroke() {
    if (strokeType == SOLID) {
      // A solid stroke uses BasicStroke's default miter limit and has no dash array.
      return new BasicStroke(strokeWidth, capCode(capStyle), joinCode(joinStyle));
    } else if (strokeType == DASH_UNIFORM) {
      // Dash and gap both equal the width: width 2 gives the pattern {2, 2}. With width 0 every
      // dash length is zero, and BasicStroke rejects that with IllegalArgumentException.
      return new BasicStroke(strokeWidth, capCode(capStyle), joinCode(joinStyle), 10.0f, new float[]{strokeWidth, strokeWidth}, 0f);
    } else if (strokeType == DASH_SPACED) {
      // The dash equals the width and the gap comes from spacedDash: width 1 with spacedDash(6)
      // gives {1, 6}.
      return new BasicStroke(strokeWidth, capCode(capStyle), joinCode(joinStyle), 10.0f, new float[]{strokeWidth, gapLength}, 0f);
    } else if (strokeType == DASH_SYMMETRIC) {
      // Dash and gap are both dashLength, 4 by default, giving {4, 4}.
      return new BasicStroke(strokeWidth, capCode(capStyle), joinCode(joinStyle), 10.0f, new float[]{dashLength, dashLength}, 0f);
    } else if (strokeType == DASH_CUSTOM) {
      return new BasicStroke(strokeWidth, capCode(capStyle), joinCode(joinStyle), 10.0f, new float[]{dashLength, gapLength}, 0f);
    } else {
      // Reached only if strokeType holds a value other than the five kinds; the setters here never
      // store one.
      throw new IllegalStateException("Illegal stroke type");
    }
  }

  private int capCode(LineCap capStyle) {
    // A null cap makes this switch throw NullPointerException; the return after it is reached only
    // for a constant with no case.
    switch (capStyle) {
      case BUTT:
        return BasicStroke.CAP_BUTT;
      case ROUND:
        return BasicStroke.CAP_ROUND;
      case SQUARE:
        return BasicStroke.CAP_SQUARE;
    }

    return BasicStroke.CAP_BUTT;
  }

  private int joinCode(LineJoin joinStyle) {
    // A null join throws NullPointerException here, as with capCode.
    switch (joinStyle) {
      case MITER:
        return BasicStroke.JOIN_MITER;
      case ROUND:
        return BasicStroke.JOIN_ROUND;
      case BEVEL:
        return BasicStroke.JOIN_BEVEL;
    }

    return BasicStroke.JOIN_MITER;
  }

  public PainterStyleBuilder color(Color aColor) {
    this.color = aColor;
    return this;
  }

  public PainterStyleBuilder selectionColor(Color aColor) {
    this.selectionColor = aColor;
    return this;
  }

  public PainterStyleBuilder antiAliasing(boolean b) {
    this.antiAliasing = b;
    return this;
  }

  public PainterStyleBuilder strokeWidth(float strokeWidth) {
    this.strokeWidth = strokeWidth;
    return this;
  }

  public PainterStyleBuilder cap(LineCap capStyle) {
    this.capStyle = capStyle;
    return this;
  }

  public PainterStyleBuilder join(LineJoin joinStyle) {
    this.joinStyle = joinStyle;
    return this;
  }

  public PainterStyleBuilder solid() {
    strokeType = SOLID;
    return this;
  }

  public PainterStyleBuilder uniformDash() {
    strokeType = DASH_UNIFORM;
    return this;
  }

  public PainterStyleBuilder spacedDash(float gapLength) {
    strokeType = DASH_SPACED;
    this.gapLength = gapLength;
    return this;
  }

  /**
   * Resets the dash length to 4 but keeps any gap length set earlier, which the symmetric pattern
   * ignores.
   */
  public PainterStyleBuilder defaultDash() {
    strokeType = DASH_SYMMETRIC;
    dashLength = 4f;
    return this;
  }

  public PainterStyleBuilder symmetricDash(float dashLength) {
    strokeType = DASH_SYMMETRIC;
    this.dashLength = dashLength;
    return this;
  }

  public PainterStyleBuilder customDash(float dashLength, float gapLength) {
    strokeType = DASH_CUSTOM;
    this.dashLength = dashLength;
    this.gapLength = gapLength;
    return this;
  }
}
