package com.luciad.internal.view.gxy.labeling;

import com.luciad.internal.view.gxy.asynchronous.TLinGXYAsynchronousView;
import com.luciad.internal.view.gxy.asynchronous.TLinGXYViewState;
import com.luciad.util.ILcdStatusListener;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ALcdLabelLocations;
import com.luciad.view.TLcdLabelIdentifier;
import com.luciad.view.TLcdLabelLocation;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYEditableLabelsLayer;
import com.luciad.view.gxy.ILcdGXYLabelObstacleProvider;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYContext;
import com.luciad.view.gxy.TLcdGXYLabelObstacle;
import com.luciad.view.gxy.TLcdGXYViewBufferedImage;
import com.luciad.view.gxy.TLcdGXYViewCanvas;
import com.luciad.view.gxy.TLcdGXYViewJPanel;
import com.luciad.view.gxy.TLcdGXYViewJPanelLightWeight;
import com.luciad.view.gxy.TLcdGXYViewPanel;
import com.luciad.view.gxy.TLcdGXYViewPlanarImage;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerRunnable;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerWrapper;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousPaintQueue;
import com.luciad.view.gxy.labeling.ILcdGXYViewLabelPlacer;
import com.luciad.view.gxy.labeling.algorithm.ILcdGXYLabelingAlgorithm;
import com.luciad.view.gxy.labeling.util.TLcdGXYCollectedLabelInfoUtil;
import com.luciad.view.labeling.algorithm.ILcdLabelConflictChecker;
import com.luciad.view.labeling.algorithm.TLcdCollectedLabelInfo;
import com.luciad.view.labeling.algorithm.TLcdCollectedLabelInfoList;
import com.luciad.view.labeling.algorithm.TLcdCollectedLabeledObjectInfo;
import com.luciad.view.labeling.algorithm.TLcdLabelConflictChecker;
import com.luciad.view.labeling.algorithm.TLcdLabelPlacement;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class is a helper class for placing labels on GXY views.
 */
public class TLinGXYLabelPlacerSupport implements ILcdGXYViewLabelPlacer {

  private ILcdLogger fLogger;

  private ILcdGXYLabelingAlgorithm labelingAlgorithm;

  private ILcdLabelConflictChecker labelConflictChecker;
  private ILcdGXYLabelObstacleProvider labelObstacleProvider;
  private List<ILcdStatusListener> statusListeners;

  public TLinGXYLabelPlacerSupport(ILcdGXYLabelingAlgorithm aLabelingAlgorithm, Class aClass) {
    fLogger = TLcdLoggerFactory.getLogger(aClass.getName());
    GXYLabelCollector.fLogger = TLcdLoggerFactory.getLogger(aClass.getName());
    labelingAlgorithm = aLabelingAlgorithm;
    labelConflictChecker = new TLcdLabelConflictChecker();
    // Kept null by default, so that clone has no provider to share and no obstacles are used until
    // one is set.
    labelObstacleProvider = null; // do not clone this default obstacle provider.
    statusListeners = new ArrayList<ILcdStatusListener>();
  }

  /**
   * Returns the labeling algorithm that is currently used by this label manipulator.
   *
   * @return the labeling algorithm, or <code>null</code> if no algorithm was specified.
   */
  public ILcdGXYLabelingAlgorithm getLabelingAlgorithm() {
    return labelingAlgorithm;
  }

  /**
   * Sets the labeling algorithm to use.
   *
   * @param aLabelingAlgorithm the labeling algorithm to use.
   */
  public void setLabelingAlgorithm(ILcdGXYLabelingAlgorithm aLabelingAlgorithm) {
    labelingAlgorithm = aLabelingAlgorithm;
  }

  /**
   * Gets the <code>ILcdLabelConflictChecker</code> to use for label de-cluttering and label de-conflicting.
   * The default <code>ILcdLabelConflictChecker</code> is a <code>TLcdLabelConflictChecker</code>
   * instance.
   *
   * @return the label conflict checker.
   */
  public ILcdLabelConflictChecker getLabelConflictChecker() {
    return labelConflictChecker;
  }

