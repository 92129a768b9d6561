package com.luciad.view.lightspeed.edit;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.QueryAccessor;
import com.luciad.shape.Circle;
import com.luciad.shape.shape2D.GeodeticCircle;
import com.luciad.shape.shape3D.Sphere;

class GeodeticCircleEditor extends CircleEditorBase {

  final ILcdModelReference modelReference;
  final SphereEditor owner;

  /**
   * owner and modelReference are set before super(circle) so overridden methods reached from the
   * superclass constructor can use them.
   */
  GeodeticCircleEditor(SphereEditor aOwner, Sphere circle, ILcdModelReference aModelReference) {
    owner = aOwner;
    modelReference = aModelReference;
    super(circle);
  }

  @Override
  protected Circle createCircle(com.luciad.shape.ILcdPoint center, double radius) {
    // The model reference must be a QueryAccessor; any other reference makes this cast throw
    // ClassCastException.
    QueryAccessor reference = (QueryAccessor) modelReference;
    Ellipsoid ellipsoid = reference.getGeodeticDatum().getEllipsoid();

    // The radius is laid out on the ellipsoid of the model's geodetic datum.
    return new GeodeticCircle(center.getX(), center.getY(), radius, ellipsoid);
  }
}
