/*
 * Saves a camera path and its camera views into a flat key-value map, and restores them from that
 * map. Every key is the caller's id followed by a fixed suffix, so one map can hold several
 * objects under different ids. A path stores its features under id + "features" and stores a list
 * under id + "cameraviews" with one nested map per point. Each nested map holds that view's
 * features, cloned points and cloned up vector under CAMERA_VIEW_PREFIX keys. Loading reads the
 * same keys, resizes the path and each view to the saved counts, and then copies the saved values
 * in.
 */
package com.luciad.internal.lucy.addons.camerapath.path;

import com.luciad.shape.ILcdPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class CameraPathPersistence {

  public static final String CAMERA_PATH_PREFIX = "TLcyCameraPath.";
  public static final String CAMERA_VIEW_PREFIX = "TLcyCameraView.";

  public static void saveCameraPath(CameraPath path, com.luciad.model.ILcdModel model, String id, Map dsMap) {
    saveFeatures(path, id, dsMap);
    List viewsArray = new ArrayList();
    for (int i = 0; i < path.getPointCount(); i++) {
      Map map = new HashMap();
      saveCameraView(path.getView(i), model, CAMERA_VIEW_PREFIX, map);
      viewsArray.add(map);
    }
    dsMap.put(id + "cameraviews", viewsArray);
  }

  /**
   * First makes the path's point count equal the number of saved views: missing points are
   * appended at the origin and extra points are removed from the front. For example, a 3-point
   * path loading 5 views gets new points at indices 3 and 4. Each view is then loaded, and its
   * path point is moved onto the view's first point.
   */
  public static void loadCameraPath(CameraPath path, com.luciad.model.ILcdModel model, String id, Map dsMap) throws com.luciad.internal.samples.common.m.d {
    loadFeatures(path, id, dsMap);

    List viewsArray = (List) dsMap.get(id + "cameraviews");
    while (path.getPointCount() < viewsArray.size()) {
      path.insert3DPoint(path.getPointCount(), 0, 0, 0);
    }
    while (path.getPointCount() > viewsArray.size()) {
      path.removePointAt(0);
    }
    for (int i = 0; i < viewsArray.size(); i++) {
      CameraView view = path.getView(i);
      loadCameraView(view, model, CAMERA_VIEW_PREFIX, (Map) viewsArray.get(i));
      // also move the path point to the same location as the view
      ILcdPoint viewPoint = view.getPoint(0);
      path.move3DPoint(i, viewPoint.getX(), viewPoint.getY(), viewPoint.getZ());
    }
    path.clearCache();
  }

  public static void saveCameraView(CameraView view, com.luciad.model.ILcdModel model, String id, Map dsMap) {
    saveFeatures(view, id, dsMap);
    ILcdPoint[] points = new ILcdPoint[view.getPointCount()];
    for (int i = 0; i < view.getPointCount(); i++) {
      points[i] = (ILcdPoint) view.getPoint(i).clone();
    }
    dsMap.put(id + "points", points);
    dsMap.put(id + "upvector", view.getUpVector().clone());
  }

  public static void loadCameraView(CameraView view, com.luciad.model.ILcdModel model, String id, Map dsMap) throws com.luciad.internal.samples.common.m.d {
    loadFeatures(view, id, dsMap);

    // If the points or up vector entry is missing, the view keeps its current points or up vector.
    ILcdPoint[] points = (ILcdPoint[]) dsMap.get(id + "points");
    if (points != null) {
      while (view.getPointCount() < points.length) {
        view.insert3DPoint(view.getPointCount(), 0, 0, 0);
      }
      while (view.getPointCount() > points.length) {
        view.removePointAt(0);
      }
      for (int i = 0; i < points.length; i++) {
        view.setPoint(i, points[i]);
      }
    }
    ILcdPoint upVector = (ILcdPoint) dsMap.get(id + "upvector");
    if (upVector != null) {
      view.setUpVector(upVector);
    }
    view.clearCache();
  }

  /**
   * The stored array holds the objects that getFeature returns, not clones, unlike the view points
   * and the up vector.
   */
  public static void saveFeatures(com.luciad.util.ILcdFeatured features, String id, Map dsMap) {
    Object[] result = new Object[features.getFeatureCount()];
    for (int i = 0; i < features.getFeatureCount(); i++) {
      result[i] = features.getFeature(i);
    }
    dsMap.put(id + "features", result);
  }

  /**
   * Features are set by index. Features past the end of the saved array keep their values, and a
   * missing entry leaves every feature unchanged.
   */
  public static void loadFeatures(com.luciad.util.ILcdFeatured features, String id, Map dsMap) {
    Object[] result = (Object[]) dsMap.get(id + "features");
    if (result != null) {
      for (int i = 0; i < result.length; i++) {
        features.setFeature(i, result[i]);
      }
    }
  }

}
