package com.luciad.lucy.addons.tea.shapevisibility;

import com.luciad.internal.lucy.addons.tea.AltitudeProviderFactory;
import com.luciad.internal.lucy.addons.tea.ViewObjectMonitor;
import com.luciad.internal.lucy.addons.tea.shapevisibility.support.ShapeVisibilityProviderHolder;
import com.luciad.internal.util.Preconditions;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.ILcyGenericMapManagerListener;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.tea.TLcdShapeAltitudeContext;
import com.luciad.util.Disposable;
import com.luciad.view.TLcdDomainObjectContext;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;
import com.luciad.view.lightspeed.ILspView;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

/**
 * Entry point to query or change the addition/removal of shape visibility observers.
 *
 * <p>Adding, removing or finding shape observers all happens via domain object context instances.</p>
 */
public final class ShapeObserverManager implements Disposable {

  private final ILcyLucyEnv lucyEnv;
  final Function<TLcdDomainObjectContext, TLcdShapeAltitudeContext<ILcdPoint>> shapeAltitudeContext;
  private final Function<TLcdDomainObjectContext, TLcdShapeAltitudeContext<ILcdShape>> lineAltitudeContext;
  final ShapeVisibilityHandler observerFactory;

  /**
   * One manager per Lightspeed view. It is created lazily by getOrCreateObserver, and removed and
   * disposed when its view is removed. Not synchronized; public methods check the calling thread
   * through ThreadChecks.
   */
  private final Map<ILspView, ShapeVisibilityManager> observersByView = new HashMap<>();

  static {
    // Set once at class load. isObservable is an instance method, so the provider receives the
    // ShapeObserverManager as its first argument.
    ShapeVisibilityProviderHolder.setProvider(ShapeObserverManager::isObservable);
  }

  ShapeObserverManager(ILcyLucyEnv aLucyEnv,
                       EngineFactory aObserverSymbolAdapterFactory,
                       Function<TLcdDomainObjectContext, TLcdShapeAltitudeContext<ILcdPoint>> aShapeAltitudeContext,
                       Function<TLcdDomainObjectContext, TLcdShapeAltitudeContext<ILcdShape>> aLineAltitudeContext,
                       AltitudeProviderFactory aModelTagger,
                       ALcyProperties aProperties,
                       String aPropertyPrefix) {
    lucyEnv = aLucyEnv;

    shapeAltitudeContext = aShapeAltitudeContext;
    lineAltitudeContext = aLineAltitudeContext;

    // One handler is shared by all per-view managers and is disposed in dispose.
    observerFactory = new ShapeVisibilityHandler(aObserverSymbolAdapterFactory, aLucyEnv, aProperties, aPropertyPrefix, aModelTagger);

    // Keeps a per-view manager from outliving its view.
    lucyEnv.getCombinedMapManager().addMapManagerListener(ILcyGenericMapManagerListener.<ILspView>onMapRemoved(ILspView.class, this::disposeObserver));
  }

  /**
   * Views that never got a manager are ignored.
   */
  private void disposeObserver(ILcyGenericMapComponent<? extends ILspView, ? extends ILcdLayer> aMapComponent) {
    ShapeVisibilityManager observer = observersByView.remove(aMapComponent.getMainView());
    if (observer != null) {
      observer.dispose();
    }
  }

  /**
   * Test whether a shape can be or should be considered to be a shape observer.
   *
   * @param aDomainObjectContext the domain object and the layer being looked at.
   * @return true iff the shape can be added as an observer.
   */
  public boolean canAddObserver(TLcdDomainObjectContext aDomainObjectContext) {
    // Cheap null and type checks run first, and the altitude context function runs last, only when
    // everything else holds. Objects of the shape visibility models themselves, and objects that
    // already observe, can never become observers.
    Preconditions.checkEventDispatchThread();
    if (aDomainObjectContext == null) {
      return false;
    }
    ILcdModel model = aDomainObjectContext.getModel();
    if (model == null) {
      return false;
    }
    ILcdView view = aDomainObjectContext.getView();
    return (view instanceof ILspView
            && lucyEnv.getCombinedMapManager().findMapComponent(view) != null
            && !com.luciad.internal.lucy.addons.tea.shapevisibility.ShapeVisibilityModels.isShapeVisibilityModel(model)
            && aDomainObjectContext.getLayer() != null
            && !isObserving(aDomainObjectContext)
            && shapeAltitudeContext.apply(aDomainObjectContext) != null);
  }

