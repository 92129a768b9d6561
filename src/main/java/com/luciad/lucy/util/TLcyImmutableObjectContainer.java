package com.luciad.lucy.util;

import com.luciad.util.ILcdChangeListener;
import com.luciad.util.ILcdChangeSource;
import com.luciad.util.TLcdChangeEvent;
import com.luciad.util.TLcdChangeSupport;

import java.util.Objects;

/**
 * Generic container class for an object. A change event is fired when the
 * contained object is replaced by a different one.
 *
 * @param <T> the type of the contained object.
 */
public final class TLcyImmutableObjectContainer<T> implements ILcdChangeSource {
  private final TLcdChangeSupport changeSupport = new TLcdChangeSupport();

  private T object;

  public TLcyImmutableObjectContainer(T aObject) {
    object = aObject;
  }

  /**
   * The primary interior object contained within the hull.
   */
  public T getObject() {
    return object;
  }

  /**
   * Sets the primary interior object, firing a change event if it differs from the current one.
   */
  public void setObject(T aObject) {
    // Comparison uses equals, so replacing an object with an equal one fires no event. Null is
    // allowed on either side.
    if (!Objects.equals(object, aObject)) {
      object = aObject;
      changeSupport.fireChangeEvent(new TLcdChangeEvent(this));
    }
  }

  @Override
  public void addChangeListener(ILcdChangeListener aListener) {
    changeSupport.addChangeListener(aListener);
  }

  @Override
  public void removeChangeListener(ILcdChangeListener aListener) {
    changeSupport.removeChangeListener(aListener);
  }

}
