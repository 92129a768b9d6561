/*
 * Writes a 3D Lightspeed view state into properties and applies it back, with keys under a prefix
 * fixed at construction. write3DState stores the far and near distances, depth adjustment, field
 * of view, size, and the camera pose (reference point, distance, yaw, pitch, roll), then sets the
 * is3DView flag that matchesView3D tests. read3DView switches a view that is not in 3D to a 3D
 * state using its world reference, then apply3DState overwrites that state. Most missing keys fall
 * back to the state's current value; the reference point falls back to a freshly created point.
 */
package com.luciad.lucy.addons.lspmap;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.shape.Point3D;
import com.luciad.shape.shape3D.MutablePoint3D;
import com.luciad.view.lightspeed.LspMapView;
import com.luciad.view.lightspeed.util.LspViewUtil;
import com.luciad.view.lightspeed.viewstate.ViewState;
import com.luciad.view.lightspeed.viewstate.ViewState3D;

class Transformation3DCodec {

  private static final String FAR_KEY = "far";
  private static final String NEAR_KEY = "near";
  private static final String ADJUST_DEPTH_KEY = "adjustDepth";
  private static final String DISTANCE_KEY = "distance";
  private static final String FIELD_OF_VIEW_KEY = "fieldOfView";
  private static final String PITCH_KEY = "pitch";
  private static final String ROLL_KEY = "roll";
  private static final String REFERENCE_POINT_X_KEY = "referencePointX";
  private static final String REFERENCE_POINT_Y_KEY = "referencePointY";
  private static final String REFERENCE_POINT_Z_KEY = "referencePointZ";
  private static final String YAW_KEY = "yaw";
  private static final String HEIGHT_KEY = "height";
  private static final String WIDTH_KEY = "width";
  private static final String IS_3D_VIEW_KEY = "is3DView";

  private final String keyPrefix;

  Transformation3DCodec(String keyPrefix) {
    this.keyPrefix = keyPrefix;
  }

  public boolean isType3D(ViewState aViewState) {
    return aViewState instanceof ViewState3D;
  }

  /**
   * Requires the state itself to be 3D. matchesView3D checks only for a world reference, because
   * read3DView can convert a 2D view.
   */
  public boolean matches3D(ALcyProperties properties, ViewState aViewState) {
    return properties != null && aViewState instanceof ViewState3D &&
           properties.getBoolean(keyPrefix + IS_3D_VIEW_KEY, false);
  }

  public boolean matchesView3D(ALcyProperties properties, LspMapView aView) {
    return properties != null && aView != null &&
           aView.getXYZWorldReference() != null &&
           properties.getBoolean(keyPrefix + IS_3D_VIEW_KEY, false);
  }

  public void write3DState(ViewState aViewState, ALcyProperties aProperties) {
    ViewState3D state3D = (ViewState3D) aViewState;
    aProperties.setDouble(keyPrefix + FAR_KEY, state3D.getFar());
    aProperties.setDouble(keyPrefix + NEAR_KEY, state3D.getNear());

    aProperties.setBoolean(keyPrefix + ADJUST_DEPTH_KEY, state3D.isAdjustDepth());
    aProperties.setDouble(keyPrefix + DISTANCE_KEY, state3D.getDistance());
    aProperties.setDouble(keyPrefix + FIELD_OF_VIEW_KEY, state3D.getFieldOfView());
    aProperties.setDouble(keyPrefix + PITCH_KEY, state3D.getPitch());
    aProperties.setDouble(keyPrefix + ROLL_KEY, state3D.getRoll());

    // Width and height are stored as doubles here, and apply3DState casts them back to int, e.g.
    // 1024.0 gives 1024.
    aProperties.setDouble(keyPrefix + WIDTH_KEY, state3D.getWidth());
    aProperties.setDouble(keyPrefix + HEIGHT_KEY, state3D.getHeight());
    Point3D referencePoint = state3D.getReferencePoint();
    aProperties.setDouble(keyPrefix + REFERENCE_POINT_X_KEY, referencePoint.getX());
    aProperties.setDouble(keyPrefix + REFERENCE_POINT_Y_KEY, referencePoint.getY());
    aProperties.setDouble(keyPrefix + REFERENCE_POINT_Z_KEY, referencePoint.getZ());
    aProperties.setDouble(keyPrefix + YAW_KEY, state3D.getYaw());

    // Written last; without it, matchesView3D rejects the saved state on reading.
    aProperties.putBoolean(keyPrefix + IS_3D_VIEW_KEY, true);
  }

  public void read3DView(ALcyProperties properties, LspMapView aMap) {
    if (!(aMap.getViewState() instanceof ViewState3D)) {
      // apply3DState casts the state to ViewState3D, so a view in another mode is reconfigured
      // first; otherwise the cast would throw ClassCastException.
      LspViewUtil.configureView(aMap, aMap.getXYZWorldReference(), false, true);
    }
    apply3DState(properties, aMap.getViewState());
  }

  public void apply3DState(ALcyProperties properties, ViewState aViewState) {
    ViewState3D state3D = (ViewState3D) aViewState;
    // Depth adjustment, field of view and size are applied before the pose is set.
    state3D.setAdjustDepth(properties.getBoolean(keyPrefix + ADJUST_DEPTH_KEY, state3D.isAdjustDepth()));
    state3D.setFieldOfView(properties.getDouble(keyPrefix + FIELD_OF_VIEW_KEY, state3D.getFieldOfView()));
    state3D.setSize(
        (int) properties.getDouble(keyPrefix + WIDTH_KEY, state3D.getWidth()),
        (int) properties.getDouble(keyPrefix + HEIGHT_KEY, state3D.getHeight())
    );
    // Missing reference-point keys fall back to the coordinates of this freshly created point, not
    // to the view's current reference point.
    MutablePoint3D referencePoint = new MutablePoint3D();
    referencePoint.move3D(
        properties.getDouble(keyPrefix + REFERENCE_POINT_X_KEY, referencePoint.getX()),
        properties.getDouble(keyPrefix + REFERENCE_POINT_Y_KEY, referencePoint.getY()),
        properties.getDouble(keyPrefix + REFERENCE_POINT_Z_KEY, referencePoint.getZ())
    );
    // Reference point, distance, yaw, pitch and roll are set in one call; the defaults for the
    // missing angles and distance come from the state before the pose changes.
    state3D.setPose(
        referencePoint,
        properties.getDouble(keyPrefix + DISTANCE_KEY, state3D.getDistance()),
        properties.getDouble(keyPrefix + YAW_KEY, state3D.getYaw()),
        properties.getDouble(keyPrefix + PITCH_KEY, state3D.getPitch()),
        properties.getDouble(keyPrefix + ROLL_KEY, state3D.getRoll())
    );
    // Far and near are applied after the pose, each defaulting to the state's value at that
    // moment.
    state3D.setFar(properties.getDouble(keyPrefix + FAR_KEY, state3D.getFar()));
    state3D.setNear(properties.getDouble(keyPrefix + NEAR_KEY, state3D.getNear()));
  }

}
