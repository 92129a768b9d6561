/*
 * Keeps an overview view and its model in step with a set of slave views. Each added slave view
 * goes into the overview model and is hooked to its own property changes, resizes, the view-change
 * broadcasters and map-name changes. All of these feed onSlaveViewChanged, which marks the element
 * changed and restarts a non-repeating 200 ms timer. When the timer fires, actionPerformed may
 * recentre the overview on the last changed view, then repaints and fires the collected model
 * changes. The overview is held weakly; once it is gone, the timer callback releases every slave
 * view and the active-map listener unregisters itself.
 */
package com.luciad.lucy.addons.map;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.model.ILcdModel;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.transformation.TLcdGeodetic2Grid;
import com.luciad.util.ALcdWeakPropertyChangeListener;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdView;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Vector;
import java.util.WeakHashMap;

import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class MapOverviewMediator implements ActionListener, ComponentListener, PropertyChangeListener {

  /**
   * Not final because setClassTraceOn replaces it with a filtered logger.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(MapOverviewMediator.class.getName());

  private final MapOverviewSupport recentrer;
  /**
   * Maps geodetic coordinates into the overview's world reference; configured in the constructor
   * and handed to the recentring helper on every update.
   */
  private ILcdModelXYWorldTransformation geodeticToGridTransformation = new TLcdGeodetic2Grid();

  private ILcdModel overviewModel;
  private final ILcyLucyEnv fLucyEnv;

  /**
   * Registered slave views in insertion order; also serves as the membership test in
   * removeSlaveView.
   */
  private Vector<ILcdView> slaveViews = new Vector<ILcdView>();
  /**
   * A cleared referent tells actionPerformed and ActiveMapComponentListener that the overview is
   * gone and they should clean up.
   */
  private WeakReference<ILcdGXYView> overviewRef;

  /**
   * Remembers the map-name listener installed on each map component so removeMapComponentListener
   * can detach the same object later.
   */
  private WeakHashMap<ILcyGenericMapComponent<?, ?>, WeakReference<PropertyChangeListener>> mapComponentListeners = new WeakHashMap<ILcyGenericMapComponent<?, ?>, WeakReference<PropertyChangeListener>>();

  private WeakHashMap<ILcdView, ChangeListener> slaveViewListeners = new WeakHashMap<ILcdView, ChangeListener>();

  /**
   * Read by the timer callback and by ActiveMapComponentListener to decide between recentring and
   * just invalidating the overview.
   */
  private boolean recentreOverview = false;
  /**
   * Passed as the auto-scale flag to every recentre call.
   */
  private boolean scaleOverview = false;

  private static final int timerDelay = 200;
  private Timer timer = new Timer(timerDelay, this);
  /**
   * Last slave view reported as changed; it is the view the timer callback recentres on, and it is
   * reset to null after each callback.
   */
  private ILcdView changedView;

  public MapOverviewMediator(ILcdModel aModel,
                             ILcdGXYView aOverview,
                             ILcyLucyEnv aLucyEnv) {

    this.overviewModel = aModel;
    this.fLucyEnv = aLucyEnv;
    this.overviewRef = new WeakReference<ILcdGXYView>(aOverview);

    // Without this, the timer would keep firing every 200 ms instead of once after the last
    // change.
    timer.setRepeats(false);
    // The listener gets this mediator as its target and removes itself from the map manager once
    // the overview is gone.
    fLucyEnv.getCombinedMapManager().addPropertyChangeListener(new ActiveMapComponentListener(fLucyEnv, this));
    this.recentrer = new MapOverviewSupport(aLucyEnv);

    // The world reference is copied once here, so a later change of the overview's world reference
    // is not reflected in this transformation.
    geodeticToGridTransformation.setModelReference(new TLcdGeodeticReference(new TLcdGeodeticDatum()));
    geodeticToGridTransformation.setXYWorldReference(aOverview.getXYWorldReference());
  }

  public void addSlaveView(ILcdView aSlaveView) {
    // Null and the overview itself are ignored. There is no duplicate check, so adding the same
    // view twice registers its listeners twice and adds it twice to slaveViews.
    if (aSlaveView != null && aSlaveView != getOverview()) {
      aSlaveView.addPropertyChangeListener(this);
      if (aSlaveView instanceof Component) {
        ((Component) aSlaveView).addComponentListener(this);
      }

      SlaveViewChangeListener listener = new SlaveViewChangeListener(aSlaveView);
      //To allow removal of the listener from the broadcaster later on, keep WeakHashMap of slaveView <-> Listener mapping.
      slaveViewListeners.put(aSlaveView, listener);
      // Every registered ViewChangeListenerRegistry service receives the same listener for this
      // view.
      List<com.luciad.internal.lucy.addons.map.ViewChangeListenerRegistry> broadCasters = fLucyEnv.getServices(com.luciad.internal.lucy.addons.map.ViewChangeListenerRegistry.class);
      for (com.luciad.internal.lucy.addons.map.ViewChangeListenerRegistry broadCaster : broadCasters) {
        broadCaster.addChangeListener(listener, aSlaveView);
      }
      slaveViews.add(aSlaveView);
      overviewModel.addElement(aSlaveView, 0);

      // Has an effect only if the combined map manager knows a map component for this view.
      addMapComponentListener(aSlaveView);
    }
  }

  public void removeSlaveView(ILcdView aSlaveView) {
    // Views that were never added, or were already removed, are ignored.
    if (aSlaveView != null && slaveViews.contains(aSlaveView)) {
      aSlaveView.removePropertyChangeListener(this);
      // Clears a pending change so the next timer callback does not recentre on a view that is no
      // longer tracked.
      if (changedView == aSlaveView) {
        changedView = null;
      }
      if (aSlaveView instanceof Component) {
        ((Component) aSlaveView).removeComponentListener(this);
      }
      List<com.luciad.internal.lucy.addons.map.ViewChangeListenerRegistry> broadCasters = fLucyEnv.getServices(com.luciad.internal.lucy.addons.map.ViewChangeListenerRegistry.class);
      for (com.luciad.internal.lucy.addons.map.ViewChangeListenerRegistry broadCaster : broadCasters) {
        // Uses the listener instance stored by addSlaveView, because broadcasters remove listeners
        // by object.
        broadCaster.removeChangeListener(slaveViewListeners.get(aSlaveView), aSlaveView);
      }

      slaveViews.remove(aSlaveView);
      overviewModel.removeElement(aSlaveView, 0);

      removeMapComponentListener(aSlaveView);

      // Detaches the painter from this view only when it is still bound to it; a painter already
      // showing another object is left alone.
      com.luciad.internal.lucy.addons.map.ProviderRegistry compositePainter = fLucyEnv.getService(com.luciad.internal.lucy.addons.map.ProviderRegistry.class);
      ILcdGXYPainter painter = compositePainter.getProviders().getGXYPainter(aSlaveView);
      if (painter != null && painter.getObject() == aSlaveView) {
        painter.setObject(null);
      }
    }
  }

  /**
   * Installs a map-name listener on the view's map component so the overview element is refreshed
   * when the map is renamed.
   */
  private void addMapComponentListener(ILcdView aSlaveView) {

    ILcyGenericMapComponent<?, ?> mapComponent = fLucyEnv.getCombinedMapManager().findMapComponent(aSlaveView);
    if (mapComponent != null) {
      MapNameChangeListener listener = new MapNameChangeListener(aSlaveView);
      mapComponent.addPropertyChangeListener(listener);
      mapComponentListeners.put(mapComponent, new WeakReference<PropertyChangeListener>(listener));
    }
  }

  private void removeMapComponentListener(ILcdView aSlaveView) {
    ILcyGenericMapComponent<?, ?> mapComponent = fLucyEnv.getCombinedMapManager().findMapComponent(aSlaveView);
    // If the view has no map component, the lookup uses a null key, finds nothing, and nothing is
    // removed.
    WeakReference<PropertyChangeListener> ref = mapComponentListeners.get(mapComponent);
    if (ref != null) {
      PropertyChangeListener listener = ref.get();
      if (listener != null) {
        mapComponent.removePropertyChangeListener(listener);
      }
    }
  }

  public void removeAllSlaveViews() {
    // Works on a copy because removeSlaveView removes entries from slaveViews while the loop runs.
    Vector slaveViewsCopy = (Vector) slaveViews.clone();
    for (int i = 0; i < slaveViewsCopy.size(); i++) {
      ILcdView slaveView = (ILcdView) slaveViewsCopy.elementAt(i);
      removeSlaveView(slaveView);
    }
  }

  public int getSlaveViewCount() {
    return slaveViews.size();
  }

  public ILcdView getSlaveView(int aIndex) {
    return slaveViews.get(aIndex);
  }

  public ILcdGXYView getOverview() {
    return overviewRef.get();
  }

  public ILcdModel getModel() {
    return overviewModel;
  }

  /**
   * Recentres, and optionally rescales, the overview on the given view through MapOverviewSupport.
   * It does nothing when the overview is gone or the view is null. An out-of-bounds failure is
   * traced and then swallowed.
   */
  public void updateMasterView2(final ILcdView aSlaveView, boolean aAutoScale) {

    final ILcdGXYView overview = getOverview();
    if (overview != null) {
      if (aSlaveView == null) {
        sLogger.trace(() -> "updateMasterView(): SlaveView is null");
        return;
      }

      try {
        recentrer.centerOnSlaveView(overview, geodeticToGridTransformation, aSlaveView, aAutoScale);
      } catch (TLcdOutOfBoundsException ex) {
        sLogger.trace(() -> "Exception", ex);
      }
    }
  }


  /**
   * Recentres right away if the map is ready. Otherwise it adds a listener that retries on each
   * worldOrigin change and removes itself after the first success. Map components whose main view
   * is not an ILcdGXYView are skipped entirely.
   */
  public void recentreWhenMapReady(final ILcyGenericMapComponent<?, ?> aMapComponent) {

    if ((aMapComponent.getMainView() instanceof ILcdGXYView) && !tryRecentreOverview(aMapComponent)) {

      sLogger.trace(() -> "doRecentre(): Map not ready; adding listener... ");
      final ILcdGXYView view = (ILcdGXYView)aMapComponent.getMainView();
      view.addPropertyChangeListener(new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent evt) {
          if (evt.getPropertyName().equals("worldOrigin")) {
            boolean recentreOk = tryRecentreOverview(aMapComponent);
            if (recentreOk) {
              sLogger.trace(() -> "propertyChange(): Recentre succeeded, removing listener. ");
              view.removePropertyChangeListener(this);
            }
          }
        }
      });
    }
  }

  private boolean tryRecentreOverview(ILcyGenericMapComponent<?, ?> aMapComponent) {
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("doRecentreIfMapOk(): Trying to recentre overview... ");
      if(aMapComponent instanceof ILcyMapComponent){
        sLogger.trace("doRecentreIfMapOk(): aMapComponent.getMainGXYView().getWorldOrigin() = " +
                          ((ILcdGXYView)aMapComponent.getMainView()).getWorldOrigin());
      }
    }

    Component component = aMapComponent.getComponent();
    // A map is ready only when it is showing and laid out; for example, a component that is
    // showing but still 0x0 returns false and is not recentred.
    boolean mapOk = component.isShowing() && component.getWidth() > 0 && component.getHeight() > 0;
    if (mapOk) {
      sLogger.trace(() -> "doRecentreIfMapOk(): Recentring overview! ");
      updateMasterView2(aMapComponent.getMainView(), scaleOverview);
    }
    return mapOk;
  }


  public boolean isRecentreOverview() {
    return recentreOverview;
  }

  public void setRecentreOverview(boolean aRecentreOverview) {
    recentreOverview = aRecentreOverview;
  }

  public double getScaleFactor() {
    return recentrer.getScaleFactor();
  }

  public void setScaleFactor(double aScaleFactor) {
    recentrer.setScaleFactor(aScaleFactor);
  }

  public boolean isScaleOverview() {
    return scaleOverview;
  }

  public void setScaleOverview(boolean aScaleOverview) {
    scaleOverview = aScaleOverview;
  }

  /**
   * Indicate if detailed tracing should be activated for this class
   *
   * @return whether class trace is on
   * @deprecated Please use TLcdLoggerFactory.getLogger and ILcdLogger.isTraceEnabled
   */
  @Deprecated
  public static boolean isClassTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Turn on/off detailed tracing for this class.
   * Only meaningful if the application is running with traces activated.
   *
   * @param aClassTraceOn whether class trace should be on
   * @deprecated Please use TLcdLoggerFactory.getLogger and ILcdLogger.setLevel
   */
  @Deprecated
  public static void setClassTraceOn(boolean aClassTraceOn) {
    sLogger = TLinFilteredLogger.setClassTraceOn(sLogger, aClassTraceOn);
  }

  /**
   * Receives slave views' own property events as well as the synthetic events from
   * SlaveViewChangeListener; any property name triggers an update.
   */
  public void propertyChange(PropertyChangeEvent evt) {
    Object source = evt.getSource();
    onSlaveViewChanged((ILcdView) source);
  }

  private void onSlaveViewChanged(ILcdView aSource) {
    // The timer collects rapid changes into a single update
    changedView = aSource;
    // Only records the change; it reaches listeners when actionPerformed calls
    // fireCollectedModelChanges.
    overviewModel.elementChanged(changedView, 1);
    // restart resets the delay, so changes at 0, 100 and 250 ms produce a single callback at about
    // 450 ms, acting on the view reported at 250 ms.
    timer.restart();
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    ILcdGXYView overview = getOverview();

    if (overview != null && isRecentreOverview()) {
      // changedView may be null here, for example after removeSlaveView cleared it;
      // updateMasterView2 then only traces.
      updateMasterView2(changedView, scaleOverview);
    }

    if (overview != null) {
      overview.repaint();
    }
    // Collected changes are fired even when the overview is gone, before the slave views are
    // released.
    overviewModel.fireCollectedModelChanges();
    if (overview == null) {//The overview view is gone, so release all slave views.
      removeAllSlaveViews();
    }
    changedView = null;

  }

  @Override
  public void componentResized(ComponentEvent e) {
    // Only resizes count as changes; moves, shows and hides are ignored.
    onSlaveViewChanged((ILcdView) e.getSource());
  }

  @Override
  public void componentMoved(ComponentEvent e) {
  }

  @Override
  public void componentShown(ComponentEvent e) {
  }

  @Override
  public void componentHidden(ComponentEvent e) {
  }

  private class MapNameChangeListener implements PropertyChangeListener {
    private final ILcdView slaveView;

    public MapNameChangeListener(ILcdView aSlaveView) {
      slaveView = aSlaveView;
    }

    public void propertyChange(PropertyChangeEvent evt) {
      // A null property name counts as a possible map-name change.
      if ("mapName".equals(evt.getPropertyName()) || (evt.getPropertyName() == null)) {
        overviewModel.elementChanged(slaveView, 0);
      }
    }
  }

  /**
   * A ChangeListener which ties a view change broadcaster to the MapOverviewMediator's onSlaveViewChanged method.
   */
  private class SlaveViewChangeListener implements ChangeListener {
    /**
     * Once the view is garbage collected, stateChanged does nothing.
     */
    private WeakReference<ILcdView> viewRef;

    /**
     * Create a new SlaveViewChangeListener which listens to the View.
     */
    public SlaveViewChangeListener(ILcdView aView) {
      viewRef = new WeakReference<ILcdView>(aView);
    }

    /**
     * Fires a PropertyChangeEvent
     */
    @Override
    public void stateChanged(ChangeEvent e) {
      ILcdView sourceView = viewRef.get();
      if (sourceView != null) {
        // Wraps the broadcast in a PropertyChangeEvent with the view as its source, so it follows
        // the same path as a direct property change.
        PropertyChangeEvent changeEvent = new PropertyChangeEvent(sourceView, "changeEvent", null, null);
        propertyChange(changeEvent);
      }
    }
  }

  /**
   * PropertyChangeListener associated with a MapOverviewMediator.
   * Patches the master view with the new
   * "active map component" and causes the
   * mediator to recentre the master view,
   * if needed.
   */
  private static class ActiveMapComponentListener extends ALcdWeakPropertyChangeListener<MapOverviewMediator> {

    private final ILcyLucyEnv fLucyEnv;

    public ActiveMapComponentListener(ILcyLucyEnv aLucyEnv, MapOverviewMediator aMediator) {
      super(aMediator);
      fLucyEnv = aLucyEnv;
    }

    /**
     * When the overview is gone, this unregisters itself from the map manager. Otherwise, on an
     * active-map change with recentring on and a map component as the new value, it recentres on
     * that map's main view. In every other case it invalidates the overview so it is redrawn,
     * logging any non-null new value that is not a map component.
     */
    protected void handleActiveMapChange(MapOverviewMediator aMediator, PropertyChangeEvent aPropertyChangeEvent) {
      ILcdGXYView overview = aMediator.getOverview();
      if (overview == null) {
        fLucyEnv.getCombinedMapManager().removePropertyChangeListener(this);
      } else if ("activeMapComponent".equals(aPropertyChangeEvent.getPropertyName())) {
        if (aMediator.isRecentreOverview()) {
          if (aPropertyChangeEvent.getNewValue() instanceof ILcyGenericMapComponent) {
            aMediator.updateMasterView2(((ILcyGenericMapComponent) aPropertyChangeEvent.getNewValue()).getMainView(), aMediator.scaleOverview);
          } else {
            overview.invalidate(true, this, "Active Map Changed");
            if (aPropertyChangeEvent.getNewValue() != null) {
              sLogger.debug(aPropertyChangeEvent.getNewValue().getClass() + " not an instance of ILcyGenericMapComponent");
            }
          }
        } else {
          overview.invalidate(true, this, "Active Map Changed");
        }
      }
    }

    @Override
    protected void propertyChangeImpl(MapOverviewMediator aMediator, PropertyChangeEvent event) {
      handleActiveMapChange(aMediator, event);
    }
  }

}