  /**
   * Sets the <code>ILcdLabelConflictChecker</code> to use for label de-cluttering and label de-conflicting.
   *
   * @param aBoundsConflictChecker an <code>ILcdLabelConflictChecker</code> instance.
   */
  public void setLabelConflictChecker(ILcdLabelConflictChecker aBoundsConflictChecker) {
    labelConflictChecker = aBoundsConflictChecker;
  }

  /**
   * Gets the <code>ILcdGXYLabelObstacleProvider</code> that is queried for label obstacles.
   *
   * @return a <code>ILcdGXYLabelObstacleProvider</code> instance.
   */
  public ILcdGXYLabelObstacleProvider getLabelObstacleProvider() {
    return labelObstacleProvider;
  }

  /**
   * Sets the <code>ILcdGXYLabelObstacleProvider</code> which is queried for label obstacles.
   * This algorithm is used to detect label conflicts with other objects on the GXYView (i.e. not the
   * labels themselves). If set to <code>null</code>, no obstacles are taken into account.
   *
   * @param aLabelObstacleProvider an <code>ILcdGXYLabelObstacleProvider</code> instance.
   */
  public void setLabelObstacleProvider(ILcdGXYLabelObstacleProvider aLabelObstacleProvider) {
    labelObstacleProvider = aLabelObstacleProvider;
  }

  @Override
  public Object clone() {
    try {
      // super.clone shares all fields; the ones below are then replaced so the clone does not
      // share them with this object.
      TLinGXYLabelPlacerSupport clone = (TLinGXYLabelPlacerSupport) super.clone();
      // The obstacle provider is deliberately shared with the clone rather than copied.
      clone.labelObstacleProvider = labelObstacleProvider;
      // The labeling algorithm variable can be null
      clone.labelingAlgorithm = labelingAlgorithm == null ? null : (ILcdGXYLabelingAlgorithm) labelingAlgorithm.clone();
      // The conflict checker is assumed non-null here; setting it to null makes cloning fail.
      clone.labelConflictChecker = (ILcdLabelConflictChecker) labelConflictChecker.clone();
      // The clone gets its own listener list with the same listeners, so later adds and removes do
      // not affect the other object.
      clone.statusListeners = new ArrayList<ILcdStatusListener>(statusListeners);
      return clone;
    } catch (CloneNotSupportedException ignore) {
      throw new RuntimeException("Cloning is not supported for this object.", ignore);
    }
  }

  private List<ILcdGXYLayer> toLayerList(Enumeration aEnumeration) {
    List<ILcdGXYLayer> layers_list = new ArrayList<ILcdGXYLayer>();
    while (aEnumeration.hasMoreElements()) {
      ILcdGXYLayer layer = (ILcdGXYLayer) aEnumeration.nextElement();
      layers_list.add(layer);
    }
    return layers_list;
  }

  @Override
  public void placeLabels(Graphics aGraphics, ILcdGXYView aGXYView, final ViewLabelPlacerCallback aCallback) {
    // Layers are taken back to front, in the order the view enumerates them backwards.
    List<ILcdGXYLayer> layers_list = toLayerList(aGXYView.layersBackwards());
    placeLabels(aGraphics, layers_list, aGXYView, aCallback);
  }

  @Override
  public void placeLabels(Graphics aGraphics, List<ILcdGXYLayer> aGXYLayers, ILcdGXYView aGXYView, final ViewLabelPlacerCallback aCallback) {
    placeLabelsInternal(aGraphics, aGXYView, aGXYLayers, aCallback);
  }

  @Override
  public void addStatusListener(ILcdStatusListener aListener) {
    statusListeners.add(aListener);
  }

  @Override
  public void removeStatusListener(ILcdStatusListener aListener) {
    statusListeners.remove(aListener);
  }

  private void fireStatusEvent(int aID) {
    // The status event carries only an id and an empty message; 1 is fired when placing starts, 2
    // when it ends.
    TLcdStatusEvent event = new TLcdStatusEvent<Object>(this, aID, "");
    // Listeners are called on the caller's thread in the order they were added.
    for (ILcdStatusListener listener : statusListeners) {
      listener.statusChanged(event);
    }
  }

