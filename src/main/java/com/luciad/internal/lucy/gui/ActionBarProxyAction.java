/*
 * Stands in for an action that lives in the action bars of whichever contexts are currently
 * active, finding it by action ID and action bar ID through a TLcyActionBarManager. The
 * constructor resolves the delegate once. After initialize(), a weakly held context listener
 * resolves it again whenever an active context is added or removed or a watched action bar
 * changes. While a delegate is set, a weak property listener copies its enabled state onto the
 * proxy, and actionPerformed is passed through to it.
 */
package com.luciad.internal.lucy.gui;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.ILcdAction;
import com.luciad.lucy.gui.ILcyActionBar;
import com.luciad.lucy.gui.ILcyActionBarListener;
import com.luciad.lucy.gui.ILcyActiveContextListener;
import com.luciad.lucy.gui.TLcyActionBarEvent;
import com.luciad.lucy.gui.TLcyActionBarManager;
import com.luciad.lucy.gui.TLcyActionBarUtil;
import com.luciad.lucy.gui.TLcyActiveContextEvent;
import com.luciad.util.ALcdWeakPropertyChangeListener;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>With this action proxy, you can delegate to an action of an active context. A proxy of an
 * action is instantiated, but the actual <code>actionPerformed()</code> is delegated to the action
 * with the given ID in the action bars of the active contexts.</p>
 */
public class ActionBarProxyAction extends ALcdAction {

  private final String actionID;
  private final String actionBarID;
  private final TLcyActionBarManager actionBarManager;
  /**
   * The action found by the last lookup, or null when no active context's action bar holds the ID;
   * it is replaced only through setDelegateAction.
   */
  private ILcdAction delegateAction;
  /**
   * Created once and reused, so the same instance can be removed from the old delegate and added
   * to the new one.
   */
  private final PropertyChangeListener weakListener = new WeakEnabledListener(this);

  /**
   * Resolves the delegate right away, so the enabled state is correct before initialize() is
   * called; this can throw the same IllegalStateException as updateDelegateAction.
   */
  public ActionBarProxyAction(String aActionID, String aActionBarID, TLcyActionBarManager aActionBarManager) {
    actionID = aActionID;
    actionBarID = aActionBarID;
    actionBarManager = aActionBarManager;
    updateDelegateAction();
  }

  public void actionPerformed(ActionEvent event) {
    // delegateAction is null when no active context offers the action; the call is then ignored.
    if (delegateAction != null) {
      delegateAction.actionPerformed(event);
    }
  }

  private void setDelegateAction(ILcdAction aFoundAction) {
    // The listener is detached from the previous delegate first, so that delegate's later enabled
    // changes no longer reach this proxy.
    if (delegateAction != null) {
      delegateAction.removePropertyChangeListener(weakListener);
    }

    delegateAction = aFoundAction;

    // The listener only reports later changes, so the current enabled state is copied here; with
    // no delegate the proxy is disabled.
    setEnabled(aFoundAction != null && aFoundAction.isEnabled());

    if (delegateAction != null) {
      delegateAction.addPropertyChangeListener(weakListener);
    }
  }

  /**
   * Scans every active context, asks the manager for that context's bar named actionBarID and
   * looks up actionID in it. At most one context may hold the ID: if two active contexts both
   * return the action, both are listed in the exception and the delegate is left unchanged. When
   * none holds it, the delegate becomes null.
   */
  private void updateDelegateAction() {
    List<Object> contexts = new ArrayList<Object>();
    ILcdAction foundAction = null;
    for (int i = 0; i < actionBarManager.getActiveContextCount(); i++) {
      Object context = actionBarManager.getActiveContext(i);
      ILcyActionBar actionBar = actionBarManager.getActionBar(actionBarID, context);
      Object actionItem = TLcyActionBarUtil.findActionItem(actionID, actionBar);
      // An item that exists but is not an ILcdAction cannot be proxied, so it is rejected rather
      // than skipped.
      if (actionItem != null && !(actionItem instanceof ILcdAction)) {
        throw new IllegalStateException("Created a proxy action for an ID ["
                                        + actionID + "] that corresponds to an active settable.");
      }
      if (actionItem != null) {
        contexts.add(context);
        foundAction = (ILcdAction) actionItem;
      }
    }
    if (contexts.size() > 1) {
      StringBuilder buffer = new StringBuilder();
      buffer.append("The action with ID [").append(actionID).append("] was found in the action bars of multiple active contexts:");
      for (Object context : contexts) {
        buffer.append("\nFound in context: ");
        buffer.append(String.valueOf(context));
      }
      throw new IllegalStateException(buffer.toString());
    }

    setDelegateAction(foundAction);
  }

