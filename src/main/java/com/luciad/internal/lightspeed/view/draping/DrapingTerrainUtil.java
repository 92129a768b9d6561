/*
 * Static helpers that read terrain heights from a view's terrain support and apply them to points.
 * A geocentric point is first turned into lon/lat/height on the reference's ellipsoid. It is
 * queried against a geodetic reference with the same datum and, when edited, turned back into
 * geocentric coordinates. Other world references are queried directly.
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

public class DrapingTerrainUtil {

  /**
   * Shared default references. toGeodeticReference hands out the shared geodetic one for a default
   * geocentric input, so no new reference is built per call in that case.
   */
  private static final TLcdGeocentricReference GEOCENTRIC_REFERENCE = new TLcdGeocentricReference();
  private static final TLcdGeodeticReference GEODETIC_REFERENCE = new TLcdGeodeticReference();

  /**
   * Adds the terrain height of the view's terrain support to the given world point, or replaces the
   * point's height with the terrain height. This only has effect when the context uses a 3D view-to-world
   * transformation.
   *
   * @param aWorldPoint     the point whose height to modify
   * @param aContext        the context
   * @param aOnTerrain      if true, the point height becomes that of the terrain,
   *                        otherwise the terrain height is added to it.
   * @param aExaggeration   the vertical exaggeration applied to the terrain height
   */
  public static void applyTerrainHeight(ILcd3DEditablePoint aWorldPoint, TLspContext aContext, boolean aOnTerrain, double aExaggeration) {
    // With any other view-to-world transformation the point is left untouched.
    if (aContext.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D) {

      // The cast requires the context's world reference to be a geo reference; otherwise it throws
      // ClassCastException.
      ILcdGeoReference worldReference = (ILcdGeoReference) aContext.getXYZWorldReference();

      if (worldReference instanceof ILcdGeocentricReference) {
        ILcdGeocentricReference geocentricReference = (ILcdGeocentricReference) worldReference;
        ILcdEllipsoid ellipsoid = geocentricReference.getGeodeticDatum().getEllipsoid();
        TLcdLonLatHeightPoint tempPoint = new TLcdLonLatHeightPoint();

        // The height provider is queried in geodetic terms, so the point is edited as
        // lon/lat/height.
        ellipsoid.geoc2llhSFCT(aWorldPoint, tempPoint);

        TLcdGeodeticReference geodeticReference = toGeodeticReference(geocentricReference);
        applyTerrainHeightForReference(tempPoint,
                                       geodeticReference,
                                       aContext,
                                       aOnTerrain,
                                       aExaggeration);

        // Writes the edited height back into the caller's point in geocentric coordinates.
        ellipsoid.llh2geocSFCT(tempPoint, aWorldPoint);
      } else {
        applyTerrainHeightForReference(aWorldPoint,
                                       worldReference,
                                       aContext,
                                       aOnTerrain,
                                       aExaggeration);
      }
    }
  }

  private static void applyTerrainHeightForReference(ILcd3DEditablePoint aVertexSFCT,
                                                     ILcdGeoReference aGeoReference,
                                                     TLspContext aContext,
                                                     boolean aOnTerrain,
                                                     double aExaggeration) {
    ILcdHeightProvider heightProvider = getHeightProvider(aGeoReference, false, aContext.getView());
    // The exaggeration scales only the terrain height. Example: terrain 120, exaggeration 2 gives
    // 240. With aOnTerrain the point's height becomes 240, otherwise a height of 10 becomes 250.
    double elevation = heightProvider.retrieveHeightAt(aVertexSFCT) * aExaggeration;

    // A NaN height (no terrain data) counts as 0: on-terrain points drop to height 0 and offset
    // points keep their height.
    if (Double.isNaN(elevation)) {
      elevation = 0;
    }

    if (aOnTerrain) {
      aVertexSFCT.move3D(aVertexSFCT.getX(), aVertexSFCT.getY(), elevation);
    } else {
      aVertexSFCT.translate3D(0, 0, elevation);
    }
  }

  /**
   * No null checks here: applyTerrainHeight needs the view to have services and terrain support,
   * while getTerrainHeight checks both first.
   */
  private static ILcdHeightProvider getHeightProvider(ILcdGeoReference aGeoReference, boolean aValidHeightsOnly, ILspView aView) {
    ILspTerrainSupport terrainSupport = aView.getServices().getTerrainSupport();
    return terrainSupport.getViewDependentHeightProvider(aGeoReference, aValidHeightsOnly);
  }

  /**
   * Unlike applyTerrainHeight, this returns the raw height with no exaggeration, and NaN when the
   * view has no services or terrain support.
   */
  public static double getTerrainHeight(ILcdPoint aPoint, ILcdGeoReference aGeoReference, ILspView aView) {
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

      // Only the lon/lat/height copy is used for the query; the caller's point is not changed.
      ellipsoid.geoc2llhSFCT(aPoint, llhPoint);

      TLcdGeodeticReference geodeticReference = DrapingTerrainUtil.toGeodeticReference(geocentricReference);
      ILcdHeightProvider provider = getHeightProvider(geodeticReference, false, aView);
      return provider.retrieveHeightAt(llhPoint);
    } else {
      ILcdHeightProvider provider = getHeightProvider(aGeoReference, false, aView);
      return provider.retrieveHeightAt(aPoint);
    }
  }


  /**
   * Converts the given geocentric reference to a geodetic reference with the same geodetic datum.
   */
  public static TLcdGeodeticReference toGeodeticReference(ILcdGeocentricReference aGeocentricReference) {
    // References that are equal for transformation to the default geocentric one share the default
    // geodetic reference; any other datum gets a new geodetic reference.
    return TLinReferenceUtil.equalForTransformation(aGeocentricReference, GEOCENTRIC_REFERENCE) ? GEODETIC_REFERENCE : new TLcdGeodeticReference(aGeocentricReference.getGeodeticDatum());
  }

}
