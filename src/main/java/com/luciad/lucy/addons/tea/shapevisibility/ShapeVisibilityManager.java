/*
 * Keeps, for one Lightspeed view, which observers watch which shapes, with one VisibilityCoverage
 * per observed shape. Both are mirrored as elements of an observers model and an
 * observation-results model, grouped under a node whose layers are added to the view on first
 * need. ShapeObserver's observe and stopObserving, plus createObserver and removeObserver, edit
 * those models. The monitor callbacks keep both maps in step when monitored objects are reported
 * added or removed, or when layers change. Each change that can alter a result is sent to the
 * ShapeVisibilityHandler through submitVisibility, and cancelFor drops work pending for a
 * coverage.
 */
package com.luciad.lucy.addons.tea.shapevisibility;

import com.luciad.util.concurrent.TLcdLockUtil;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.addons.tea.ViewObjectMonitor;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelTreeNode;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.tea.TLcdCoverageAltitudeMode;
import com.luciad.tea.TLcdShapeAltitudeContext;
import com.luciad.view.TLcdDomainObjectContext;
import com.luciad.view.ILcdLayer;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Function;
import java.util.stream.Stream;

import static com.luciad.internal.lucy.addons.tea.shapevisibility.ShapeVisibilityModels.createObservationNode;
import static com.luciad.internal.lucy.addons.tea.shapevisibility.ShapeVisibilityModels.createObservationResultsModel;
import static com.luciad.internal.lucy.addons.tea.shapevisibility.ShapeVisibilityModels.createObserversModel;
import static com.luciad.internal.lucy.addons.tea.shapevisibility.ShapeVisibilityModels.isObservationNode;
import static com.luciad.internal.lucy.addons.tea.shapevisibility.ShapeVisibilityModels.isObservationResultsModel;
import static com.luciad.internal.lucy.addons.tea.shapevisibility.ShapeVisibilityModels.isObserversModel;
import static com.luciad.internal.lucy.addons.tea.shapevisibility.ShapeVisibilityModels.isShapeVisibilityModel;

/**
 * A store for coverages and observers this class is attached to a view
 * and tracks the objects in the view to create, update or delete any coverages and observers
 * according to tool action.
 */
final class ShapeVisibilityManager extends ViewObjectMonitor<ILspView> {

  /**
   * Maps each observer to the contexts it observes. Its key set is also the registry of observers,
   * which findObserver scans, so an observer exists for this manager only while it is a key here.
   */
  private final Map<ShapeObserver, List<TLcdDomainObjectContext>> observersToShapes = new HashMap<>();
  /**
   * One coverage per observed context, shared by every observer that watches that context; each
   * coverage keeps its own list of observers.
   */
  private final Map<TLcdDomainObjectContext, VisibilityCoverage> coverages = new HashMap<>();
  /**
   * Receives submitVisibility for every coverage whose result must be recomputed, and cancelFor
   * when a coverage loses an observer or is removed.
   */
  private final ShapeVisibilityHandler coverageUpdater;
  private final Function<TLcdDomainObjectContext, TLcdShapeAltitudeContext<ILcdPoint>> observerAltitudeFunction;
  /**
   * Resolves the shape and altitude mode of an observed context. ShapeObserver receives the same
   * function and treats a null result as "cannot observe".
   */
  private final Function<TLcdDomainObjectContext, TLcdShapeAltitudeContext<ILcdShape>> coverageAltitudeFunction;

  ShapeVisibilityManager(ILspView aView, ShapeVisibilityHandler coverageUpdater0,
                         Function<TLcdDomainObjectContext, TLcdShapeAltitudeContext<ILcdPoint>> observerAltitudeFunction,
                         Function<TLcdDomainObjectContext, TLcdShapeAltitudeContext<ILcdShape>> coverageAltitudeFunction,
                         ILcyLucyEnv aLucyEnv) {
    super(aView, aLucyEnv);
    this.coverageUpdater = coverageUpdater0;
    this.observerAltitudeFunction = observerAltitudeFunction;
    this.coverageAltitudeFunction = coverageAltitudeFunction;
  }

