/*
 * Keeps a set of rejected objects, compared by identity, and accepts every object not in it. The
 * set changes per object, per list or for the whole model, and each such call fires one change
 * event to this filter's listeners. A listener registered on the model in setModel prunes the set
 * on matching model changes and drops itself from any model that is no longer the current one.
 */
package com.luciad.lucy.util;

import com.luciad.model.ALcdWeakModelListener;
import com.luciad.model.ILcdIntegerIndexedModel;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.util.ILcdChangeListener;
import com.luciad.util.ILcdDynamicFilter;
import com.luciad.util.TLcdChangeEvent;
import com.luciad.util.TLcdChangeSupport;

import java.util.Collections;
import java.util.Enumeration;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Filter to filter out objects from a model.
 * It is linked to a core model: as the model content changes, the filter will be kept up-to-date automatically.
 */
public class TLcyModelObjectFilter implements ILcdDynamicFilter {

  /**
   * Only the map's keys matter, so this shared value turns the map into an identity set.
   */
  private static final Object PRESENT = new Object();

  /**
   * Keys are compared by identity, so two equal but distinct objects are rejected independently;
   * the wrapper synchronizes each single map call.
   */
  private final Map<Object, Object> filteredObjects = Collections.synchronizedMap(new IdentityHashMap<Object, Object>());
  private final TLcdChangeSupport changeSupport = new TLcdChangeSupport();
  private ILcdIntegerIndexedModel model;

  public TLcyModelObjectFilter(ILcdIntegerIndexedModel aModel) {
    setModel(aModel);
  }

  @Override
  public void addChangeListener(ILcdChangeListener aChangeListener) {
    changeSupport.addChangeListener(aChangeListener);
  }

  @Override
  public void removeChangeListener(ILcdChangeListener aChangeListener) {
    changeSupport.removeChangeListener(aChangeListener);
  }

  protected void fireChangeEvent(TLcdChangeEvent aEvent) {
    changeSupport.fireChangeEvent(aEvent);
  }

  public ILcdIntegerIndexedModel getModel() {
    return model;
  }

  /**
   * The previous model's listener stays registered until that model's next event. Passing null
   * leaves the rejected set unchanged.
   */
  public void setModel(ILcdIntegerIndexedModel aModel) {
    this.model = aModel;
    if (model != null) {
      model.addModelListener(new ModelChangeListener(this));
    }
  }

  /**
   * Sets the accept/reject filter for a single object.
   */
  public void changeFilter(Object aObject, boolean aAccept) {
    // An event fires even when nothing changed, so a repeated call still notifies listeners.
    if (aAccept) {
      filteredObjects.remove(aObject);
      fireChangeEvent(new TLcdChangeEvent(this));
    } else {
      filteredObjects.put(aObject, PRESENT);
      fireChangeEvent(new TLcdChangeEvent(this));
    }
  }

  /**
   * Updates the whole list first and fires one event afterwards, even for an empty list.
   */
  public void changeFilter(List<Object> aObjectList, boolean aAccept) {
    for (Object object : aObjectList) {
      if (aAccept) {
        filteredObjects.remove(object);
      } else {
        filteredObjects.put(object, PRESENT);
      }
    }
    fireChangeEvent(new TLcdChangeEvent(this));
  }

  /**
   * Sets the accept/reject filter for all objects in the model.
   */
  public void changeFilterAllObjects(boolean aAccept) {
    if (aAccept) {
      filteredObjects.clear();
      fireChangeEvent(new TLcdChangeEvent(this));
    } else {
      // Needs a non-null model; only objects present now are rejected, so later additions are
      // accepted.
      for (Enumeration elements = model.elements(); elements.hasMoreElements(); ) {
        filteredObjects.put(elements.nextElement(), PRESENT);
      }
      fireChangeEvent(new TLcdChangeEvent(this));
    }
  }

  @Override
  public boolean accept(Object aObject) {
    return !filteredObjects.containsKey(aObject);
  }

  public int getNumberOfAcceptedObjects() {
    // For example, a model of 10 objects with 3 rejected gives 7.
    return model.size() - filteredObjects.size();
  }

  /**
   * Listener to the core model. Forgets filtered objects that are removed from the model,
   * and unregisters itself from models that are no longer the filter's model.
   */
  private static class ModelChangeListener extends ALcdWeakModelListener<TLcyModelObjectFilter> {
    private ModelChangeListener(TLcyModelObjectFilter aModelObjectFilter) {
      super(aModelObjectFilter);
    }

    protected void handleModelChange(TLcyModelObjectFilter aModelObjectFilter, TLcdModelChangedEvent aEvent) {
      // Events from a model other than the filter's current one unregister this listener instead
      // of touching the set.
      if (aEvent.getModel() != aModelObjectFilter.model) {
        aEvent.getModel().removeModelListener(this);
      } else {
        int code = aEvent.getCode();
        // With bit 8 set in the event code, every rejection is cleared; otherwise, with bit 4 set,
        // only involved objects whose change value is 3 are forgotten. Neither case fires a change
        // event.
        if ((code & 8) != 0) {
          aModelObjectFilter.filteredObjects.clear();
        } else if ((code & 4) != 0) {
          Enumeration involved_objects = aEvent.elements();
          while (involved_objects.hasMoreElements()) {
            Object o = involved_objects.nextElement();
            if (aEvent.retrieveChange(o) == 3) {
              aModelObjectFilter.filteredObjects.remove(o);
            }
          }
        }
      }
    }

    @Override
    protected void modelChangedImpl(TLcyModelObjectFilter o, TLcdModelChangedEvent event) {
      handleModelChange(o, event);
    }
  }
}
