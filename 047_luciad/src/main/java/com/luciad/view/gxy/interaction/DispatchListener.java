/*
 * Forwards each AWT event it receives, with its parent and target components, straight to the
 * label template. InteractionDispatcher creates one per label template to act as the overlay's
 * event dispatcher.
 */
package com.luciad.view.gxy.interaction;

import com.luciad.internal.util.EventDispatcher;
import com.luciad.view.graphics.LabelTemplate;

import java.awt.AWTEvent;
import java.awt.Component;

class DispatchListener implements EventDispatcher {

  final LabelTemplate labelProvider;

  final InteractionDispatcher dispatcher;

  DispatchListener(InteractionDispatcher dispatcher, LabelTemplate labelProvider) {
    this.dispatcher = dispatcher;
    this.labelProvider = labelProvider;
  }

  @Override
  public void dispatchAWTEvent(AWTEvent event, Component parent, Component target) {
    labelProvider.dispatchAWTEvent(event,parent,target);
  }

}
