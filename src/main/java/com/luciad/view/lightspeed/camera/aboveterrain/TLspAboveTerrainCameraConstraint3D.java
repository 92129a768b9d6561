/*
 * Keeps a 3D camera's eye point at or above the terrain height plus a clearance, scaled by the
 * view's altitude exaggeration. Each call to constrain raises the target's eye point when it is
 * too low, then rebuilds the camera either around the same reference point or with the same
 * orientation. On the first constrain call for a view, one view listener, one property listener
 * and one terrain listener are attached and kept in weak maps keyed by that view. Terrain changes
 * and changes to the exaggeration factor or world reference set the dirty flag on that view's
 * ViewListener. The listeners hold the constraint only weakly, and the property and terrain
 * listeners detach themselves once it is collected.
 */
package com.luciad.view.lightspeed.camera.aboveterrain;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.lightspeed.view.draping.DrapingTerrainUtil;
import com.luciad.internal.view.lightspeed.camera.LookAtCalculator;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.lightspeed.ALspViewAdapter;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.TLspViewServices;
import com.luciad.view.lightspeed.camera.ALspCameraConstraint;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.view.lightspeed.services.terrain.ILspTerrainChangeListener;
import com.luciad.view.lightspeed.services.terrain.TLspTerrainChangeEvent;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A camera constraint that keeps the camera's eye point a minimum clearance height above the terrain.
 */
public class TLspAboveTerrainCameraConstraint3D<T extends TLspViewXYZWorldTransformation3D> extends ALspCameraConstraint<T> {

  // Clearance to maintain between the eye point and the terrain.
  private double clearanceHeight = 20.0;

  /**
   * Used only on the far branch of constrain, to recompute the look-at values from the raised eye
   * point toward the kept reference point.
   */
  private LookAtCalculator lookAtCalculator = new LookAtCalculator();

  /**
   * WeakHashMap keys let a view be collected while these maps still hold its listeners; each map
   * holds at most one listener per view.
   */
  private Map<ILspView, ViewPropertyListener> propertyChangeListeners = new WeakHashMap<>();
  private Map<ILspView, TerrainChangeListener> terrainChangeListeners = new WeakHashMap<>();
  private Map<ILspView, ViewListener> viewListeners = new WeakHashMap<>();

  /**
   * Does nothing for a view that constrain has not yet seen, because no ViewListener exists for
   * it.
   */
  private void invalidateView(ILspView aView) {
    ViewListener viewListener = viewListeners.get(aView);
    if (viewListener != null) {
      viewListener.dirty.set(true);
    }
  }

  /**
   * Called on every constrain; the map lookups make repeated calls add each listener kind only
   * once per view.
   */
  private void registerListeners(ILspView aView) {
    ViewListener viewListener = viewListeners.get(aView);
    if (viewListener == null) {
      viewListener = new ViewListener(this);
      viewListeners.put(aView, viewListener);
      aView.addViewListener(viewListener);
    }

    ViewPropertyListener propertyChangeListener = propertyChangeListeners.get(aView);
    if (propertyChangeListener == null) {
      propertyChangeListener = new ViewPropertyListener(this);
      propertyChangeListeners.put(aView, propertyChangeListener);
      aView.addPropertyChangeListener(propertyChangeListener);
    }

    TerrainChangeListener terrainChangeListener = terrainChangeListeners.get(aView);
    if (terrainChangeListener == null) {
      terrainChangeListener = new TerrainChangeListener(this);
      terrainChangeListeners.put(aView, terrainChangeListener);
      aView.getServices().getTerrainSupport().addTerrainChangeListener(terrainChangeListener);
    }
  }