  /**
   * The observer layer is fetched first because getObserverLayer may add the models to the view.
   * Only the altitude lookup holds the source model's read lock. The altitude function must return
   * a non-null context for aShape, or getShape throws here.
   */
  ShapeObserver createObserver(TLcdDomainObjectContext aShape) {
    ILspInteractivePaintableLayer observerLayer = getObserverLayer();
    ShapeObserver observer;

    try (TLcdLockUtil.Lock ignored = TLcdLockUtil.readLock(aShape.getModel())) {
      TLcdShapeAltitudeContext<ILcdPoint> altitudeContext = observerAltitudeFunction.apply(aShape);
      observer = new ShapeObserver(
              aShape,
              this,
              observerLayer,
              altitudeContext.getShape().cloneAs3DEditablePoint(),
              altitudeContext.getCoverageAltitudeMode(),
              coverageAltitudeFunction
      );
    }
    // addObserver runs after the read lock is released, so the source lock and the observer
    // model's write lock are never held together.
    addObserver(observer);
    return observer;
  }

  void addObserver(ShapeObserver observer) {
    // put replaces any list already stored for this observer, so re-adding an observer forgets the
    // shapes it observed.
    observersToShapes.put(observer, new ArrayList<>());
    ILspInteractivePaintableLayer observerLayer = observer.getLayer();
    ILcdModel observerModel = observerLayer.getModel();
    // Both the observer's own element and its source shape are monitored.
    // onObjectRemoved/onObjectAdded can then react to removal of the element as well as to edits
    // or removal of the source.
    monitor(new TLcdDomainObjectContext(observer, observerModel, observerLayer, getView()));
    monitor(observer.getObservedShape());

    try (TLcdLockUtil.Lock ignored = TLcdLockUtil.writeLock(observerModel)) {
      observerModel.addElement(observer, 1);
    } finally {
      // Runs in finally, after try-with-resources has already closed the write lock, so listeners
      // are notified without the lock held, even if addElement throws.
      observerModel.fireCollectedModelChanges();
    }
  }

  /**
   * Only removes the observer element from the observers model. The maps are cleared in
   * onObjectRemoved through removeObserverCoverages. Nothing happens when no observer has aView as
   * its source.
   */
  void removeObserver(TLcdDomainObjectContext aView) {
    ILcdModel model = getObserverLayer().getModel();
    findObserver(aView).ifPresent(observer -> {
      try (TLcdLockUtil.Lock ignored = TLcdLockUtil.writeLock(model)) {
        model.removeElement(observer, 1);
      } finally {
        model.fireCollectedModelChanges();
      }
    });
  }

  @Override
  protected void onDispose() {
  }

  /**
   * The three checks are independent, and one context can match several of them. For example, a
   * shape that is both an observer source and observed by another observer gets its point and its
   * coverage shape refreshed.
   */
  @Override
  protected void onObjectAdded(TLcdDomainObjectContext aView) {
    if (isObserversModel(aView.getModel())) {
      refreshObserverCoverages((ShapeObserver) aView.getDomainObject());
    }

    if (hasObserver(aView)) {
      updateObserverShape(aView);
    }

    if (hasCoverage(aView)) {
      updateCoverageShape(aView);
    }
  }

  /**
   * Order of cleanup: an observer element leaving the observers model drops its coverages. The
   * removed source of an observer takes the observer element out of its model. The removed source
   * of a coverage takes the coverage element out. A coverage element leaving the results model is
   * disposed from the maps.
   */
  @Override
  protected void onObjectRemoved(TLcdDomainObjectContext aView) {
    ILcdModel model = aView.getModel();
    if (isObserversModel(model)) {
      removeObserverCoverages((ShapeObserver) aView.getDomainObject());
    }

    if (hasObserver(aView)) {
      removeObserverElement(aView);
    }

    if (hasCoverage(aView)) {
      removeCoverage(aView);
    }

    if (isObservationResultsModel(model)) {
      disposeCoverage((VisibilityCoverage) aView.getDomainObject());
    }
  }

  @Override
  protected void onLayerShown(ILcdLayer aLayer) {
    refreshCoverages();
  }

  /**
   * Hiding any layer of the shape visibility models removes all three of its layers, the group
   * node included. The removal happens later on the AWT thread, not during this callback. Hiding
   * any other layer only triggers a recomputation.
   */
  @Override
  protected void onLayerHidden(ILcdLayer aLayer) {
    if (isShapeVisibilityModel(aLayer.getModel())) {
      Stream.of(findObserverLayer(), findCoverageLayer(), findAuxLayer())
              .filter(Objects::nonNull)
              .forEach(l -> TLcdAWTUtil.invokeLater(() -> getView().removeLayer(l)));
    } else {
      refreshCoverages();
    }
  }

