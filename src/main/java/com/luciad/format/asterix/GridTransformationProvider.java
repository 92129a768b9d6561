/*
 * Supplies one fixed model-to-model transformation, from a grid reference on a stereographic
 * projection centred at longitude and latitude 0 to geodetic coordinates, both on a default
 * TLcdGeodeticDatum.
 */
package com.luciad.format.asterix;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.model.ILcdModel;
import com.luciad.projection.TLcdStereographic;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.TLcdGridReference;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.transformation.ILcdModelModelTransformation;
import com.luciad.transformation.TLcdGeoReference2GeoReference;

class GridTransformationProvider
    extends ALcdASTERIXTransformationProvider {


  private ILcdModelModelTransformation transformation;


  public GridTransformationProvider() {
    TLcdGridReference ref = new TLcdGridReference(
        new TLcdGeodeticDatum(),
        new TLcdStereographic(new TLcdLonLatHeightPoint(0,
                                                        0,
                                                        0)),
        0,
        0,
        1,
        1,
        0);
    // The transformation is built once here, so every call to provideModelModelTransformation
    // returns this same instance whatever SIC/SAC, model or object is passed in.
    transformation = new TLcdGeoReference2GeoReference(
        ref,
        new TLcdGeodeticReference(new TLcdGeodeticDatum()));
  }


  public ILcdModelModelTransformation provideModelModelTransformation(
      int aSicSac,
      ILcdModel aModel,
      Object aObject) {
    return transformation;
  }

}
