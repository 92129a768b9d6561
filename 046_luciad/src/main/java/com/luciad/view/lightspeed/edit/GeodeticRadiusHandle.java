package com.luciad.view.lightspeed.edit;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.QueryAccessor;
import com.luciad.shape.Circle;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.GeodeticCircle;
import com.luciad.shape.shape3D.Circle3D;

class GeodeticRadiusHandle extends CircleHandleBase {

  final CircleEditor2 factory;

  final ILcdModelReference modelReference;

  GeodeticRadiusHandle(CircleEditor2 aFactory, Circle3D aCircle, ILcdModelReference aModelReference) {
    super(aCircle);
    factory = aFactory;
    modelReference = aModelReference;
  }

  @Override
  protected Circle createCircle(ILcdPoint aCenter, double aRadius) {
    // Assumes the model reference is a QueryAccessor; any other reference fails this cast. The
    // radius is interpreted on the ellipsoid of the reference's geodetic datum.
    Ellipsoid ellipsoid = ((QueryAccessor) modelReference).getGeodeticDatum().getEllipsoid();
    return new GeodeticCircle(aCenter.getX(), aCenter.getY(), aRadius, ellipsoid);
  }
}
