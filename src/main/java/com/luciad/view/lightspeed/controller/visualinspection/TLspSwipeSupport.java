package com.luciad.view.lightspeed.controller.visualinspection;

import com.luciad.internal.lightspeed.ILinInternalViewServices;
import com.luciad.internal.view.lightspeed.layer.style.ClipLayerStyle;
import com.luciad.internal.view.lightspeed.layer.style.LayerStyleHandle;
import com.luciad.internal.view.lightspeed.layer.style.PaintQueryClipper;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.awt.Point;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Supporting class for {@link TLspSwipeController} that keeps the swipe line state and applies
 * the clip styles to the compared layers.
 */
final class TLspSwipeSupport {

  /**
   * In which direction we should clip the layer through {@link SwipeStyle}.
   * LEFT for left-right orientation = layers left of the line. TOP for top-down orientation = layers top of the line.
   * RIGHT for left-right orientation = layers right of the line. BOTTOM for top-down orientation = layers bottom of the line.
   */
  public enum SwipeClip {
    SHOW_LEFT_OR_TOP,
    SHOW_RIGHT_OR_BOTTOM
  }

  private final PropertyChangeSupport fPropertyChangeSupport;
  private final Point swipeLineLocation = new Point();
  private TLspSwipeController.SwipeLineOrientation swipeLineOrientation = TLspSwipeController.SwipeLineOrientation.VERTICAL;

  // The layers that are clipped by the swipe line.
  // Array entry 0: layers above/left of swipe line.
  // Array entry 1: layers below/right of swipe line.
  private Set<LayerStyleHandle>[] clipLayers;
  private List<Collection<ILspLayer>> layers;

  private ILspView view;

  /**
   * Creates a supporting class for objects that want to provide swipe-features.
   * @param aSupportedObject the object that will do the firing
   */
  public TLspSwipeSupport(Object aSupportedObject) {
    fPropertyChangeSupport = new PropertyChangeSupport(aSupportedObject);
  }

  /**
   * Informs this support class that a part of an swipe interaction is started.
   * This method should be called when the components using this class is about to start an interaction.
   *
   * @param aView The view in which the swipe interaction is starting
   */
  public void startInteraction(ILspView aView) {
    if (aView == null) {
      throw new IllegalArgumentException("Please provide a valid view, got null.");
    }

    // Null clipLayers means removeAllLayers ran or setLayers never did.
    if (clipLayers == null) {
      throw new IllegalStateException("Cannot call startInteraction after terminateInteraction. You need to create a new TLspSwipeSupport.");
    }

    view = aView;
    // Each interaction starts with the line in the middle of the view, e.g. (400, 300) for an 800
    // by 600 view.
    setSwipeLineLocation(view.getWidth() / 2, view.getHeight() / 2);

    // Layers must be registered before invalidate sets their clip styles.
    LayerStyleHandle.installAll(clipLayers);
    // Request a repaint so the style takes full effect
    if (clipLayers[0].size() > 0 || clipLayers[1].size() > 0) {
      invalidate();
    }
  }

  /**
   * This method informs this support object that an swipe interaction that was started with
   * {@link #startInteraction(ILspView)} is finished.
   *
   * @param aView The view that was used in the startInteraction call.
   */
  public void terminateInteraction(ILspView aView) {
    // Returns early when no interaction is active, so calling this twice is harmless.
    if (view == null) {
      return;
    }

    // Clip styles are removed before clipping is turned off for the whole view.
    removeClipStyles();
    if (view != null) {
      ((ILinInternalViewServices) view.getServices()).getLayerStyleSupport().setClipActive(false);
      view = null;
    }
  }

  /**
   * Removes swipe styles from clip layers.
   */
  private void removeClipStyles() {
    // Nothing to undo when both sets are empty or no layers were set.
    if (clipLayers == null || (clipLayers[0].size() <= 0 && clipLayers[1].size() <= 0)) {
      return;
    }

    PaintQueryClipper clipControllerSupport = ((ILinInternalViewServices) view.getServices()).getLayerStyleSupport();
    for (int i = 0; i < 2; i++) {
      for (LayerStyleHandle layer : clipLayers[i]) {
        clipControllerSupport.setClipStyle(layer.getLayer(), null);
        layer.uninstall();
      }
    }
  }

