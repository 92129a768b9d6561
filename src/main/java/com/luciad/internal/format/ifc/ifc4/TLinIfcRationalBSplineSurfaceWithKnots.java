package com.luciad.internal.format.ifc.ifc4;

import java.util.List;

/**
*<p>The rational B-spline surface is an extension of the non-rational surface. The rational surface is defined by adding a positive weight to each geometric control point. The weight together with the nurbs non-rational surface equation (see IfcBSplineSurfaceWithKnots) defines the rational B-spline surface.</p>
*/

public class TLinIfcRationalBSplineSurfaceWithKnots extends TLinIfcBSplineSurfaceWithKnots {

 /**
  * Two levels of list give one weight per control point of the surface grid, each positive per the
  * class description.
  */
 private List<List<TLinIfcReal>> weightsData;

 public List<List<TLinIfcReal>> getWeightsData() {
   return weightsData;
 }

 /**
  * Stores the outer list as passed; the inner lists are shared, not copied.
  */
 public void setWeightsData(List<List<TLinIfcReal>> aWeightsData) {
   weightsData = aWeightsData;
 }

 public void accept(ILcdModelVisitor aModelVisitor) {
   aModelVisitor.visitIfcRationalBSplineSurfaceWithKnots(this);
 }
}
