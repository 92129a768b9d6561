/*
 * Wraps an ILcyActiveSettable so that enabled and active state, property defaults and
 * representation customization are forwarded to that single delegate, on top of the property store
 * inherited from PropertyValueHolder. The constructor registers an ActiveSettablePropertyListener
 * on the delegate and hands it this proxy. Each setActive call first stores the proxy in the
 * delegate under CALLING_PROXY_KEY, so the delegate can tell which proxy made the call. The
 * listener then drops the change events for that key.
 */
package com.luciad.internal.lucy.gui;

import com.luciad.lucy.gui.ILcyActionBar;
import com.luciad.lucy.gui.ILcyActiveSettable;
import com.luciad.lucy.gui.ILcyCustomizableRepresentationActiveSettable;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Class that holds an {@link ILcyActiveSettable} instance, delegates the calls to the instance and
 * listens to its changes.
 */
public class ProxyActiveSettable
    extends PropertyValueHolder
    implements ILcyCustomizableRepresentationActiveSettable {

  /**
   * The property key used to store the proxy inside an
   * {@link ILcyActiveSettable activeSettable's} properties.
   */
  public static final String CALLING_PROXY_KEY = "callingProxy";
  private final ILcyActiveSettable delegate;

  public ProxyActiveSettable(ILcyActiveSettable aDelegee) {
    delegate = aDelegee;
    delegate.addPropertyChangeListener(new ActiveSettablePropertyListener(this));
  }

  @Override
  public Component customizeRepresentation(Component aDefaultComponent, ILcyActiveSettable aWrapperActiveSettable, ILcyActionBar aActionBar) {
    if (getDelegate() instanceof ILcyCustomizableRepresentationActiveSettable) {
      return ((ILcyCustomizableRepresentationActiveSettable) getDelegate()).customizeRepresentation(aDefaultComponent, aWrapperActiveSettable, aActionBar);
    }
    return aDefaultComponent;
  }

  public ILcyActiveSettable getDelegate() {
    return delegate;
  }

  /**
   * Default lookups and writes both go to the delegate's own properties, not to a separate store.
   */
  @Override
  protected Object getDefaultValue(String aKey) {
    return delegate.getValue(aKey);
  }

  @Override
  protected void putDefaultValue(String aKey, Object aValue) {
    delegate.putValue(aKey, aValue);
  }

  @Override
  public boolean isEnabled() {
    return delegate.isEnabled();
  }

  @Override
  public void setEnabled(boolean aEnabled) {
    delegate.setEnabled(aEnabled);
  }

  @Override
  public boolean isActive() {
    return delegate.isActive();
  }

  @Override
  public void setActive(boolean aActive) {
    // This must come before setActive, so the delegate already sees this proxy as the caller when
    // its active state changes. The entry stays in place afterwards until the next proxy that
    // calls setActive overwrites it.
    delegate.putValue(CALLING_PROXY_KEY, this);
    delegate.setActive(aActive);
  }

  @Override
  public String toString() {
    // A String under this key makes the text show that identifier; any other value, including
    // null, falls back to the delegate's own toString.
    Object id = getValue("LuciadMapActionID");
    if (id instanceof String) {
      return "ILcyActiveSettable with TLcyActionBarUtil.ID_KEY [" + id + "]";
    } else {
      return "TLcyProxyActiveSettable with delegate active settable [" + delegate + "]";
    }
  }

  private static class ActiveSettablePropertyListener extends ProxyListener {

    public ActiveSettablePropertyListener(PropertyValueHolder aProxy) {
      super(aProxy);
    }

    @Override
    public void removePropertyChangeListener(Object aDelegee, PropertyChangeListener aListener) {
      ((ILcyActiveSettable) aDelegee).removePropertyChangeListener(aListener);
    }

    /**
     * Only the bookkeeping entry that setActive writes is filtered out. Every other change on the
     * delegate still goes through the inherited ProxyListener handling.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      // filter out the callingProxy call
      if (CALLING_PROXY_KEY.equals(evt.getPropertyName())) {
        return;
      }
      super.propertyChange(evt);
    }
  }
}
