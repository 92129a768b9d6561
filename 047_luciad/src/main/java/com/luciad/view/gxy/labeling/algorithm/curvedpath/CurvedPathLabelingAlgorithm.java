package com.luciad.view.gxy.labeling.algorithm.curvedpath;

import com.luciad.internal.view.clip.PathLabel;
import com.luciad.internal.view.gxy.labeling.curve.builder.CurveBuilder;
import com.luciad.view.ObjectLocator;
import com.luciad.view.graphics.DeltaGXYContext;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.graphics.LabelGeometry;
import com.luciad.view.gxy.labeling.placement.LabelPlacement;
import com.luciad.view.labeling.core.CollectedLabel;
import com.luciad.view.labeling.core.CollectedObject;
import com.luciad.view.labeling.core.LabelCollection;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Base implementation of a labeling algorithm that places labels on the paths provided by a <code>ILcdGXYLabelingPathProvider</code>.
 * </p>
 */
abstract class CurvedPathLabelingAlgorithm extends AbstractLabelingAlgorithm {

  static final String PATH_INFO_KEY = "pathInfoKey";

  private CurveBuilder curveBuilder;
  private PathProvider pathProvider;
  private boolean decorateLabels;


  CurvedPathLabelingAlgorithm(PathProvider aPathProvider, CurveBuilder aCurveBuilder, boolean aDecorateLabels) {
    pathProvider = aPathProvider;
    curveBuilder = aCurveBuilder;
    decorateLabels = aDecorateLabels;
  }

  PathProvider getPathProvider() {
    return pathProvider;
  }

  void setPathProvider2(PathProvider aPathProvider) {
    pathProvider = aPathProvider;
  }

  public CurvedPathLabelingAlgorithm clone() {
    CurvedPathLabelingAlgorithm result = (CurvedPathLabelingAlgorithm) super.clone();
    result.curveBuilder = curveBuilder;
    result.pathProvider = pathProvider;
    return result;
  }

  public LabelCollection collectLabelInfo(List<ObjectLocator> aObjectLocators, Graphics aGraphics, ILcdGXYView aGXYVIew) {
    prepareLabels(aObjectLocators);

    // Let the super class collect all the objects to label.
    LabelCollection labels = super.collectLabelInfo(aObjectLocators, aGraphics, aGXYVIew);
    // Checked only after the super class has collected, so a missing provider still fails before
    // any path is requested.
    if (getPathProvider() == null) {
      throw new IllegalStateException("getPathProvider() should not return null, call setPathProvider() first.");
    }

    // When decorating, anchor points and bounds must be computed first, because labels without a
    // dimension or anchor point are skipped in assignPaths.
    if (decorateLabels) {
      LabelPlacement.updateAnchorPoints(labels, aGXYVIew, aGraphics);
      LabelPlacement.updateLabelBounds(labels, aGXYVIew, aGraphics);
    }

    // For each object, ask the ILcdGXYLabelingPathProvider for a path.
    List<LabelGeometry> paths = new ArrayList<>();

    // One context is reused for all objects and reset only when the layer changes, so consecutive
    // objects of the same layer share it without reallocation.
    DeltaGXYContext sfcLabelContext = new DeltaGXYContext();

    // Assign each object a path.
    for (CollectedObject collectedObject : labels.getCollectedObjects()) {
      // Iterate over all the collected objects.
      if (sfcLabelContext.getGXYLayer() != collectedObject.getLayer()) {
        sfcLabelContext.reset((ILcdGXYLayer) collectedObject.getLayer(), aGXYVIew);
      }
      assignPaths(collectedObject, sfcLabelContext, paths, labels);
    }
    return labels;
  }