  /**
   * Test whether there is a shape observer that can be or should be removed.
   *
   * @param aDomainObjectContext the domain object and the layer being looked at.
   * @return true iff the shape represents an observer that can be removed.
   */
  public boolean canRemoveObserver(TLcdDomainObjectContext aDomainObjectContext) {
    // Unlike canAddObserver, this does not require a registered map component; it only needs an
    // existing per-view manager that knows the context.
    Preconditions.checkEventDispatchThread();
    if (aDomainObjectContext == null) {
      return false;
    }
    if (aDomainObjectContext.getModel() == null) {
      return false;
    }
    ILcdView view = aDomainObjectContext.getView();
    if (!(view instanceof ILspView)) {
      return false;
    }
    ShapeVisibilityManager observer = observersByView.get(view);
    return observer != null && observer.hasObserver(aDomainObjectContext);
  }

  private boolean isObserving(TLcdDomainObjectContext aDomainObjectContext) {
    ILcdView view = aDomainObjectContext.getView();
    // containsKey guards the get, so a view without a manager gives false instead of a null
    // dereference.
    return view instanceof ILspView && observersByView.containsKey(view) && observersByView.get(view).hasObserver(aDomainObjectContext);
  }


  /**
   * Add a shape that should observe shapes.
   *
   * @param aDomainObjectContext the context holding the shape.
   * @return a shape observer that represents the shape after adding it as an observer.
   * @throws IllegalArgumentException in case no observer can be added for the context.
   */
  public ShapeObserver addObserver(TLcdDomainObjectContext aDomainObjectContext) throws IllegalArgumentException {
    Preconditions.checkEventDispatchThread();
    if (!canAddObserver(aDomainObjectContext)) {
      throw new IllegalArgumentException("Cannot add an observer for the specified domain object context. Call canAddObserver before calling this method.");
    }

    // canAddObserver guarantees a ILspView, so the cast holds; the view's manager is created
    // on the first add.
    return getOrCreateObserver((ILspView) aDomainObjectContext.getView()).createObserver(aDomainObjectContext);
  }

  /**
   * Remove a shape from the list of observers.
   *
   * @param aDomainObjectContext a context holding the shape to remove.
   * @throws IllegalArgumentException in case the context doesn't in fact represent a shape observer.
   */
  public void removeObserver(TLcdDomainObjectContext aDomainObjectContext) {
    Preconditions.checkEventDispatchThread();
    // Passing the observer object itself is rejected before canRemoveObserver, with a message
    // naming the expected argument.
    if (aDomainObjectContext.getDomainObject() instanceof ShapeObserver) {
      throw new IllegalArgumentException("The removeObserver method should be called with a context " +
                                         "containing the domain object which was passed to the addObserver method, " +
                                         "not with the TLcyShapeObserver instance.");
    }

    if (!canRemoveObserver(aDomainObjectContext)) {
      throw new IllegalArgumentException("Cannot remove an observer for the specified domain object context. Call canRemoveObserver before calling this method.");
    }

    ILspView view = (ILspView) aDomainObjectContext.getView();
    ShapeVisibilityManager observer = observersByView.get(view);
    // canRemoveObserver already required a manager, so this check only guards the lookup.
    if (observer != null) {
      observer.removeObserver(aDomainObjectContext);
    }
  }

  ShapeVisibilityManager getOrCreateObserver(ILspView aView) {
    return observersByView.computeIfAbsent(aView, v -> new ShapeVisibilityManager(v, observerFactory, shapeAltitudeContext, lineAltitudeContext, lucyEnv));
  }

  /**
   * Returns the live map, not a copy; changes made through it affect this manager.
   */
  Map<ILspView, ShapeVisibilityManager> getObservers() {
    return observersByView;
  }

  /**
   * Backs the registry provider set in the static block.
   */
  boolean isObservable(ILspView aView) {
    return observerFactory.hasPendingFor(aView);
  }

  @Override
  public void dispose() {
    // The shared handler is disposed first, then every per-view manager.
    observerFactory.dispose();
    observersByView.values().forEach(ViewObjectMonitor::dispose);
  }
}