  @Override
  protected void onLayerUpdated(ILcdLayer aLayer) {
    refreshCoverages();
  }

  @Override
  protected void onLayerChanged(ILcdLayer aLayer) {
    refreshCoverages();
  }

  /**
   * Resubmits every coverage. The coverage layer is looked up per coverage without being created,
   * so nothing is submitted when the view has no results layer.
   */
  private void refreshCoverages() {
    coverages.values().forEach(coverage -> {
      ILspInteractivePaintableLayer coverageLayer = findCoverageLayer();
      if (coverageLayer != null) {
        coverageUpdater.submitVisibility(
                coverage,
                coverageLayer.getModel(),
                getView()
        );
      }
    });
  }

  /**
   * Unlike refreshCoverages, this uses getCoverageLayer, which adds the models to the view if the
   * results layer is missing. An unknown observer yields an empty list and no work.
   */
  private void refreshObserverCoverages(ShapeObserver observer) {
    observersToShapes.getOrDefault(observer, new ArrayList<>())
                     .stream()
                     .map(coverages::get)
                     .filter(Objects::nonNull)
                     .forEach(coverage -> coverageUpdater.submitVisibility(coverage, getCoverageLayer().getModel(), getView()));
  }

  /**
   * The new point and mode are read under the source model's read lock and written under the
   * observer model's write lock, in two separate steps. Nothing changes when the view has no
   * observer layer.
   */
  private void updateObserverShape(TLcdDomainObjectContext aView) {
    findObserver(aView).ifPresent(observer -> {
      ILspInteractivePaintableLayer observerLayer = findObserverLayer();
      if (observerLayer != null) {
        ILcdModel model = observerLayer.getModel();
        ILcd3DEditablePoint point;
        TLcdCoverageAltitudeMode altitudeMode;
        try (TLcdLockUtil.Lock ignored = TLcdLockUtil.readLock(aView.getModel())) {
          TLcdShapeAltitudeContext<ILcdPoint> altitudeContext = observerAltitudeFunction.apply(aView);
          point = altitudeContext.getShape().cloneAs3DEditablePoint();
          altitudeMode = altitudeContext.getCoverageAltitudeMode();
        }

        try (TLcdLockUtil.Lock ignored = TLcdLockUtil.writeLock(model)) {
          observer.updatePoint(point, altitudeMode);
          model.elementChanged(observer, 1);
        } finally {
          model.fireCollectedModelChanges();
        }
      }
    });
  }

  /**
   * After the coverage gets a cloned shape and the new altitude mode, its visibility is
   * resubmitted so the result follows the edited shape.
   */
  private void updateCoverageShape(TLcdDomainObjectContext aView) {
    findCoverage(aView).ifPresent(coverage -> {
      ILcdShape shape;
      TLcdCoverageAltitudeMode altitudeMode;
      try (TLcdLockUtil.Lock ignored = TLcdLockUtil.readLock(aView.getModel())) {
        TLcdShapeAltitudeContext<ILcdShape> altitudeContext = coverageAltitudeFunction.apply(aView);
        shape = (ILcdShape) altitudeContext.getShape().clone();
        altitudeMode = altitudeContext.getCoverageAltitudeMode();
      }

      ILcdModel model = getCoverageLayer().getModel();
      try (TLcdLockUtil.Lock ignored = TLcdLockUtil.writeLock(model)) {
        coverage.updateShape(shape, altitudeMode);
        model.elementChanged(coverage, 1);
      } finally {
        model.fireCollectedModelChanges();
      }

      coverageUpdater.submitVisibility(
              coverage,
              model,
              getView()
      );
    });
  }

  /**
   * For each shape the observer watched, the observer is taken out of that shape's coverage. An
   * empty coverage loses its element, and disposeCoverage clears it from the maps once that
   * removal is reported. Otherwise pending work is cancelled and the coverage recomputed. Example:
   * with shape S observed by O1 and O2, removing O1 leaves S's coverage with only O2, and it is
   * resubmitted.
   */
  private void removeObserverCoverages(ShapeObserver aShape) {
    List<TLcdDomainObjectContext> observerShapes = observersToShapes.remove(aShape);
    if (observerShapes != null) {
      ILspInteractivePaintableLayer coverageLayer = findCoverageLayer();
      observerShapes.forEach(observedShape -> {
        VisibilityCoverage coverage = coverages.get(observedShape);
        if (coverageLayer != null && coverage != null) {
          ILcdModel model = coverageLayer.getModel();
          try (TLcdLockUtil.Lock ignored = TLcdLockUtil.writeLock(model)) {
            coverage.removeObserver(aShape);
            if (coverage.getObservers().isEmpty()) {
              model.removeElement(coverage, 1);
            } else {
              model.elementChanged(coverage, 1);
              coverageUpdater.cancelFor(coverage);
              coverageUpdater.submitVisibility(
                      coverage,
                      getCoverageLayer().getModel(),
                      getView()
              );
            }
          } finally {
            model.fireCollectedModelChanges();
          }
        }
      });
    }

    // The observer's source stays monitored while it is still the source of a coverage, because
    // updateCoverageShape and removeCoverage depend on that monitoring.
    if (!coverages.containsKey(aShape.getObservedShape())) {
      unmonitor(aShape.getObservedShape());
    }
  }

