/*
 * Turns every property change it hears into a stateChanged call on the wrapped ChangeListener,
 * with the ILspView as the event source, whatever property changed and whatever the old and new
 * values were.
 */
package com.luciad.lucy.addons.map.lightspeed;

import com.luciad.view.lightspeed.ILspView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class LspStateChangeForwarder implements PropertyChangeListener {
  final ChangeListener listener;
  final ILspView view;
  final LspWorldTransformListener owner;

  LspStateChangeForwarder(LspWorldTransformListener aLspWorldTransformListener,
      ChangeListener aListener, ILspView aView) {
    owner = aLspWorldTransformListener;
    listener = aListener;
    view = aView;
  }

  @Override
  public void propertyChange(PropertyChangeEvent aEvt) {
    listener.stateChanged(new ChangeEvent(view));
  }
}
