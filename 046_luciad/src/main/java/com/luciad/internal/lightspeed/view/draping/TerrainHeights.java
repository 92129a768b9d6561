/*
 * Static helpers that read terrain height from the view's terrain-support height provider and
 * apply it to points. For a geocentric reference, a point is converted to geodetic longitude,
 * latitude and height on that reference's ellipsoid. The height is queried in a geodetic reference
 * on the same datum, and the point is converted back. Other XYZ references are queried directly.
 */
package com.luciad.internal.lightspeed.view.draping;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.reference.format.ReferenceUtil;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.XYZReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.mutable.MutablePoint3D;
import com.luciad.util.height.HeightProvider;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspViewServices;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

/**
 * Utility methods for terrain heights in Lightspeed views.
 */
public class TerrainHeights {
  /**
   * Default geocentric reference, used by toGeodetic to spot the common case and return the shared
   * GEODETIC instance.
   */
  private static final TLcdGeocentricReference GEOCENTRIC = new TLcdGeocentricReference();
  private static final ILcdGeodeticReference GEODETIC = new TLcdGeodeticReference();

  private TerrainHeights() {
  }

  /**
   * Defaults: the terrain height is added to the existing Z, with a scale of 1.
   */
  public static void adjustHeight(ILcd3DEditablePoint aMeasureHeightAglOf, TLspContext aView) {
    adjustHeight(aMeasureHeightAglOf, aView, false, 1.0);
  }

  /**
   * Mutates the point in place, and only when the view uses a 3D transformation; otherwise the
   * point is left unchanged.
   */
  public static void adjustHeight(ILcd3DEditablePoint aMeasureHeightAglOf, TLspContext aView, boolean aLockOffset, double aScaleFactor) {
    if (aView.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D) {
      XYZReference xyzWorldReference = (XYZReference) aView.getXYZWorldReference();
      if (xyzWorldReference instanceof ILcdGeocentricReference) {
        ILcdGeocentricReference gr = (ILcdGeocentricReference) xyzWorldReference;
        Ellipsoid ellipsoid = gr.getGeodeticDatum().getEllipsoid();
        MutablePoint3D geodeticPoint = new MutablePoint3D();
        ellipsoid.geocentricToGeodetic(aMeasureHeightAglOf, geodeticPoint);
        // The height is looked up and applied in the geodetic frame, then the point is written
        // back in geocentric coordinates.
        applyHeight(geodeticPoint, toGeodetic(gr), aView, aLockOffset, aScaleFactor);
        ellipsoid.geodeticToGeocentric(geodeticPoint, aMeasureHeightAglOf);
      } else {
        applyHeight(aMeasureHeightAglOf, xyzWorldReference, aView, aLockOffset, aScaleFactor);
      }
    }
  }

  /**
   * The base level is terrain height times aScaleFactor, with NaN treated as 0. Example: Z of 10,
   * terrain of 100 and a scale of 2 give a base of 200. A locked offset sets Z to 200; otherwise Z
   * becomes 210.
   */
  private static void applyHeight(ILcd3DEditablePoint aMeasureHeightAglOf, XYZReference reference, TLspContext aView, boolean aLockOffset, double aScaleFactor) {
    // Asks the terrain support for an uncached height provider.
    HeightProvider calculator = getCalculator(reference, false, aView.getView());
    double baseLevel = calculator.getHeight(aMeasureHeightAglOf) * aScaleFactor;
    if (Double.isNaN(baseLevel)) {
      baseLevel = 0;
    }

    if (aLockOffset) {
      aMeasureHeightAglOf.move3D(aMeasureHeightAglOf.getX(), aMeasureHeightAglOf.getY(), baseLevel);
    } else {
      aMeasureHeightAglOf.translate3D(0, 0, baseLevel);
    }
  }

  private static HeightProvider getCalculator(XYZReference aReference, boolean aUseCache, ILspView aView) {
    return aView.getServices().getTerrainSupport().getHeightProvider(aReference, aUseCache);
  }

  /**
   * Returns NaN when the view has no services or no terrain support. A geocentric point is first
   * converted to geodetic coordinates on its ellipsoid.
   */
  public static double heightAt(ILcdPoint aWorldPoint, XYZReference aModelReference, ILspView aView) {
    TLspViewServices lspViewHelper = aView.getServices();
    if (lspViewHelper == null) {
      return Double.NaN;
    }
    if (lspViewHelper.getTerrainSupport() == null) {
      return Double.NaN;
    }
    if (aModelReference instanceof ILcdGeocentricReference) {
      ILcdGeocentricReference gr = (ILcdGeocentricReference) aModelReference;
      Ellipsoid ellipsoid = gr.getGeodeticDatum().getEllipsoid();
      MutablePoint3D geodeticPoint = new MutablePoint3D();
      ellipsoid.geocentricToGeodetic(aWorldPoint, geodeticPoint);
      return getCalculator(toGeodetic(gr), false, aView).getHeight(geodeticPoint);
    } else {
      return getCalculator(aModelReference, false, aView).getHeight(aWorldPoint);
    }
  }

  /**
   * Returns the shared GEODETIC instance for the default geocentric reference, and otherwise a new
   * geodetic reference on the same datum.
   */
  public static TLcdGeodeticReference toGeodetic(ILcdGeocentricReference aGr) {
    return ReferenceUtil.isSameReference(aGr, GEOCENTRIC) ? (TLcdGeodeticReference) GEODETIC
                                                          : new TLcdGeodeticReference(aGr.getGeodeticDatum());
  }
}