  private void removeObserverElement(TLcdDomainObjectContext aView) {
    ILspInteractivePaintableLayer observerLayer = findObserverLayer();
    findObserver(aView).ifPresent(observer -> {
      if (observerLayer != null) {
        ILcdModel model = observerLayer.getModel();
        try (TLcdLockUtil.Lock ignored = TLcdLockUtil.writeLock(model)) {
          model.removeElement(observer, 1);
        } finally {
          model.fireCollectedModelChanges();
        }
      }
    });
  }

  /**
   * Removes the coverage element when the source of a coverage disappears; the maps are cleared
   * later in disposeCoverage.
   */
  private void removeCoverage(TLcdDomainObjectContext aView) {
    VisibilityCoverage coverage = coverages.get(aView);
    if (coverage != null) {
      ILspInteractivePaintableLayer coverageLayer = findCoverageLayer();
      if (coverageLayer != null) {
        ILcdModel model = coverageLayer.getModel();
        try (TLcdLockUtil.Lock ignored = TLcdLockUtil.writeLock(model)) {
          model.removeElement(coverage, 1);
        } finally {
          model.fireCollectedModelChanges();
        }
      }
    }

    coverageUpdater.cancelFor(coverage);
  }

  /**
   * Cancels pending work and forgets the coverage in both maps. Monitoring of its source stops
   * unless that source is also an observer's source.
   */
  private void disposeCoverage(VisibilityCoverage coverage) {
    coverageUpdater.cancelFor(coverage);

    TLcdDomainObjectContext coverageView = coverage.getCoverageShape();
    coverages.remove(coverageView);

    for (ShapeObserver observer : coverage.getObservers()) {
      observersToShapes.getOrDefault(observer, new ArrayList<>()).remove(coverage.getCoverageShape());
    }

    if (!hasObserver(coverageView)) {
      unmonitor(coverageView);
    }
  }

  boolean hasObserver(TLcdDomainObjectContext aView) {
    return findObserver(aView).isPresent();
  }

  private boolean hasCoverage(TLcdDomainObjectContext aView) {
    return findCoverage(aView).isPresent();
  }

  /**
   * Linear scan over all observers, returning the first one whose source equals aView.
   */
  private Optional<ShapeObserver> findObserver(TLcdDomainObjectContext aView) {
    return observersToShapes.keySet().stream().filter(s -> Objects.equals(s.getObservedShape(), aView)).findFirst();
  }

  private Optional<VisibilityCoverage> findCoverage(TLcdDomainObjectContext aView) {
    return Optional.ofNullable(coverages.get(aView));
  }

  VisibilityCoverage observe(ShapeObserver observer, TLcdDomainObjectContext aView) {
    ILspInteractivePaintableLayer coverageLayer = getCoverageLayer();
    ILcdModel model = coverageLayer.getModel();
    return attachCoverage(observer, aView, model, coverageLayer);
  }

