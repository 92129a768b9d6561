/*
 * Abstract source that resolves a shape from a view context and notifies registered Swing change
 * listeners when a subclass calls fireChange.
 */
package com.luciad.view.lightspeed.edit;

import com.luciad.shape.ILcdShape;
import com.luciad.view.lightspeed.TLspContext;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public abstract class ShapeProvider<T extends ILcdShape> {

  /**
   * A copy-on-write list lets a listener remove itself during fireChange without disturbing the
   * loop in progress.
   */
  private List<ChangeListener> listeners = new CopyOnWriteArrayList<>();

  public abstract T resolveShape(TLspContext aModel);

  public void addChangeListener(ChangeListener aListener) {
    listeners.add(aListener);
  }

  public void removeChangeListener(ChangeListener aListener) {
    listeners.remove(aListener);
  }

  protected void fireChange(ChangeEvent e) {
    // Listeners are called in registration order, all with the same event object.
    for (ChangeListener listener : listeners) {
      listener.stateChanged(e);
    }
  }
}
