package com.luciad.internal.lucy.addons.settings;

import com.luciad.internal.util.Preconditions;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelListener;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.util.ILcdFunction;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.z;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayeredListener;

import java.awt.EventQueue;
import java.beans.PropertyChangeListener;

/**
 * Applies a callback to the area of interest layer of a map whenever that layer or its model changes.
 * <p/>
 * Stores listeners to the map and the area of interest layer, and disposes itself when the callback
 * returns false.
 */
public final class BoundsFollower implements z {

  /**
   * Called with {this, area of interest layer}; returning false disposes this follower.
   */
  private final ILcdFunction boundsCallback;

  final com.luciad.lucy.map.ILcyMapComponent layerMap;

  /** Whenever this is changed the listeners should be detached from the old layer and attached to the new layer */
  ILcdGXYLayer currentLayer;

  private final PropertyChangeListener aoiListener = new ActiveAoiListener(this);
  private final ILcdModelListener modelListener = new ModelChangeListener(this);
  private final ILcdLayeredListener layerStateListener = new LayerStateListener(this);

  public BoundsFollower(ILcdFunction boundsCallback, com.luciad.lucy.map.ILcyMapComponent layerMap) {
    // Listener registration must happen on the event dispatch thread; the check throws otherwise.
    Preconditions.checkTrue(EventQueue.isDispatchThread(), "This constructor must be called on the EDT");

    this.boundsCallback = boundsCallback;
    this.layerMap = layerMap;

    // Attach listeners to the initial area of interest layer
    currentLayer = layerMap.getAreaOfInterestLayer();
    // attachListeners reads the layer from layerMap again, not from currentLayer, so both must
    // refer to the same layer at this point.
    attachListeners();
    // Track whenever the layers of the map's view change; this will include changes to the area of interest layer
    layerMap.getMainView().a(layerStateListener);
    // The callback runs once right away and may dispose the follower before the constructor
    // returns.
    refreshBounds();
  }

  final void attachListeners() {
    com.luciad.lucy.map.TLcyAreaOfInterestLayer layer = layerMap.getAreaOfInterestLayer();
    // Does nothing when the map has no area of interest layer.
    if (layer != null) {
      layer.getModel().addModelListener(modelListener);
      layer.addPropertyChangeListener(aoiListener);
    }
  }

  /**
   * Applies the callback to this object and the current area of interest layer, and disposes this
   * object when the callback returns false.
   */
  final void refreshBounds() {
    com.luciad.lucy.map.TLcyAreaOfInterestLayer layer = layerMap.getAreaOfInterestLayer();
    if (layer == null) {
      return;
    }
    // The resource from ne on its model stays open for the whole
    // callback and is closed afterwards, also when the callback disposes this object.
    try (com.luciad.util.concurrent.TLcdLockUtil.Lock mLock = com.luciad.util.concurrent.TLcdLockUtil.readLock(layer.getModel())) {
      if (!boundsCallback.applyOn(new Object[]{this, layer})) {
        dispose();
      }
    }
  }

  /**
   * Transforms the lon-lat bounds of the given area of interest layer to the given model reference.
   */
  public com.luciad.shape.ILcdBounds computeBounds(com.luciad.lucy.map.TLcyAreaOfInterestLayer aoi, ILcdModelReference modelRef)
      throws TLcdNoBoundsException {
    // Lon-lat bounds are transformed from a geodetic reference into modelRef. modelRef must also
    // be a com.luciad.reference.ILcdGeoReference or the cast fails. Transformation errors surface as aL.
    TLcdLonLatBounds bounds = aoi.getLonLatBounds();
    com.luciad.transformation.TLcdGeoReference2GeoReference transformer = new com.luciad.transformation.TLcdGeoReference2GeoReference(
        new TLcdGeodeticReference(new com.luciad.geodesy.TLcdGeodeticDatum()), (com.luciad.reference.ILcdGeoReference) modelRef);
    TLcdXYZBounds transformedBounds = new TLcdXYZBounds();
    transformer.sourceBounds2destinationSFCT(bounds, transformedBounds);
    return transformedBounds;
  }

  @Override
  public void dispose() {
    // currentLayer may be null after its layer was removed. Removing all three listeners stops
    // every further callback.
    detachListeners(currentLayer);
    layerMap.getMainView().b(layerStateListener);
  }

  final void detachListeners(ILcdLayer layer) {
    if (layer != null) {
      layer.getModel().removeModelListener(modelListener);
      layer.removePropertyChangeListener(aoiListener);
    }
  }
}
