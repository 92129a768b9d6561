/*
 * Keeps a proxy action's delegate in step with the active contexts. Each added or removed context,
 * and each change in an action bar it follows, makes the proxy look up its delegate again. The
 * proxy is held only weakly. Once the proxy is collected, the listener unregisters from whichever
 * source sent the event.
 */
package com.luciad.internal.lucy.gui;

import com.luciad.lucy.gui.ILcyActionBar;
import com.luciad.lucy.gui.TLcyActionBarEvent;
import com.luciad.lucy.gui.TLcyActiveContextEvent;
import com.luciad.lucy.gui.ILcyActionBarListener;
import com.luciad.lucy.gui.TLcyActionBarManager;
import com.luciad.lucy.gui.ILcyActiveContextListener;

import java.lang.ref.WeakReference;

/**
 * Internal class. Listens to context and action bar changes and makes the proxy action
 * resolve its delegate again.
 */
class ActionBarContextListener implements ILcyActionBarListener, ILcyActiveContextListener {

  /**
   * Weak so that being registered with the manager and the action bars does not keep the proxy
   * reachable; get() returning null means the proxy is gone.
   */
  private final WeakReference<ProxyAction> proxyRef;
  private final String actionId;

  public ActionBarContextListener(ProxyAction aProxy, String aActionId) {
    actionId = aActionId;
    proxyRef = new WeakReference<ProxyAction>(aProxy);
  }

  @Override
  public void activeContextAdded(TLcyActiveContextEvent aActionBarEvent) {
    ProxyAction proxy = proxyRef.get();
    if (proxy == null) {
      aActionBarEvent.getActionBarManager().removeActiveContextListener(this);
    }
    else {
      TLcyActionBarManager em = aActionBarEvent.getActionBarManager();
      ILcyActionBar ab = em.getActionBar(actionId, aActionBarEvent.getContext());
      // Following this context's action bar makes later item changes in it trigger re-resolution
      // as well.
      ab.addActionBarListener(this);
      // Resolve after registering. IllegalStateException from resolveDelegate, for an item found
      // in several contexts, propagates out of this callback.
      proxy.resolveDelegate();
    }
  }

  @Override
  public void activeContextRemoved(TLcyActiveContextEvent aActionBarEvent) {
    ProxyAction proxy = proxyRef.get();
    if (proxy == null) {
      aActionBarEvent.getActionBarManager().removeActiveContextListener(this);
    }
    else {
      TLcyActionBarManager em = aActionBarEvent.getActionBarManager();
      ILcyActionBar ab = em.getActionBar(actionId, aActionBarEvent.getContext());
      // This mirrors activeContextAdded. The removed context's action bar is no longer followed.
      ab.removeActionBarListener(this);
      proxy.resolveDelegate();
    }
  }

  @Override
  public void actionBarChanged(TLcyActionBarEvent aActionEvent) {
    ProxyAction proxy = proxyRef.get();
    if (proxy == null) {
      // Only this action bar registration is dropped here; the manager-level context listener
      // stays until a context event arrives.
      aActionEvent.getActionBar().removeActionBarListener(this);
    }
    else {
      proxy.resolveDelegate();
    }
  }
}