  /**
   * Runs collect, merge, obstacle retrieval, placement and storing in that order. The end callback
   * and the end status event are delivered even when the layer list is empty, but not when an
   * exception escapes.
   */
  private void placeLabelsInternal(Graphics aGraphics, final ILcdGXYView aGXYView, List<ILcdGXYLayer> aGXYLayers, final ViewLabelPlacerCallback aCallback) {
    // Checked before any status event fires, so listeners never see a start without an end for
    // this reason.
    if (labelingAlgorithm == null) {
      throw new IllegalStateException("Labeling algorithm is null, setAlgorithm() should be called first.");
    }

    trace("Label placing started.");
    fireStatusEvent(1);

    List<TLcdCollectedLabelInfoList> label_info_lists = new ArrayList<TLcdCollectedLabelInfoList>();
    // Collect the label info for every layer.
    if (!aGXYLayers.isEmpty()) {
      for (final ILcdGXYLayer layer : aGXYLayers) {
        // Asynchronous wrappers are read on their own layer thread through
        // invokeAndWaitOnGXYLayer, and the collection uses the safe layer handed to the runnable
        // rather than the wrapper itself.
        if (layer instanceof ILcdGXYAsynchronousLayerWrapper) {
          final TLinGXYViewState state = new TLinGXYViewState(aGXYView);
          ILcdGXYAsynchronousLayerWrapper wrapper = (ILcdGXYAsynchronousLayerWrapper) layer;
          final ILcdGXYAsynchronousPaintQueue queue = wrapper.getGXYAsynchronousPaintQueue();
          // The asynchronous view state is applied only when the wrapper is asynchronous and has a
          // paint queue; otherwise the runnable collects against the given view directly.
          final boolean asynchronous_enabled = wrapper.isAsynchronous() && (queue != null);
          try {
            wrapper.invokeAndWaitOnGXYLayer(new ILcdGXYAsynchronousLayerRunnable() {
              @Override
              public void run(ILcdGXYLayer aSafeGXYLayer) {
                if (asynchronous_enabled) {
                  ILcdGXYView view = queue.getGXYAsynchronousView(wrapper, 0, aGXYView);
                  if (view instanceof TLinGXYAsynchronousView) {
                    TLinGXYAsynchronousView asynchronous_view = (TLinGXYAsynchronousView) view;
                    state.applyToView(asynchronous_view);
                  }
                }

                List<TLcdLabelIdentifier> labels = GXYLabelCollector.collectLabels(aSafeGXYLayer, aGraphics, aGXYView);
                TLcdCollectedLabelInfoList label_infos = labelingAlgorithm.collectLabelInfo(labels, aGraphics, aGXYView);
                label_info_lists.add(label_infos);
              }
            });
          } catch (InterruptedException e) {
            // An interrupt while waiting drops this layer's labels and restores the interrupt
            // flag; the loop continues with the remaining layers.
            Thread.currentThread().interrupt();
          }
        } else {
          List<TLcdLabelIdentifier> labels = GXYLabelCollector.collectLabels(layer, aGraphics, aGXYView);
          TLcdCollectedLabelInfoList label_infos = labelingAlgorithm.collectLabelInfo(labels, aGraphics, aGXYView);
          label_info_lists.add(label_infos);
        }
      }

      if (label_info_lists.isEmpty()) {
        label_info_lists.add(labelingAlgorithm.collectLabelInfo(new ArrayList<TLcdLabelIdentifier>(), aGraphics, aGXYView));
      }
      TLcdCollectedLabelInfoList label_infos = mergeCollectedLabelInfos(label_info_lists);
      trace("Collected " + label_infos.getLabels().size() + " labels to declutter.");

      // Collect obstacles
      List<TLcdGXYLabelObstacle> obstacles = retrieveLabelObstacles(aGraphics, aGXYView);

      // Compute the placements
      List<TLcdLabelPlacement> labels = doPlacementStep(label_infos, obstacles, aGXYView);

      // Map the inner layers back to the layers that were passed in.
      Map<ILcdGXYLayer, ILcdGXYLayer> layer_map = new HashMap<ILcdGXYLayer, ILcdGXYLayer>();
      for (final ILcdGXYLayer correct_layer : aGXYLayers) {
        ILcdGXYLayer inner_layer = correct_layer;
        if (inner_layer instanceof ILcdGXYAsynchronousLayerWrapper) {
          inner_layer = ((ILcdGXYAsynchronousLayerWrapper) inner_layer).getGXYLayer();
        }
        layer_map.put(inner_layer, correct_layer);
      }

      for (TLcdLabelPlacement placement: labels) {
        TLcdCollectedLabeledObjectInfo labeled_object = placement.getLabel().getLabeledObject();
        ILcdGXYLayer inner_layer = (ILcdGXYLayer) labeled_object.getLayer();
        ILcdGXYLayer correct_layer = layer_map.get(inner_layer);
        // Placements whose layer is not in the map keep the layer they were collected with.
        if (correct_layer != null) {
          labeled_object.setLayer(correct_layer);
        }
      }

      // Store the label locations
      storePaintedLabelLocations(aGraphics, aGXYView, aGXYLayers, labels);
    } else {
      trace("No layers to place labels for.");
    }

    trace("Label placing ended.");
    aCallback.labelPlacingEnded();
    fireStatusEvent(2);
  }

