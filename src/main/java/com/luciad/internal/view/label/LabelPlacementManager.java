/*
 * Coordinates label placement for one view. placeLabels captures the layer order, gives the view's
 * interactive paintable layers to the layer task and schedules a throttled placer built around
 * that task. A full pass runs in placeLabels2, which ViewPlacementScheduler.onLayers calls. Each
 * pass collects every layer's labels and styles per group, resets each registered group's conflict
 * checker to the view size, adds that group's obstacles, places its labels and writes all results
 * into the shared label locations in one update. Groups live in a concurrent map keyed by id, and
 * after destroy, placeLabels does nothing.
 */
package com.luciad.internal.view.label;

import com.luciad.internal.lightspeed.view.layer.paint.LayerPainter;
import com.luciad.internal.view.lightspeed.context.TLinAsynchronousContext;
import com.luciad.internal.view.lightspeed.painter.label.TLinThrottledSingleTaskScheduler;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.ILcdLayered;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.controller.ILspController;
import com.luciad.view.lightspeed.label.TLspLabelPlacer;
import com.luciad.view.lightspeed.label.ILspLabelConflictChecker;
import com.luciad.view.lightspeed.label.TLspLabelObstacle;
import com.luciad.view.lightspeed.label.ILspLabelObstacleProvider;
import com.luciad.view.lightspeed.label.ILspLabelPlacer;
import com.luciad.view.lightspeed.label.TLspLabelPlacement;
import com.luciad.view.lightspeed.label.location.TLspLabelLocations;
import com.luciad.view.lightspeed.label.location.ALspLabelLocation;
import com.luciad.view.lightspeed.label.location.ALspLabelLocations;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Places the labels of all paint layers of a view per label group and stores the resulting label locations.
 */
public class LabelPlacementManager implements ILspLabelPlacer {
  /**
   * Rate handed to the placer when the system property read in readPlacementRate is not set.
   */
  private static final double placementRate = 10;

  /**
   * Log output appears under TLspLabelPlacer's name.
   */
  static final Logger logger = LoggerFactory.getLogger(TLspLabelPlacer.class);

  /**
   * Running sums for the debug average. They change only while debug logging is enabled and
   * restart after every 50 runs.
   */
  private long totalTimeMs = 0, runCount = 0;

  // Keeps the state of all placed labels.
  private final ALspLabelLocations labelStore = new TLspLabelLocations();
  final ILspView view;
  final TLspLabelPlacer labelPlacer;
  /**
   * Receives the current layers in placeLabels and is also passed to the placer as its scheduler.
   */
  private final WeakLayerTask scheduler;
  private final ViewPropertyListener propertyListener = new ViewPropertyListener(this);
  private final LayerPriorityResolver layerPriority;
  private boolean destroyed = false;
  /**
   * Created lazily by placeLabels. It is set back to null by destroy, and by ViewPropertyListener
   * when this manager's label placer is replaced on the view; package visibility lets that
   * listener reach it.
   */
  TLinThrottledSingleTaskScheduler placer;
  /**
   * Each value pairs a group's conflict checker with its obstacle providers. Being a
   * ConcurrentHashMap, iterating its keys in placeGroups does not throw
   * ConcurrentModificationException if groups change meanwhile.
   */
  private final Map<String, ListenerHub> groups = new ConcurrentHashMap<String, ListenerHub>();
  private final StyleCache collector;

  /**
   * The property listener is registered before the layer task, style cache and priority resolver
   * are built; destroy removes it again.
   */
  public LabelPlacementManager(ILspView glView, TLspLabelPlacer iLspLabelPlacer) {
    this.view = glView;
    this.labelPlacer = iLspLabelPlacer;
    glView.addPropertyChangeListener(propertyListener);
    scheduler = createScheduler();
    collector = new StyleCache(glView);
    layerPriority = new LayerPriorityResolver(glView);
  }

  private TLinThrottledSingleTaskScheduler createPlacer() {
    // The identity hash gives each manager's placer its own name in most cases.
    String placerName = "labelLocationsPlaced:" + System.identityHashCode(this);
    return new TLinThrottledSingleTaskScheduler(scheduler, this, this.view, readPlacementRate(), placerName, false);
  }

