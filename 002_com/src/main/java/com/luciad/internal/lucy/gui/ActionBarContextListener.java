package com.luciad.internal.lucy.gui;

import com.luciad.lucy.gui.ILcyActionBar;
import com.luciad.lucy.gui.TLcyActionBarEvent;
import com.luciad.lucy.gui.ActionBarEvent2;
import com.luciad.lucy.gui.ILcyActionBarListener;
import com.luciad.lucy.gui.ActionBarManager;
import com.luciad.lucy.gui.ActionBarStateListener;

import java.lang.ref.WeakReference;

/**
 * Internal class. Listens to context and action bar changes and makes the proxy action
 * resolve its delegate again.
 */
class ActionBarContextListener implements ILcyActionBarListener, ActionBarStateListener {

  /**
   * The weak reference keeps the manager and action bars this listener is registered on from
   * holding the proxy in memory.
   */
  private final WeakReference<ProxyAction> proxyRef;
  /**
   * This holds the action bar ID passed in by the proxy. It is used to look up each context's
   * action bar.
   */
  private final String actionId;

  public ActionBarContextListener(ProxyAction aProxy, String aActionId) {
    actionId = aActionId;
    proxyRef = new WeakReference<ProxyAction>(aProxy);
  }

  @Override
  public void contextAdded(ActionBarEvent2 aActionBarEvent) {
    ProxyAction proxy = proxyRef.get();
    // Once the proxy has been collected, the listener unregisters itself from the manager on the
    // next event.
    if (proxy == null) {
      aActionBarEvent.getActionBarManager().removeActionBarListener(this);
    }
    else {
      ActionBarManager em = aActionBarEvent.getActionBarManager();
      ILcyActionBar ab = em.getActionBar(actionId, aActionBarEvent.getPayload());
      // The listener also follows the new context's action bar, so later changes in that bar
      // trigger resolution again.
      ab.addActionBarListener(this);
      proxy.resolveDelegate();
    }
  }

  @Override
  public void contextRemoved(ActionBarEvent2 aActionBarEvent) {
    ProxyAction proxy = proxyRef.get();
    if (proxy == null) {
      aActionBarEvent.getActionBarManager().removeActionBarListener(this);
    }
    else {
      ActionBarManager em = aActionBarEvent.getActionBarManager();
      ILcyActionBar ab = em.getActionBar(actionId, aActionBarEvent.getPayload());
      // This mirrors contextAdded. The removed context's action bar is no longer followed.
      ab.removeActionBarListener(this);
      proxy.resolveDelegate();
    }
  }

  @Override
  public void actionBarChanged(TLcyActionBarEvent aActionEvent) {
    ProxyAction proxy = proxyRef.get();
    if (proxy == null) {
      // After the proxy has been collected, each action bar that fires drops this listener.
      aActionEvent.getActionBar().removeActionBarListener(this);
    }
    else {
      proxy.resolveDelegate();
    }
  }
}