  // Merges the collected label infos of all layers into a single TLcdCollectedLabelInfoList object.
  private TLcdCollectedLabelInfoList mergeCollectedLabelInfos(List<TLcdCollectedLabelInfoList> aLayerLabeledObjects) {
    // The first layer's list becomes the result and every later list is merged into it, so the
    // first list is changed in place.
    TLcdCollectedLabelInfoList result = aLayerLabeledObjects.get(0);
    for (int i = 1; i < aLayerLabeledObjects.size(); i++) {
      TLcdCollectedLabelInfoList label_infos = aLayerLabeledObjects.get(i);
      // Merge current labels with cumulative labels
      result.mergeLabelInfoList(label_infos);
    }
    return result;
  }

  /**
   * Method to access the labeling algorithm's functionality for preparing the data for the decluttering algorithm.
   * During the collection step, the data about the labeled objects (such as label bounds or anchor points),
   * are gathered and organized for later processing.
   *
   * @param aGraphics describes the canvas that the algorithm supports
   * @param aGXYView  describes the GXY view of the application
   * @param aLayer    the identifier of the layer that will be labeled
   * @return collected data needed for the decluttering
   */
  public TLcdCollectedLabelInfoList doCollectionStep(Graphics aGraphics, ILcdGXYView aGXYView, ILcdGXYLayer aLayer) {
    // Retrieve the collection of labels to collect
    List<TLcdLabelIdentifier> labels_to_collect = GXYLabelCollector.collectLabels(aLayer, aGraphics, aGXYView);
    // Collect these labels
    TLcdCollectedLabelInfoList result = labelingAlgorithm.collectLabelInfo(labels_to_collect, aGraphics, aGXYView);
    trace("Collected " + result.getLabels().size() + " labels to declutter.");
    return result;
  }

  /**
   * Method to retrieve the label obstacles with which the label conflict checker is initialized.
   *
   * @param aGraphics describes the canvas that the algorithm supports
   * @param aGXYView  describes the GXY view of the application
   * @return a list with label conflict obstacles
   */
  public List<TLcdGXYLabelObstacle> retrieveLabelObstacles(Graphics aGraphics, ILcdGXYView aGXYView) {
    List<TLcdGXYLabelObstacle> obstacles = getLabelObstacles(aGraphics, aGXYView);
    trace("Collected " + obstacles.size() + " obstacles.");
    return obstacles;
  }