  @Override
  public void placeLabels() {
    // destroyed is never reset, so once destroyed, no further scheduling happens.
    if (destroyed) {
      return;
    }
    // Built again on the next call if destroy or ViewPropertyListener has cleared it.
    if (placer == null) {
      placer = createPlacer();
    }
    // captureLayerOrder rebuilds the order only after the layers changed, and the new order is
    // used once the next RenderContext is created.
    layerPriority.captureLayerOrder(this.view);
    scheduler.setLayers(collectLayers(this.view));
    placer.schedule();
  }

  private double readPlacementRate() {
    // Example: with the property set to "5" the rate is 5.0. A value that is not a number throws
    // NumberFormatException from the first placeLabels call that creates a placer.
    return Double.parseDouble(System.getProperty("com.luciad.view.lightspeed.label.TLspLabelPlacer.rate", Double.toString(placementRate)));
  }

  @Override
  public ALspLabelLocations getLabelLocations() {
    return this.labelStore;
  }

  @Override
  public void destroy() {
    // Set first, so that any later placeLabels call returns before touching the placer.
    this.destroyed = true;
    if (placer != null) {
      placer.destroy();
      placer = null;
    }
    this.view.removePropertyChangeListener(propertyListener);
    layerPriority.dispose();
  }

  @Override
  public boolean isFinished() {
    // && binds tighter than ||, so this reads as placer == null || (!pending && !busy): the
    // manager counts as finished with no placer, or with one that has nothing pending and is not
    // running.
    return placer == null || !placer.isPending() && !placer.isBusy();
  }

  public void addPlacementGroup(String groupId, ILspLabelConflictChecker labelGroup) {
    // Overwriting stores a fresh ListenerHub, so any obstacle providers registered for the old
    // group are no longer reached.
    if (groups.containsKey(groupId)) {
      logger.info("Group : " + groupId + " already exists. Overwriting with the new group info.");
    }
    groups.put(groupId, new ListenerHub(labelGroup));
  }

  public void removePlacementGroup(String groupId) {
    // An unknown id is only logged, and the remove that follows changes nothing.
    if (!groups.containsKey(groupId)) {
      logger.info("Group : " + groupId + " does not exist.");
    }
    groups.remove(groupId);
  }

  public Collection<String> getPlacementGroups() {
    // Read-only view over the live key set, so it reflects groups added or removed later.
    return Collections.unmodifiableCollection(groups.keySet());
  }

  public void addLabelObstacleProvider(String groupId, ILspLabelObstacleProvider listener) {
    // getGroup throws IllegalStateException for an unknown id, so a group must be added before its
    // providers.
    ListenerHub configuration = getGroup(groupId);
    configuration.addListener(listener);
  }

  public void removeLabelObstacleProvider(String groupId, ILspLabelObstacleProvider listener) {
    ListenerHub configuration = getGroup(groupId);
    configuration.removeListener(listener);
  }

  private ListenerHub getGroup(String groupId) {
    ListenerHub configuration = groups.get(groupId);
    if (configuration == null) {
      throw new IllegalStateException("No configuration exists for group " + groupId);
    }
    return configuration;
  }

  private WeakLayerTask createScheduler() {
    return new ViewPlacementScheduler(this);
  }