  /**
   * The context is appended to the observer's list on every call. computeIfAbsent builds a
   * coverage only the first time a context is observed, and modelChange records that. The element
   * is therefore added and the source monitored only once, while the observer is added and the
   * result resubmitted on every call.
   */
  VisibilityCoverage attachCoverage(ShapeObserver observer, TLcdDomainObjectContext aView, ILcdModel model, ILspInteractivePaintableLayer coverageLayer) {
    observersToShapes.computeIfAbsent(observer, v -> new ArrayList<>()).add(aView);
    AtomicBoolean modelChange = new AtomicBoolean(false);

    VisibilityCoverage coverage = coverages.computeIfAbsent(aView, v -> {
      // The new coverage gets a clone of the source shape, taken under the source model's read
      // lock.
      try (TLcdLockUtil.Lock ignored = TLcdLockUtil.readLock(aView.getModel())) {
        TLcdShapeAltitudeContext<ILcdShape> altitudeContext = coverageAltitudeFunction.apply(aView);
        VisibilityCoverage coverage1 = new VisibilityCoverage(
                v,
                coverageLayer,
                (ILcdShape) altitudeContext.getShape().clone(),
                altitudeContext.getCoverageAltitudeMode()
        );
        modelChange.set(true);
        return coverage1;
      }
    });

    try (TLcdLockUtil.Lock ignored = TLcdLockUtil.writeLock(model)) {
      if (modelChange.get()) {
        model.addElement(coverage, 1);
        monitor(aView);
      }

      coverage.addObserver(observer);
      monitor(new TLcdDomainObjectContext(coverage, model, coverageLayer, getView()));
      model.elementChanged(coverage, 1);
      coverageUpdater.submitVisibility(
              coverage,
              model,
              getView()
      );

      return coverage;
    } finally {
      model.fireCollectedModelChanges();
    }
  }

  void unobserve(ShapeObserver observer, TLcdDomainObjectContext aView) {
    // The default list is a fresh one that is not stored, so an unknown observer leaves the map
    // unchanged. The coverage element is removed once its last observer leaves; otherwise it is
    // recomputed for the remaining observers.
    observersToShapes.getOrDefault(observer, new ArrayList<>()).remove(aView);
    ILspInteractivePaintableLayer coverageLayer = findCoverageLayer();
    VisibilityCoverage coverage = coverages.get(aView);
    if (coverage != null && coverageLayer != null) {
      ILcdModel model = coverageLayer.getModel();
      try (TLcdLockUtil.Lock ignored = TLcdLockUtil.writeLock(model)) {
        coverage.removeObserver(observer);
        if (coverage.getObservers().isEmpty()) {
          model.removeElement(coverage, 1);
        } else {
          model.elementChanged(coverage, 1);
          coverageUpdater.submitVisibility(
                  coverage,
                  model,
                  getView()
          );
        }
      } finally {
        model.fireCollectedModelChanges();
      }
    }
  }

  /**
   * Adds the observation node with both models when the observer layer is missing, then looks
   * again. The result is still null if the view created no matching layer.
   */
  private ILspInteractivePaintableLayer getObserverLayer() {
    ILspInteractivePaintableLayer observerLayer = findObserverLayer();
    if (observerLayer == null) {
      addModelsToView(getView());
      return findObserverLayer();
    }
    return observerLayer;
  }

  private ILspInteractivePaintableLayer getCoverageLayer() {
    ILspInteractivePaintableLayer coverageLayer = findCoverageLayer();
    if (coverageLayer == null) {
      addModelsToView(getView());
      return findCoverageLayer();
    }
    return coverageLayer;
  }

  private ILspInteractivePaintableLayer findObserverLayer() {
    return (ILspInteractivePaintableLayer) getView().getLayers().stream()
                    .filter(layer -> isObserversModel(layer.getModel()))
                    .findFirst()
                    .orElse(null);
  }

  private ILspInteractivePaintableLayer findCoverageLayer() {
    return (ILspInteractivePaintableLayer) getView().getLayers().stream()
                    .filter(layer -> isObservationResultsModel(layer.getModel()))
                    .findFirst()
                    .orElse(null);
  }

  /**
   * Finds the layer made for the group node, so onLayerHidden can remove it together with its two
   * children.
   */
  private ILspInteractivePaintableLayer findAuxLayer() {
    return (ILspInteractivePaintableLayer) getView()
            .getLayers().stream()
            .filter(layer -> isObservationNode(layer.getModel()))
            .findFirst()
            .orElse(null);
  }

  private void addModelsToView(ILspView aView) {
    ILcdModelTreeNode group = createObservationNode();

    group.addModel(createObserversModel());
    group.addModel(createObservationResultsModel());
    aView.addLayersFor(group);
  }

  /**
   * Returns the stored list itself for known observers, so callers see later changes;
   * ShapeObserver copies it before exposing it.
   */
  List<TLcdDomainObjectContext> getObservedShapes(ShapeObserver aShape) {
    return observersToShapes.getOrDefault(aShape, new ArrayList<>());
  }

  /**
   * A live view of the map's keys, not a snapshot.
   */
  Collection<ShapeObserver> getObservers() {
    return observersToShapes.keySet();
  }
}
