/*
 * Ties a set of slave views to one master GXY view and stores each slave as an element of a shared
 * model. A slave's property changes, resizes and forwarded state changes mark its model element
 * changed and restart a 200 ms single-shot timer. When the timer fires, actionPerformed may
 * recentre the master on the last changed slave, repaints the master and fires the collected model
 * changes, so a burst of changes produces one update. If the master view has been collected by
 * then, every slave is removed, which undoes the listener registrations addSlaveView made.
 */
package com.luciad.lucy.addons.map;

import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.transformation.TLcdGeodetic2Grid;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.Vector;
import java.util.WeakHashMap;

import javax.swing.Timer;
import javax.swing.event.ChangeListener;

class SlaveViewManager implements ActionListener, ComponentListener,
                                          PropertyChangeListener {

  static com.luciad.util.logging.ILcdLogger sLogger =
      com.luciad.util.logging.TLcdLoggerFactory.getLogger(SlaveViewManager.class.getName());
  private final bj recentrer;
  /**
   * Receives a geodetic model reference in the constructor and is passed to recentrer on each
   * recentre.
   */
  private com.luciad.transformation.ILcdModelXYWorldTransformation geodeticToGrid = new TLcdGeodetic2Grid();

  /**
   * Holds the slave views as elements. Each change to it is made under its write lock.
   * onViewChanged leaves firing to the timer; the other paths fire right away.
   */
  com.luciad.model.ILcdModel model;
  private final com.luciad.lucy.ILcyLucyEnv context;
  /**
   * Slaves in insertion order. getSlaveView indexes into it, and contains() decides whether
   * removeSlaveView acts.
   */
  private Vector<com.luciad.view.ILcdView> slaveViews;
  /**
   * Held weakly, so this manager does not keep the master alive, and getMasterView returns null
   * once it is collected.
   */
  private WeakReference<com.luciad.view.gxy.ILcdGXYView> masterView;
  /**
   * Both keys and listener references are weak, so this table keeps neither the maps nor the
   * listeners alive.
   */
  private WeakHashMap<ILcyGenericMapComponent<?, ?>, WeakReference<PropertyChangeListener>> layerListeners;
  /**
   * Keeps each slave's ViewStateChangeListener so removeSlaveView can hand the same instance back
   * to the services.
   */
  private WeakHashMap<com.luciad.view.ILcdView, ChangeListener> viewListeners;
  private boolean recentreEnabled = false;
  /**
   * Passed as the zoomToContent flag to every recentre this manager starts.
   */
  boolean autoRecentre = false;

  private static final int REPAINT_DELAY_MS = 200;
  /**
   * restart() in onViewChanged pushes the deadline back, so only a 200 ms quiet period triggers
   * actionPerformed. Example: changes at 0, 100 and 150 ms fire once, at 350 ms.
   */
  private Timer repaintTimer = new Timer(REPAINT_DELAY_MS, this);
  /**
   * The slave that changed most recently, used for the recentre when the timer fires. It is
   * cleared when that slave is removed and after each timer run.
   */
  private com.luciad.view.ILcdView pendingView;

  public SlaveViewManager(com.luciad.model.ILcdModel aModel, com.luciad.view.gxy.ILcdGXYView aMasterView, com.luciad.lucy.ILcyLucyEnv aModelDescriptor) {

    slaveViews = new Vector<>();
    layerListeners = new WeakHashMap<>();
    viewListeners = new WeakHashMap<>();

    model = aModel;

    context = aModelDescriptor;

    masterView = new WeakReference<>(aMasterView);

    // Without this, the timer would keep firing every 200 ms after the first change.
    repaintTimer.setRepeats(false);
    context.getCombinedMapManager().addPropertyChangeListener(new ActiveMapChangeListener(context, this));

    recentrer = new bj(context);

    TLcdGeodeticReference geodeticRef = new TLcdGeodeticReference(new com.luciad.geodesy.TLcdGeodeticDatum());
    geodeticToGrid.setModelReference(geodeticRef);
    // The master view passed to the constructor must be non-null, since its world reference is
    // read here.
    geodeticToGrid.c(aMasterView.getXYWorldReference());
  }

  public void addSlaveView(com.luciad.view.ILcdView aSlaveView) {
    // Null and the master view are ignored. Nothing checks for a view that was already added, so
    // adding it twice registers its listeners twice.
    if (aSlaveView != null && aSlaveView != getMasterView()) {

      aSlaveView.addPropertyChangeListener(this);
      if (aSlaveView instanceof Component) {
        ((Component) aSlaveView).addComponentListener(this);
      }
      ViewStateChangeListener viewListener = new ViewStateChangeListener(this, aSlaveView);
      viewListeners.put(aSlaveView, viewListener);

      // Each service of this type gets the listener and the view, and removeSlaveView later calls
      // b on each service with the same pair.
      for (com.luciad.internal.lucy.addons.r.h aoi : context.getServices(com.luciad.internal.lucy.addons.r.h.class)) {
        aoi.a(viewListener, aSlaveView);
      }

      slaveViews.add(aSlaveView);

      // The model change fires after the lock is released, even if addElement throws.
      try (com.luciad.util.concurrent.TLcdLockUtil.Lock tr = com.luciad.util.concurrent.TLcdLockUtil.writeLock(model)) {
        model.addElement(aSlaveView, 1);
      } finally {
        model.fireCollectedModelChanges();
      }
      attachLayerListener(aSlaveView);
    }
  }

  public void removeSlaveView(com.luciad.view.ILcdView aSlaveView) {
    // Only views that this manager added are removed; anything else, including null, is ignored,
    // so removing a view twice does nothing the second time.
    if (aSlaveView != null && slaveViews.contains(aSlaveView)) {

      aSlaveView.removePropertyChangeListener(this);
      // Prevents a pending timer run from recentring on a view that is no longer a slave.
      if (pendingView == aSlaveView) {
        pendingView = null;
      }
      if (aSlaveView instanceof Component) {
        ((Component) aSlaveView).removeComponentListener(this);
      }
      for (com.luciad.internal.lucy.addons.r.h aoi : context.getServices(com.luciad.internal.lucy.addons.r.h.class)) {
        aoi.b(viewListeners.get(aSlaveView), aSlaveView);
      }

      slaveViews.remove(aSlaveView);

      try (com.luciad.util.concurrent.TLcdLockUtil.Lock tr = com.luciad.util.concurrent.TLcdLockUtil.writeLock(model)) {
        model.removeElement(aSlaveView, 1);
      } finally {
        model.fireCollectedModelChanges();
      }
      // Removes the name listener only if the weak reference still holds it. The table entry
      // itself stays.
      detachLayerListener(aSlaveView);

      com.luciad.internal.lucy.addons.r.w holder = context.getService(com.luciad.internal.lucy.addons.r.w.class);
      com.luciad.view.gxy.ILcdGXYPainter ed = holder.dxW().getGXYPainter(aSlaveView);
      // If the painter obtained for this view still points at it, the painter is cleared so it
      // stops referring to the removed slave.
      if (ed != null && ed.getObject() == aSlaveView) {
        ed.setObject(null);
      }
    }
  }

  private void attachLayerListener(com.luciad.view.ILcdView view) {
    e_2 map = context.getCombinedMapManager().ao(view);
    if (map != null) {
      MapNameChangeListener listener = new MapNameChangeListener(this, view);
      map.addPropertyChangeListener(listener);
      layerListeners.put(map, new WeakReference<PropertyChangeListener>(listener));
    }
  }

  private void detachLayerListener(com.luciad.view.ILcdView aView) {
    e_2 oldLayer = context.getCombinedMapManager().ao(aView);
    WeakReference<PropertyChangeListener> ref = layerListeners.get(oldLayer);
    if (ref != null) {
      PropertyChangeListener listener = ref.get();
      if (listener != null) {
        oldLayer.removePropertyChangeListener(listener);
      }
    }
  }

  public void removeAllSlaveViews() {
    // Iterates over a copy because removeSlaveView shrinks slaveViews. With three views, a direct
    // index loop would remove views 0 and 2 and skip the one that shifted down into index 0.
    Vector slaveViewsCopy = (Vector) slaveViews.clone();
    for (int i = 0; i < slaveViewsCopy.size(); i++) {
      removeSlaveView((com.luciad.view.ILcdView) slaveViewsCopy.elementAt(i));
    }
  }

  public int getSlaveViewCount() {
    return slaveViews.size();
  }

  public com.luciad.view.ILcdView getSlaveView(int aIndex) {
    return slaveViews.get(aIndex);
  }

  public com.luciad.view.gxy.ILcdGXYView getMasterView() {
    return masterView.get();
  }

  public com.luciad.model.ILcdModel getModel() {
    return model;
  }

  /**
   * Does nothing when the master is gone, and logs then skips a null map view. Otherwise it passes
   * the master, geodeticToGrid, the map view and the flag to recentrer, and logs a
   * TLcdOutOfBoundsException instead of rethrowing it.
   */
  public void updateMasterView2(com.luciad.view.ILcdView aMapView, boolean zoomToContent) {
    com.luciad.view.gxy.ILcdGXYView masterView = getMasterView();
    if (masterView != null) {
      if (aMapView == null) {
        sLogger.a(() -> "updateMasterView(): SlaveView is null");
      } else {
        try {
          recentrer.a(masterView, geodeticToGrid, aMapView, zoomToContent);
        } catch (com.luciad.util.TLcdOutOfBoundsException e) {
          sLogger.a(() -> "Exception", e);
        }
      }
    }
  }

  public void recentreWhenReady(ILcyGenericMapComponent<?, ?> aMapComponent) {
    // If the map is not ready yet, a listener retries on each worldOrigin change until a recentre
    // succeeds. Nothing happens when getMainView() is not an N.
    if (aMapComponent.getMainView() instanceof com.luciad.view.gxy.ILcdGXYView && !recentreIfMapOk(aMapComponent)) {
      // Each failed call adds its own listener, so repeated calls before the map shows register
      // several listeners, and each one removes itself after its own success.
      sLogger.a(() -> "doRecentre(): Map not ready; adding listener... ");
      com.luciad.view.gxy.ILcdGXYView gxyView = (com.luciad.view.gxy.ILcdGXYView) aMapComponent.getMainView();
      gxyView.addPropertyChangeListener(new RecentreOnWorldOriginListener(this, aMapComponent, gxyView));
    }
  }

  final boolean recentreIfMapOk(final ILcyGenericMapComponent<?, ?> aMapComponent) {
    // This block only writes trace output and does not affect the result.
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("doRecentreIfMapOk(): Trying to recentre overview... ");
      if (aMapComponent instanceof com.luciad.lucy.map.ILcyMapComponent) {
        sLogger.trace("doRecentreIfMapOk(): aMapComponent.getMainGXYView().getWorldOrigin() = " +
                          ((com.luciad.view.gxy.ILcdGXYView) aMapComponent.getMainView()).getWorldOrigin());
      }
    }
    Component c = aMapComponent.getComponent();
    // The map counts as ready only when its component is showing and has a positive width and
    // height. For example, a 0×400 component returns false and nothing is recentred.
    boolean result = (c.isShowing() && c.getWidth() > 0 && c.getHeight() > 0);
    if (result) {
      sLogger.a(() -> "doRecentreIfMapOk(): Recentring overview! ");
      updateMasterView2(aMapComponent.getMainView(), autoRecentre);
    }
    return result;
  }

  public boolean isRecentreEnabled() {
    return recentreEnabled;
  }

  public void setRecentreEnabled(boolean aRecentreEnabled) {
    recentreEnabled = aRecentreEnabled;
  }

  public double getRecentreScale() {
    return recentrer.fzg();
  }

  public void setRecentreScale(double aRecentreScale) {
    recentrer.nG(aRecentreScale);
  }

  public boolean isAutoRecentre() {
    return autoRecentre;
  }

  public void setAutoRecentre(boolean aAutoRecentre) {
    autoRecentre = aAutoRecentre;
  }

  @Deprecated
  public static boolean isClassTraceOn() {
    return sLogger.isTraceEnabled();
  }

  @Deprecated
  public static void setClassTraceOn(boolean aDbgOn) {
    sLogger = com.luciad.internal.util.logging.a.a(sLogger, aDbgOn);
  }

  /**
   * Any property change of a slave, whatever its name, counts as a view change, and the event
   * source must be an ILcdView.
   */
  public void propertyChange(PropertyChangeEvent aPce) {
    onViewChanged((com.luciad.view.ILcdView) aPce.getSource());
  }

  private void onViewChanged(com.luciad.view.ILcdView aMapView) {
    // No fire happens here. Changes collect in the model until the timer calls
    // fireCollectedModelChanges, so a burst of changes is sent as one notification.
    pendingView = aMapView;
    try (com.luciad.util.concurrent.TLcdLockUtil.Lock tr = com.luciad.util.concurrent.TLcdLockUtil.writeLock(model)) {
      model.elementChanged(pendingView, 1);
    }

    // the collected changes are fired and the master view repainted once the timer expires
    repaintTimer.restart();
  }

  public void actionPerformed(ActionEvent aEvent) {
    com.luciad.view.gxy.ILcdGXYView masterView = getMasterView();
    // With recentring off, the master is only repainted. pendingView can be null if its slave was
    // removed in the meantime, and updateMasterView2 then only logs.
    if (masterView != null && isRecentreEnabled()) {
      updateMasterView2(pendingView, autoRecentre);
    }

    if (masterView != null) {
      masterView.repaint();
    }

    model.fireCollectedModelChanges();

    // A collected master still gets the collected changes fired first. Then all slaves are
    // removed, which unregisters this manager from them.
    if (masterView == null) {
      removeAllSlaveViews();
    }
    pendingView = null;
  }

  /**
   * Only resizes are treated as view changes; moves, shows and hides are ignored.
   */
  public void componentResized(ComponentEvent aComponentEvent) {
    onViewChanged((com.luciad.view.ILcdView) aComponentEvent.getSource());
  }

  public void componentMoved(ComponentEvent aComponentEvent) {
  }

  public void componentShown(ComponentEvent aComponentEvent) {
  }

  public void componentHidden(ComponentEvent aComponentEvent) {
  }
}
