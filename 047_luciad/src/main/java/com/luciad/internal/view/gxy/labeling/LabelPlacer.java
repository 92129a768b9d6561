package com.luciad.internal.view.gxy.labeling;

import com.luciad.internal.view.gxy.layerstate.SelectionState;
import com.luciad.util.StatusEvent;
import com.luciad.util.StatusHandle;
import com.luciad.util.StatusListener;
import com.luciad.util.StatusSupport;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.LabelLocation;
import com.luciad.view.LabelLocations;
import com.luciad.view.ObjectLocator;
import com.luciad.view.graphics.DeltaGXYContext;
import com.luciad.view.graphics.EditableLabelsLayer;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.graphics.LabelObstacleProvider;
import com.luciad.view.graphics.ScaledBox;
import com.luciad.view.gxy.asynchronous.AsyncPainter;
import com.luciad.view.gxy.asynchronous.PaintableLayer;
import com.luciad.view.gxy.labeling.PaintContext2;
import com.luciad.view.gxy.labeling.ViewLabelPlacer;
import com.luciad.view.gxy.labeling.placement.LabelPlacementUtil;
import com.luciad.view.labeling.core.CloneableLabelContainer;
import com.luciad.view.labeling.core.CollectedLabel;
import com.luciad.view.labeling.core.CollectedObject;
import com.luciad.view.labeling.core.LabelCollection;
import com.luciad.view.labeling.core.LabelContainer;
import com.luciad.view.labeling.core.LabelPlacement;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class implements the {@link ViewLabelPlacer} interface and covers the phases of labeling:
 * collect, place and store the label placements.
 */
public class LabelPlacer implements ViewLabelPlacer {

  /**
   * Both flags are constant false; tracing goes through the logger's trace level instead.
   */
  private static final boolean debugEnabled = false;
  private static final boolean verboseEnabled = false;
  private Logger logger;
  //the algorithm used by this placer
  com.luciad.view.gxy.labeling.algorithm.LabelingAlgorithm algorithm;
  //a container that keeps obstacles that should be avoided
  private LabelContainer obstacleStore = new CloneableLabelContainer();
  //an object that provides obstacles
  private LabelObstacleProvider labelObstacleProvider;
  //notifies status listener
  private StatusSupport<LabelPlacer> statusNotifier;

  /**
   * Creates a new label placer with only a fixed labeling algorithm
   *
   * @param aAlgorithm the algorithm
   */
  public LabelPlacer(com.luciad.view.gxy.labeling.algorithm.LabelingAlgorithm aAlgorithm, Class aClientClass) {
    // Obstacles come only from the store until a provider is set.
    labelObstacleProvider = null;
    statusNotifier = new StatusSupport<LabelPlacer>();
    logger = LoggerFactory.getLogger(aClientClass.getName());
    // The logger is static in LabelCollector, so each new placer replaces the logger used by every
    // placer's collection.
    LabelCollector.logger = LoggerFactory.getLogger(aClientClass.getName());

    // May be null here, but placeLabels throws until a non-null algorithm is set.
    algorithm = aAlgorithm;
  }

  /**
   * Returns the algorithm used by this label placer.
   */
  public com.luciad.view.gxy.labeling.algorithm.LabelingAlgorithm getAlgorithm() {
    return algorithm;
  }

  /**
   * Sets the algorithm used by this label placer.
   *
   * @param aAlgorithm the algorithm
   */
  public void setAlgorithm2(com.luciad.view.gxy.labeling.algorithm.LabelingAlgorithm aAlgorithm) {
    algorithm = aAlgorithm;
  }

  /**
   * Returns the obstacle store where all obstacles are found.
   *
   * @return the container with obstacles
   */
  public LabelContainer getObstacleStore() {
    return obstacleStore;
  }

  /**
   * Sets the obstacle store where all obstacles are found.
   *
   * @param aObstacleStore The container with obstacles
   */
  public void setObstacleStore(LabelContainer aObstacleStore) {
    obstacleStore = aObstacleStore;
  }

  /**
   * Gets the object that supplies the labeler with obstacles.
   *
   * @return the object that supplies the labeler with obstacles
   */
  public LabelObstacleProvider getLabelObstacleProvider() {
    return labelObstacleProvider;
  }

