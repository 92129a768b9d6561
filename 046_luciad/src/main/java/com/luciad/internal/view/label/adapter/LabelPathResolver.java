/*
 * Computes the clipped paths that each label is placed along and caches the result in that label's
 * data map under a fixed key. resolveLabelPath uses the label index to find every label with the
 * same layer, paint representation and domain object. The placement strategy then produces raw
 * paths for all of them at once, and each path is clipped against the view frustum. Subclasses
 * turn the raw and clipped paths into the path-list type through createPathInfo. The temporary
 * list and map arguments are cleared and refilled inside the work, so callers can reuse them
 * across calls.
 */
package com.luciad.internal.view.label.adapter;

import com.luciad.internal.view.clip.FrustumClipper;
import com.luciad.internal.view.lightspeed.transform.PointConverter;
import com.luciad.internal.view.path.ClippedPath;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.collection.DoubleBuffer2;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.geometry.TLspFrustum;
import com.luciad.view.lightspeed.labeling.algorithm.PlacementContext;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle.ElevationMode;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class LabelPathResolver<T extends AbstractPathList> {

  /**
   * TLspLabelID data key under which each label's resolved path info is cached.
   */
  public static final String PATH_INFO_KEY = "pathInfoKey";

  /**
   * Called once per distinct raw path list; labels that share that list also share the returned
   * object.
   */
  protected abstract T createPathInfo(
      List<List<ILcdPoint>> paths, List<ClippedPath<List<List<ILcdPoint>>>> clippedPaths, TLspContext aLabelContext);

  private void computePaths(
      List<TLspLabelID> aLabels,
      List<ElevationMode> aElevationModes,
      PlacementStrategy aLabelingPathProvider,
      TLspContext aLabelContext,
      TLspPaintState aLabelStyle,
      List<List<List<ILcdPoint>>> aTempPaths,
      Map<TLspLabelID, T> aOut,
      boolean closed,
      boolean aWorldPaths,
      Rectangle aFrustumCacheBounds) {

    // An empty label list returns before aTempPaths or aOut are cleared.
    if (aLabels.size() == 0) {
      return;
    }

    Object domainObject = aLabels.get(0).getDomainObject();

    aTempPaths.clear();

    // When the strategy reports no valid elevation mode, the size check is skipped and no label
    // gets an entry in aOut.
    boolean validElevationModeFound = aLabelingPathProvider.providePaths(domainObject, aLabels, aElevationModes, aLabelContext, aLabelStyle, aTempPaths);
    if (validElevationModeFound && aTempPaths.size() != aLabels.size()) {
      throw new RuntimeException("ILspLabelingPathProvider should add exactly one path (or null) for each given label, " +
                                 aLabelingPathProvider);
    }

    ALspViewXYZWorldTransformation renderParams = aLabelContext.getViewXYZWorldTransformation();

    TLspFrustum frustum = FrustumClipper.createViewFrustum(aLabelContext, aWorldPaths, aFrustumCacheBounds);

    Map<List<List<ILcdPoint>>, T> newClippedPaths = new HashMap<>();
    // Deal with null case in the middle of the path

    for (List<List<ILcdPoint>> rawPaths : aTempPaths) {
      // Null entries get no path info, and a raw list already processed is not clipped again; the
      // lookup uses the list's equals, so equal lists share one result.
      if (rawPaths == null || newClippedPaths.get(rawPaths) != null) {
        continue;
      }

      int rawLength = rawPaths.size();
      List<ClippedPath<List<List<ILcdPoint>>>> clipped = new ArrayList<>();

      for (int i = 0; i < rawLength; i++) {
        List<ILcdPoint> path = rawPaths.get(i);

        List<DoubleBuffer2> cTs = null;
        List<List<ILcdPoint>> elements;
        // Closed shapes are clipped as polygons; open ones are clipped as polylines, which also
        // yield a per-point value stored with each point.
        if (closed) {
          elements = FrustumClipper.clipPolygon(frustum, path);
        } else {
          elements = new ArrayList<>();
          cTs = new ArrayList<>();
          FrustumClipper.clipPolyline(frustum, path, elements, cTs);
        }

        for (int ei = 0; ei < elements.size(); ei++) {
          List<ILcdPoint> element = elements.get(ei);
          DoubleBuffer2 cT = cTs == null ? null : cTs.get(ei);
          // Empty clip pieces are dropped; each kept piece records its raw list and the index i of
          // the path it came from.
          if (element.size() > 0) {
            ClippedPath<List<List<ILcdPoint>>> clippedPath = new ClippedPath<>(rawPaths, i);
            for (int j = 0; j < element.size(); j++) {
              ILcdPoint point = element.get(j);
              ILcd3DEditablePoint p = new TLcdXYZPoint();
              // World paths keep their points as they are; otherwise each point is converted to
              // world coordinates and then to view coordinates.
              if (aWorldPaths) {
                p.move3D(point);
              } else {
                PointConverter.toWorld(aLabelContext, point, p);
                renderParams.worldPoint2ViewSFCT(p, p);
              }
              clippedPath.addPoint(p, cT == null ? 0 : cT.get(j), 0);
            }
            clipped.add(clippedPath);
          }
        }
      }
      newClippedPaths.put(rawPaths, createPathInfo(rawPaths, clipped, aLabelContext));
    }

    aOut.clear();

    int i = 0;
    for (TLspLabelID label : aLabels) {
      if (!validElevationModeFound) {
        continue;
      }

      // aTempPaths holds one entry per label in label order, so the i-th path belongs to the i-th
      // label; a null path gives a null entry.
      aOut.put(label, newClippedPaths.get(aTempPaths.get(i++)));
    }
  }

  public T resolveLabelPath(
      TLspLabelID aLabel,
      PlacementContext aLabelContext,
      ILspView aView,
      LabelIndex aLabelIndex,
      PlacementStrategy aLabelingPathProvider,
      List<List<List<ILcdPoint>>> aTempPaths,
      Map<TLspLabelID, T> aTempMap,
      T aResultIfNull,
      boolean closed,
      boolean aAbsolutePaths,
      Rectangle aFrustumCacheBounds) {
    Map labelContext = aLabelContext.getLabelData(aLabel);
    // An entry cached by an earlier call for any label of the same group skips all path work.
    T pathInfo = (T) labelContext.get(PATH_INFO_KEY);
    if (pathInfo == null) {
      // The whole group is computed together so that each label in it gets its entry in one pass.
      List<TLspLabelID> prebuiltLabels = aLabelIndex.findLabels(aLabel);
      List<ElevationMode> aElevationModes = new ArrayList<>(prebuiltLabels.size());
      for (int i = 0; i < prebuiltLabels.size(); i++) {
        aElevationModes.add(i, aLabelContext.getElevationMode(prebuiltLabels.get(i), aView));
      }
      computePaths(prebuiltLabels, aElevationModes, aLabelingPathProvider, aLabelContext.getLayerViewRef(aLabel.getLayer(),aView), aLabelContext.getLabelStyle(aLabel, aView), aTempPaths, aTempMap, closed, aAbsolutePaths, aFrustumCacheBounds);

      for (TLspLabelID next : prebuiltLabels) {
        T lAbstractPathList = aTempMap.get(next);
        // Labels without a path, including every label when no valid elevation mode was found, get
        // aResultIfNull instead.
        if (lAbstractPathList == null) {
          lAbstractPathList = aResultIfNull;
        }
        if (next == aLabel) {
          pathInfo = lAbstractPathList;
          labelContext.put(PATH_INFO_KEY, pathInfo);
        } else {
          Map otherContext = aLabelContext.getLabelData(next);
          otherContext.put(PATH_INFO_KEY, lAbstractPathList);
        }
      }
    }
    return pathInfo;
  }
}