  /**
   * Method to place the labels for which the data was collected before.
   * The general location of each label is known at this point and so its relation with all the surrounding objects, and all labels.
   * The algorithm now tries to find a suitable position for the labels such that no label will overlap each other.
   *
   * @param aLabelInfoList the list of labels and labeled objects that are displayed in the view the algorithm supports
   * @param aObstacles     list of objects that need to be avoided
   * @param aGXYView       describes the GXY view of the application
   * @return the computed placements
   */
  public List<TLcdLabelPlacement> doPlacementStep(TLcdCollectedLabelInfoList aLabelInfoList, List<TLcdGXYLabelObstacle> aObstacles, ILcdGXYView aGXYView) {
    // Reset the conflict checker to the view bounds
    Rectangle view_bounds = new Rectangle(0, 0, aGXYView.getWidth(), aGXYView.getHeight());
    getLabelConflictChecker().reset(view_bounds);
    // Add obstacles to the label conflict checker
    for (TLcdGXYLabelObstacle obstacle : aObstacles) {
      getLabelConflictChecker().addLabelObstacle(obstacle);
    }
    // Do the actual label computations
    List<TLcdLabelPlacement> placements = labelingAlgorithm.computeLabelPlacements(aLabelInfoList, getLabelConflictChecker(), aGXYView);
    // Reset again afterwards so the shared checker does not keep this run's labels and obstacles.
    getLabelConflictChecker().reset(view_bounds);
    trace("Placed " + placements.size() + " label.");
    return placements;
  }

  ///////////////////////////////////////////////////////////////////////////////
  //
  // decluttering pre-processing
  //
  ///////////////////////////////////////////////////////////////////////////////

  /**
   * Gather obstacles that need to be avoided in the decluttering step.
   *
   * @param aGraphics describes the canvas that the algorithm supports
   * @param aGXYView  describes the GXY view of the application
   * @return A list of label obstacles (bounds to avoid).
   */
  private List<TLcdGXYLabelObstacle> getLabelObstacles(Graphics aGraphics, ILcdGXYView aGXYView) {
    // First gather all obstacles.
    List<TLcdGXYLabelObstacle> obstacles_result = new ArrayList<TLcdGXYLabelObstacle>();
    // With no provider, or a provider that returns null, the result is an empty list; no obstacles
    // are taken into account.
    if (getLabelObstacleProvider() != null) {
      List obstacles = getLabelObstacleProvider().getLabelObstacles(aGraphics, aGXYView);
      if (obstacles != null) {
        for (Object object : obstacles) {
          // Each element must be a TLcdGXYLabelObstacle; any other type fails with a
          // ClassCastException.
          TLcdGXYLabelObstacle obstacle = (TLcdGXYLabelObstacle) object;
          obstacles_result.add(obstacle);
        }
      }
    }
    return obstacles_result;
  }

  ///////////////////////////////////////////////////////////////////////////////
  //
  // painting
  //
  ///////////////////////////////////////////////////////////////////////////////

  public void storePaintedLabelLocations(Graphics aGraphics, ILcdGXYView aGXYView, List<ILcdGXYLayer> aLayers, List<TLcdLabelPlacement> aLabels) {
    trace("Storing " + aLabels.size() + " label placements.");

    // Clear the old painted locations.
    for (ILcdGXYLayer layer : aLayers) {
      if (layer instanceof ILcdGXYEditableLabelsLayer) {
        ILcdGXYEditableLabelsLayer labels_layer = (ILcdGXYEditableLabelsLayer) layer;
        labels_layer.getLabelLocations().clearAllPainted(aGXYView, 1);
      }
    }

    // Store the painted locations.
    TLcdGXYContext context = new TLcdGXYContext();
    for (TLcdLabelPlacement label_placement : aLabels) {
      ILcdGXYLayer layer = (ILcdGXYLayer) label_placement.getLabel().getLabeledObject().getLayer();

      // Placements from the same layer reuse the context; it is reset only when the layer changes,
      // so consecutive placements of one layer share one reset.
      if (context.getGXYLayer() != layer) {
        context.resetFor(layer, aGXYView);
      }

      // Store the placed location in the label locations of the layer.
      storeLabelLocation(label_placement, context, aGraphics);

      // Update the painted flag in the label locations if the label is visible.
      setLabelPainted(label_placement, aGXYView);

    }

    // Fire the collected changes for all layers.
    for (ILcdGXYLayer layer : aLayers) {
      if (layer instanceof ILcdGXYEditableLabelsLayer) {
        ILcdGXYEditableLabelsLayer labels_layer = (ILcdGXYEditableLabelsLayer) layer;
        labels_layer.getLabelLocations().fireCollectedChanges(aGXYView);
        labels_layer.getLabelLocations().fireCollectedLabelPaintedChanges(aGXYView);
      }
    }
  }

