/*
 * Mirrors an active settable that lives in one context's action bar, found by action bar ID and
 * item ID across the manager's active contexts. updateDelegateActiveSettable performs the lookup.
 * setDelegateActiveSettable swaps in the delegate, moves one shared property listener onto it, and
 * copies its enabled and active state. The constructor resolves the delegate once. initialize adds
 * a context listener that re-resolves the delegate when contexts are added or removed. That
 * listener also watches the bars of newly added contexts and re-resolves on their changes. Both
 * the context listener and the property listener go through objects built around this proxy.
 */
package com.luciad.internal.lucy.gui;

import com.luciad.lucy.gui.ALcyActiveSettable;
import com.luciad.lucy.gui.ILcyActionBar;
import com.luciad.lucy.gui.ILcyActionBarListener;
import com.luciad.lucy.gui.ILcyActiveContextListener;
import com.luciad.lucy.gui.ILcyActiveSettable;
import com.luciad.lucy.gui.TLcyActionBarEvent;
import com.luciad.lucy.gui.TLcyActionBarManager;
import com.luciad.lucy.gui.TLcyActionBarUtil;
import com.luciad.lucy.gui.TLcyActiveContextEvent;
import com.luciad.util.ALcdWeakPropertyChangeListener;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>With this active settable proxy, you can delegate to an active settable of an active context.
 * A proxy of an active settable is instantiated, but <code>setActive()</code> is delegated to the
 * active settable with the given ID in the action bars of the active contexts, and the proxy is
 * active and enabled while that active settable is.</p>
 */
public class ActiveSettableProxy extends ALcyActiveSettable {

  private final String activeSettableID;
  private final String actionBarID;
  private final TLcyActionBarManager actionBarManager;
  private ILcyActiveSettable delegateActiveSettable;
  /**
   * A cached copy of the delegate's active state. It changes only through updateActive, so every
   * change fires.
   */
  private boolean active;
  /**
   * Kept in a field so the same listener can be detached from a replaced delegate.
   */
  private final PropertyChangeListener weakListener = new WeakStateListener(this);

  public ActiveSettableProxy(String aActiveSettableID, String aActionBarID, TLcyActionBarManager aActionBarManager) {
    activeSettableID = aActiveSettableID;
    actionBarID = aActionBarID;
    actionBarManager = aActionBarManager;
    // Resolved once here; later context and action bar changes are only followed after initialize.
    updateDelegateActiveSettable();
  }

  @Override
  public boolean isActive() {
    return active;
  }

  @Override
  public void setActive(boolean aActive) {
    // Without a delegate there is nothing to switch; the proxy then stays inactive.
    if (delegateActiveSettable != null) {
      delegateActiveSettable.setActive(aActive);
      // The state is read back from the delegate instead of taken from aActive, so the proxy
      // reports what the delegate actually became.
      updateActive(delegateActiveSettable.isActive());
    }
  }

  private void updateActive(boolean aActive) {
    boolean old = active;
    active = aActive;
    firePropertyChange("active", old, aActive);
  }

  private void setDelegateActiveSettable(ILcyActiveSettable aFoundActiveSettable) {
    // Detached first so events from the old delegate no longer change this proxy's state.
    if (delegateActiveSettable != null) {
      delegateActiveSettable.removePropertyChangeListener(weakListener);
    }

    delegateActiveSettable = aFoundActiveSettable;

    // The proxy is enabled only while a delegate exists and is itself enabled, and active while the
    // delegate is active.
    setEnabled(aFoundActiveSettable != null && aFoundActiveSettable.isEnabled());
    updateActive(aFoundActiveSettable != null && aFoundActiveSettable.isActive());

    if (delegateActiveSettable != null) {
      delegateActiveSettable.addPropertyChangeListener(weakListener);
    }
  }