  /**
   * Sets the object that supplies the labeler with obstacles.
   *
   * @param aLabelObstacleProvider the object that supplies the labeler with obstacles
   */
  public void setLabelObstacleProvider(LabelObstacleProvider aLabelObstacleProvider) {
    this.labelObstacleProvider = aLabelObstacleProvider;
  }

  /**
   * Clones this label placer: the next settings are passed on to the clone:
   * - label obstacle provider
   * - obstacle store
   * - algorithm
   */
  @Override
  public Object clone() {
    try {
      LabelPlacer result;
      result = (LabelPlacer) super.clone();
      result.labelObstacleProvider = labelObstacleProvider;
      // The algorithm is cloned too, so the clone and this placer do not share algorithm state
      // while placing. The obstacle provider stays shared.
      result.algorithm = algorithm == null ? null : (com.luciad.view.gxy.labeling.algorithm.LabelingAlgorithm) algorithm.clone();
      result.obstacleStore = (LabelContainer) obstacleStore.clone();
      // The clone gets no listeners; listeners registered on this placer are not notified by the
      // clone.
      result.statusNotifier = new StatusSupport<LabelPlacer>();
      return result;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException("Cloning is not supported for this object.", e);
    }
  }

  @Override
  public void paintLabels(Graphics aG,
                          ILcdGXYView aGXYView,
                          PaintContext2 aPaintContext) {
    paintLabels(aG, toList(aGXYView.layers()), aGXYView, aPaintContext);
  }

  @Override
  public void paintLabels(Graphics aG,
                          List<ILcdGXYLayer> aGXYLayers,
                          ILcdGXYView aGXYView,
                          PaintContext2 aPaintContext) {
    placeLabels(aG, aGXYView, aGXYLayers, aPaintContext);
  }

  @Override
  public void addStatusListener(StatusListener aStatusListener) {
    statusNotifier.addStatusListener(aStatusListener);
  }

  @Override
  public void removeStatusListener(StatusListener aStatusListener) {
    statusNotifier.removeStatusListener(aStatusListener);
  }

  /**
   * Fails with a ClassCastException if the view enumerates anything that is not a GXYLayer.
   */
  private List<ILcdGXYLayer> toList(Enumeration aLayers) {
    List<ILcdGXYLayer> result = new ArrayList<ILcdGXYLayer>();
    while (aLayers.hasMoreElements()) {
      result.add((ILcdGXYLayer) aLayers.nextElement());
    }
    return result;
  }