  /**
   * Set the layers that you want to compare.
   * Please provide a non-null collection (or collections) of non-null ILspLayers.
   *
   * @param aLayers1 A first set of layers that should be compared agains the other collection of layers
   *
   * @param aLayers2 A second set of layers that should be compared agains the other collection of layers
   */
  public void setLayers(Collection<? extends ILspLayer> aLayers1, Collection<? extends ILspLayer> aLayers2) {
    if ((aLayers1 == null || aLayers1.isEmpty()) && (aLayers2 == null || aLayers2.isEmpty())) {
      throw new IllegalArgumentException("Should provide at least one layer, but got: " + aLayers1 + " " + aLayers2);
    }

    // With an active view, the old layers lose their clip styles before the sets are replaced, and
    // the new ones are registered and clipped right away.
    if (view != null) {
      // Remove old layer specific styles
      removeClipStyles();
    }

    List<Collection<ILspLayer>> oldLayers = layers;

    // Index 0 gets the first collection, clipped to the left or top; index 1 the second, clipped
    // to the right or bottom.
    clipLayers = new Set[2];
    ArrayList<Collection<ILspLayer>> publicLayers = new ArrayList<Collection<ILspLayer>>(2);
    LayerStyleHandle.collectLayers(aLayers1, aLayers2, clipLayers, publicLayers);
    layers = Collections.unmodifiableList(publicLayers);

    // Add clip styles again
    if (view != null) {
      LayerStyleHandle.installAll(clipLayers);
      //Request a repaint so the style takes full effect
      invalidate();
    }

    fPropertyChangeSupport.firePropertyChange("layers", oldLayers, layers);
  }

  /**
   * Removes all layers. This can only be done while no interaction is active.
   */
  public void removeAllLayers() {
    // Clearing while active would leave clip styles on layers that could no longer be reached to
    // remove them.
    if (view != null) {
      throw new IllegalStateException("Cannot remove layers when active, please call terminateInteraction first.");
    }
    clipLayers = null;
    layers = null;
  }

  /**
   * Gets an unmodifiable list of the collections of layers that are compared.
   *
   * This method will return an empty list if {@link #setLayers} was never called.
   *
   * @return list of collections of layers
   */
  public List<Collection<ILspLayer>> getLayers() {
    return layers == null ? Collections.<Collection<ILspLayer>>emptyList() : layers;
  }

  /**
   * Gives the current swipe line orientation
   */
  public TLspSwipeController.SwipeLineOrientation getSwipeLineOrientation() {
    return swipeLineOrientation;
  }

  /**
   * Sets the swipe line orientation. See {@link TLspSwipeController.SwipeLineOrientation} for more information.
   */
  public void setSwipeLineOrientation(TLspSwipeController.SwipeLineOrientation aSwipeLineOrientation) {
    TLspSwipeController.SwipeLineOrientation oldOrientation = swipeLineOrientation;
    swipeLineOrientation = aSwipeLineOrientation;
    invalidate();
    fPropertyChangeSupport.firePropertyChange("swipeLineOrientation", oldOrientation, swipeLineOrientation);
  }

  /**
   * Gives a copy of the point that corresponds to the current join between the left and right part
   * of the swipe interaction.
   * The x location in pixels is determined by the location at the left boundary of the view.
   * The y location in pixels is determined by the location at the top boundary of the view.
   */
  public Point getSwipeLineLocation() {
    // A copy, so callers cannot move the line without firing an event.
    return new Point(swipeLineLocation);
  }

  /**
   * Sets the current join between the left and right part of the swipe interaction.
   * The x location in pixels is determined by the location at the left boundary of the view.
   * The y location in pixels is determined by the location at the top boundary of the view.
   */
  public void setSwipeLineLocation(double aX, double aY) {
    // Both values are copies so listeners get distinct old and new points; PropertyChangeSupport
    // fires nothing when they are equal.
    Point oldLocation = new Point(swipeLineLocation);
    swipeLineLocation.setLocation(aX, aY);
    Point newLocation = new Point(swipeLineLocation);
    invalidate();
    fPropertyChangeSupport.firePropertyChange("swipeLineLocation", oldLocation, newLocation);
  }

