/*
 * Refreshes a ModelLayer when its filter changes, holding the layer weakly so the listener never
 * keeps it reachable.
 */
package com.luciad.view;

import com.luciad.util.ChangeEvent2;
import com.luciad.util.ChangeListener2;
import com.luciad.util.ChangeSource;

import java.lang.ref.WeakReference;

class FilterChangeListener implements ChangeListener2
{
  private final WeakReference<ModelLayer> owner;

  FilterChangeListener(ModelLayer owner)
  {
    this.owner = new WeakReference<ModelLayer>(owner);
  }

  @Override
  public void stateChanged(ChangeEvent2 e)
  {
    ModelLayer o = (ModelLayer)owner.get();
    ChangeSource s = (ChangeSource) e.getSource();
    // Once the layer has been collected, the listener detaches itself from the event source.
    if (o == null){
      s.removeChangeListener(this);
    } else {
      o.refilterSelection();
      o.invalidate();
    }
  }
}
