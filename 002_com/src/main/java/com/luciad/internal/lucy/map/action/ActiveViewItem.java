package com.luciad.internal.lucy.map.action;

import com.luciad.gui.ILcdIcon;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.BaseAction;
import com.luciad.view.ILcdView;

import java.beans.PropertyChangeListener;

/**
 * <p>
 * Action that represents one item of a view. The item's icon, name and
 * description are provided by subclasses. The action is active when the
 * item found in the view is this item.
 * </p>
 *
 * <p>
 * When a view is set, a property-change listener is registered on it. This
 * listener listens to changes in a specific view property and fires an
 * active change when needed.
 * </p>
 */
public abstract class ActiveViewItem<T, S extends ILcdView> extends BaseAction {

  private ILcyLucyEnv fLucyEnv;
  private S view;
  /** Bound property: which property specifies the value to set. */
  String propertyName;
  /** Bound property: the current value, to set. */
  T currentItem;
  /** Listens to the bound property of the view. */
  private final PropertyChangeListener viewListener = new ViewPropertyListener(this);

  /**
   * Abstract methods run here, before subclass fields are initialised. The item is set first,
   * while the view is still null and isActive is false; the listener is added afterwards in
   * updateView.
   */
  protected ActiveViewItem(T item, S view, String boundProperty, ILcyLucyEnv lucyEnv) {
    fLucyEnv = lucyEnv;
    this.propertyName = boundProperty;
    updateItem(item);
    updateView(view);
  }

  //
  // Active state, per subclass
  // ---------------------------------------

  @Override
  public boolean isActive() {
    // Items are compared by identity, not with equals. Without a view the action is never active.
    return view != null && this.findItem(view) == currentItem;
  }

  @Override
  public void setActive(boolean aStatus) {
    // setActive(false) does nothing. setActive(true) applies the item only when the view does not
    // already show it.
    if (aStatus && this.findItem(view) != currentItem) {
      applyItem(currentItem, view);
    }
  }

  protected abstract T findItem(S view);

  protected abstract void applyItem(T item, S view);

  protected abstract String getItemName(T item);

  protected abstract ILcdIcon getItemIcon(T item);

  protected abstract String getItemDescription(T item);

  //
  // Bound properties
  // ----------------

  public T getItem() {
    return currentItem;
  }

  public void setItem(T item) {
    updateItem(item);
  }

  private void updateItem(T item) {
    // The state is captured before the change, so an event fires only when the active state really
    // flips.
    boolean oldState = isActive();
    currentItem = item;
    // A null item clears the icon, name and description.
    if (item != null) {
      setIcon(getItemIcon(item));
      setName(getItemName(item));
      setShortDescription(getItemDescription(item));
    } else {
      setIcon(null);
      setName(null);
      setShortDescription(null);
    }
    fireActiveChanged(oldState, isActive());
  }

  public ILcyLucyEnv getLucyEnv() {
    return fLucyEnv;
  }

  public S getView() {
    return view;
  }

  public void setView(S aComponent) {
    updateView(aComponent);
  }

  private void updateView(S aComponent) {
    // The listener is removed from the old view before switching. Setting the same view again
    // therefore still leaves a single registration.
    boolean oldState = isActive();
    if (view != null) {
      view.removePropertyChangeListener(viewListener);
    }

    view = aComponent;
    if (view != null) {
      view.addPropertyChangeListener(viewListener);
    }
    fireActiveChanged(oldState, isActive());
  }

  //
  // Additional/Internal/Helpers
  // ---------------------------

  final void fireActiveChanged(boolean aFrom, boolean aTo) {
    // fire out a single event only when the state has really changed!
    if (aFrom != aTo) {
      // Package-private so ViewPropertyListener can report changes it derives from view events.
      this.firePropertyChange("active", aFrom, aTo);
    }
  }

}