  public void addPropertyChangeListener(PropertyChangeListener listener) {
    fPropertyChangeSupport.addPropertyChangeListener(listener);
  }

  public void removePropertyChangeListener(PropertyChangeListener listener) {
    fPropertyChangeSupport.removePropertyChangeListener(listener);
  }

  private void invalidate() {
    // Before startInteraction or after terminateInteraction there is no view, so state changes are
    // only stored.
    if (view == null) {
      return;
    }

    PaintQueryClipper clipSupport = ((ILinInternalViewServices) view.getServices()).getLayerStyleSupport();
    // Clipping is turned on for the view on every update; terminateInteraction is what turns it
    // off.
    clipSupport.setClipActive(true);

    // Clip the first group of layers to the left or top part of the view.
    ILcdBounds clipShapeLeftOrTop = getClipBounds(SwipeClip.SHOW_LEFT_OR_TOP);
    SwipeStyle leftOrTopClipPathProvider = new SwipeStyle(getSwipeLineLocation(),
                                                          SwipeClip.SHOW_LEFT_OR_TOP,
                                                          swipeLineOrientation == TLspSwipeController.SwipeLineOrientation.HORIZONTAL);
    ClipLayerStyle leftOrTopStyle = new ClipLayerStyle(new ILcdBounds[]{clipShapeLeftOrTop},
                                                       leftOrTopClipPathProvider);
    for (LayerStyleHandle layer : clipLayers[0]) {
      clipSupport.setClipStyle(layer.getLayer(), leftOrTopStyle);
    }

    // Clip the second group of layers to the right or bottom part of the view.
    ILcdBounds clipShapeRightOrBottom = getClipBounds(SwipeClip.SHOW_RIGHT_OR_BOTTOM);
    SwipeStyle rightOrBottomClipPathProvider = new SwipeStyle(getSwipeLineLocation(),
                                                              SwipeClip.SHOW_RIGHT_OR_BOTTOM,
                                                              swipeLineOrientation == TLspSwipeController.SwipeLineOrientation.HORIZONTAL);
    ClipLayerStyle rightOrBottom = new ClipLayerStyle(new ILcdBounds[]{clipShapeRightOrBottom},
                                                      rightOrBottomClipPathProvider);
    for (LayerStyleHandle layer : clipLayers[1]) {
      clipSupport.setClipStyle(layer.getLayer(), rightOrBottom);
    }

    view.invalidate(view.isAutoUpdate(), this, "Swipe");
  }

  /**
   * Bounds are in view pixels and split at the line; for a vertical line at x 300 in an 800 by 600
   * view, the left part is 0..300 wide and the right part starts at 300 with width 500.
   */
  private ILcdBounds getClipBounds(SwipeClip aSwipeClip) {
    if (swipeLineOrientation == TLspSwipeController.SwipeLineOrientation.HORIZONTAL) {
      if (aSwipeClip == SwipeClip.SHOW_LEFT_OR_TOP) {
        TLcdXYBounds bounds = new TLcdXYBounds();
        bounds.move2D(0, 0);
        bounds.setWidth(view.getWidth());
        bounds.setHeight(swipeLineLocation.getY());
        return bounds;
      } else {
        TLcdXYBounds bounds = new TLcdXYBounds();
        bounds.move2D(0, swipeLineLocation.getY());
        bounds.setWidth(view.getWidth());
        bounds.setHeight(view.getHeight() - swipeLineLocation.getY());
        return bounds;
      }
    } else {
      if (aSwipeClip == SwipeClip.SHOW_LEFT_OR_TOP) {
        TLcdXYBounds bounds = new TLcdXYBounds();
        bounds.move2D(0, 0);
        bounds.setWidth(swipeLineLocation.getX());
        bounds.setHeight(view.getHeight());
        return bounds;
      } else {
        TLcdXYBounds bounds = new TLcdXYBounds();
        bounds.move2D(swipeLineLocation.getX(), 0);
        bounds.setWidth(view.getWidth() - swipeLineLocation.getX());
        bounds.setHeight(view.getHeight());
        return bounds;
      }
    }
  }
}
