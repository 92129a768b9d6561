/*
 * Base for actions that change a style by delegating to a StyleChangeAction, built from the target
 * view, add-on and layer provider with this action passed as the style change source. Each
 * actionPerformed builds a new delegate and runs it only when it reports enabled. Otherwise the
 * action logs at debug level and changes nothing.
 */
package com.luciad.internal.lucy.addons.drawing.actions;

import com.luciad.internal.lucy.gui.UndoableAction;
import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;

import java.awt.event.ActionEvent;

/**
 * Base action for all actions delegating style changes.
 */
public abstract class AbstractStyleAction<S extends com.luciad.view.ILcdView & com.luciad.view.ILcdLayered, T extends com.luciad.view.ILcdLayer>
    extends UndoableAction
    implements StyleChangeSource {
  private static final com.luciad.util.logging.ILcdLogger logger = com.luciad.util.logging.TLcdLoggerFactory.getLogger(AbstractStyleAction.class);
  private final S view;
  private final TLcyDrawingAddOn addOn;
  private final com.luciad.lucy.gui.b.a layerProvider;

  public AbstractStyleAction(S view, TLcyDrawingAddOn addOn, com.luciad.lucy.gui.b.a layerProvider) {
    this.addOn = addOn;
    this.view = view;
    this.layerProvider = layerProvider;
  }

  protected final void runDelegate() {
    StyleChangeAction changeStyleAction = new StyleChangeAction<>(view, addOn, layerProvider, this);
    if (changeStyleAction.isEnabled()) {
      // The delegate receives a null event, so its actionPerformed must not depend on the event.
      changeStyleAction.actionPerformed(null);
    } else {
      logger.debug("Could not change style as the delegate action is not enabled.");
    }
  }

  /**
   * Overridden as public with unchanged behaviour, so code holding this action can report undoable
   * edits through it.
   */
  @Override
  public void fireUndoableHappened(com.luciad.gui.ILcdUndoable undoable) {
    super.fireUndoableHappened(undoable);
  }

  public final S getTargetView() {
    return view;
  }

  public final TLcyDrawingAddOn getAddOn() {
    return addOn;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    runDelegate();
  }
}
