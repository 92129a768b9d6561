/*
 * Hosts another customizer panel and turns its applies into undoable edits of the drawing shape.
 * ChangesPendingListener mirrors the inner panel's pending flag, PropertyForwardingListener
 * re-fires its other property changes, and UnsupportedUndoableListener rejects any undoable it
 * fires, since this wrapper publishes its own. Setting an object on the wrapper passes the same
 * object to the inner panel.
 */
package com.luciad.internal.lucy.addons.drawing.editor;

import com.luciad.internal.lucy.addons.drawing.interaction.DrawingAddOnUtils;
import com.luciad.internal.lucy.undo.CommandFactory;
import com.luciad.internal.samples.common.undo.StoredStateUndoable;
import com.luciad.lucy.addons.drawing.format.ShapeCodec;
import com.luciad.lucy.addons.drawing.gui.customizer.ShapeCustomizerPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.shape.ILcdShape;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.Action;

class CustomizerPanelWrapper extends ShapeCustomizerPanel {
  private final ILcyCustomizerPanel panel;
  private final ShapeCodec format;

  CustomizerPanelWrapper(ILcyCustomizerPanel aPanel, ShapeCodec aFormat) {
    // The wrapper takes its title from the inner panel's Action.NAME value.
    super(null, (String) aPanel.getValue(Action.NAME));
    panel = aPanel;
    format = aFormat;

    setLayout(new BorderLayout());
    add((Component) aPanel, BorderLayout.CENTER);
    panel.addPropertyChangeListener("changesPending",
                                    new ChangesPendingListener(this));
    panel.addPropertyChangeListener(new PropertyForwardingListener(this));
    panel.addUndoableListener(new UnsupportedUndoableListener(this));
  }

  @Override
  public boolean canSetObject(Object aContext) {
    return panel.canSetObject(aContext);
  }

  @Override
  protected void updateCustomizerPanelFromObject(boolean shapeChanged) {
    panel.setObject(getObject());
  }

  @Override
  protected boolean applyChangesImpl() {
    // With nothing pending in the inner panel, nothing is recorded and the apply counts as
    // successful.
    if (panel.isChangesPending()) {

      ILcdShape oldShape = getShape();

      // The stored state is created before the inner apply so it captures the shape as it was; it
      // is published to undo listeners only if the apply changed something, and discarded
      // otherwise.
      StoredStateUndoable undoable =
          DrawingAddOnUtils.createStoredState(CommandFactory.editMessageFormat.format(new Object[]{getValue(Action.NAME)}),
                                              oldShape,
                                              oldShape, format,
                                              getLayer(), false);

      boolean changed = panel.applyChanges();

      if (changed) {
        undoable.publish(o -> fireUndoableHappened(o));
      } else {
        undoable.die();
      }

      return changed;
    }
    return true;
  }
}
