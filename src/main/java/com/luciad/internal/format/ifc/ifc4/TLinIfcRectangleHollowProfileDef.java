/*
 * Adds a wall thickness and two fillet radii to the rectangle profile it extends, so the outer
 * width and depth come from the inherited XDim and YDim. Accept sends the object to the
 * hollow-profile visitor method, not to the plain rectangle one.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
*<p>A hollow profile definition with 'rectangle' shape, given by a wall thickness and optional inner and outer fillet radii.</p>
*/

public class TLinIfcRectangleHollowProfileDef extends TLinIfcRectangleProfileDef {

 private TLinIfcPositiveLengthMeasure wallThickness;
 /**
  * The inner and outer radii use a non-negative measure type, while wall thickness uses a positive
  * one. The setters store whatever they are given without checking it.
  */
 private TLinIfcNonNegativeLengthMeasure innerFilletRadius;
 private TLinIfcNonNegativeLengthMeasure outerFilletRadius;

 public TLinIfcPositiveLengthMeasure getWallThickness() {
   return wallThickness;
 }

 public void setWallThickness(TLinIfcPositiveLengthMeasure aWallThickness) {
   wallThickness = aWallThickness;
 }

 public TLinIfcNonNegativeLengthMeasure getInnerFilletRadius() {
   return innerFilletRadius;
 }

 public void setInnerFilletRadius(TLinIfcNonNegativeLengthMeasure aInnerFilletRadius) {
   innerFilletRadius = aInnerFilletRadius;
 }

 public TLinIfcNonNegativeLengthMeasure getOuterFilletRadius() {
   return outerFilletRadius;
 }

 public void setOuterFilletRadius(TLinIfcNonNegativeLengthMeasure aOuterFilletRadius) {
   outerFilletRadius = aOuterFilletRadius;
 }

 public void accept(ILcdModelVisitor aModelVisitor) {
   aModelVisitor.visitIfcRectangleHollowProfileDef(this);
 }
}
