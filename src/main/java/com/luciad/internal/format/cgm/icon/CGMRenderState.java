package com.luciad.internal.format.cgm.icon;

import com.luciad.shape.shape2D.TLcdXYBounds;

import java.awt.Color;
import java.awt.TexturePaint;

/**
 * This is the render state class: it contains all (logical)
 * values that are set for drawing primitives (like color, linetype etc.)
 */
abstract class CGMRenderState {

  String name = "";

  CGMRenderState() {
  }

  // picture size and scale information:
  protected double width, height;
  protected double scaleX = 1, offsetX = 0;
  /**
   * A negative y scale flips VDC y, which grows up, into screen y, which grows down.
   */
  protected double scaleY = -1;
  protected double originY = 0; //origin is in upper-left
  protected double offsetY = 0;

  /**
   * -> set the values needed for transformations with the given coordinate values
   */
  final void setTransformValues(double[] vals) {
    // The array order must match what computeTransform produces.
    this.width      = vals[0];
    this.height     = vals[1];
    this.scaleX     = vals[2];
    this.scaleY     = vals[3];
    this.offsetX    = vals[4];
    this.originY    = vals[5];
    this.offsetY    = vals[6];
  }

  int lineTypeIndex = 0;
  int markerTypeIndex = 0;
  int fillStyleIndex = 0;
  boolean clipped = false;

  // modes and values that are currently indicated:
  int lineWidthMode = 1,
      edgeWidthMode = 1,
      lineType  = 3;
  double lineWidthScale    = 1,
         lineWidthValue    = 1;
  double markerSize        = 3;
  int    textAlign         = 0;

  int fillInteriorStyle    = 1;
  // default colors
  Color fillColor          = Color.white;
  Color edgeColor          = Color.red;
  Color lineColor          = Color.black;
  Color markerColor        = Color.black;
  Color backgroundColor    = null;

  Color textColor          = Color.blue;
  double edgeWidth          = 0.015;
  double markerScale        = 1;
  double charHeight         = 0;
  int fontIndex            = 0;
  double charSpacing        = 0;
  double charExpansion      = 0;

  int     colorIndexMode    = 1;
  int     edgeTypeIndex     = 0;

  int visibility = 0;

  TexturePaint fillTexture        = null;
  abstract int defineSymbol(int symbolIndex, String symbolName);

  abstract void addRectangle(double x1,double y1, double x2, double y2);

  TLcdXYBounds vdcExtent = null;

  protected double metricScale = 1;

  /**
   * -> compute the values needed for transformations with the given coordinate values
   */
  protected double[] computeTransform(double x1, double y1, double x2, double y2) {

    // Side effect: the VDC extent is recorded here as well as returned through the values.
    vdcExtent = new TLcdXYBounds(x1, y1, x2 - x1, y2 - y1);

    double[] vals = new double[7];
    vals[0] = x2 - x1;
    vals[1] = y2 - y1;
    // A uniform scale fits the longer side into 1. For example, (0,0)-(200,100) gives scale 0.005,
    // scaleY -0.005, offsetX 0 and originY = offsetY = 0.5, so y = 100 maps to 0.
    vals[2] = 1 / Math.max(vals[0], vals[1]);
    vals[3] = -vals[2];
    vals[4] = -vals[2] * x1;
    vals[5] = vals[6] = -vals[3] *y2;

    return vals;
  }
}
