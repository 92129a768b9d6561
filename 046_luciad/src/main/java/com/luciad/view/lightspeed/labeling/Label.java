/*
 * Holds one label's source ID, options, visibility and view box (x, y, width, height, rotation),
 * all set in the constructor with no setters. Only the sine and cosine of the rotation change
 * later, when they are first requested.
 */
package com.luciad.view.lightspeed.labeling;

import com.luciad.view.lightspeed.labeling.placement.LabelOptions;

/**
 * Represents a label to place in a view. Contains the source label, the style, the visibility and the view position of this label.
 */
public class Label {

  private com.luciad.view.lightspeed.painter.label.TLspLabelID source;
  private LabelOptions style;
  private boolean visible;
  private double x;
  private double y;
  private double width;
  private double height;
  private double rotation;
  /**
   * NaN means "not computed yet"; getSinRotation and getCosRotation replace it with the real value
   * on their first call, so later calls skip the trigonometry.
   */
  private double sinRotation = Double.NaN;
  private double cosRotation = Double.NaN;

  public Label( final com.luciad.view.lightspeed.painter.label.TLspLabelID aSource, LabelOptions aLabelStyle,
                boolean aVisibility, double aX, double aY, double aWidth, double aHeight, double aRotation ) {
    source = aSource;
    x = aX;
    y = aY;
    width = aWidth;
    height = aHeight;
    rotation = aRotation;
    style = aLabelStyle;
    visible = aVisibility;
  }

  public com.luciad.view.lightspeed.painter.label.TLspLabelID getSource() {
    return source;
  }

  public LabelOptions getStyle() {
    return style;
  }

  public boolean isVisible() {
    return visible;
  }

  public double getX() {
    return x;
  }

  public double getY() {
    return y;
  }

  public double getWidth() {
    return width;
  }

  public double getHeight() {
    return height;
  }

  public double getRotation() {
    return rotation;
  }

  /**
   * Lazy cache: a rotation of 0 stores 0.0 on the first call and returns it from then on. A NaN
   * rotation leaves the field NaN, so in that case the value is recomputed on every call.
   */
  public double getSinRotation() {
    if ( Double.isNaN( sinRotation ) ) {
      sinRotation = Math.sin( rotation );
    }
    return sinRotation;
  }

  public double getCosRotation() {
    if ( Double.isNaN( cosRotation ) ) {
      cosRotation = Math.cos( rotation );
    }
    return cosRotation;
  }
}
