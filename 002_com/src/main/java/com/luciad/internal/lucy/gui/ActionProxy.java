/*
 * Adapts an ILcdAction to ILcyCustomizableRepresentationAction. Property reads and writes, the
 * enabled state, action events and representation customization all go to the one wrapped action,
 * which is fixed at construction. When the proxy is created, a listener built around it is
 * registered on that action.
 */
package com.luciad.internal.lucy.gui;

import com.luciad.gui.ILcdAction;
import com.luciad.lucy.gui.ILcyActionBar;
import com.luciad.lucy.gui.ILcyCustomizableRepresentationAction;

import java.awt.Component;
import java.awt.event.ActionEvent;

/**
 * Exposes a MenuAction as an ILcyCustomizableRepresentationAction. Properties, enabled state and action events all go
 * to the wrapped action.
 */
public class ActionProxy extends AbstractPropertyStore implements ILcyCustomizableRepresentationAction {

  private final ILcdAction action;

  public ActionProxy(ILcdAction action) {
    this.action = action;
    // This dereferences the action at once, so a null action fails here with a
    // NullPointerException.
    this.action.addPropertyChangeListener(new ProxyPropertyListener(this));
  }

  public ILcdAction getAction() {
    return action;
  }

  @Override
  protected Object computeValue(String s) {
    return action.getValue(s);
  }

  @Override
  protected void storeValue(String s, Object o) {
    action.putValue(s, o);
  }

  @Override
  public Component customizeRepresentation(Component processedComponent, ILcdAction menuAction, ILcyActionBar actionBar2) {
    // Delegates only when the wrapped action can customize its own representation; otherwise the
    // component is returned untouched.
    if (getAction() instanceof ILcyCustomizableRepresentationAction) {
      return ((ILcyCustomizableRepresentationAction) getAction()).customizeRepresentation(processedComponent, menuAction, actionBar2);
    } else {
      return processedComponent;
    }
  }

  @Override
  public boolean isEnabled() {
    return action.isEnabled();
  }

  @Override
  public void setEnabled(boolean b) {
    action.setEnabled(b);
  }

  @Override
  public void actionPerformed(ActionEvent actionEvent) {
    action.actionPerformed(actionEvent);
  }

  @Override
  public String toString() {
    // If the wrapped action holds a String under LuciadMapActionID, the text names that id. Any
    // other value, or none, falls back to the delegate's own toString.
    Object id = getValue("LuciadMapActionID");
    if (id instanceof String) {
      return "ILcdAction with TLcyActionBarUtil.ID_KEY [" + id + "]";
    } else {
      return "TLcyProxyAction with delegate action [" + action + "]";
    }
  }
}
