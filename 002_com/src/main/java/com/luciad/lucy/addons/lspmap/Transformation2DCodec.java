/*
 * Writes a 2D Lightspeed view state into properties and applies it back, with every key under a
 * prefix fixed at construction. write2DState stores the far and near distances, rotation, scales,
 * size and both origins, then sets the is2DView flag that matchesView2D tests before read2DView is
 * called. read2DView first switches a view that is not in 2D to a 2D state using the view's world
 * reference, then apply2DState overwrites that state. For each missing key, apply2DState keeps the
 * state's current value as the default.
 */
package com.luciad.lucy.addons.lspmap;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.view.lightspeed.LspMapView;
import com.luciad.view.lightspeed.util.LspViewUtil;
import com.luciad.view.lightspeed.viewstate.ViewState;
import com.luciad.view.lightspeed.viewstate.ViewState2D;

import java.awt.Point;

class Transformation2DCodec {

  private static final String FAR_KEY = "far";
  private static final String NEAR_KEY = "near";
  private static final String ROTATION_KEY = "rotation";
  private static final String SCALE_X_KEY = "scaleX";
  private static final String SCALE_Y_KEY = "scaleY";
  private static final String HEIGHT_KEY = "height";
  private static final String WIDTH_KEY = "width";
  private static final String WORLD_ORIGIN_X_KEY = "worldOriginX";
  private static final String WORLD_ORIGIN_Y_KEY = "worldOriginY";
  private static final String VIEW_ORIGIN_X_KEY = "viewOriginX";
  private static final String VIEW_ORIGIN_Y_KEY = "viewOriginY";
  private static final String IS_2D_VIEW_KEY = "is2DView";

  /**
   * For example, with "map.transformation2D." the far distance is stored under
   * "map.transformation2D.far".
   */
  private final String keyPrefix;

  Transformation2DCodec(String keyPrefix) {
    this.keyPrefix = keyPrefix;
  }

  public boolean isType2D(ViewState aViewState) {
    return aViewState instanceof ViewState2D;
  }

  /**
   * Requires the state itself to be 2D. matchesView2D instead requires only a world reference,
   * because read2DView can convert a 3D view.
   */
  public boolean matches2D(ALcyProperties properties, ViewState aViewState) {
    return properties != null && aViewState instanceof ViewState2D &&
           properties.getBoolean(keyPrefix + IS_2D_VIEW_KEY, false);
  }

  public boolean matchesView2D(ALcyProperties properties, LspMapView aView) {
    return properties != null && aView != null &&
           aView.getXYZWorldReference() != null &&
           properties.getBoolean(keyPrefix + IS_2D_VIEW_KEY, false);
  }

  public void write2DState(ViewState aViewState, ALcyProperties aProperties) {
    ViewState2D state2D = (ViewState2D) aViewState;
    aProperties.setDouble(keyPrefix + FAR_KEY, state2D.getFar());
    aProperties.setDouble(keyPrefix + NEAR_KEY, state2D.getNear());
    aProperties.setDouble(keyPrefix + ROTATION_KEY, state2D.getRotation());
    aProperties.setDouble(keyPrefix + SCALE_X_KEY, state2D.getScaleX());
    aProperties.setDouble(keyPrefix + SCALE_Y_KEY, state2D.getScaleY());
    aProperties.setInt(keyPrefix + HEIGHT_KEY, state2D.getHeight());
    aProperties.setInt(keyPrefix + WIDTH_KEY, state2D.getWidth());
    TLcdXYPoint worldOrigin = state2D.getWorldOrigin();

    // Origins are stored as doubles. The view origin's pixel coordinates pass through an int cast
    // in apply2DState, e.g. a stored 120.0 gives 120.
    aProperties.putDouble(keyPrefix + WORLD_ORIGIN_X_KEY, worldOrigin.getX());
    aProperties.putDouble(keyPrefix + WORLD_ORIGIN_Y_KEY, worldOrigin.getY());
    Point viewOrigin = state2D.getViewOrigin();
    aProperties.putDouble(keyPrefix + VIEW_ORIGIN_X_KEY, viewOrigin.getX());
    aProperties.putDouble(keyPrefix + VIEW_ORIGIN_Y_KEY, viewOrigin.getY());
    // The flag is written last; without it, matchesView2D rejects the saved state on reading.
    aProperties.putBoolean(keyPrefix + IS_2D_VIEW_KEY, true);
  }

  public void read2DView(ALcyProperties properties, LspMapView aMap) {
    if (!(aMap.getViewState() instanceof ViewState2D)) {
      // apply2DState casts the state to ViewState2D, so a view in another mode is reconfigured
      // first; without this, the cast would throw ClassCastException.
      LspViewUtil.configureView(aMap, aMap.getXYZWorldReference(), false);
    }
    apply2DState(properties, aMap.getViewState());
  }

  public void apply2DState(ALcyProperties properties, ViewState aViewState) {
    ViewState2D state2D = (ViewState2D) aViewState;
    state2D.setFar(properties.getDouble(keyPrefix + FAR_KEY, state2D.getFar()));
    state2D.setNear(properties.getDouble(keyPrefix + NEAR_KEY, state2D.getNear()));
    // Captured before setTransformation, so each missing origin key falls back to the origin in
    // effect before the change.
    TLcdXYPoint worldOrigin = state2D.getWorldOrigin();
    Point viewOrigin = state2D.getViewOrigin();
    // Origins, scales and rotation are set in one call, and every default is evaluated before the
    // call, so each default comes from the unchanged state.
    state2D.setTransformation(
        new TLcdXYPoint(
            properties.getDouble(keyPrefix + WORLD_ORIGIN_X_KEY, worldOrigin.getX()),
            properties.getDouble(keyPrefix + WORLD_ORIGIN_Y_KEY, worldOrigin.getY())
        ),
        new Point(
            (int) properties.getDouble(keyPrefix + VIEW_ORIGIN_X_KEY, viewOrigin.getX()),
            (int) properties.getDouble(keyPrefix + VIEW_ORIGIN_Y_KEY, viewOrigin.getY())
        ),
        properties.getDouble(keyPrefix + SCALE_X_KEY, state2D.getScaleX()),
        properties.getDouble(keyPrefix + SCALE_Y_KEY, state2D.getScaleY()),
        properties.getDouble(keyPrefix + ROTATION_KEY, state2D.getRotation())
    );
    // Width and height are read as ints with the current size as the default, e.g. a stored width
    // of 800 and no height key gives 800 by the current height.
    state2D.setSize(
        properties.getInt(keyPrefix + WIDTH_KEY, state2D.getWidth()),
        properties.getInt(keyPrefix + HEIGHT_KEY, state2D.getHeight())
    );
  }
}
