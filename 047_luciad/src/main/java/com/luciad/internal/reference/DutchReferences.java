/*
 * Builds grid references for the Dutch RD system. Both public factories call
 * createRdProjectionReference, which combines a datum with a Dutch stereographic projection at the
 * fixed origin, false easting, false northing and scale factor. Each factory then attaches EPSG
 * metadata and a display name. isRdNewReference recognises references of the first kind.
 */
package com.luciad.internal.reference;

import com.luciad.geodesy.GeodeticDatum;
import com.luciad.geodesy.TLcdGeoidGeodeticDatumFactory;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ReferenceMetadata;
import com.luciad.projection.TLcdDutchStereographic;
import com.luciad.reference.AxisDirection;
import com.luciad.reference.GridAxis;
import com.luciad.reference.TLcdGridReference;

/**
 * Factory for the Dutch reference systems.
 *
 */
public class DutchReferences {

  /**
   * Origin in degrees, passed to the projection as longitude first and then latitude; both
   * factories share it.
   */
  private static final double ORIGIN_LONGITUDE = 5.3876388888888895;
  private static final double ORIGIN_LATITUDE = 52.15616055555555;

  public static TLcdGridReference createAmersfoortRdNew() {
    TLcdGridReference result = createRdProjectionReference(new AmersfoortGeodeticReference());
    result.setReferenceMetadata(new ReferenceMetadata("EPSG", "28992", new GridAxis("Easting", AxisDirection.EAST), new GridAxis("Northing", AxisDirection.NORTH)));
    result.setName("Amersfoort / RD New");
    return result;
  }

  public static TLcdGridReference createAmersfoortRdNapHeight() {
    // The datum comes from the geoid datum factory rather than from AmersfoortGeodeticReference,
    // and the metadata gains a third, vertical axis.
    TLcdGridReference result = createRdProjectionReference(new TLcdGeoidGeodeticDatumFactory().getDatum(18));
    result.setReferenceMetadata(new ReferenceMetadata("EPSG", "7415", new GridAxis("Easting", AxisDirection.EAST), new GridAxis("Northing", AxisDirection.NORTH),
                                   new GridAxis("Gravity-related height", AxisDirection.UP)));
    result.setName("Amersfoort / RD New + NAP height");
    return result;
  }

  /**
   * The caller must set metadata and name on the result; this method sets only the geometry.
   */
  private static TLcdGridReference createRdProjectionReference(GeodeticDatum aDatum) {
    TLcdDutchStereographic projection = new TLcdDutchStereographic(ORIGIN_LONGITUDE, ORIGIN_LATITUDE);
    return new TLcdGridReference(
        aDatum,
        projection,
        155000.0, // false easting
        463000.0, // false northing
        0.9999079, // scale factor
        1.0,
        0d
    );
  }

  /**
   * Returns false for any model reference that is not a TLcdGridReference, and for an Amersfoort
   * datum that is geoid-based.
   */
  public static boolean isRdNewReference(ILcdModelReference aReference) {
    return aReference instanceof TLcdGridReference && ((TLcdGridReference) aReference).getReferenceDatum() instanceof AmersfoortGeodeticReference &&
        !((TLcdGridReference) aReference).getReferenceDatum().isGeoidBased();
  }

}
