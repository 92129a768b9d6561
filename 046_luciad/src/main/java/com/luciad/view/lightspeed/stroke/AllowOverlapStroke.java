/*
 * Wraps another complex stroke so that it claims less length than it draws, letting the wrapped
 * pattern spill fLeftOverlap before and fRightOverlap after its own span into neighbouring
 * strokes. The constructor caps both amounts at the wrapped stroke's length at scale 1.0. The size
 * getters subtract or add them, and paint and appendShaderCode shift the wrapped stroke back by
 * the left overlap. createOffset and scaled rebuild the wrapper around the transformed inner
 * stroke.
 */
package com.luciad.view.lightspeed.stroke;

import com.luciad.view.lightspeed.style.complexstroke.ALspComplexStroke;
import com.luciad.internal.view.painter.shader.stroke.ShaderContext;
import com.luciad.internal.view.painter.shader.stroke.ShaderResources;
import com.luciad.internal.view.painter.shader.stroke.StrokeShaderUtil;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.List;

/**
 * A stroke which allows overlapping with prior and following strokes.
 */
class AllowOverlapStroke extends StrokeWrapper {

  private final double fLeftOverlap;
  private final double fRightOverlap;

  AllowOverlapStroke(double aLeftOverlap, double aRightOverlap, ALspComplexStroke aStroke) {
    super(aStroke);
    // the overlap is limited to the length of the wrapped stroke
    double length = aStroke.getLength(1.0);
    // Example: an inner length of 10 with a requested left overlap of 15 stores 10.
    fLeftOverlap = Math.min(aLeftOverlap, length);
    fRightOverlap = Math.min(aRightOverlap, length);
  }

  @Override
  public double getLength(double aScale) {
    // The overlaps are fixed values that aScale does not multiply; an inner length of 20 with
    // overlaps 3 and 2 reports 15.
    return super.getLength(aScale) - fLeftOverlap - fRightOverlap;
  }

  @Override
  public double getNegHalfWidth(double aScale) {
    return super.getNegHalfWidth(aScale) - fLeftOverlap;
  }

  @Override
  public double getHalfWidth(double aScale) {
    return super.getHalfWidth(aScale) + fRightOverlap;
  }

  @Override
  boolean allowsOverlap() {
    return true;
  }

  @Override
  void paint(Graphics2D aG2D) {
    AffineTransform tr = aG2D.getTransform();
    // Moving the origin left by fLeftOverlap makes the inner stroke start before this stroke's
    // origin. The saved transform is restored afterwards so later painting on the same graphics is
    // not shifted.
    aG2D.translate(-fLeftOverlap, 0.0);
    super.paint(aG2D);
    aG2D.setTransform(tr);
  }

  @Override
  public boolean appendShaderCode(List<String> aShader, ShaderContext aContext, int aIndentLevel, ShaderResources aResources, double aCurrentMinX, double aCurrentMaxX, double aCurrentMinY, double aCurrentMaxY,
                                  boolean aHandleConstantOffset, boolean aHandleNonConstantOffset, boolean aHandleNonConstantShape, boolean aBrokenLine, boolean aAllowShortSegmentOptimization, boolean aWorksWithNegativeEnds) {
    ArrayList<String> substroke = new ArrayList<>();
    // The inner code goes to a separate list at one deeper indent, with the horizontal bounds
    // widened by both overlaps, so nothing is added to aShader when the inner stroke returns
    // false.
    boolean allow = getStroke().appendShaderCode(substroke, aContext, aIndentLevel + 1, aResources, aCurrentMinX - fLeftOverlap, aCurrentMaxX + fRightOverlap, aCurrentMinY, aCurrentMaxY, aHandleConstantOffset, aHandleNonConstantOffset, aHandleNonConstantShape, aBrokenLine, aAllowShortSegmentOptimization, aWorksWithNegativeEnds);
    if (allow) {
      String indent = StrokeShaderUtil.indent(aIndentLevel);

      // shift the stroke by the amount we allow to overlap
      aShader.add(indent + "t_fp orig_rs" + aIndentLevel + " = rs;\n");
      // The backup name carries the indent level so nested wrappers declare distinct variables.
      // Adding fLeftOverlap to rs maps inner position 0 to outer position -fLeftOverlap, matching
      // the translate in paint.
      aShader.add(indent + "rs += " + StrokeShaderUtil.formatNumber(fLeftOverlap) + ";\n");

      // The braces keep the inner stroke's declarations out of this scope.
      aShader.add(indent + "{\n");
      aShader.addAll(substroke);
      aShader.add(indent + "}\n");

      // Restoring rs keeps the shift from reaching code emitted after this stroke.
      aShader.add(indent + "rs = orig_rs" + aIndentLevel + ";\n");
    }
    return allow;
  }

  @Override
  ALspComplexStroke createOffset(double aLength, double aOffset, Color aLineColor) {
    // The stored overlaps are multiplied by aLength, so 2 with aLength 3 becomes 6, and the
    // constructor caps them again at the new inner length.
    return new AllowOverlapStroke(fLeftOverlap * aLength, fRightOverlap * aLength, super.createOffset(aLength, aOffset, aLineColor));
  }

  @Override
  ALspComplexStroke scaled(double aFactor, double aMargin, Color aBorderColor) {
    // Example: overlaps 4 and 2 with factor 0.5 become 2 and 1 around the scaled inner stroke,
    // then are capped at its length.
    return new AllowOverlapStroke(fLeftOverlap * aFactor, fRightOverlap * aFactor, super.scaled(aFactor, aMargin, aBorderColor));
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    if (!super.equals(o)) return false;

    AllowOverlapStroke that = (AllowOverlapStroke) o;

    if (Double.compare(that.fLeftOverlap, fLeftOverlap) != 0) return false;
    if (Double.compare(that.fRightOverlap, fRightOverlap) != 0) return false;

    return true;
  }

  @Override
  public int hashCode() {
    // Mixes the wrapper's base hash with both overlaps, the same fields equals compares.
    int result = super.hashCode();
    long temp;
    temp = Double.doubleToLongBits(fLeftOverlap);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(fRightOverlap);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    return result;
  }

  @Override
  public String toString() {
    return "AllowOverlapStroke{" +
           "AllowOverlapLeft=" + fLeftOverlap + "px" +
           ", AllowOverlapRight=" + fRightOverlap + "px" +
           ", ALspComplexStroke=" + getStroke() +
           '}';
  }
}