  /**
   * Runs one placement pass over the given layers. Any error from collecting, placing or storing
   * is logged rather than rethrown, and the finally block still resets the checker of every group
   * that collected labels. Timing only accumulates while debug logging is on. Example: after 50
   * runs totalling 1500 ms, the log shows an average of 30 ms and both counters start over.
   */
  final void placeLabels2(Collection<ILspInteractivePaintableLayer> layerImpls) {
    long start = System.currentTimeMillis();
    if (logger.isTraceEnabled()) {
      logger.trace("Starting label placement");
    }
    Map<String, List<TLspLabelID>> labelsInGroups = new HashMap<String, List<TLspLabelID>>();
    Map<TLspLabelID, StyleState> stylesCache = new HashMap<TLspLabelID, StyleState>();
    try {
      collectRepresentations(layerImpls, labelsInGroups, stylesCache);
      List<TLspLabelPlacement> placedLabels = new ArrayList<TLspLabelPlacement>();
      placeGroups(labelsInGroups, stylesCache, placedLabels);
      // Reached only if collection and placement did not throw, so a failed pass leaves the stored
      // locations unchanged.
      storeResults(placedLabels, stylesCache, view);
    } catch (Throwable e) {
      logger.error("Exception during label placement", e);
    } finally {
      for (String groupId : labelsInGroups.keySet()) {
        applyGroupBounds(groupId);
      }
      labelsInGroups.clear();
    }
    if (logger.isDebugEnabled()) {
      totalTimeMs += System.currentTimeMillis() - start;
      runCount++;
      if (runCount % 50 == 0) {
        logger.debug("Average placement time over the last " + runCount + " runs: " + (totalTimeMs / runCount) + " ms");
        totalTimeMs = 0;
        runCount = 0;
      }
    }
  }

  /**
   * Groups removed since the pass started, or with no checker, are skipped. Otherwise the checker
   * is reset with a rectangle at 0,0 sized to the width and height of the view's world
   * transformation.
   */
  private void applyGroupBounds(String groupId) {
    ListenerHub config = groups.get(groupId);
    if (config != null) {
      ILspLabelConflictChecker labelGroup = config.getView();
      if (labelGroup != null) {
        labelGroup.reset(new Rectangle(0, 0, view.getViewXYZWorldTransformation().getWidth(), view.getViewXYZWorldTransformation().getHeight()));
      }
    }
  }

  /**
   * loadPending and flushPending bracket the collection, and flushPending runs even if collection
   * throws. A layer with no asynchronous context is skipped, and one whose painting throws is
   * logged while the loop continues with the next layer. Each layer is painted into an
   * ObjectCollector that holds both output maps.
   */
  private void collectRepresentations(Collection<ILspInteractivePaintableLayer> layerImpls, Map<String, List<TLspLabelID>> labelsInGroups, Map<TLspLabelID, StyleState> stylesCache) {
    try {
      collector.loadPending(view);
      ObjectCollector objCollector = new ObjectCollector(collector, stylesCache, labelsInGroups);
      for (ILspInteractivePaintableLayer layerImpl : layerImpls) {
        TLinAsynchronousContext context = TLinAsynchronousContext.get(layerImpl, view);
        try {
          if (context != null) {
            LayerPainter.paintLayer(context, objCollector);
          }
        } catch (Throwable t) {
          logger.error("Could not collect representations from " + layerImpl + " due to: \n" + t.getMessage(), t);
        }
      }
    } finally {
      collector.flushPending(view);
    }
  }

  /**
   * Gathers interactive paintable layers first from the view and then from the layered of each
   * controller in the chain, in that order. Other layer types are dropped, and a layer found in
   * both the view and a controller is added once for each.
   */
  public static Collection<ILspInteractivePaintableLayer> collectLayers(ILspView view) {
    List<ILspInteractivePaintableLayer> iLspLayers = new ArrayList<ILspInteractivePaintableLayer>();
    Enumeration layers = view.layers();
    while (layers.hasMoreElements()) {
      ILspLayer iLspLayer = (ILspLayer) layers.nextElement();
      if (iLspLayer instanceof ILspInteractivePaintableLayer) {
        iLspLayers.add((ILspInteractivePaintableLayer) iLspLayer);
      }
    }
    ILspController controller = view.getController();
    while (controller != null) {
      ILcdLayered layered = controller.getLayered();
      if (layered != null) {
        Enumeration controllerLayers = layered.layers();
        while (controllerLayers.hasMoreElements()) {
          ILspLayer iLspLayer = (ILspLayer) controllerLayers.nextElement();
          if (iLspLayer instanceof ILspInteractivePaintableLayer) {
            iLspLayers.add((ILspInteractivePaintableLayer) iLspLayer);
          }
        }
      }
      controller = controller.getNextController();
    }
    return iLspLayers;
  }

