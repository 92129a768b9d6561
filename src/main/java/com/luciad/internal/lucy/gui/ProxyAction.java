/*
 * Wraps an ILcdAction so that enabling, running and property defaults are forwarded to that one
 * delegate, while the inherited PropertyValueHolder supplies the proxy's property storage. The
 * constructor registers an ActionPropertyListener on the delegate and hands it this proxy, so the
 * delegate's property changes are passed to the proxy. Representation customization is passed on
 * only when the delegate supports it itself.
 */
package com.luciad.internal.lucy.gui;

import com.luciad.gui.ILcdAction;
import com.luciad.lucy.gui.ILcyActionBar;
import com.luciad.lucy.gui.ILcyCustomizableRepresentationAction;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;

/**
 * A proxy action that delegates {@link #actionPerformed(java.awt.event.ActionEvent)}
 * to an instance of {@link ILcdAction}, and that listens to the delegate action's changes as well.
 */
public class ProxyAction
    extends PropertyValueHolder
    implements ILcyCustomizableRepresentationAction {

  private final ILcdAction delegate;

  public ProxyAction(ILcdAction aDelegee) {
    delegate = aDelegee;
    delegate.addPropertyChangeListener(new ActionPropertyListener(this));
  }

  public ILcdAction getDelegate() {
    return delegate;
  }

  /**
   * Answers the inherited default-value lookup from the delegate, so the proxy reports whatever
   * the delegate currently holds for that key.
   */
  @Override
  protected Object getDefaultValue(String aKey) {
    return delegate.getValue(aKey);
  }

  /**
   * Default writes go straight into the delegate's own properties.
   */
  @Override
  protected void putDefaultValue(String aKey, Object aValue) {
    delegate.putValue(aKey, aValue);
  }

  @Override
  public Component customizeRepresentation(Component aDefaultComponent, ILcdAction aWrapperAction, ILcyActionBar aActionBar) {
    // A delegate without its own customization leaves the action bar's component unchanged.
    if (getDelegate() instanceof ILcyCustomizableRepresentationAction) {
      return ((ILcyCustomizableRepresentationAction) getDelegate()).customizeRepresentation(aDefaultComponent, aWrapperAction, aActionBar);
    }
    return aDefaultComponent;
  }

  @Override
  public boolean isEnabled() {
    return delegate.isEnabled();
  }

  @Override
  public void setEnabled(boolean b) {
    delegate.setEnabled(b);
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    delegate.actionPerformed(e);
  }

  @Override
  public String toString() {
    // A String under this key makes the text show that identifier; any other value, including
    // null, falls back to the delegate's own toString.
    Object id = getValue("LuciadMapActionID");
    if (id instanceof String) {
      return "ILcdAction with TLcyActionBarUtil.ID_KEY [" + id + "]";
    } else {
      return "TLcyProxyAction with delegate action [" + delegate + "]";
    }
  }

  private static class ActionPropertyListener extends ProxyListener {
    public ActionPropertyListener(PropertyValueHolder aProxy) {
      super(aProxy);
    }

    /**
     * The inherited listener code only knows the delegate as an Object, so this cast is what lets
     * it detach from the ILcdAction it was registered on.
     */
    @Override
    public void removePropertyChangeListener(Object aDelegee, PropertyChangeListener aListener) {
      ((ILcdAction) aDelegee).removePropertyChangeListener(aListener);
    }
  }
}