  /**
   * <p>
   * Prepares an object for being labeled.
   * </p>
   * <p>
   * Calls the <code>ILcdGXYLabelingPathProvider</code> to get a path and enhances this path with <code>PathInfo</code> instances
   * that contain information about the path.
   * </p>
   *
   * @param aCollectedObject The collected object to assign paths to.
   * @param aGXYContext      The context used when collecting this object.
   * @param aPaths           A reusable ArrayList to avoid allocating temporary objects.
   * @param aLabels          A collection of all collected labels for this object
   */
  private void assignPaths(CollectedObject aCollectedObject, ILcdGXYContext aGXYContext, List<LabelGeometry> aPaths, LabelCollection aLabels) {
    // Holds only the labels that get a path request; its order is the order of the paths the
    // provider must return, so index i here matches path i.
    List aLabelIdentifiers = new ArrayList();

    List<CollectedLabel> labels = aLabels.getLabelsFor(aCollectedObject.getLayer(), aCollectedObject.getDomainObject());
    for (CollectedLabel label : labels) {
      if (decorateLabels) {
        if (label.getLabelDimension() == null ||
            label.getCollectedObject().getObjectAnchorPoint() == null) {
          continue;
        }
      }
      aLabelIdentifiers.add(label.getLabelIdentifier());
    }
    // The list is shared across objects, so it must be emptied before the provider appends this
    // object's paths.
    aPaths.clear();
    // Get the paths associated with this object for each of the labels.
    boolean pathFound = false;
    if (aLabelIdentifiers.size() > 0) {
      pathFound = getPathProvider().getPathsSFCT(aCollectedObject.getDomainObject(), aLabelIdentifiers, aGXYContext, aPaths);
      // The provider must append exactly one entry, possibly null, per identifier; for 3 labels it
      // must add 3 paths, otherwise indexOf below would map labels to the wrong paths.
      if (pathFound && aPaths.size() != aLabelIdentifiers.size()) {
        throw new RuntimeException(
            "ILcdGXYLabelingPathProvider should add exactly one path (or null) for each given label, " + getPathProvider()
        );
      }
    }
    // The set of different PathInfo objects that will need to be assigned to the labels.
    Map paths2path = new HashMap();

    if (pathFound) {

      // Curves are built against the full view bounds, from (0,0) to the view width and height.
      Rectangle r = new Rectangle(0, 0, aGXYContext.getGXYView().getWidth(), aGXYContext.getGXYView().getHeight());

      for (LabelGeometry path : aPaths) {
        // There can be multiple pieces of labels on the same path.
        if (path != null) {
          // Create a PathInfo object for the path.

          PathInfo pathInfo = (PathInfo) paths2path.get(path);
          // Several labels may share one path; the map keys on the path object so curves are built
          // once per distinct path.
          if (pathInfo == null) {

            // the PathInfo is not available yet. Add it to the map.

            // Build a curved path.
            List<PathLabel<LabelGeometry>> pathLabels = curveBuilder.buildCurves(path, r);

            pathInfo = createPathInfo(path, pathLabels);
            paths2path.put(path, pathInfo);
          }
        }
      }
    }

    // Now put the PathInfo in the labels properties.
    for (CollectedLabel label : labels) {
      // Every label gets the property, null when no path was found, so a stale PathInfo from an
      // earlier pass is overwritten.
      if (!pathFound) {
        label.getProperties().put(PATH_INFO_KEY, (PathInfo) null);
      } else {
        int labelIndex = aLabelIdentifiers.indexOf(label.getLabelIdentifier());
        // Labels skipped by the decoration check are absent from the identifier list and so get no
        // path.
        if (labelIndex == -1) {
          label.getProperties().put(PATH_INFO_KEY, (PathInfo) null);
        } else {
          // May be null when the provider supplied no path for this label; the map lookup then
          // yields a null PathInfo.
          LabelGeometry label2Path = (LabelGeometry) aPaths.get(labelIndex);

          // get the already setup PathInfo for this path...
          PathInfo pathInfo = (PathInfo) paths2path.get(label2Path);
          label.getProperties().put(PATH_INFO_KEY, pathInfo);
        }
      }
    }
  }

  /**
   * Hook for subclasses to attach extra path data; aPath is unused here.
   */
  PathInfo createPathInfo(LabelGeometry aPath, List<PathLabel<LabelGeometry>> aCurvedPaths) {
    return new PathInfo(aCurvedPaths);
  }

}