  /**
   * Must be called for the proxy to follow later context changes; the listener registered here
   * holds the proxy only weakly.
   */
  public void initialize() {
    actionBarManager.addActiveContextListener(new ActionBarContextListener(this, actionBarID));
  }

  /**
   * Keeps the proxy through a WeakReference, so registering this listener with the manager and the
   * action bars does not keep the proxy alive. Once the proxy is collected, the next event
   * unregisters the listener from the source that sent it.
   */
  private static class ActionBarContextListener implements ILcyActionBarListener, ILcyActiveContextListener {
    private final WeakReference<ActionBarProxyAction> actionRef;
    private final String actionBarID;

    public ActionBarContextListener(final ActionBarProxyAction aAction, final String aActionBarID) {
      actionBarID = aActionBarID;
      actionRef = new WeakReference<ActionBarProxyAction>(aAction);
    }

    public void activeContextAdded(TLcyActiveContextEvent aEvent) {
      ActionBarProxyAction action = actionRef.get();
      if (action == null) {
        aEvent.getActionBarManager().removeActiveContextListener(this);
        return;
      }
      ILcyActionBar actionBar = aEvent.getActionBarManager().getActionBar(actionBarID, aEvent.getContext());
      // Watching the new context's bar lets actionBarChanged run the lookup again when that bar's
      // contents change.
      actionBar.addActionBarListener(this);
      action.updateDelegateAction();
    }

    public void activeContextRemoved(TLcyActiveContextEvent aEvent) {
      ActionBarProxyAction action = actionRef.get();
      if (action == null) {
        aEvent.getActionBarManager().removeActiveContextListener(this);
        return;
      }
      ILcyActionBar actionBar = aEvent.getActionBarManager().getActionBar(actionBarID, aEvent.getContext());
      // Detached before the lookup, so the removed context's bar stops triggering updates.
      actionBar.removeActionBarListener(this);
      action.updateDelegateAction();
    }

    public void actionBarChanged(TLcyActionBarEvent aEvent) {
      ActionBarProxyAction action = actionRef.get();
      if (action == null) {
        aEvent.getActionBar().removeActionBarListener(this);
        return;
      }
      action.updateDelegateAction();
    }
  }

  /**
   * Mirrors the delegate's enabled property onto the proxy; the proxy is handed to the superclass
   * and passed back to propertyChangeImpl with each event.
   */
  private static class WeakEnabledListener extends ALcdWeakPropertyChangeListener<ActionBarProxyAction> {

    public WeakEnabledListener(ActionBarProxyAction aProxyAction) {
      super(aProxyAction);
    }

    protected void onEnabledChanged(ActionBarProxyAction aProxy, PropertyChangeEvent aPropertyChangeEvent) {
      // Only the enabled property is mirrored; any other property change of the delegate is
      // ignored.
      if ("enabled".equals(aPropertyChangeEvent.getPropertyName())) {
        aProxy.setEnabled(((ILcdAction) aPropertyChangeEvent.getSource()).isEnabled());
      }
    }

    protected void propertyChangeImpl(ActionBarProxyAction o, PropertyChangeEvent event) {
      onEnabledChanged(o, event);
    }
  }
}