  /**
   * The overall label placing method. Called from any of the paintLabels methods.
   */
  private void placeLabels(Graphics aG,
                           ILcdGXYView aGXYView,
                           List<ILcdGXYLayer> aLayers,
                           PaintContext2 aPaintContext) {
    // Fails before the progress event starts, so listeners never see a start without an end.
    if (algorithm == null) {
      throw new IllegalStateException("Labeling algorithm is null, setAlgorithm() should be called first.");
    }

    trace("Label placing started.");
    // Every path that returns normally ends this handle below; an exception thrown between here
    // and handle.end() leaves the progress open.
    StatusHandle handle = StatusEvent.startProgress(
            statusNotifier.asListener(),
            this,
            ""
    );
    List<LabelCollection> labelInfoPerLayer = new ArrayList<LabelCollection>();
    if (!aLayers.isEmpty()) {
      for (ILcdGXYLayer layer : aLayers) {
        if (layer instanceof PaintableLayer) {
          // A new selection state per layer, so a pick result from one layer is never seen while
          // collecting another.
          SelectionState selectionState = new SelectionState(aGXYView);
          PaintableLayer paintableLayer = (PaintableLayer) layer;
          AsyncPainter newHandler = paintableLayer.getPainter();
          // Selection picking only runs while the layer is painting and has a painter, because
          // LabelInfoCallback calls that painter.
          boolean selectionEnabled = paintableLayer.isPainting() && newHandler != null;
          try {
            // The callback adds this layer's collection to labelInfoPerLayer, so layer order in
            // the merged result follows the order in which the callbacks run.
            paintableLayer.paint3(new LabelInfoCallback(this, selectionEnabled, newHandler, paintableLayer, aGXYView, selectionState, aG, labelInfoPerLayer));
          } catch (InterruptedException ex) {
            // On interrupt this layer contributes nothing. The flag is restored and placing goes
            // on with the other layers.
            Thread.currentThread().interrupt();
          }
        } else {
          List<ObjectLocator> labels = LabelCollector.collectLabels(layer, aG, aGXYView);
          labelInfoPerLayer.add(algorithm.collectLabelInfo(labels, aG, aGXYView));
        }
      }
      // merge per layer LabelCollections to a single one
      if (labelInfoPerLayer.isEmpty()) {
        labelInfoPerLayer.add(algorithm.collectLabelInfo(new ArrayList<ObjectLocator>(), aG, aGXYView));
      }
      LabelCollection labelInfo = mergeLabelInfos(labelInfoPerLayer);
      // labelInfo is the first layer's collection with the others merged into it, so the per-layer
      // collections are not left unchanged.
      trace("Collected " + labelInfo.getLabels().size() + " labels to declutter.");
      List<ScaledBox> obstacles = getObstacles(aG, aGXYView);
      List<LabelPlacement> positions = computePlacements(labelInfo, obstacles, aGXYView);
      // Maps each inner GXY layer back to the layer given by the caller. Wrapped layers map to
      // their wrapper, and plain layers map to themselves.
      Map<ILcdGXYLayer, ILcdGXYLayer> paintableLayerToLayerMap = new HashMap<ILcdGXYLayer, ILcdGXYLayer>();
      for (ILcdGXYLayer selectionLayer : aLayers) {
        ILcdGXYLayer paintableLayer = selectionLayer;
        if (paintableLayer instanceof PaintableLayer) {
          paintableLayer = ((PaintableLayer) paintableLayer).getGXYLayer();
        }
        paintableLayerToLayerMap.put(paintableLayer, selectionLayer);
      }
      // patch layer information in positions
      for (LabelPlacement position : positions) {
        CollectedObject collectedObject = position.getOwner().getCollectedObject();
        // Labels were collected against the inner layer of a PaintableLayer; here their owner is
        // set back to the wrapper so storePlacements finds the caller's layer.
        ILcdGXYLayer layer = paintableLayerToLayerMap.get((ILcdGXYLayer) collectedObject.getLayer());
        if (layer != null) {
          collectedObject.setLayer(layer);
        }
      }
      // Runs after the layer patch, because storing groups placements by owner layer.
      storePlacements(aG, aGXYView, aLayers, positions);
    } else {
      trace("No layers to place labels for.");
    }
    trace("Label placing ended.");
    // The paint context is finished even when there were no layers.
    aPaintContext.finish();
    handle.end();
  }


  /**
   * Merges into the first collection itself and returns it; the list must not be empty.
   */
  private LabelCollection mergeLabelInfos(List<LabelCollection> aLabelInfoPerLayer) {
    LabelCollection result = aLabelInfoPerLayer.get(0);
    for (int i = 1; i < aLabelInfoPerLayer.size(); i++) {
      LabelCollection info = aLabelInfoPerLayer.get(i);
      result.merge(info);
    }
    return result;
  }

  /**
   * Collects all labels (with information) for a given layer.
   *
   * @param aG       The current graphics.
   * @param aGXYView The view where the labels will be collected for.
   * @param aLayer   The layer where the labels will be collected for.
   */
  public LabelCollection collectLabelInfo(Graphics aG, ILcdGXYView aGXYView, ILcdGXYLayer aLayer) {
    // Same collection step as placeLabels uses for a plain layer, without merging or placing.
    List<ObjectLocator> labels = LabelCollector.collectLabels(aLayer, aG, aGXYView);
    LabelCollection info = algorithm.collectLabelInfo(labels, aG, aGXYView);
    trace("Collected " + info.getLabels().size() + " labels to declutter.");
    return info;
  }

  /**
   * Collects all the obstacles for a given view.
   *
   * @param aG       The current graphics.
   * @param aGXYView The view for which obstacles will be collected.
   */
  public List<ScaledBox> getObstacles(Graphics aG, ILcdGXYView aGXYView) {
    // Never null: an empty list when there is no provider or the provider returns null.
    List<ScaledBox> obstacles = getLabelObstacles(aG, aGXYView);
    trace("Collected " + obstacles.size() + " obstacles.");
    return obstacles;
  }

