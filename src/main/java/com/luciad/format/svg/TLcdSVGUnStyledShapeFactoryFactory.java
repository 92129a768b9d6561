package com.luciad.format.svg;

import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.TLcdGeodeticReference;

/**
 * Implementation of the {@link ILcdSVGShapeFactoryFactory} which creates unstyled shape factories.
 */
public class TLcdSVGUnStyledShapeFactoryFactory implements ILcdSVGShapeFactoryFactory {

  public ILcdSVGShapeFactory createSVGShapeFactory(ILcdModelReference aModelReference) {
    // coordinate type 0 is handled by the XY shape factory
    if (((ILcdGeoReference) aModelReference).getCoordinateType() == 0) {
      return new TLcdSVGUnStyledXYShapeFactory();
    } else {
      TLcdSVGUnStyledLonLatShapeFactory factory = new TLcdSVGUnStyledLonLatShapeFactory();
      // This cast assumes every reference that is not of coordinate type 0 is a geodetic
      // reference; any other reference type throws a ClassCastException here.
      factory.setEllipsoid(((TLcdGeodeticReference) aModelReference).getGeodeticDatum().getEllipsoid());
      return factory;
    }
  }
}
