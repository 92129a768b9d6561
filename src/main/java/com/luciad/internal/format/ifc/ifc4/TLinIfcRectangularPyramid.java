package com.luciad.internal.format.ifc.ifc4;

/**
*<p>This class is a right rectangular pyramid positioned by a 3D placement. The pyramid has a rectangular base parallel to the x-y plane and a uniform height (distance from the base to the apex) along the z direction.</p>
*/

public class TLinIfcRectangularPyramid extends ALinIfcCsgPrimitive3D {

 /**
  * Base side along x; with yLength and height, volume is xLength*yLength*height/3, so 3*2*4/3 = 8.
  */
 private TLinIfcPositiveLengthMeasure xLength;
 private TLinIfcPositiveLengthMeasure yLength;
 /**
  * Measured along z from base to apex; positive by its type.
  */
 private TLinIfcPositiveLengthMeasure height;

 public TLinIfcPositiveLengthMeasure getXLength() {
   return xLength;
 }

 public void setXLength(TLinIfcPositiveLengthMeasure aXLength) {
   xLength = aXLength;
 }

 public TLinIfcPositiveLengthMeasure getYLength() {
   return yLength;
 }

 public void setYLength(TLinIfcPositiveLengthMeasure aYLength) {
   yLength = aYLength;
 }

 public TLinIfcPositiveLengthMeasure getHeight() {
   return height;
 }

 public void setHeight(TLinIfcPositiveLengthMeasure aHeight) {
   height = aHeight;
 }

 public void accept(ILcdModelVisitor aModelVisitor) {
   aModelVisitor.visitIfcRectangularPyramid(this);
 }
}
