package com.luciad.internal.lucy.gui;

import com.luciad.lucy.gui.ILcyActionBar;
import com.luciad.lucy.gui.TLcyActionBarManager;
import com.luciad.lucy.gui.ActionBarUtil;
import com.luciad.lucy.gui.ILcyActiveSettable;
import com.luciad.lucy.gui.BaseAction;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

/**
 * A proxy ILcyActiveSettable defers methods to whatever active settable is found in the action bars of the
 * active contexts, for the given ID.
 */
public class ActiveSettableProxy2 extends BaseAction {

  private final String actionId;
  private final String settableId;
  private final TLcyActionBarManager actionBarContexts;
  private ILcyActiveSettable delegate;
  /**
   * A single listener instance is used so it can be detached from the previous delegate.
   */
  private final PropertyChangeListener propertyListener = new ProxyPropertyListener2(this);
  /**
   * This is the cached active state reported by isActive. It changes only through updateActive, so
   * every change fires an event.
   */
  private boolean active;

  /**
   * Creates a proxy ILcyActiveSettable bound to the given action ID.
   *
   * @param aActionId          the ID of the active settable to proxy
   * @param aSettableId        the ID of the action bars in which the active settable is looked up
   * @param aActionBarContexts the manager of the active contexts and their action bars
   */
  public ActiveSettableProxy2(String aActionId,
                              String aSettableId,
                              TLcyActionBarManager aActionBarContexts) {
    actionId = aActionId;
    settableId = aSettableId;
    actionBarContexts = aActionBarContexts;
    // The constructor throws IllegalStateException under the same conditions as resolveDelegate.
    resolveDelegate();
  }

  private void setDelegate(ILcyActiveSettable aDelegate) {
    if (delegate != null) {
      delegate.removePropertyChangeListener(propertyListener);
    }

    delegate = aDelegate;

    // The listener is attached before the state is read, so the copied state and later events come
    // from the same delegate.
    if (delegate != null) {
      delegate.addPropertyChangeListener(propertyListener);
    }

    boolean active = delegate != null && delegate.isActive();
    boolean enabled = delegate != null && delegate.isEnabled();

    // With no delegate, the proxy becomes inactive and disabled.
    updateActive(active);
    setEnabled(enabled);
  }

  public void setActive(boolean aDoActivate) {
    // This needs a resolved delegate. The cached flag follows only when the delegate fires
    // "active".
    delegate.setActive(aDoActivate);
  }

  public boolean isActive() {
    return active;
  }

  final void updateActive(boolean aIsActive) {
    boolean oldActive = active;
    // An event fires only on a real change, so the old value is always the negation of the new
    // one.
    if (aIsActive != oldActive) {
      active = aIsActive;
      firePropertyChange("active", !aIsActive, aIsActive);
    }
  }

  /**
   * The rules are the same as in ProxyAction. Any match that is not an ILcyActiveSettable throws, and
   * so do matches in more than one context. Zero matches clear the delegate.
   */
  final void resolveDelegate() {
    List contextsWithAction = new ArrayList();
    ILcyActiveSettable newResolvedSettable = null;

    for (int i = 0; i < actionBarContexts.getActiveContextCount(); i++) {
      Object context = actionBarContexts.getActiveContext(i);
      ILcyActionBar actionBar = actionBarContexts.getActionBar(settableId, context);
      Object o = ActionBarUtil.findItemById(actionId, actionBar);
      if (o instanceof ILcyActiveSettable) {
        contextsWithAction.add(context);
        newResolvedSettable = (ILcyActiveSettable)o;
      }
      else if (o != null) {
        throw new IllegalStateException("Created a proxy ILcyActiveSettable for an ID [" +
                                        actionId + "] that corresponds to " +
                                        "an ILcdAction.");
      }
    }

    if (contextsWithAction.size() > 1) {
      StringBuffer sb = new StringBuffer();
      sb.append("The active settable with ID [").append(actionId).append(
          "] was found in the action bars of multiple active contexts:");
      for (Object context : contextsWithAction) {
        sb.append("\nFound in context: ");
        sb.append(context);
      }
      throw new IllegalStateException(sb.toString());
    }

    setDelegate(newResolvedSettable);
  }

  public void initialize() {
    actionBarContexts.addActionBarListener(new ActiveSettableContextListener(this, settableId));
  }

}