  @Override
  public void constrain(T aSource, T aTargetSFCT) {
    ILspView view = aSource.getView();
    registerListeners(view);

    ILcdXYZWorldReference worldReference = view.getXYZWorldReference();
    ILcdPoint eyePoint = aTargetSFCT.getEyePoint();
    double minAltitude = getMinimumAltitude(eyePoint, view);

    // In the geocentric case getEyeAltitude fills this point with the eye's longitude and
    // latitude, and elevateEyePoint reads them back, so the two calls must stay in this order.
    TLcdLonLatHeightPoint tempLLHPoint = new TLcdLonLatHeightPoint();
    double eyeAltitude = getEyeAltitude(eyePoint, worldReference, tempLLHPoint);

    if (eyeAltitude < minAltitude) {
      TLcdXYZPoint elevatedEyePoint = new TLcdXYZPoint();
      elevateEyePoint(worldReference, eyePoint, minAltitude, tempLLHPoint, elevatedEyePoint);

      // Element 0 of the computed array goes in as the distance and element 2 as the pitch, while
      // the target's own yaw and roll are kept.
      if (isFarDistance(aTargetSFCT.getDistance())) {
        // Far away: keep looking at the same reference point from the elevated eye point.
        ILcdPoint referencePoint = aTargetSFCT.getReferencePoint();
        double[] da = lookAtCalculator.computeLookAt(elevatedEyePoint,
                                                     referencePoint,
                                                     worldReference);
        aTargetSFCT.lookAt(referencePoint, da[0],
                           aTargetSFCT.getYaw(),
                           da[2],
                           aTargetSFCT.getRoll());
      } else {
        // Close by: look from the elevated eye point with the same orientation.
        double distance = aTargetSFCT.getDistance();

        // Adjust look from by distance to terrain
        if (view.getServices().getTerrainSupport() != null) {
          // Projects the old viewing distance from the raised eye along the current yaw and pitch,
          // then intersects that ray with the terrain; on a hit the distance becomes the
          // eye-to-hit distance, otherwise the old distance is kept.
          ILcdPoint referencePoint = LookAtCalculator.computeReferencePoint(worldReference,
                                                                            elevatedEyePoint,
                                                                            distance,
                                                                            aTargetSFCT.getYaw(),
                                                                            aTargetSFCT.getPitch());
          ILcdPoint referencePointOnTerrain = view.getServices().getTerrainSupport()
                                                  .intersectTerrain(elevatedEyePoint,
                                                                    referencePoint,
                                                                    new TLspContext(null, view));
          if (referencePointOnTerrain != null) {
            distance = TLcdCartesian.distance3D(referencePointOnTerrain, elevatedEyePoint);
          }
        }
        aTargetSFCT.lookFrom(elevatedEyePoint,
                             distance,
                             aTargetSFCT.getYaw(),
                             aTargetSFCT.getPitch(),
                             aTargetSFCT.getRoll());
      }
    }
  }

  /**
   * The bound is strict, so a distance of exactly 100 takes the close-by branch.
   */
  private static boolean isFarDistance(double aDistance) {
    // Distances beyond 100 meters keep the reference point fixed.
    return aDistance > 100.0;
  }

  /**
   * For a geocentric world the eye is converted to longitude, latitude and height on the datum's
   * ellipsoid, and the height is returned. For a grid world the Z coordinate is the altitude. Any
   * other reference throws.
   */
  private static double getEyeAltitude(ILcdPoint aLookFrom, ILcdXYZWorldReference aXYZWorldReference, ILcd3DEditablePoint aEyeLLHSFCT) {
    if (aXYZWorldReference instanceof ILcdGeocentricReference) {
      ILcdEllipsoid ellipsoid = ((ILcdGeocentricReference) aXYZWorldReference).getGeodeticDatum().getEllipsoid();
      ellipsoid.geoc2llhSFCT(aLookFrom, aEyeLLHSFCT);
      return aEyeLLHSFCT.getZ();
    } else if (aXYZWorldReference instanceof ILcdGridReference) {
      return aLookFrom.getZ();
    }
    throw new IllegalArgumentException("Unsupported world reference: " + aXYZWorldReference);
  }