  private void storeLabelLocation(TLcdLabelPlacement aLabelPlacement, ILcdGXYContext aGXYContext, Graphics aGraphics) {
    TLcdCollectedLabelInfo label_info = aLabelPlacement.getLabel();
    TLcdCollectedLabeledObjectInfo object_info = label_info.getLabeledObject();

    if (object_info.getLayer() instanceof ILcdGXYEditableLabelsLayer) {
      Object object = label_info.getLabelIdentifier().getDomainObject();
      int label_index = label_info.getLabelIdentifier().getLabelIndex();
      int sublabel_index = label_info.getLabelIdentifier().getSubLabelIndex();
      TLcdLabelLocation label_location = aLabelPlacement.getLabelLocation();
      ILcdGXYEditableLabelsLayer labels_layer = (ILcdGXYEditableLabelsLayer) object_info.getLayer();
      ALcdLabelLocations locations = labels_layer.getLabelLocations();
      TLcdLabelLocation previous_location = locations.createLabelLocation();
      // Only when the layer already holds a location for this label do the rules below apply;
      // otherwise the freshly computed location is stored unchanged at the end.
      if (locations.getLabelLocationSFCT(object, label_index, sublabel_index, aGXYContext.getGXYView(), previous_location)) {
        TLcdLabelPlacement label_previous_placement = aLabelPlacement.getLabel().getPreviousLabelPlacement();
        TLcdLabelLocation label_previous_location = label_previous_placement == null ? null : label_previous_placement.getLabelLocation();
        // Transfer the interactive status
        if (previous_location.isInteractiveLabel() != label_location.isInteractiveLabel()) {
          label_location.setInteractiveLabel(previous_location.isInteractiveLabel());
        }
        // Without a previous placement from the algorithm there is nothing to compare against, so
        // the new location overwrites the stored one.
        if (label_previous_location != null) {
          // When the stored location and the algorithm's previous placement disagree on
          // stickiness, the stored location is kept and nothing is written.
          if (previous_location.isSticky() != label_previous_location.isSticky()) {
            return;
          } else {
            // A sticky label keeps its previous location. It is written back only when it has a
            // parent, after the parent bounds are resolved, so the stored bounds follow the
            // parent.
            if (label_previous_location.isSticky()) {
              // Update the parent.
              if (label_previous_location.getParentLabel() != null) {
                TLcdGXYCollectedLabelInfoUtil.resolveParentBoundsSFCT(
                        label_previous_location, aGXYContext,
                        aGraphics, 17);
                locations.putLabelLocation(object, label_index, sublabel_index, aGXYContext.getGXYView(), label_previous_location, 1);
              }
              return;
            } else {
              // If both locations are drag-and-drop edited and they differ, keep the stored location.
              if ((previous_location.getLabelEditMode() & 1) != 0 && (label_previous_location.getLabelEditMode() & 1) != 0) {
                if (!isSameLocation(previous_location, label_previous_location)) {
                  return;
                }
              }
            }
          }
        }
      }
      locations.putLabelLocation(object, label_index, sublabel_index, aGXYContext.getGXYView(), label_location, 1);
    }
  }

