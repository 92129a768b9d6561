package com.luciad.lucy.addons.map.lightspeed;

import com.luciad.view.lightspeed.k_2;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Turns every property change of the transformation into one ChangeEvent whose source is the view,
 * whatever property changed.
 */
class LspStateChangeForwarder implements PropertyChangeListener {
  final ChangeListener listener;
  final k_2 view;
  /**
   * Held but not read here.
   */
  final LspWorldTransformListener owner;

  LspStateChangeForwarder(LspWorldTransformListener aLspWorldTransformListener,
      ChangeListener aListener, k_2 aView) {
    owner = aLspWorldTransformListener;
    listener = aListener;
    view = aView;
  }

  @Override
  public void propertyChange(PropertyChangeEvent aEvt) {
    listener.stateChanged(new ChangeEvent(view));
  }
}