  /**
   * Given the LabelInfo's that should be labeled and the obstacles that should be avoided, this method computes the placements of the labels.
   *
   * @param aLabelInfo the label to place
   * @param aObstacles the obstacles that should be avoided by the label placer
   * @param aGXYView   the GXYView for which the labels should be placed
   */
  public List<LabelPlacement> computePlacements(LabelCollection aLabelInfo, List<ScaledBox> aObstacles, ILcdGXYView aGXYView) {
    //Ensure all obstacles are put in the container
    Rectangle box = new Rectangle(0, 0, aGXYView.getWidth(), aGXYView.getHeight());
    // Setting the bounds to the full view rectangle also empties the store, as the later "clear"
    // step shows.
    getObstacleStore().setBounds(box);
    // Obstacles are added on top of whatever the store already held after the bounds reset.
    for (ScaledBox obstacle : aObstacles) {
      getObstacleStore().addBox(obstacle);
    }
    //then get the placements for all labels
    List<LabelPlacement> positions = algorithm.computeLabelPlacements(aLabelInfo, getObstacleStore(), aGXYView);
    //and clear the obstacle store again
    getObstacleStore().setBounds(box);
    trace("Placed " + positions.size() + " label.");
    return positions;
  }

  /**
   * Returns all the label obstacles that the labelObstacleProvider provided.
   *
   * @param aG       the Graphics object
   * @param aGXYView the view
   */
  private List<ScaledBox> getLabelObstacles(Graphics aG, ILcdGXYView aGXYView) {
    List<ScaledBox> result = new ArrayList<ScaledBox>();
    if (getLabelObstacleProvider() != null) {
      List providedObstacles = getLabelObstacleProvider().getLabelObstacles(aG, aGXYView);
      if (providedObstacles != null) {
        for (Object providedObstacle : providedObstacles) {
          // Each provided obstacle must be a ScaledBox, or this cast throws.
          result.add((ScaledBox) providedObstacle);
        }
      }
    }
    return result;
  }

  /**
   * From an ArrayList of LabelPlacements, this method stores them all in the associated labels layers.
   */
  public void storePlacements(Graphics aG, ILcdGXYView aGXYView, List<ILcdGXYLayer> aLayers, List<LabelPlacement> aPositions) {
    // First every painted mark is cleared, then placements are written and visible ones marked,
    // and only then are listeners notified, so they see one consistent end state.
    trace("Storing " + aPositions.size() + " label placements.");
    // clear first all labels...
    for (ILcdGXYLayer layer : aLayers) {
      if (layer instanceof EditableLabelsLayer) {
        ((EditableLabelsLayer) layer).getLabelLocations().clearAllPainted(aGXYView, 1);
      }
    }

    // ... and give them a new location
    DeltaGXYContext context = new DeltaGXYContext();
    for (LabelPlacement placement : aPositions) {
      ILcdGXYLayer layer = (ILcdGXYLayer) placement.getOwner().getCollectedObject().getLayer();
      // The context is only reset when the layer changes, so placements grouped by layer avoid
      // repeated resets.
      if (context.getGXYLayer() != layer) {
        context.reset(layer, aGXYView);
      }
      applyLabelLocation(placement, context, aG);

      // Runs even when applyLabelLocation kept the stored location, so a visible placement is
      // always marked painted.
      markPainted(placement, aGXYView);
    }

    // notify listeners
    for (ILcdGXYLayer layer : aLayers) {
      if (layer instanceof EditableLabelsLayer) {
        ((EditableLabelsLayer) layer).getLabelLocations().fireCollectedChanges(aGXYView);
        ((EditableLabelsLayer) layer).getLabelLocations().fireCollectedLabelPaintedChanges(aGXYView);
      }
    }
  }