  private static boolean isSameLocation(TLcdLabelLocation aLabelLocation1, TLcdLabelLocation aLabelLocation2) {
    if (aLabelLocation1.getLocationIndex() != aLabelLocation2.getLocationIndex()) {
      return false;
    }
    // The indices are already known to be equal here, so a non-negative or any index other than -1
    // means the same location; only -1 falls through to the coordinate comparison.
    if (aLabelLocation1.getLocationIndex() != -1) {
      return aLabelLocation1.getLocationIndex() == aLabelLocation2.getLocationIndex();
    }
    // With location index -1 the location is given by coordinates, so X, Y and the 0x10 edit-mode
    // bit must all match. Double.compare treats NaN as equal to NaN and 0.0 as different from
    // -0.0.
    boolean is_absolute1 = (aLabelLocation1.getLabelEditMode() & 0x10) != 0;
    boolean is_absolute2 = (aLabelLocation2.getLabelEditMode() & 0x10) != 0;
    return Double.compare(aLabelLocation1.getLocationX(), aLabelLocation2.getLocationX()) == 0 &&
           Double.compare(aLabelLocation1.getLocationY(), aLabelLocation2.getLocationY()) == 0 &&
           is_absolute1 == is_absolute2;
  }

  private void setLabelPainted(TLcdLabelPlacement aLabelPlacement, ILcdGXYView aGXYView) {
    if (!aLabelPlacement.isVisible()) {
      return;
    }
    TLcdCollectedLabelInfo label_info = aLabelPlacement.getLabel();
    TLcdCollectedLabeledObjectInfo object_info = label_info.getLabeledObject();

    if (object_info.getLayer() instanceof ILcdGXYEditableLabelsLayer) {
      Object object = label_info.getLabelIdentifier().getDomainObject();
      int label_index = label_info.getLabelIdentifier().getLabelIndex();
      int sublabel_index = label_info.getLabelIdentifier().getSubLabelIndex();
      ILcdGXYEditableLabelsLayer labels_layer = (ILcdGXYEditableLabelsLayer) object_info.getLayer();
      ALcdLabelLocations locations = labels_layer.getLabelLocations();

      locations.setPainted(object, label_index, sublabel_index, aGXYView, true, 1);
    }
  }

  private void trace(String aString) {
    // Checked first so the message is only passed on when trace output is enabled.
    if (fLogger.isTraceEnabled()) {
      fLogger.trace(aString);
    }
  }

  /**
   * Returns the GXYViewLabelPlacer of the given GXYView. Null is returned if the GXYView doesn't define one.
   */
  public static ILcdGXYViewLabelPlacer getGXYViewLabelPlacer(ILcdGXYView aGXYView) {
    // Each supported view type is checked in turn; any other view type yields null.
    if (aGXYView instanceof TLcdGXYViewBufferedImage) {
      TLcdGXYViewBufferedImage view = (TLcdGXYViewBufferedImage) aGXYView;
      return view.getGXYViewLabelPlacer();
    }
    if (aGXYView instanceof TLcdGXYViewCanvas) {
      TLcdGXYViewCanvas view = (TLcdGXYViewCanvas) aGXYView;
      return view.getGXYViewLabelPlacer();
    }
    if (aGXYView instanceof TLcdGXYViewJPanel) {
      TLcdGXYViewJPanel view = (TLcdGXYViewJPanel) aGXYView;
      return view.getGXYViewLabelPlacer();
    }
    if (aGXYView instanceof TLcdGXYViewJPanelLightWeight) {
      TLcdGXYViewJPanelLightWeight view = (TLcdGXYViewJPanelLightWeight) aGXYView;
      return view.getGXYViewLabelPlacer();
    }
    if (aGXYView instanceof TLcdGXYViewPanel) {
      TLcdGXYViewPanel view = (TLcdGXYViewPanel) aGXYView;
      return view.getGXYViewLabelPlacer();
    }
    if (isPlanarImageView(aGXYView)) {
      TLcdGXYViewPlanarImage view = (TLcdGXYViewPlanarImage) aGXYView;
      return view.getGXYViewLabelPlacer();
    }
    return null;
  }

  /**
   * The instanceof check is wrapped so that a NoClassDefFoundError raised while resolving the
   * planar image view class is treated as "not that type" instead of failing.
   */
  private static boolean isPlanarImageView(ILcdGXYView aGXYView) {
    try {
      return (aGXYView instanceof TLcdGXYViewPlanarImage);
    } catch (NoClassDefFoundError e) {
      return false;
    }
  }

  private static final boolean debugTracing = false;
  private static final boolean verboseLogging = false;
}
