package com.luciad.internal.format.ifc.ifc4;

/**
*<p>A profile definition with rectangular shape. The local origin for its Position (A2D) is located in the center of gravity.</p>
*/

public class TLinIfcRectangleProfileDef extends ALinIfcParameterizedProfileDef {

 /**
  * Full extent along x; with the origin at the centre, edges lie at plus or minus xDim/2, so 200
  * gives 100 each side.
  */
 private TLinIfcPositiveLengthMeasure xDim;
 private TLinIfcPositiveLengthMeasure yDim;

 public TLinIfcPositiveLengthMeasure getXDim() {
   return xDim;
 }

 public void setXDim(TLinIfcPositiveLengthMeasure aXDim) {
   xDim = aXDim;
 }

 public TLinIfcPositiveLengthMeasure getYDim() {
   return yDim;
 }

 public void setYDim(TLinIfcPositiveLengthMeasure aYDim) {
   yDim = aYDim;
 }

 public void accept(ILcdModelVisitor aModelVisitor) {
   aModelVisitor.visitIfcRectangleProfileDef(this);
 }
}
