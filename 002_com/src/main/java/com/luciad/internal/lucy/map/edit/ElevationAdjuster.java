package com.luciad.internal.lucy.map.edit;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.model.ModelAdapter;
import com.luciad.lucy.util.resolver.PointSequenceWrapper;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.b.C;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.b.y;
import com.luciad.util.t;
import com.luciad.view.ILcdView;
import com.luciad.view.ILcdLayer;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * <p>Adjusts the elevation of the focus point or the points of an edited shape, keeping them relative to the terrain.</p>
 *
 */
public class ElevationAdjuster implements t {

  //needed for computing and applying the elevation
  private com.luciad.util.e.e elevationModel;
  //used for computing and caching the elevation model
  private ILcdModelReference modelReference;
  private SnapTargetRegistry snapFilter;
  private ModelAdapter adapters;
  private ILcyLucyEnv fLucyEnv;

  /**
   * <p>Creates a new adjuster.</p>
   *
   * @param aAdapters   the adapter set that can be used to recover domain objects
   * @param aSnapFilter the {@link SnapTargetRegistry}
   * @param aLucyEnv    the Lucy environment
   */
  public ElevationAdjuster(ModelAdapter aAdapters, SnapTargetRegistry aSnapFilter, ILcyLucyEnv aLucyEnv) {
    adapters = aAdapters;
    // After this, adapters is never null. A null snap registry means snapping is enabled for every
    // layer.
    if (adapters == null) {
      adapters = new APP6ACodedWrapper();
    }
    snapFilter = aSnapFilter;
    fLucyEnv = aLucyEnv;
  }

  /**
   * <p> Check if snapping is enabled for the given layer.</p>
   *
   * @param aLayer the layer to be checked
   * @return true if snapping is enabled for the given layer, false otherwise,
   */
  public boolean isSnapEnabledFor(ILcdLayer aLayer) {
    return snapFilter == null || snapFilter.isEnabledFor(aLayer);
  }

  /**
   * <p>Edit the object using the given editContext.</p>
   *
   * @param aObject      the object whose shape is edited
   * @param aEditHandler the {@link EditHandler} performing the edit.
   * @param aView  the view for the invocation
   * @param aLayer the layer whose editor is invoked
   * @return true if the edit was successful, false otherwise
   */
  public boolean editObject(Object aObject, EditHandler aEditHandler, ILcdView aView, ILcdLayer aLayer) {
    // Must run first, because both adjust methods read elevationModel, which is only built here.
    updateReference(aView, aLayer);
    // Do general snapping to ground
    final Object lObject = aObject;
    ILcdModel model = aLayer.getModel();
    // Point sequences are tried first, so an object adaptable to both is adjusted point by point.
    // Anything else is edited with no elevation handling.
    if (adapters.canAdapt(lObject, model, y.class)) {
      return adjustPoints(adapters.adapt(lObject, model, y.class), aLayer, aEditHandler);
    } else if (adapters.canAdapt(lObject, model, C.class)) {
      return adjustFocusPoint(adapters.adapt(lObject, model, C.class), aLayer, aEditHandler);
    }
    return aEditHandler.performEdit();
  }

  // check if we have a new model reference.
  private void updateReference(ILcdView aView, ILcdLayer aLayer) {
    // The elevation model is rebuilt only when c.ad reports a reference different from the cached
    // one.
    if (!com.luciad.internal.reference.format.c.ad(aLayer.getModel().getModelReference(), modelReference)) {
      modelReference = aLayer.getModel().getModelReference();
      elevationModel = createElevationModel(aView, modelReference);
    }
  }

  /**
   * Returns the elevation model for the given model reference. Subclasses can override this method to return
   * a custom implementation of {@link com.luciad.util.e.e}.
   * <p/>
   * The parameter aModelReference will be the reference of the model of the layer passed to
   * the last call of {@link #editObject}.
   *
   * @param aView           the view of the current edit
   * @param aModelReference The model reference of the current layer
   * @return the elevation model for points in aModelReference
   */
  protected com.luciad.util.e.e createElevationModel(ILcdView aView, ILcdModelReference aModelReference) {
    Map aResolveParameters = new HashMap();
    aResolveParameters.put("geoReference", aModelReference);
    HashMap aHints = new HashMap();
    return new PointSequenceWrapper(aView, aResolveParameters, aHints, fLucyEnv);
  }

