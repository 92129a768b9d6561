package com.luciad.view.gxy.labeling.algorithm.discrete;

import com.luciad.internal.view.labeling.TLinClippedPath;
import com.luciad.view.TLcdLabelIdentifier;
import com.luciad.view.gxy.ILcdAWTPath;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYContext;
import com.luciad.view.gxy.labeling.util.TLcdGXYCollectedLabelInfoUtil;
import com.luciad.view.labeling.algorithm.TLcdCollectedLabelInfo;
import com.luciad.view.labeling.algorithm.TLcdCollectedLabelInfoList;
import com.luciad.view.labeling.algorithm.TLcdCollectedLabeledObjectInfo;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A path labeling algorithm. The algorithm needs an ILcdGXYLabelingPathProvider to provide the paths for labeling.
 * The paths are clipped with a path clipper and are stored in the properties of the collected label infos.
 */
abstract class ALcdGXYPathLabelingAlgorithm extends ALcdGXYDefaultDiscretePlacementsLabelingAlgorithm {

  /**
   * Key used to store a path info objects inside the properties of a label info.
   */
  static final String PATH_INFO_KEY = "pathInfoKey";

  private AWTPathClipper pathClipper;
  private ILcdGXYLabelingPathProvider pathProvider;
  private boolean calculateFreePlacementData;

  ALcdGXYPathLabelingAlgorithm(ILcdGXYLabelingPathProvider aPathProvider,
                               AWTPathClipper aGXYPathClipper,
                               boolean aCalculateFreePlacementData) {
    pathProvider = aPathProvider;
    pathClipper = aGXYPathClipper;
    calculateFreePlacementData = aCalculateFreePlacementData;
  }

  /**
   * Returns the path provider used by this algorithm.
   *
   * @return the path provider. Can be null.
   */
  ILcdGXYLabelingPathProvider getPathProvider() {
    return pathProvider;
  }

  /**
   * Sets the path provider for this algorithm.
   *
   * @param aPathProvider the new path provider to use
   */
  void setPathProvider(ILcdGXYLabelingPathProvider aPathProvider) {
    pathProvider = aPathProvider;
  }


  /**
   * returns a clone of this ALcdGXYPathLabelingAlgorithm component.
   *
   * @return a clone of this ALcdGXYPathLabelingAlgorithm component.
   */
  @Override
  public ALcdGXYPathLabelingAlgorithm clone() {
    ALcdGXYPathLabelingAlgorithm result = (ALcdGXYPathLabelingAlgorithm) super.clone();
    result.pathClipper = pathClipper;
    result.pathProvider = pathProvider;
    return result;
  }

  /**
   * Checks the label painters and the path provider, collects the label info and attaches
   * the clipped paths of each label to its properties.
   */
  @Override
  public TLcdCollectedLabelInfoList collectLabelInfo(
          List<TLcdLabelIdentifier> aLabelsToCollect, Graphics aGraphics, ILcdGXYView aGXYView
  ) {
    // Painters are checked before collection, so a warning is logged even if the path provider
    // check below then throws.
    checkLabelPainters(aLabelsToCollect);

    TLcdCollectedLabelInfoList label_infos = super.collectLabelInfo(aLabelsToCollect, aGraphics, aGXYView);

    // The check comes after collection, so the base collection has already run when a missing
    // provider is reported.
    if (getPathProvider() == null) {
      throw new IllegalStateException("getPathProvider() should not return null, call setPathProvider() first.");
    }

    // Free placement needs label dimensions and anchor points, which attachPathInfo uses to skip
    // labels that cannot be placed.
    if (calculateFreePlacementData) {
      TLcdGXYCollectedLabelInfoUtil.addObjectAnchorPointDataSFCT(label_infos, aGXYView, aGraphics);
      TLcdGXYCollectedLabelInfoUtil.addDimensionAndLabelAnchorOffsetDataSFCT(label_infos, aGXYView, aGraphics);
    }

    // Now, for each label, retrieve the label paths
    List<ILcdAWTPath> paths_list = new ArrayList<ILcdAWTPath>();
    TLcdGXYContext context = new TLcdGXYContext();
    for (TLcdCollectedLabeledObjectInfo labeled_object : label_infos.getLabeledObjects()) {
      // The context is reset only on a layer change; this relies on labeled objects of one layer
      // coming one after another.
      if (context.getGXYLayer() != labeled_object.getLayer()) {
        context.resetFor((ILcdGXYLayer) labeled_object.getLayer(), aGXYView);
      }
      attachPathInfo(labeled_object, context, paths_list, label_infos);
    }
    return label_infos;
  }

