package com.luciad.view.lightspeed.swipeflicker;

import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.internal.lightspeed.InternalView;
import com.luciad.internal.view.effects.grouping.clip.ClipSettings;
import com.luciad.internal.view.effects.grouping.clip.LayerGroupManager;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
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
 * Provides support for the swipe navigation control pattern.
 * <p/>
 * This class supports the following properties:
 * <ul>
 * <li>{@code swipeLineOrientation}: The orientation of the swipe line, as defined by enumeration {@link Orientation}.
 * Defaults to {@link Orientation#VERTICAL}.</li>
 * <li>{@code swipeLineLocation}: The location of the swipe line on the screen. By default, this will be the location
 * of the center of the screen.</li>
 * <li>{@code layers}: The two collections of layers to swipe between. Read-only, use {@link #setLayers(java.util.Collection, java.util.Collection)}
 * to set a new collection.</li>
 * </ul>
 */
final class SwipeSupport {
  /**
   * Listeners receive events whose source is the observable passed to the constructor, not this
   * helper.
   */
  private final PropertyChangeSupport changeSupport;

  //Settings
  private final Point swipeLineLocation = new Point();
  private Orientation swipeLineOrientation = Orientation.VERTICAL;
  /**
   * Index 0 holds the left or top layers, index 1 the right or bottom layers; null after
   * removeAllLayers.
   */
  private Set<com.luciad.internal.view.effects.grouping.clip.GroupedLayer>[] layerSets;
  /**
   * Unmodifiable list of the two collections, kept in step with layerSets for the "layers"
   * property.
   */
  private List<Collection<ILspLayer>> layers;

  //Runtime
  private ILspView view;

  public SwipeSupport(Object observable) {
    this.changeSupport = new PropertyChangeSupport(observable);
  }

  /**
   * Starts showing a swipe line for the given view. All layers that were previously set using
   * {@link #setLayers(java.util.Collection, java.util.Collection)} will be swiped.
   *
   * @param view The lightspeed view for which the swipe line should appear. May not be {@code null}.
   */
  public void startInteraction(ILspView view) {
    if (view == null) {
      throw new IllegalArgumentException("Please provide a valid view, got null.");
    }
    // layerSets is only null after removeAllLayers, so starting again needs new layers or a new
    // instance.
    if (layerSets == null) {
      throw new IllegalStateException("Cannot call startInteraction after terminateInteraction. You need to create a new TLspSwipeSupport.");
    }

    // The view must be set before centring the line, otherwise invalidate returns early and no
    // clip is applied.
    this.view = view;

    //Center the swipe line in the view
    setSwipeLineLocation(view.getWidth() / 2, view.getHeight() / 2);

    // Groups are activated before the clip settings are written in invalidate.
    LayerGroupManager.activateGroups(layerSets);
    // With both sets empty there is nothing to clip, so no repaint is requested.
    if (layerSets[0].size() > 0 || layerSets[1].size() > 0) {
      invalidate();
    }
  }

  /**
   * Stops showing the swipe line for the given view.
   *
   * @param view The lightspeed view for which the swipe line is shown.
   */
  public void terminateInteraction(ILspView view) {
    // Calling this when not started, or twice, does nothing.
    if (this.view == null) {
      return;
    }
    // Clip settings are cleared before clipping is switched off, while this.view is still set.
    detachLayers();

    if (this.view != null) {
      ((InternalView) this.view.getInternalView())
          .getLayerGroupManager().setClippingEnabled(false);
    }
    // Clearing the view makes later setter calls only store values without touching a view.
    this.view = null;
  }

  private void detachLayers() {
    // Uses this.view, so it is only called while a view is attached.
    if (layerSets != null && (layerSets[0].size() > 0 || layerSets[1].size() > 0)) {
      LayerGroupManager viewGroups = ((InternalView) this.view.getInternalView()).getLayerGroupManager();
      for (int i = 0; i < 2; i++) {
        for (com.luciad.internal.view.effects.grouping.clip.GroupedLayer group : layerSets[i]) {
          // Removes the clip first, then restores the layer's own state.
          viewGroups.setClipSettings(group.getLayer(), null);
          group.restore();
        }
      }
    }
  }

  /**
   * Sets the layers to swipe between.
   * <p/>
   * To set swipe layers, you should provide a list of {@code ILspLayer} objects,
   * or {@code null}, for the layers you want to swipe. Any previously swiped layers will be removed from
   * the swipe, and this list will be used in the future instead.
   * <p/>
   * See the general description of this class for more information.
   *
   * @param layers1 A collection of layers to show on the left-hand side, or {@code null}.
   * @param layers2 A collection of layers to show on the right-hand side, or {@code null}.
   */
  public void setLayers(Collection<? extends ILspLayer> layers1,
                        Collection<? extends ILspLayer> layers2) {
    // At least one of the two collections must be non-null and non-empty; the other may be null or
    // empty.
    if ((layers1 != null && !layers1.isEmpty()) || (layers2 != null && !layers2.isEmpty())) {
      if (view != null) {
        // Old groups are detached from the running view before layerSets is replaced.
        detachLayers();
      }
      List<Collection<ILspLayer>> prevValue = layers;

      // fillLayerSets fills both the array and the list, so layerSets and layers always match.
      layerSets = new Set[2];
      ArrayList<Collection<ILspLayer>> newLayers = new ArrayList<Collection<ILspLayer>>(2);
      LayerGroupManager.fillLayerSets(layers1, layers2, layerSets, newLayers);
      layers = Collections.unmodifiableList(newLayers);

      // When running, the new groups are clipped immediately instead of waiting for the next
      // start.
      if (view != null) {
        LayerGroupManager.activateGroups(layerSets);
        invalidate();
      }
      changeSupport.firePropertyChange("layers", prevValue, layers);
    } else {
      throw new IllegalArgumentException("Should provide at least one layer, but got: " + layers1 + " " + layers2);
    }
  }

  /**
   * Removes all layers from this support, so that calls to {@link #getLayers()} will return an empty list.
   * <p/>
   * This is not allowed when {@link #startInteraction(com.luciad.view.lightspeed.ILspView)} was already called
   * (without a call to {@link #terminateInteraction(com.luciad.view.lightspeed.ILspView)}).
   */
  public void removeAllLayers() {
    // Removing layers while running would leave clipped layers with no way to restore them.
    if (view != null) {
      throw new IllegalStateException("Cannot remove layers when active, please call terminateInteraction first.");
    }
    layerSets = null;
    layers = null;
  }

  /**
   * Returns an unmodifiable view on the layer collections. The returned list contains two collections. The first layer
   * set contains all layers that will be shown to the left or above the swipe line, depending on {@link
   * #getSwipeLineOrientation()}. The second layer set shows layers shown to the right or below the swipe line.
   *
   * @return an unmodifiable list containing two layer collections.
   */
  public List<Collection<ILspLayer>> getLayers() {
    // Returns an empty list, never null, when no layers are set.
    return layers == null ? Collections.<Collection<ILspLayer>>emptyList() : layers;
  }

  public Orientation getSwipeLineOrientation() {
    return swipeLineOrientation;
  }

  /**
   * Changes the orientation of the swipe line.
   *
   * @param swipeLineOrientation orientation of swipe line. See also {@link Orientation}.
   */
  public void setSwipeLineOrientation(Orientation swipeLineOrientation) {
    Orientation oldValue = this.swipeLineOrientation;
    this.swipeLineOrientation = swipeLineOrientation;
    // The value is applied before the event fires, so listeners see the view already updated.
    invalidate();
    changeSupport.firePropertyChange("swipeLineOrientation", oldValue, this.swipeLineOrientation);
  }

  /**
   * Returns the location of the swipe line in the screen coordinate system. For the {@link
   * Orientation#HORIZONTAL} orientation, only the y-coordinate is used. Only the x-coordinate is used for the {@link
   * Orientation#VERTICAL} orientation.
   *
   * @return the location of the swipe line in the screen coordinate system
   */
  public Point getSwipeLineLocation() {
    // Returns a copy, so callers cannot move the line without going through the setter.
    return new Point(swipeLineLocation);
  }

  /**
   * Changes the location of the swipe line to the given x and y coordinate. Only the x-coordinate is used for the
   * vertical {@link Orientation}, only the y-coordinate for horizontal {@link Orientation}.
   *
   * @param x new x-coordinate for the swipe line
   * @param y new y-coordinate for the swipe line
   */
  public void setSwipeLineLocation(double x, double y) {
    // Both event values are copies; passing the live field would make old and new equal, and no
    // event would fire.
    Point oldValue = new Point(this.swipeLineLocation);
    // Point keeps integers, so fractional coordinates are rounded by Point.setLocation.
    swipeLineLocation.setLocation(x, y);
    Point newValue = new Point(this.swipeLineLocation);
    invalidate();
    changeSupport.firePropertyChange("swipeLineLocation", oldValue, newValue);
  }

  public void addPropertyChangeListener(PropertyChangeListener listener) {
    changeSupport.addPropertyChangeListener(listener);
  }

  public void removePropertyChangeListener(PropertyChangeListener listener) {
    changeSupport.removePropertyChangeListener(listener);
  }

  //Re-caches the shapes and triggers an invalidation
  private void invalidate() {
    // When idle, settings are only stored; they are applied on the next startInteraction.
    if (view == null) {
      return;
    }

    LayerGroupManager viewGroups = ((InternalView) view.getInternalView()).getLayerGroupManager();
    viewGroups.setClippingEnabled(true);

    //Left/top
    ILcdBounds shape = createSwipeShape(SwipeSide.SHOW_LEFT_OR_TOP);
    // The painter flag is true for HORIZONTAL; SwipeLinePainter names this parameter vertical.
    SwipeLinePainter painter = new SwipeLinePainter(getSwipeLineLocation(), SwipeSide.SHOW_LEFT_OR_TOP, swipeLineOrientation == Orientation.HORIZONTAL);
    ClipSettings config = new ClipSettings(new ILcdBounds[]{shape}, painter);
    for (com.luciad.internal.view.effects.grouping.clip.GroupedLayer group : layerSets[0]) {
      viewGroups.setClipSettings(group.getLayer(), config);
    }

    //Right/bottom
    shape = createSwipeShape(SwipeSide.SHOW_RIGHT_OR_BOTTOM);
    painter = new SwipeLinePainter(getSwipeLineLocation(), SwipeSide.SHOW_RIGHT_OR_BOTTOM, swipeLineOrientation == Orientation.HORIZONTAL);
    config = new ClipSettings(new ILcdBounds[]{shape}, painter);
    for (com.luciad.internal.view.effects.grouping.clip.GroupedLayer group : layerSets[1]) {
      viewGroups.setClipSettings(group.getLayer(), config);
    }

    // Every set change is followed by a single repaint of the view.
    view.invalidate(view.getRepaintScope(), this, "Swipe");
  }

  /**
   * Returns the screen rectangle one side keeps, in pixels. For a 800x600 view with VERTICAL
   * orientation and line at x=300, left is (0,0,300x600) and right is (300,0,500x600).
   */
  private ILcdBounds createSwipeShape(SwipeSide side) {
    //Create shape
    if (swipeLineOrientation == Orientation.HORIZONTAL) {
      if (side == SwipeSide.SHOW_LEFT_OR_TOP) {
        ILcd2DEditableBounds result = new TLcdXYBounds();
        result.move2D(0, 0);
        result.setWidth(view.getWidth());
        result.setHeight(swipeLineLocation.getY());
        return result;
      } else {
        ILcd2DEditableBounds result = new TLcdXYBounds();
        result.move2D(0, swipeLineLocation.getY());
        result.setWidth(view.getWidth());
        result.setHeight(view.getHeight() - swipeLineLocation.getY());
        return result;
      }
    } else {
      if (side == SwipeSide.SHOW_LEFT_OR_TOP) {
        ILcd2DEditableBounds result = new TLcdXYBounds();
        result.move2D(0, 0);
        result.setWidth(swipeLineLocation.getX());
        result.setHeight(view.getHeight());
        return result;
      } else {
        ILcd2DEditableBounds result = new TLcdXYBounds();
        result.move2D(swipeLineLocation.getX(), 0);
        result.setWidth(view.getWidth() - swipeLineLocation.getX());
        result.setHeight(view.getHeight());
        return result;
      }
    }
  }
}
