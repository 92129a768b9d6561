package com.luciad.internal.lucy.addons.map;

import com.luciad.view.ILcdView;

import javax.swing.event.ChangeListener;

/**
 * An object that has an internal registry of ChangeListeners for views.
 *
 */
public interface ViewChangeListenerRegistry {

  /**
   * Registers cl for changes of aView; removeChangeListener with the same pair undoes it.
   */
  public void addChangeListener(ChangeListener cl, ILcdView aView);

  public void removeChangeListener(ChangeListener cl, ILcdView aView);


}
