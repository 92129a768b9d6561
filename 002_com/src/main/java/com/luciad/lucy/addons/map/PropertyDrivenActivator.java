package com.luciad.lucy.addons.map;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ActiveSettableAction;

/**
 * An abstract {@link ActiveSettableAction} whose active state is re-evaluated
 * whenever one of the given properties of the ILcyLucyEnv changes.
 */
abstract class PropertyDrivenActivator extends ActiveSettableAction {

  private final ILcyLucyEnv lucyEnv;
  private final PropertyChangeListener propertyChangeListener;
  private final Set<String> propertyNames;

  private boolean active;

  PropertyDrivenActivator(ILcyLucyEnv aLucyEnv, String... aPropertyNames) {
    lucyEnv = aLucyEnv;
    // Names are lower-cased once here so the listener can match any case; an empty list means only
    // null-named events trigger re-evaluation.
    propertyNames = Arrays.stream(aPropertyNames).map(String::toLowerCase).collect(Collectors.toSet());
    // Property names are matched case-insensitively; a null name means "all properties changed"
    propertyChangeListener = aEvent -> {
      if (aEvent.getPropertyName() == null || propertyNames.contains(aEvent.getPropertyName().toLowerCase())) {
        updateActive();
      }
    };
    // The listener is registered for the lifetime of this object and never removed here, so the
    // env keeps this action reachable.
    lucyEnv.addPropertyChangeListener(propertyChangeListener);
  }

  public ILcyLucyEnv getLucyEnv() {
    return lucyEnv;
  }

  @Override
  public boolean isActive() {
    return active;
  }

  /**
   * Updates the active value, based on the implementation of {@link #computeActive()}
   * in the subclass.
   */
  protected void updateActive() {
    // Only a real change fires an event, so repeated property notifications with the same outcome
    // stay silent.
    boolean newActive = computeActive();
    if (active != newActive) {
      active = newActive;
      // After the assignment the old value is the negation of the new one, e.g. false to true
      // fires old=false, new=true.
      firePropertyChange("active", !active, active);
    }
  }

  /**
   * Only reacts when currently inactive and asked to become active: calls
   * {@link #onActivate()} and then re-evaluates the active state.
   */
  @Override
  public void setActive(boolean aActive) {
    // Requests to deactivate, or to activate while already active, are ignored; the state only
    // follows computeActive().
    if (!active && aActive) {
      onActivate();
      // Activation can still end inactive if computeActive() returns false after onActivate().
      updateActive();
    }
  }

  /**
   * Called when activation is requested while inactive, before
   * {@link #computeActive()} is evaluated again.
   */
  protected abstract void onActivate();

  /**
   * Must be implemented by subclasses to indicate when the action should be active.
   */
  protected abstract boolean computeActive();
}