  /**
   * Attaches paths to the labels of a labeled object.
   * @param aLabeledObjectInfoSFCT the labeled object info
   * @param aGXYContext            the context used for clipping
   * @param aPaths                 list reused to avoid allocations
   * @param aLabelInfoList         the collected label info list
   */
  private void attachPathInfo(TLcdCollectedLabeledObjectInfo aLabeledObjectInfoSFCT,
                              ILcdGXYContext aGXYContext,
                              List<ILcdAWTPath> aPaths,
                              TLcdCollectedLabelInfoList aLabelInfoList) {

    // gather a list of identifiers for this labeled object
    List<TLcdLabelIdentifier> identifiers = new ArrayList<TLcdLabelIdentifier>();
    List<TLcdCollectedLabelInfo> labels = aLabelInfoList.getLabelsForLabeledObject(aLabeledObjectInfoSFCT.getLayer(), aLabeledObjectInfoSFCT.getDomainObject());
    for (TLcdCollectedLabelInfo label_info : labels) {
      // With free placement data enabled, a label without a dimension or an anchor point is left
      // out and later gets a null path info.
      if (calculateFreePlacementData && (label_info.getLabelDimension() == null
                                         || label_info.getLabeledObject().getObjectAnchorPoint() == null)) {
        // no space for this label;
        continue;
      }
      // this label can be placed along a path
      identifiers.add(label_info.getLabelIdentifier());
    }
    aPaths.clear();

    // retrieve the paths for those identifiers (if they exist)
    boolean paths_retrieved = false;
    if (identifiers.size() > 0) {
      paths_retrieved = getPathProvider().getPathsSFCT(aLabeledObjectInfoSFCT.getDomainObject(), identifiers, aGXYContext, aPaths);
      // Paths are matched to identifiers by index, so a count mismatch would attach paths to the
      // wrong labels.
      if( paths_retrieved && aPaths.size() != identifiers.size() ) {
        throw new RuntimeException( "ILcdGXYLabelingPathProvider should add exactly one path (or null) for each given label, " + getPathProvider() );
      }
    }

    Map<ILcdAWTPath, ALcdGXYPathLabelingAlgorithm.PathInfo> awt_map = new HashMap<ILcdAWTPath, ALcdGXYPathLabelingAlgorithm.PathInfo>();

    // clip the paths (if they exist)
    if (paths_retrieved) {
      // Paths are clipped to the view rectangle in view coordinates, starting at (0, 0).
      Rectangle view_border = new Rectangle(0, 0, aGXYContext.getGXYView().getWidth(), aGXYContext.getGXYView().getHeight());
      // create one path info per distinct path
      for (ILcdAWTPath path : aPaths) {
        if (path == null) {
          continue;
        }

        // Labels that share one path instance are clipped only once and share a single PathInfo.
        ALcdGXYPathLabelingAlgorithm.PathInfo path_info = awt_map.get(path);
        if (path_info == null) {
          List<TLinClippedPath<ILcdAWTPath>> clipped_paths = pathClipper.clip(path, view_border);
          path_info = createPathInfo(path, clipped_paths);
          awt_map.put(path, path_info);
        }
      }
    }

    // link the paths to the correct labels
    for (TLcdCollectedLabelInfo label_info : labels) {
      // Every label gets a PATH_INFO_KEY entry, even when null, so later readers always find the
      // key.
      if (!paths_retrieved) {
        label_info.getProperties().put(PATH_INFO_KEY, null);
        continue;
      }
      int identifier_index = identifiers.indexOf(label_info.getLabelIdentifier());
      if (identifier_index == -1) {
        label_info.getProperties().put(PATH_INFO_KEY, null);
        continue;
      }
      // The index in identifiers matches the index in aPaths, as the provider must add one entry
      // per identifier.
      ILcdAWTPath path = aPaths.get(identifier_index);
      ALcdGXYPathLabelingAlgorithm.PathInfo path_info = awt_map.get(path);
      label_info.getProperties().put(PATH_INFO_KEY, path_info);
    }
  }

  /**
   * Creates a new PathInfo structure for the given path and the collection of clipped paths.
   * The given <code>aAWTPath</code> is the source path for the clipped path list.
   *
   * @param aAWTPath      the original awt path
   * @param aClippedPaths the list of clipped paths
   * @return a new PathInfo instance
   */
  ALcdGXYPathLabelingAlgorithm.PathInfo createPathInfo(ILcdAWTPath aAWTPath, List<TLinClippedPath<ILcdAWTPath>> aClippedPaths) {
    return new ALcdGXYPathLabelingAlgorithm.PathInfo(aClippedPaths);
  }

  /**
   * Class holding information about a path: the clipped paths, longest first.
   */
  static class PathInfo {
    private List<TLinClippedPath<ILcdAWTPath>> clippedPaths;

    public PathInfo(List<TLinClippedPath<ILcdAWTPath>> aClippedPaths) {
      clippedPaths = aClippedPaths;
      if (clippedPaths.size() > 1) {
        // Sorts the given list in place, so the caller's list is reordered too.
        Collections.sort(clippedPaths, new Comparator() {
          /**
           * Compares 2 clipped paths by their length, longer paths first.
           *
           * @param aLeft  left path
           * @param aRight right path
           * @return -1 if aLeft is longer than aRight, 0 if both are equally long, 1 if aLeft is shorter
           */
          public int compareByLength(TLinClippedPath aLeft, TLinClippedPath aRight) {
            double length_left = aLeft.getLength();
            double length_right = aRight.getLength();
            // With lengths 12.5 and 30, the 30 path sorts first; equal lengths keep their order
            // because the sort is stable.
            return (length_left > length_right) ? -1 : ((length_left < length_right) ? 1 : 0);
          }

          @Override
          public int compare(Object aLeft, Object aRight) {
            return compareByLength((TLinClippedPath) aLeft, (TLinClippedPath) aRight);
          }
        });
      }
    }

    public List<TLinClippedPath<ILcdAWTPath>> getClippedPaths() {
      return clippedPaths;
    }
  }
}