  private void updateDelegateActiveSettable() {
    List<Object> contexts = new ArrayList<Object>();
    ILcyActiveSettable foundActiveSettable = null;
    // Every active context is checked, not just the first match, so duplicates can be detected.
    for (int i = 0; i < actionBarManager.getActiveContextCount(); i++) {
      Object context = actionBarManager.getActiveContext(i);
      ILcyActionBar actionBar = actionBarManager.getActionBar(actionBarID, context);
      Object item = TLcyActionBarUtil.findActionItem(activeSettableID, actionBar);
      // An item with this ID that is not an ILcyActiveSettable is rejected.
      if (item != null && !(item instanceof ILcyActiveSettable)) {
        throw new IllegalStateException("Created a proxy active settable for an ID ["
                                        + activeSettableID + "] that corresponds to an action.");
      }
      // For example, with contexts A and B where only B's bar holds the item, contexts ends as [B]
      // and the delegate is B's item, with no exception.
      if (item != null) {
        contexts.add(context);
        foundActiveSettable = (ILcyActiveSettable) item;
      }
    }
    // At most one active context may offer the active settable: none leaves the delegate null, two
    // or more throw, listing each context on its own line.
    if (contexts.size() > 1) {
      StringBuilder buffer = new StringBuilder();
      buffer.append("The active settable with ID [").append(activeSettableID).append("] was found in the action bars of multiple active contexts:");
      for (Object context : contexts) {
        buffer.append("\nFound in context: ");
        buffer.append(String.valueOf(context));
      }
      throw new IllegalStateException(buffer.toString());
    }

    // Called even when nothing was found, so a delegate that has gone is detached and the proxy
    // becomes disabled and inactive.
    setDelegateActiveSettable(foundActiveSettable);
  }

  public void initialize() {
    // The listener holds this proxy weakly and unregisters itself on the first event after the
    // proxy is collected.
    actionBarManager.addActiveContextListener(new ActionBarContextListener(this, actionBarID));
  }

  private static class ActionBarContextListener implements ILcyActionBarListener, ILcyActiveContextListener {
    /**
     * Held weakly, so registration with the manager or a bar does not keep the proxy reachable.
     */
    private final WeakReference<ActiveSettableProxy> proxyRef;
    private final String actionBarID;

    public ActionBarContextListener(final ActiveSettableProxy aProxy, final String aActionBarID) {
      actionBarID = aActionBarID;
      proxyRef = new WeakReference<ActiveSettableProxy>(aProxy);
    }

    public void activeContextAdded(TLcyActiveContextEvent aEvent) {
      ActiveSettableProxy proxy = proxyRef.get();
      if (proxy == null) {
        aEvent.getActionBarManager().removeActiveContextListener(this);
        return;
      }
      ILcyActionBar actionBar = aEvent.getActionBarManager().getActionBar(actionBarID, aEvent.getContext());
      // Watches the new context's bar so item changes re-resolve the delegate; undone on removal.
      actionBar.addActionBarListener(this);
      proxy.updateDelegateActiveSettable();
    }

    public void activeContextRemoved(TLcyActiveContextEvent aEvent) {
      ActiveSettableProxy proxy = proxyRef.get();
      if (proxy == null) {
        aEvent.getActionBarManager().removeActiveContextListener(this);
        return;
      }
      ILcyActionBar actionBar = aEvent.getActionBarManager().getActionBar(actionBarID, aEvent.getContext());
      actionBar.removeActionBarListener(this);
      proxy.updateDelegateActiveSettable();
    }

    /**
     * Any change to a watched bar re-runs the full lookup across all active contexts, not just
     * this bar.
     */
    public void actionBarChanged(TLcyActionBarEvent aEvent) {
      ActiveSettableProxy proxy = proxyRef.get();
      if (proxy == null) {
        // Only the bar that fired drops this listener; other bars keep it until they fire too.
        aEvent.getActionBar().removeActionBarListener(this);
        return;
      }
      proxy.updateDelegateActiveSettable();
    }
  }

  private static class WeakStateListener extends ALcdWeakPropertyChangeListener<ActiveSettableProxy> {

    public WeakStateListener(ActiveSettableProxy aProxy) {
      super(aProxy);
    }

    protected void propertyChangeImpl(ActiveSettableProxy o, PropertyChangeEvent event) {
      ActiveSettableProxy proxy = o;
      // The cast relies on this listener being registered only on delegates, which
      // setDelegateActiveSettable ensures. Other property names are ignored.
      ILcyActiveSettable source = (ILcyActiveSettable) event.getSource();
      // Enabled and active changes are relayed, read from the source rather than the event value.
      if ("enabled".equals(event.getPropertyName())) {
        proxy.setEnabled(source.isEnabled());
      } else if ("active".equals(event.getPropertyName())) {
        proxy.updateActive(source.isActive());
      }
    }
  }
}