  /**
   * Writes the computed location unless a stored one must be kept. Stored locations are kept when
   * stickiness changed since the previous placement, when the label is sticky, or when both stored
   * and previous locations are user-set but differ.
   */
  private void applyLabelLocation(LabelPlacement aPlacement, ILcdGXYContext aContext, Graphics aG) {
    CollectedLabel owner = aPlacement.getOwner();
    CollectedObject handle = owner.getCollectedObject();
    if (handle.getLayer() instanceof EditableLabelsLayer) {
      Object domainObject = owner.getLabelIdentifier().getDomainObject();
      int labelIndex = owner.getLabelIdentifier().getLabelIndex();
      int subLabelIndex = owner.getLabelIdentifier().getSubLabelIndex();
      LabelLocation placementLocation = aPlacement.getLabelLocation();

      // retrieve the previously registered label location, if any
      LabelLocations labelLocations = ((EditableLabelsLayer) handle.getLayer()).getLabelLocations();
      LabelLocation result = labelLocations.createLabelLocation();
      // The rules below only apply when a location is already stored for this label. Otherwise the
      // new placement is stored directly.
      if (labelLocations.getLabelLocationSFCT(domainObject, labelIndex, subLabelIndex, aContext.getGXYView(), result)) {
        LabelPlacement previousLabelPlacement = aPlacement.getOwner().getPreviousLabelPlacement();
        LabelLocation previousLocation = previousLabelPlacement == null ? null : previousLabelPlacement.getLabelLocation();

        // This changes the placement object itself, so any later user of the placement sees the
        // stored flag.
        if (result.isInteractiveLabel() != placementLocation.isInteractiveLabel()) {
          // keep the interactive flag of the stored location
          placementLocation.setInteractiveLabel(result.isInteractiveLabel());
        }

        if (previousLocation != null) {
          // A sticky flag that changed since the previous placement means the label was changed
          // outside the placer; the stored location is left as is.
          if (result.isSticky() != previousLocation.isSticky()) {
            return;
          }
          if (previousLocation.isSticky()) {
            // A sticky sub-label follows its parent, so the parent bounds are refreshed and the
            // previous location is stored again.
            if (previousLocation.getParentLabel() != null) {
              //update bounds of parent label
              LabelPlacementUtil.updateParentLabelBounds(previousLocation,
                                                         aContext,
                                                         aG,
                                                         17);
              //store the previous label location again
              labelLocations.putLabelLocation(
                      domainObject,
                      labelIndex,
                      subLabelIndex,
                      aContext.getGXYView(),
                      previousLocation,
                      1
              );
            }
            return; // don't change sticky label
          }

          if ((result.getLabelEditMode() & 1) != 0 &&
              (previousLocation.getLabelEditMode() & 1) != 0 &&
              !sameLocation(result, previousLocation)) {
            return; // don't modify user-set location
          }
        }
      }
      labelLocations.putLabelLocation(domainObject, labelIndex, subLabelIndex, aContext.getGXYView(), placementLocation, 1);
    }
  }

  /**
   * Locations are matched on location index when one is set (not -1), and otherwise on X, Y and
   * whether both are in percents. Double.compare treats NaN as equal to NaN and 0.0 as different
   * from -0.0.
   */
  private static boolean sameLocation(LabelLocation aLabel1, LabelLocation aLabel2) {
    if (aLabel1.getLocationIndex() != aLabel2.getLocationIndex()) {
      return false;
    }
    if (aLabel1.getLocationIndex() != -1) {
      // compare location indices if set
      return aLabel1.getLocationIndex() == aLabel2.getLocationIndex();
    } else {
      // in percents?
      boolean percent1 = (aLabel1.getLabelEditMode() & 0x10) != 0;
      boolean percent2 = (aLabel2.getLabelEditMode() & 0x10) != 0;
      return
              Double.compare(aLabel1.getLocationX(), aLabel2.getLocationX()) == 0 &&
              Double.compare(aLabel1.getLocationY(), aLabel2.getLocationY()) == 0 &&
              percent1 == percent2;
    }
  }

  private void markPainted(LabelPlacement aPlacement, ILcdGXYView aGXYView) {
    // Hidden placements are still stored but never marked painted, so they stay cleared from the
    // first loop of storePlacements.
    if (!aPlacement.isVisible()) {
      return;
    }

    CollectedLabel owner = aPlacement.getOwner();
    CollectedObject handle = owner.getCollectedObject();
    if (handle.getLayer() instanceof EditableLabelsLayer) {
      Object domainObject = owner.getLabelIdentifier().getDomainObject();
      int parentIndex = owner.getLabelIdentifier().getLabelIndex();
      int subIndex = owner.getLabelIdentifier().getSubLabelIndex();
      ((EditableLabelsLayer) handle.getLayer()).getLabelLocations().setPainted(
              domainObject, parentIndex, subIndex,
              aGXYView, true, 1);
    }
  }

  private void trace(String aMessage) {
    // Checked first so the message is only passed to the logger when trace is on; the string
    // itself is already built by the caller.
    if (logger.isTraceEnabled()) {
      logger.trace(aMessage);
    }
  }

}
