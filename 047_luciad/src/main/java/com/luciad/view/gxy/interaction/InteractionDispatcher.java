/*
 * Interactive overlay that InteractiveLabelController creates in startInteraction, passing the
 * label template and a ComponentSupplier to the base class. When the base class asks for an event
 * dispatcher, it gets a DispatchListener that forwards AWT events to the label template.
 */
package com.luciad.view.gxy.interaction;

import com.luciad.internal.util.EventDispatcher;
import com.luciad.internal.util.InteractiveOverlay;
import com.luciad.internal.util.TargetProvider;
import com.luciad.view.graphics.LabelTemplate;

class InteractionDispatcher extends InteractiveOverlay {

  final InteractiveLabelController controller;

  InteractionDispatcher(InteractiveLabelController controller, LabelTemplate labelProvider, TargetProvider provider) {
    super(labelProvider, provider);
    this.controller = controller;
  }

  /**
   * Protected factory, so a subclass can override it to supply a different dispatcher.
   */
  protected EventDispatcher createDispatchListener(LabelTemplate labelProvider) {
    return new DispatchListener(this, labelProvider);
  }

  @Override
  protected EventDispatcher createEventDispatcher(Object labelProvider) {
    // A non-LabelTemplate argument throws ClassCastException here.
    return createDispatchListener((LabelTemplate)labelProvider);
  }
}