  /**
   * Changes only the height. Geocentric worlds keep the longitude and latitude from aLLHPoint and
   * convert back to geocentric coordinates, while grid worlds keep X and Y and set Z.
   */
  private static void elevateEyePoint(ILcdXYZWorldReference aXYZWorldReference, ILcdPoint aLookFrom, double aAltitude, ILcdPoint aLLHPoint, ILcd3DEditablePoint aElevatedEyeSFCT) {
    if (aXYZWorldReference instanceof ILcdGeocentricReference) {
      TLcdLonLatHeightPoint llhPoint = new TLcdLonLatHeightPoint(aLLHPoint.getX(), aLLHPoint.getY(), aAltitude);
      ILcdEllipsoid ellipsoid = ((ILcdGeocentricReference) aXYZWorldReference).getGeodeticDatum().getEllipsoid();
      ellipsoid.llh2geocSFCT(llhPoint, aElevatedEyeSFCT);
    } else {
      aElevatedEyeSFCT.move3D(aLookFrom.getX(), aLookFrom.getY(), aAltitude);
    }
  }

  /**
   * Without terrain support, or when the terrain height is NaN, the minimum is just the scaled
   * clearance, such as 20 times 2 = 40.
   */
  private double getMinimumAltitude(ILcdPoint aEyePoint, ILspView aView) {
    double height = 0.0; // falls back to zero when no terrain height is available
    if (aView.getServices().getTerrainSupport() != null) {
      height = DrapingTerrainUtil.getTerrainHeight(aEyePoint, (ILcdGeoReference) aView.getXYZWorldReference(), aView);
      if (Double.isNaN(height))
        height = 0.0;
    }

    // The exaggeration multiplies the clearance as well as the terrain height.
    return (height + clearanceHeight) * aView.getAltitudeExaggerationFactor();
  }

  /**
   * Reacts only to the two properties that getMinimumAltitude and getEyeAltitude depend on; it
   * removes itself from the view when the constraint has been collected.
   */
  private static class ViewPropertyListener implements PropertyChangeListener {
    private WeakReference<TLspAboveTerrainCameraConstraint3D> cameraRef;

    private ViewPropertyListener(TLspAboveTerrainCameraConstraint3D aCamera) {
      cameraRef = new WeakReference<TLspAboveTerrainCameraConstraint3D>(aCamera);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      ILspView view = (ILspView) evt.getSource();
      TLspAboveTerrainCameraConstraint3D camera = cameraRef.get();
      if (camera == null) {
        view.removePropertyChangeListener(this);
      } else {
        if ("altitudeExaggerationFactor".equals(evt.getPropertyName())) {
          camera.invalidateView(view);
        } else if ("XYZWorldReference".equals(evt.getPropertyName())) {
          camera.invalidateView(view);
        }
      }
    }
  }

  /**
   * Returns early when the view has no services, so no terrain support is reached for a torn-down
   * view.
   */
  private static class TerrainChangeListener implements ILspTerrainChangeListener {
    private WeakReference<TLspAboveTerrainCameraConstraint3D> cameraRef;

    private TerrainChangeListener(TLspAboveTerrainCameraConstraint3D aCamera) {
      cameraRef = new WeakReference<TLspAboveTerrainCameraConstraint3D>(aCamera);
    }

    @Override
    public void terrainChanged(TLspTerrainChangeEvent aEvent) {
      ILspView view = aEvent.getView();
      TLspViewServices services = view.getServices();
      if (services == null) return;

      TLspAboveTerrainCameraConstraint3D camera = cameraRef.get();
      if (camera == null) {
        services.getTerrainSupport().removeTerrainChangeListener(this);
      } else {
        camera.invalidateView(view);
      }
    }
  }

  /**
   * Exists per view mainly to carry the atomic dirty flag that invalidateView sets from property
   * and terrain events.
   */
  private static class ViewListener extends ALspViewAdapter {
    private final AtomicBoolean dirty = new AtomicBoolean(false);

    private WeakReference<TLspAboveTerrainCameraConstraint3D> cameraRef;

    private ViewListener(TLspAboveTerrainCameraConstraint3D aCamera) {
      cameraRef = new WeakReference<TLspAboveTerrainCameraConstraint3D>(aCamera);
    }
  }
}
