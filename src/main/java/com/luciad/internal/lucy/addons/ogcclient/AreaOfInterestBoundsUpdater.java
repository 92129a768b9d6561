package com.luciad.internal.lucy.addons.ogcclient;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.internal.util.TLinCheck;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.TLcyAreaOfInterestLayer;
import com.luciad.model.ILcdModelListener;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.ILcdDisposable;
import com.luciad.util.ILcdFunction;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.concurrent.TLcdLockUtil;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.TLcdLayeredEvent;
import com.luciad.view.gxy.ILcdGXYLayer;

import java.awt.EventQueue;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Calculate new bounds every time the bounds (or just the shape) of the {@link TLcyAreaOfInterestLayer} change.
 */
public final class AreaOfInterestBoundsUpdater implements ILcdDisposable {

  /**
   * Receives {this, AOI layer} on every update; returning false makes this updater dispose itself.
   */
  private final ILcdFunction boundsUpdatedFunction;

  private final ILcyMapComponent mapComponent;
  private ILcdGXYLayer areaOfInterestLayer;

  /**
   * Only the "activeAreaOfInterest" property triggers a recompute; other property changes of the
   * layer are ignored.
   */
  private final PropertyChangeListener areaOfInterestPropertyListener = new PropertyChangeListener() {
    @Override
    public void propertyChange(PropertyChangeEvent aEvent) {
      if ("activeAreaOfInterest".equals(aEvent.getPropertyName())) {
        updateBounds();
      }
    }
  };

  /**
   * Any change to the AOI layer's model recomputes the bounds.
   */
  private final ILcdModelListener modelListener = new ILcdModelListener() {
    @Override
    public void modelChanged(TLcdModelChangedEvent aEvent) {
      updateBounds();
    }
  };

  private final ILcdLayeredListener layeredListener = new ILcdLayeredListener() {
    @Override
    public void layeredStateChanged(TLcdLayeredEvent e) {
      // A LAYER_REMOVED event for the tracked layer detaches its listeners and clears the field. A LAYER_ADDED
      // event then re-reads the layer from the map component. The null check keeps repeated LAYER_ADDED
      // events from attaching the listeners twice.
      if (e.getID() == TLcdLayeredEvent.LAYER_REMOVED && e.getLayer() == areaOfInterestLayer) {
        // Detach listeners from the layer we no longer need.
        detachListeners(areaOfInterestLayer);
        areaOfInterestLayer = null;
      } else if (e.getID() == TLcdLayeredEvent.LAYER_ADDED
                 && areaOfInterestLayer == null) {
        areaOfInterestLayer = mapComponent.getAreaOfInterestLayer();
        attachListeners();
        updateBounds();
      }
    }
  };

  /**
   * Creates a new AOI bounds updater. Calculates and updates the AOI bounds as soon the AOI layer
   * becomes available or whenever the bounds (or shape) of the {@link TLcyAreaOfInterestLayer} change.
   * @param boundsUpdatedFunction the function to apply whenever the bounds update
   * @param aMapComponent the map component containing the {@link TLcyAreaOfInterestLayer}
   */
  public AreaOfInterestBoundsUpdater(ILcdFunction boundsUpdatedFunction, ILcyMapComponent aMapComponent) {
    // Listeners are registered and the first bounds are computed synchronously, so construction
    // must happen on the EDT.
    TLinCheck.checkTrue(EventQueue.isDispatchThread(), "This constructor must be called on the EDT");
    this.boundsUpdatedFunction = boundsUpdatedFunction;
    mapComponent = aMapComponent;

    // The first update runs only after every listener is registered. If the function returns false
    // there, dispose removes the layered listener again.
    areaOfInterestLayer = mapComponent.getAreaOfInterestLayer();
    attachListeners();
    mapComponent.getMainView().addLayeredListener(layeredListener);
    updateBounds();
  }

  /**
   * Reads the layer from the map component, not the field. Does nothing when the map has no AOI
   * layer.
   */
  private void attachListeners() {
    TLcyAreaOfInterestLayer areaOfInterestLayer = mapComponent.getAreaOfInterestLayer();
    if (areaOfInterestLayer != null) {
      areaOfInterestLayer.getModel().addModelListener(modelListener);
      areaOfInterestLayer.addPropertyChangeListener(areaOfInterestPropertyListener);
    }
  }

  private void updateBounds() {
    TLcyAreaOfInterestLayer areaOfInterestLayer = mapComponent.getAreaOfInterestLayer();
    if (areaOfInterestLayer == null) {
      return;
    }

    // The function runs while a read lock is held on the AOI model, so the shape it reads is not
    // written concurrently.
    try (TLcdLockUtil.Lock ignore = TLcdLockUtil.readLock(areaOfInterestLayer.getModel())) {
      boolean continuesListening = boundsUpdatedFunction.applyOn(new Object[]{this, areaOfInterestLayer});
      if (!continuesListening) {
        //The function doesn't want to be used anymore. Free up resources.
        dispose();
      }
    }
  }

  /**
   * Computes the bounds of the given AOI layer in the given model reference
   * @param areaOfInterestLayer An {@link TLcyAreaOfInterestLayer}
   * @param targetModelReference The model reference to compute the bounds in
   * @return bounds an ILcdBounds in the given {@code targetModelReference}
   * @throws TLcdNoBoundsException if the bounds cannot be transformed to the target reference
   */
  public ILcdBounds computeBoundsIn(TLcyAreaOfInterestLayer areaOfInterestLayer, ILcdModelReference targetModelReference) throws TLcdNoBoundsException {
    // The lon/lat bounds are interpreted in a geodetic reference built on a default-constructed
    // datum.
    TLcdLonLatBounds wgs84Bounds = areaOfInterestLayer.getLonLatBounds();

    // The cast throws ClassCastException if the target reference is not an ILcdGeoReference.
    TLcdGeoReference2GeoReference transformation = new TLcdGeoReference2GeoReference(
        new TLcdGeodeticReference(new TLcdGeodeticDatum()),
        (ILcdGeoReference) targetModelReference);

    TLcdXYZBounds result = new TLcdXYZBounds();
    transformation.sourceBounds2destinationSFCT(wgs84Bounds, result);

    return result;
  }

  @Override
  public void dispose() {
    detachListeners(areaOfInterestLayer);
    mapComponent.getMainView().removeLayeredListener(layeredListener);
  }

  /**
   * Takes the layer as an argument so the layered listener can detach from the old layer before
   * clearing the field; null is ignored.
   */
  private void detachListeners(ILcdLayer areaOfInterestLayer) {
    if (areaOfInterestLayer != null) {
      areaOfInterestLayer.getModel().removeModelListener(modelListener);
      areaOfInterestLayer.removePropertyChangeListener(areaOfInterestPropertyListener);
    }
  }
}
