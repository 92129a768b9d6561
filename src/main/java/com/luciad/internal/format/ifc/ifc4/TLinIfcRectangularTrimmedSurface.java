package com.luciad.internal.format.ifc.ifc4;

/**
*<p>Trimmed surface with computational form rectangular. It is a parametric surface bounded by the parameter values u1 and u2 in the U direction and v1 and v2 in the V direction.</p>
* <div class="note">
* <p>NOTE&nbsp;&nbsp; This trimmed surface entity is a constrained form of the IfcBoundedSurface with a defined computational form.</p>
* </div>
*/

public class TLinIfcRectangularTrimmedSurface extends ALinIfcBoundedSurface {

 private ALinIfcSurface basisSurface;
 /**
  * Bounds in U; nothing here orders u1 and u2, so u1 may exceed u2.
  */
 private TLinIfcParameterValue u1;
 private TLinIfcParameterValue v1;
 private TLinIfcParameterValue u2;
 private TLinIfcParameterValue v2;
 /**
  * Per direction, whether the trimmed surface's parameter runs the same way as the basis
  * surface's.
  */
 private TLinIfcBoolean usense;
 private TLinIfcBoolean vsense;

 public ALinIfcSurface getBasisSurface() {
   return basisSurface;
 }

 public void setBasisSurface(ALinIfcSurface aBasisSurface) {
   basisSurface = aBasisSurface;
 }

 public TLinIfcParameterValue getU1() {
   return u1;
 }

 public void setU1(TLinIfcParameterValue aU1) {
   u1 = aU1;
 }

 public TLinIfcParameterValue getV1() {
   return v1;
 }

 public void setV1(TLinIfcParameterValue aV1) {
   v1 = aV1;
 }

 public TLinIfcParameterValue getU2() {
   return u2;
 }

 public void setU2(TLinIfcParameterValue aU2) {
   u2 = aU2;
 }

 public TLinIfcParameterValue getV2() {
   return v2;
 }

 public void setV2(TLinIfcParameterValue aV2) {
   v2 = aV2;
 }

 public TLinIfcBoolean getUsense() {
   return usense;
 }

 public void setUsense(TLinIfcBoolean aUsense) {
   usense = aUsense;
 }

 public TLinIfcBoolean getVsense() {
   return vsense;
 }

 public void setVsense(TLinIfcBoolean aVsense) {
   vsense = aVsense;
 }

 /**
  * Dispatches to the trimmed-surface visitor method; the basis surface is not visited from here.
  */
 public void accept(ILcdModelVisitor aModelVisitor) {
   aModelVisitor.visitIfcRectangularTrimmedSurface(this);
 }
}
