/*
 * Holds the fixed English texts of the 3D view's user interface as public static constants. The
 * private constructor keeps this holder from being instantiated. Entries that contain {0} are
 * patterns with one slot, for example for a layer name, which must be filled in before display or
 * the raw placeholder shows.
 */
package com.luciad.internal.lucy.addons.g4j;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

/**
 * Front-end for strings used in the generic 3D view.
 */
public class G4JStrings {
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(G4JStrings.class.getName());

  private G4JStrings() {
  }

  public static final String addRemove3DLayers = "Add/remove 3D layers";
  public static final String aircraftObject = "Aircraft object";
  public static final String ALTITUDE = "Altitude";
  public static final String CAMERA = "Camera";
  public static final String chooseBackgroundColor = "Choose new background color";
  public static final String config = "Config";
  public static final String fog = "Fog";
  public static final String frustum = "Frustum";
  public static final String HEIGHT = "Height";
  public static final String invCamera = "Inv. Camera";
  public static final String layers = "Layers";
  public static final String lighting = "Lighting";
  public static final String linkCamera = "Link camera";
  public static final String unlinkCamera = "Unlink camera";
  public static final String noUsable2DLayers = "No usable 2D layers available";
  public static final String resetAltSlider = "Reset alt. slider";
  public static final String SCALE = "Scale";
  public static final String setTrajectoryToFollow = "Set trajectory to follow";
  public static final String disableTrajectoryFollowing = "Disable trajectory following";
  public static final String terrain = "Terrain";
  public static final String toggleClippingPlaneDistances = "Toggle clipping plane distances";
  public static final String toggleFlyThroughOverviewClipping = "Toggle fly through / overview clipping";
  public static final String tolerance = "Tolerance";
  public static final String unknownViewType = "unknown view type";
  /**
   * Pattern with a single {0} slot; it is shown as is unless it is formatted first.
   */
  public static final String UPDATE = "Update {0}";
  public static final String updateLayers = "Update layers";

  public static final String lightDirection = "Light direction";

  /**
   * Options for which objects to include: all objects, selected objects, those visible in the gxy
   * view, or none.
   */
  public static final String allObjects = "All objects";
  public static final String selectedObjects = "Selected objects";
  public static final String objectVisibleInGxyView = "Object visible in the gxy view";
  public static final String noObjects = "No objects";

  /**
   * Per-layer variants of the options above, where {0} stands for the layer; the last one offers
   * not showing or deleting that layer.
   */
  public static final String allObjectsOfLayer = "All objects of layer {0}";
  public static final String selectedObjectsOfLayer = "Selected objects of layer {0}";
  public static final String objectsOfLayerVisibleInGxyView = "Objects of layer {0} that are visible in the gxy view";
  public static final String doNotShowDeleteLayer = "Do not show/delete layer {0}";

  /**
   * Labels for choosing the sky shown in the 3D view.
   */
  public static final String sky = "Sky";
  public static final String chooseSky = "Choose sky";

  /**
   * Texts for the sky and horizon chooser: horizon distance, time of day, preview, and a message
   * for when no skybox images are defined.
   */
  public static final String distanceToHorizon = "Distance to horizon";
  public static final String pleaseChooseTimeAndHorizon = "Please chose a time of day and a horizon distance";
  public static final String noSkyboxImages = "No images were defined to use in the skybox";
  public static final String preview = "Preview";
  public static final String timeOfDay = "Time of day";
  public static final String atmosphere = "Atmosphere";

}
