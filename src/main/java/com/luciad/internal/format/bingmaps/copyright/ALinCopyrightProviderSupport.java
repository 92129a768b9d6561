package com.luciad.internal.format.bingmaps.copyright;

import com.luciad.format.bingmaps.TLcdBingMapsCopyrightHolder;
import com.luciad.format.bingmaps.copyright.ILcdBingMapsCopyrightListener;
import com.luciad.internal.format.bingmaps.tilesource.TLinTileSourceLayerFactoryUtil;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdView;
import com.luciad.view.TLcdLayerTreeNodeUtil;

import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Works out the copyright notices of the tile source layers that a view shows, in the area and at
 * the level of detail that it shows, and tells the listener when they change. A request is handled
 * on a background thread (a tile source may ask its service), or right away when
 * {@link #setInvokeImmediately(boolean) invoke immediately} is set.
 *
 * @param <V> the type of the view
 */
public abstract class ALinCopyrightProviderSupport<V extends ILcdView & ILcdTreeLayered> {

  /**
   * One thread serves all instances, so queued requests run one at a time in the order they were
   * submitted; being a daemon, it does not keep the JVM running.
   */
  private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(runnable -> {
    Thread thread = new Thread(runnable, "Map copyright");
    thread.setDaemon(true);
    return thread;
  });

  private final V fView;
  private final ILcdBingMapsCopyrightListener fListener;
  private final ILcdFilter<ILcdModel> fModelFilter;
  private boolean fInvokeImmediately;
  /**
   * The last list reported; starting empty means an empty first result does not call the listener.
   */
  private List<TLcdBingMapsCopyrightHolder> fCopyrights = Collections.emptyList();

  protected ALinCopyrightProviderSupport(V aView, ILcdBingMapsCopyrightListener aListener, ILcdFilter<ILcdModel> aModelFilter) {
    fView = aView;
    fListener = aListener;
    fModelFilter = aModelFilter;
  }

  public V getView() {
    return fView;
  }

  public void setInvokeImmediately(boolean aInvokeImmediately) {
    fInvokeImmediately = aInvokeImmediately;
  }

  /**
   * Requests the copyright again whenever the view changes: its properties (scale, origin, ...),
   * its layers or their visibility.
   */
  public void installListeners() {
    // The same listener handles both view and hierarchy property events, and each event queues a
    // full recomputation; events are not merged.
    PropertyChangeListener propertyListener = event -> requestCopyright();
    ILcdLayeredListener layeredListener = event -> requestCopyright();
    fView.addPropertyChangeListener(propertyListener);
    fView.getRootNode().addHierarchyPropertyChangeListener(propertyListener);
    fView.getRootNode().addHierarchyLayeredListener(layeredListener);
  }

  public void requestCopyright() {
    // In immediate mode the lookup and the listener call run on the caller's thread, and the
    // caller waits for them.
    if (fInvokeImmediately) {
      updateCopyright();
    } else {
      EXECUTOR.execute(this::updateCopyright);
    }
  }

  /**
   * Synchronized so that an immediate run and a background run for the same instance cannot
   * overlap while they read and replace fCopyrights.
   */
  private synchronized void updateCopyright() {
    ILcdBounds bounds = getVisibleWGSBounds();
    // With no visible bounds the result is empty, which notifies only when something was reported
    // before.
    List<TLcdBingMapsCopyrightHolder> copyrights =
        bounds == null ? Collections.emptyList() :
        TLinTileSourceLayerFactoryUtil.getCopyright(TLcdLayerTreeNodeUtil.getLayers(fView.getRootNode()), bounds,
                                                    getViewWidth(), getViewHeight(), fModelFilter);
    // The lists are compared element by element, so an equal list does not call the listener
    // again; the call runs on whichever thread ran this update.
    if (!copyrights.equals(fCopyrights)) {
      fCopyrights = copyrights;
      fListener.copyrightAvailable(copyrights);
    }
  }

  /**
   * @return the area that the view shows, in longitude and latitude; null when it shows none
   */
  protected abstract ILcdBounds getVisibleWGSBounds();

  protected abstract int getViewWidth();

  protected abstract int getViewHeight();
}