  private boolean adjustFocusPoint(C aShape, ILcdLayer aLayer, EditHandler aEditHandler) {
    x oldFocus = null;
    if (aShape.getFocusPoint() != null) {
      oldFocus = aShape.getFocusPoint().cloneAs3DEditablePoint();
    }

    // Whether snapping applies is decided before the filter is cleared. While it is null,
    // isSnapEnabledFor answers true for any layer reached during the edit.
    SnapTargetRegistry oldSnapFilter = snapFilter;
    boolean snappingEnabled = isSnapEnabledFor(aLayer);
    // snapping is disabled while the delegate performs the edit
    snapFilter = null;
    // Modifiers are read before the edit. The snap modifier wins and puts the point at the
    // terrain altitude; otherwise shift keeps the old offset.
    boolean snapToDEM = aEditHandler.hasSnapModifier();
    boolean moveWithZ = aEditHandler.hasShiftModifier();

    boolean changed = aEditHandler.performEdit();
    if (changed && snappingEnabled) {
      x focusPoint = aShape.getFocusPoint().cloneAs3DEditablePoint();
      if (snapToDEM) {
        double altitude = elevationModel.p(focusPoint);
        // A NaN from the elevation model is taken as 0, here and in every lookup below.
        if (Double.isNaN(altitude)) {
          altitude = 0.0;
        }
        aShape.move3D(focusPoint.getX(), focusPoint.getY(), altitude);
      } else if (moveWithZ) {
        //Maintain z-offset
        double z = 0;
        if (oldFocus != null) {
          z = oldFocus.getZ();
        }

        double oldAlt = elevationModel.p(oldFocus);
        if (Double.isNaN(oldAlt)) {
          oldAlt = 0.0;
        }

        double newAlt = elevationModel.p(focusPoint);
        if (Double.isNaN(newAlt)) {
          newAlt = 0.0;
        }

        // Keeps the height above the elevation value. An old z of 150 over 100 gives an offset of
        // 50, so over 120 the point goes to 170.
        double zOffset = z - oldAlt;
        aShape.move3D(focusPoint.getX(), focusPoint.getY(), newAlt + zOffset);
      }

    }
    snapFilter = oldSnapFilter;

    return changed;
  }

  private boolean adjustPoints(y aShape, ILcdLayer aLayer, EditHandler aEditHandler) {
    Map<ILcdPoint, Double> deltas = null;
    boolean snappingEnabled = isSnapEnabledFor(aLayer);
    if (snappingEnabled) {
      // Identity keys tie each offset to the point object itself. Points the edit replaces get no
      // offset and are placed at the looked-up altitude.
      deltas = new IdentityHashMap<ILcdPoint, Double>();
      for (int i = 0; i < aShape.getPointCount(); i++) {
        ILcdPoint point = aShape.getPoint(i);
        double altitude = elevationModel.p(point);
        if (Double.isNaN(altitude)) {
          altitude = 0.0;
        }

        // Offset of z above the elevation, for example z 150 over 100 stores 50, which is restored
        // after the edit.
        deltas.put(point, point.getZ() - altitude);
      }
    }

    boolean changed = aEditHandler.performEdit();

    if (changed && snappingEnabled) {
      for (int i = 0; i < aShape.getPointCount(); i++) {
        ILcdPoint point = aShape.getPoint(i);
        double altitude = elevationModel.p(point);
        if (Double.isNaN(altitude)) {
          altitude = 0.0;
        }

        Double delta = deltas.get(point);
        if (delta != null) {
          altitude += delta;
        }
        movePoint(aShape, i, point, altitude);
      }
    }

    return changed;
  }

  private void movePoint(y aShape, int aIndex, ILcdPoint aPoint, double aAltitude) {
    aShape.move3DPoint(aIndex, aPoint.getX(), aPoint.getY(), aAltitude);
  }

  @Override
  public Object clone() {
    // Shallow copy: the clone shares the elevation model, cached reference, adapters and snap
    // registry.
    try {
      return (ElevationAdjuster) super.clone();
    } catch (CloneNotSupportedException e) {
      throw new InternalError();
    }
  }
}
