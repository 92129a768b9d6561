/*
 * Adapts an ILcyActiveSettable to ToggleActionCustomizer. Property access, enabled and active
 * state and representation customization all go to the single wrapped object, which is fixed at
 * construction. Before each setActive call the proxy stores itself on the wrapped object under
 * CALLING_PROXY_KEY, so code reacting during that change can look up which proxy made the call.
 * When the proxy is created, a listener built around it is registered on the wrapped object.
 */
package com.luciad.internal.lucy.gui;

import com.luciad.lucy.gui.ILcyActionBar;
import com.luciad.lucy.gui.ILcyActiveSettable;
import com.luciad.lucy.gui.ToggleActionCustomizer;

import java.awt.Component;

/**
 * Exposes an ILcyActiveSettable as a ToggleActionCustomizer, passing properties and state to the
 * wrapped object.
 */
public class ActiveSettableProxy extends AbstractPropertyStore implements ToggleActionCustomizer {
  /**
   * Property key under which setActive leaves this proxy on the wrapped object; this class does
   * not remove the entry afterwards.
   */
  public static final String CALLING_PROXY_KEY = "callingProxy";

  private final ILcyActiveSettable activeSettable;

  public ActiveSettableProxy(ILcyActiveSettable activeSettable) {
    this.activeSettable = activeSettable;
    // A null activeSettable fails here with a NullPointerException.
    this.activeSettable.addPropertyChangeListener(new CallingProxyListener(this));
  }

  @Override
  public Component customizeRepresentation(Component processedComponent, ILcyActiveSettable activeSettable, ILcyActionBar actionBar2) {
    // The check is on the wrapped object, not on the activeSettable argument. If it cannot
    // customize, the component is returned as given.
    if (getActiveSettable() instanceof ToggleActionCustomizer) {
      return ((ToggleActionCustomizer) getActiveSettable()).customizeRepresentation(processedComponent, activeSettable, actionBar2);
    } else {
      return processedComponent;
    }
  }

  public ILcyActiveSettable getActiveSettable() {
    return activeSettable;
  }

  @Override
  protected Object computeValue(String key) {
    return activeSettable.getValue(key);
  }

  @Override
  protected void storeValue(String key, Object value) {
    activeSettable.putValue(key, value);
  }

  @Override
  public boolean isEnabled() {
    return activeSettable.isEnabled();
  }

  @Override
  public void setEnabled(boolean enabled) {
    activeSettable.setEnabled(enabled);
  }

  @Override
  public boolean isActive() {
    return activeSettable.isActive();
  }

  @Override
  public void setActive(boolean active) {
    // Must run before setActive, so the key already holds this proxy while the state changes.
    activeSettable.putValue(CALLING_PROXY_KEY, this);
    activeSettable.setActive(active);
  }

  @Override
  public String toString() {
    Object id = getValue("LuciadMapActionID");
    if (id instanceof String) {
      return "ILcyActiveSettable with TLcyActionBarUtil.ID_KEY [" + id + "]";
    } else {
      return "TLcyProxyActiveSettable with delegate active settable [" + activeSettable + "]";
    }
  }
}
