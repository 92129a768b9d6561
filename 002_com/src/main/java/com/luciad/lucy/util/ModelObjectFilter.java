package com.luciad.lucy.util;

import com.luciad.util.concurrent.TLcdLockUtil;

import com.luciad.model.ILcdModel;
import com.luciad.util.TLcdChangeEvent;
import com.luciad.util.ILcdChangeListener;
import com.luciad.util.ChangeSupport;
import com.luciad.util.ObservableFilter;

import java.util.Collections;
import java.util.Enumeration;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * This class represents a filter for a model.
 * Some objects in a model can be excluded from a view, while others can be included.
 */
public class ModelObjectFilter implements ObservableFilter {
  /**
   * Only key presence matters; the stored value is never read.
   */
  private static final Object EXCLUDED_MARKER = new Object();
  /**
   * Keyed by identity, so equal but distinct objects are excluded separately. Each single call on
   * the map is synchronized.
   */
  final Map<Object, Object> excluded = Collections.synchronizedMap(new IdentityHashMap<Object, Object>());
  private final ChangeSupport changeSupport = new ChangeSupport();
  ILcdModel model;

  public ModelObjectFilter(ILcdModel aModel) {
    setModel(aModel);
  }

  @Override
  public void addChangeListener(ILcdChangeListener aListener) {
    changeSupport.addChangeListener(aListener);
  }

  @Override
  public void removeChangeListener(ILcdChangeListener aListener) {
    changeSupport.removeChangeListener(aListener);
  }

  protected void fireChangeEvent(TLcdChangeEvent aChangeEvent) {
    changeSupport.fireChangeEvent(aChangeEvent);
  }

  /**
   * Gets the model this filter is filtering.
   */
  public ILcdModel getModel() {
    return model;
  }

  /**
   * Sets the model this filter is filtering.
   */
  public void setModel(ILcdModel aModel) {
    model = aModel;
    if (model != null) {
      // Each call adds a new listener. A listener for a previous model detaches itself on that
      // model's next event, because it no longer matches.
      model.addModelListener(new ModelObjectFilterListener(this));
    }
  }

  /**
   * Sets whether an object of the model is included.
   *
   * @param aObject  an object
   * @param aInclude true if the object has to be included, false otherwise.
   *                 Note that by default all objects are included.
   */
  public void setExcluded(Object aObject, boolean aInclude) {
    // aInclude true removes the object from the excluded set. An event fires even when nothing
    // changed.
    if (aInclude) {
      excluded.remove(aObject);
      fireChangeEvent(new TLcdChangeEvent(this));
    } else {
      excluded.put(aObject, EXCLUDED_MARKER);
      fireChangeEvent(new TLcdChangeEvent(this));
    }
  }

  /**
   * Sets whether the given objects of the model are included.
   *
   * @param aObjects list of objects
   * @param aInclude true if the objects have to be included, false otherwise.
   *                 Note that by default all objects are included.
   */
  public void setExcludedObjects(List<Object> aObjects, boolean aInclude) {
    for (Object aObject : aObjects) {
      if (aInclude) {
        excluded.remove(aObject);
      } else {
        excluded.put(aObject, EXCLUDED_MARKER);
      }
    }
    // One event for the whole list, fired even when the list is empty.
    fireChangeEvent(new TLcdChangeEvent(this));
  }

  /**
   * Sets all objects in the model to included or not included.
   *
   * @param aIncluded true if all objects have to be included, false otherwise.
   *                  Note that by default all objects are included.
   */
  public void setAllExcluded(boolean aIncluded) {
    if (aIncluded) {
      excluded.clear();
      fireChangeEvent(new TLcdChangeEvent(this));
    } else {
      // The model is read-locked while its elements are enumerated. The event fires after the lock
      // is released.
      try (TLcdLockUtil.Lock guard = TLcdLockUtil.readLock(model)) {
        for (Enumeration e = model.elements(); e.hasMoreElements(); ) {
          excluded.put(e.nextElement(), EXCLUDED_MARKER);
        }
      }
      fireChangeEvent(new TLcdChangeEvent(this));
    }
  }

  @Override
  public boolean accept(Object aObject) {
    return !excluded.containsKey(aObject);
  }

  /**
   * Returns the number of included objects.
   *
   * @return the number of included objects.
   */
  public int getIncludedCount() {
    try (TLcdLockUtil.Lock guard = TLcdLockUtil.readLock(model)) {
      // Assumes every excluded object is still in the model, which the model listener maintains.
      // For example, 10 elements with 3 excluded gives 7.
      return model.size() - excluded.size();
    }
  }

}
