/*
 * Adjusts the height of world points to the terrain elevation that the view's terrain support
 * provides, and looks up terrain height at a point. drape acts only when the view uses a 3D world
 * transformation. In a geocentric world it converts the point to longitude, latitude and height on
 * the reference ellipsoid and applies the elevation against a geodetic reference on the same
 * datum. It then converts the point back; in other world references it applies the elevation
 * directly. getHeightAt makes the same conversion for lookups and returns NaN when the view has no
 * services or terrain support.
 */
package com.luciad.internal.lightspeed.view.draping;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.util.height.ILcdHeightProvider;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.TLspViewServices;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.view.lightspeed.services.terrain.ILspTerrainSupport;

public class DrapingHelper {

  private DrapingHelper() {
  }


  /**
   * Shared defaults that let toGeodeticReference hand back one instance for the default geocentric
   * datum instead of building a new reference.
   */
  private static final TLcdGeocentricReference GEOCENTRIC_REFERENCE = new TLcdGeocentricReference();
  private static final TLcdGeodeticReference GEODETIC_REFERENCE = new TLcdGeodeticReference();

  /**
   * Passes aOnTerrain false, so the terrain elevation is added to the point's current height, with
   * an exaggeration of 1.
   */
  public static void drapeToTerrain(ILcd3DEditablePoint aWorldPoint, TLspContext aContext) {
    drape(aWorldPoint, aContext, false, 1.0);
  }

  /**
   * Updates aWorldPoint in place. For example, with height 10, terrain 100 and exaggeration 2,
   * aOnTerrain true gives 200 and false gives 210.
   */
  public static void drape(ILcd3DEditablePoint aWorldPoint, TLspContext aContext, boolean aOnTerrain, double aExaggeration) {
    // With any other transformation the point is left unchanged.
    if (aContext.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D) {
      // The cast requires the XYZ world reference to be a geo reference; any other type throws
      // ClassCastException.
      ILcdGeoReference worldReference = ((ILcdGeoReference) aContext.getXYZWorldReference());
      if (worldReference instanceof ILcdGeocentricReference) {

        ILcdGeocentricReference geocentricReference = (ILcdGeocentricReference) worldReference;

        ILcdEllipsoid ellipsoid = geocentricReference
            .getGeodeticDatum().getEllipsoid();

        TLcdLonLatHeightPoint tempPoint = new TLcdLonLatHeightPoint();
        // Geocentric XYZ is converted so that the height provider sees geodetic coordinates and
        // the height can be edited as Z.
        ellipsoid.geoc2llhSFCT(aWorldPoint, tempPoint);

        TLcdGeodeticReference geodeticReference = toGeodeticReference(geocentricReference);

        applyElevation(tempPoint, geodeticReference, aContext, aOnTerrain, aExaggeration);

        // Converting back writes the result into aWorldPoint, which completes the in-place update.
        ellipsoid.llh2geocSFCT(tempPoint, aWorldPoint);
      } else {
        // Here Z is already the height, so the point is adjusted directly.
        applyElevation(aWorldPoint, worldReference, aContext, aOnTerrain, aExaggeration);
      }
    }
  }

  /**
   * NaN stays NaN after multiplying, so the check after the product still catches missing data.
   * Missing data then leaves the height unchanged when adding, or sets it to 0 when replacing.
   */
  private static void applyElevation(ILcd3DEditablePoint aVertexSFCT, ILcdGeoReference aGeoReference, TLspContext aContext, boolean aOnTerrain, double aExaggeration) {
    // Unlike getHeightAt, this does not check for missing services or terrain support.
    ILcdHeightProvider heightProvider = getHeightProvider(aGeoReference, false, aContext.getView());
    double elevation = heightProvider.retrieveHeightAt(aVertexSFCT) * aExaggeration;
    if (Double.isNaN(elevation)) {
      elevation = 0;
    }
    if (aOnTerrain) {
      aVertexSFCT.move3D(aVertexSFCT.getX(), aVertexSFCT.getY(), elevation);
    } else {
      aVertexSFCT.translate3D(0, 0, elevation);
    }
  }

  private static ILcdHeightProvider getHeightProvider(ILcdGeoReference aGeoReference, boolean aValidHeightsOnly, ILspView aView) {
    final ILspTerrainSupport terrainSupport = aView.getServices().getTerrainSupport();
    return terrainSupport.getViewDependentHeightProvider(aGeoReference, aValidHeightsOnly);
  }

  /**
   * No exaggeration is applied, and the provider itself may also return NaN.
   */
  public static double getHeightAt(ILcdPoint aPoint, ILcdGeoReference aGeoReference, ILspView aView) {
    TLspViewServices services = aView.getServices();
    if (services == null) {
      return Double.NaN;
    }

    ILspTerrainSupport terrainSupport = services.getTerrainSupport();
    if (terrainSupport == null) {
      return Double.NaN;
    }
    if (aGeoReference instanceof ILcdGeocentricReference) {
      ILcdGeocentricReference geocentricReference = (ILcdGeocentricReference) aGeoReference;

      ILcdEllipsoid ellipsoid = geocentricReference.getGeodeticDatum().getEllipsoid();

      TLcdLonLatHeightPoint llhPoint = new TLcdLonLatHeightPoint();
      ellipsoid.geoc2llhSFCT(aPoint, llhPoint);

      TLcdGeodeticReference geodeticReference = toGeodeticReference(geocentricReference);

      ILcdHeightProvider provider = getHeightProvider(geodeticReference, false, aView);
      return provider.retrieveHeightAt(llhPoint);
    } else {
      ILcdHeightProvider provider = getHeightProvider(aGeoReference, false, aView);
      return provider.retrieveHeightAt(aPoint);
    }
  }

  /**
   * For a datum that matches the default, it returns the shared instance; otherwise it builds a
   * new geodetic reference on the given datum.
   */
  public static TLcdGeodeticReference toGeodeticReference(ILcdGeocentricReference aGeocentricReference) {
    return TLinReferenceUtil.equalForTransformation(aGeocentricReference, GEOCENTRIC_REFERENCE) ?
           GEODETIC_REFERENCE :
           new TLcdGeodeticReference(aGeocentricReference.getGeodeticDatum());
  }
}
