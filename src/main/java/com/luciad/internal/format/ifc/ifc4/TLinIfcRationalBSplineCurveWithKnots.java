package com.luciad.internal.format.ifc.ifc4;

import java.util.List;

/**
*<p>The rational B-spline curve is extended from the nonrational curve. The rational curve is defined by adding a positive weight to each geometric control point. The weight together with the nurbs non-rational curve equation (see IfcBSplineCurveWithKnots) defines the rational B-spline curve.</p>
*<div class="note">
* <p>NOTE&nbsp;&nbsp; Rational B-spline curves have the same properties as non-rational B-splines plus the special properties added through the added weights.</p>
*</div>
*/

public class TLinIfcRationalBSplineCurveWithKnots extends TLinIfcBSplineCurveWithKnots {

 /**
  * One positive weight per control point, per the class description; the setter checks neither
  * count nor sign.
  */
 private List<TLinIfcReal> weightsData;

 public List<TLinIfcReal> getWeightsData() {
   return weightsData;
 }

 /**
  * Keeps the caller's list itself, so later changes to it show through getWeightsData.
  */
 public void setWeightsData(List<TLinIfcReal> aWeightsData) {
   weightsData = aWeightsData;
 }

 public void accept(ILcdModelVisitor aModelVisitor) {
   aModelVisitor.visitIfcRationalBSplineCurveWithKnots(this);
 }
}
