/*
 * EditAction that places the GXY context for the mouse event and sets the descriptor's target
 * point as snap target on a new empty vector model layer with the descriptor's model reference. It
 * then stores the interaction's acceptsSnapTarget answer in the shared one-element array.
 */
package com.luciad.internal.view.grouping;

import com.luciad.model.ILcdModelReference;
import com.luciad.model.TLcdVectorModel;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.GXYModelLayer;
import com.luciad.view.lightspeed.editor.operation.TLspMoveDescriptor;

import java.awt.AWTEvent;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

class SnapPositionUpdater implements EditAction {

  final AWTEvent event;
  final MouseEvent mouseEvent;
  final TLspMoveDescriptor params;
  final boolean result[];
  final AbstractEditInteraction interaction;

  SnapPositionUpdater(AbstractEditInteraction abstracteditinteraction, AWTEvent awtevent, MouseEvent mouseevent, TLspMoveDescriptor movedescriptor, boolean accepted[]) {
    interaction = abstracteditinteraction;
    event = awtevent;
    mouseEvent = mouseevent;
    params = movedescriptor;
    result = accepted;
  }

  @Override
  public void apply(ILcdGXYContext context, Graphics graphics) {
    // Drags (506) and releases (502) use the recorded press position, so the snap is judged from
    // where the drag began; other events use their own position.
    if (event.getID() == 506 || event.getID() == 502) {
      context.setX(interaction.pressX);
      context.setY(interaction.pressY);
    } else {
      context.setX(mouseEvent.getX());
      context.setY(mouseEvent.getY());
    }
    ILcdModelReference ilcdmodelreference = params.getModelReference();
    context.setSnapTargetLayer(new GXYModelLayer(new TLcdVectorModel(ilcdmodelreference), "Snap layer"));
    context.setSnapTarget(params.getTargetPoint());
    result[0] = interaction.acceptsSnapTarget(context, graphics);
  }
}
