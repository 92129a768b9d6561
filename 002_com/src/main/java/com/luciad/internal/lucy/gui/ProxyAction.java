package com.luciad.internal.lucy.gui;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.ILcdAction;
import com.luciad.lucy.gui.ILcyActionBar;
import com.luciad.lucy.gui.TLcyActionBarManager;
import com.luciad.lucy.gui.ActionBarUtil;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

/**
 * A proxy action defers methods to whatever registered action is found in the
 * action bars of the active contexts, for the given action ID.
 */
public class ProxyAction extends ALcdAction {

  private final String actionId;
  private final String settableId;
  private final TLcyActionBarManager actionBarContexts;
  /**
   * A single listener instance is used so it can be detached from the previous delegate.
   */
  private final PropertyChangeListener propertyListener = new ProxyPropertyListener(this);
  private ILcdAction delegate;

  /**
   * Creates an proxy action bound to the given action ID.
   *
   * @param aActionId          the ID of the action to proxy
   * @param aSettableId        the ID of the action bars in which the action is looked up
   * @param aActionBarContexts the manager of the active contexts and their action bars
   */
  public ProxyAction(String aActionId,
                     String aSettableId,
                     TLcyActionBarManager aActionBarContexts) {
    actionId = aActionId;
    settableId = aSettableId;
    actionBarContexts = aActionBarContexts;
    // The delegate is resolved right away, so the constructor throws the same
    // IllegalStateException as resolveDelegate.
    resolveDelegate();
  }

  public void actionPerformed(ActionEvent aEvent) {
    // This needs a resolved delegate. Without one, the proxy has been disabled by setDelegate.
    delegate.actionPerformed(aEvent);
  }

  private void setDelegate(ILcdAction aDelegate) {
    // The old delegate is detached first so that its property changes stop reaching this proxy.
    if (delegate != null) {
      delegate.removePropertyChangeListener(propertyListener);
    }

    delegate = aDelegate;
    // The enabled state mirrors the delegate. With no delegate, the proxy is disabled.
    setEnabled(aDelegate != null && aDelegate.isEnabled());

    if (delegate != null) {
      delegate.addPropertyChangeListener(propertyListener);
    }
  }

  /**
   * All active contexts are scanned, and zero or one match is allowed. With zero matches the
   * delegate is cleared. A matching item that is not a MenuAction, or matches in several contexts,
   * throws before the current delegate is replaced.
   */
  final void resolveDelegate() {
    List contextsWithAction = new ArrayList();
    ILcdAction newResolvedAction = null;

    for (int i = 0; i < actionBarContexts.getActiveContextCount(); i++) {
      Object context = actionBarContexts.getActiveContext(i);
      ILcyActionBar actionBar = actionBarContexts.getActionBar(settableId, context);
      Object o = ActionBarUtil.findItemById(actionId, actionBar);
      if (o != null && !(o instanceof ILcdAction)) {
        throw new IllegalStateException("Created a proxy action for an ID [" +
                                        actionId + "] that corresponds to " +
                                        "an active settable.");
      }
      else if (o != null) {
        contextsWithAction.add(context);
        newResolvedAction = (ILcdAction)o;
      }
    }

    if (contextsWithAction.size() > 1) {
      StringBuilder sb = new StringBuilder();
      sb.append("The action with ID [").append(actionId).append(
          "] was found in the action bars of multiple active contexts:");
      for (Object context : contextsWithAction) {
        sb.append("\nFound in context: ");
        sb.append(context);
      }
      throw new IllegalStateException(sb.toString());
    }

    setDelegate(newResolvedAction);
  }

  public void initialize() {
    // Until this is called, the delegate is resolved only once, in the constructor.
    actionBarContexts.addActiveContextListener(new ActionBarContextListener(this, settableId));
  }
}