  /**
   * Every registered group is placed, including groups with no collected labels. Those run with an
   * empty list, so their checker is still reset and their obstacles still added. Each group gets
   * its own RenderContext and LabelPlacementEngine, all reading the same stylesCache.
   */
  private void placeGroups(Map<String, List<TLspLabelID>> labelsInGroups, Map<TLspLabelID, StyleState> stylesCache, List<TLspLabelPlacement> allPlacedLabels) {
    for (String groupId : groups.keySet()) {
      List<TLspLabelID> labelObjects = labelsInGroups.get(groupId);
      if (labelObjects == null) { //no labels were collected for this group
        labelObjects = Collections.emptyList();
      }
      if (logger.isTraceEnabled()) {
        logger.trace("Placing " + labelObjects.size() + " labels for group " + groupId);
      }
      ListenerHub labelGroup = getGroup(groupId);
      ILspLabelConflictChecker labels = labelGroup.getView();
      // The checker is reset to the view size before this group's obstacles are added and its
      // labels placed.
      labels.reset(new Rectangle(0, 0, view.getViewXYZWorldTransformation().getWidth(), view.getViewXYZWorldTransformation().getHeight()));
      addSourceLabels(labels, labelGroup.getListener(), view);
      RenderContext ctxt = new RenderContext(this.labelStore, stylesCache, layerPriority);
      LabelPlacementEngine placer = new LabelPlacementEngine(stylesCache);
      List<TLspLabelPlacement> placedLabels = placer.placeLabels(labelObjects, ctxt, labels, this.view);
      allPlacedLabels.addAll(placedLabels);
      if (logger.isDebugEnabled()) {
        logger.debug("Placed " + placedLabels.size() + " out of " + labelObjects.size() + " labels for group " + groupId);
      }
    }
    if (logger.isTraceEnabled()) {
      logger.trace("Finished placement");
    }
  }

  private void addSourceLabels(ILspLabelConflictChecker labels, ILspLabelObstacleProvider configuration, ILspView glView) {
    // A group without an obstacle provider adds no obstacles.
    if (configuration == null) {
      return;
    }
    List<TLspLabelObstacle> toPlace = new ArrayList<TLspLabelObstacle>();
    configuration.getLabelObstacles(glView, toPlace);
    for (TLspLabelObstacle label : toPlace) {
      labels.addObstacle(label);
    }
  }

  /**
   * Builds three parallel lists with one entry per placement at the same index, then hands them to
   * the label store in a single update. Labels in the EDITED paint state are stored as visible
   * whatever the placement decided, and a label whose stored location is sticky keeps that
   * location instead of the new one.
   */
  private void storeResults(List<TLspLabelPlacement> placed, Map<TLspLabelID, StyleState> stylesCache, ILspView glView) {
    List<TLspLabelID> labels = new ArrayList<TLspLabelID>();
    List<ALspLabelLocation> styles = new ArrayList<ALspLabelLocation>();
    List<Boolean> visibilities = new ArrayList<Boolean>();
    for (TLspLabelPlacement placedLabel : placed) {
      TLspLabelID labeledObject = placedLabel.getLabelID();
      labels.add(labeledObject);
      //Force the label to be visible if it is being edited
      boolean visible = placedLabel.isVisible();
      StyleState stylingState = stylesCache.get(labeledObject);
      if (stylingState.getPaintState() == TLspPaintState.EDITED) {
        visible = true;
      }
      visibilities.add(visible);
      // Read before the update below, so stickiness refers to the location stored by an earlier
      // pass.
      ALspLabelLocations.LocationInfo keptState = this.labelStore.getLabelLocation(glView, labeledObject);
      ALspLabelLocation currentStyle = keptState.getLocation();
      if (currentStyle != null && currentStyle.isSticky()) {
        styles.add(currentStyle);
      } else {
        styles.add(placedLabel.getLocation());
      }
    }
    this.labelStore.updateLabelLocations(labels, styles, visibilities, glView);
  }
}
