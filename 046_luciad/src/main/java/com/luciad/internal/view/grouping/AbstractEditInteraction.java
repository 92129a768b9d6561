/*
 * Base edit handle for the geometry and label interactions. It hit-tests the edited object with a
 * sensitivity query on its layer and strips the reshape modifier from mouse events before the
 * inherited handling sees them. It also rebuilds any move result so that the result can carry a
 * snap target. Cursor choice and snap acceptance go through EditAction objects
 * (CursorPositionUpdater, SnapPositionUpdater), which are handed to the paint group lookup of the
 * layer context and call back into the abstract cursorAt and acceptsSnapTarget. Their answers come
 * back through one-element arrays, and pressX and pressY are shared with those actions.
 */
package com.luciad.internal.view.grouping;

import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.view.lightspeed.editor.operation.TLspMoveDescriptor;

import com.luciad.internal.samples.common.EditModifiers;
import com.luciad.internal.view.edit.handle.EventDispatch;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.edit.handle.EditHandle;
import com.luciad.view.lightspeed.edit.handle2.AwtEditHandleResult;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperation;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperationType;
import com.luciad.view.lightspeed.editor.operation.ELspInteractionStatus;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.query.SensitivityPaintResult;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.HashMap;
import java.util.Map;

/**
 * Abstract edit interaction. Template for geometry vs label editors.
 */
abstract class AbstractEditInteraction extends EditHandle {

  /**
   * Layer context used as the key for every paint group lookup made by this handle.
   */
  private final TLspContext layerKey;
  /**
   * Last press or move position; drag and release handling in the actions reads it instead of the
   * current mouse position.
   */
  int pressX;
  int pressY;
  /**
   * Representation, body or label, that hitTest queries the layer for.
   */
  private final TLspPaintRepresentation layerType;
  final SnapEditor editContext;

  public AbstractEditInteraction(SnapEditor snapeditor, Object obj, TLspContext layerviewref, TLspPaintRepresentation representation) {
    super(obj);
    editContext = snapeditor;
    layerType = representation;
    layerKey = layerviewref;
  }

  @Override
  protected boolean hitTest(int i, int j, TLspEditContext editcontext) {
    TLspContext layerviewref = editcontext.getObjectContext();
    ILspInteractivePaintableLayer paintlayer = (ILspInteractivePaintableLayer) layerviewref.getLayer();
    return paintlayer.query(new SensitivityPaintResult(editcontext.getObject(), layerType, new TLcdXYPoint(i, j), editcontext.getSensitivity()), layerviewref).booleanValue();
  }

  @Override
  public boolean requestsFocus(AWTEvent awtevent, TLspEditContext editcontext) {
    // With the reshape bits cleared, the base handle decides focus as it would for a plain mouse
    // event.
    return super.requestsFocus(stripMouseModifier(awtevent), editcontext);
  }

  @Override
  public AwtEditHandleResult handleAWTEvent(AWTEvent awtevent, TLspEditContext editcontext) {
    // The cursor is taken from the unstripped event, so holding reshape still gives the reshape
    // mode flag.
    setCursor(cursorFor(awtevent));
    AwtEditHandleResult result = super.handleAWTEvent(stripMouseModifier(awtevent), editcontext);

    if (awtevent instanceof MouseEvent) {
      MouseEvent mouseevent = (MouseEvent) awtevent;
      // A press (ID 501) with a click count above one, such as the second press of a double click,
      // ends the interaction as FINISHED instead of returning the base result.
      if (mouseevent.getClickCount() > 1 && mouseevent.getID() == 501) {
        return EventDispatch.createAwtViewEvent(awtevent, ELspInteractionStatus.FINISHED);
      }

      // Press (501) and move (503) record the anchor; drags keep the position recorded earlier.
      if (awtevent.getID() == 501 || awtevent.getID() == 503) {

        pressX = mouseevent.getX();
        pressY = mouseevent.getY();
      }
      // A move is rewritten so that it uses the snap target when the GXY editor accepts it.
      if (!result.getHandles().isEmpty() && ((TLspEditOperation) result.getHandles().iterator().next()).getType() == TLspEditOperationType.MOVE) {
        TLspEditOperation currentOperation = (TLspEditOperation) result.getHandles().iterator().next();
        Map map = new HashMap(currentOperation.getProperties());
        // Reshape is read from the original event because the base handle only saw the stripped
        // one; PointEditOperation only checks that this key is present.
        if (EditModifiers.isReshapeDown(mouseevent)) {
          map.put("reshape", true);
        }
        TLspMoveDescriptor movedescriptor = (TLspMoveDescriptor) map.get(TLspEditOperationType.MOVE.getPropertyKey());
        // Stays false unless SnapPositionUpdater's apply sets it.
        boolean snapAccepted[] = new boolean[1];
        editContext.paintGroupController.lookupPaintGroup(layerKey, new SnapPositionUpdater(this, awtevent, mouseevent, movedescriptor, snapAccepted));
        if (snapAccepted[0]) {
          // On acceptance the descriptor is rebuilt with a null start point and the same target,
          // and the old start point moves to snap_base_point; PointEditOperation takes the null
          // start as a snapped move.
          map.put(TLspEditOperationType.MOVE.getPropertyKey(), new TLspMoveDescriptor(TLspMoveDescriptor.Constraints.XY, movedescriptor.getModelReference(), null, movedescriptor.getTargetPoint()));
          map.put("snap_base_point", movedescriptor.getStartPoint());
        }
        // Uses the subclass's editMode, so a label handle yields MOVE_LABEL although the base
        // result was MOVE.
        TLspEditOperation moveOperation = new TLspEditOperation(editMode(), map);
        return new AwtEditHandleResult(moveOperation, result.getAwtEvent(), result.getRequest());
      }
    }
    return result;
  }

  private Cursor cursorFor(AWTEvent awtevent) {
    // cursors[0] stays null, and null is returned, when apply does not set it.
    Cursor cursors[] = new Cursor[1];
    editContext.paintGroupController.lookupPaintGroup(layerKey, new CursorPositionUpdater(this, awtevent, cursors));
    return cursors[0];
  }

  // Removes the reshape modifier from mouse events before they are handled by the base handle.
  private AWTEvent stripMouseModifier(AWTEvent awtevent) {
    // Wheel events pass unchanged; other mouse events are rebuilt only when reshape bits are set,
    // keeping the source, ID, time, position, click count, popup flag and button.
    if (awtevent instanceof MouseEvent && !(awtevent instanceof MouseWheelEvent)) {
      MouseEvent mouseevent = (MouseEvent) awtevent;
      if ((((MouseEvent) (mouseevent)).getModifiersEx() & EditModifiers.getReshapeMask()) != 0) {
        awtevent = new MouseEvent((Component) mouseevent.getSource(), mouseevent.getID(), mouseevent.getWhen(), mouseevent.getModifiersEx() & ~EditModifiers.getReshapeMask(),
            mouseevent.getX(), mouseevent.getY(), mouseevent.getClickCount(), mouseevent.isPopupTrigger(), mouseevent.getButton());
      }
    }
    return awtevent;
  }

  /**
   * Operation type put on each rebuilt move result.
   */
  protected abstract TLspEditOperationType editMode();

  /**
   * The context position has already been set; i is the mode flag from CursorPositionUpdater, 128
   * with reshape held and 64 otherwise.
   */
  protected abstract Cursor cursorAt(ILcdGXYContext context, Graphics graphics, int i);

  /**
   * Called by SnapPositionUpdater after it has put the target point on the context as snap target.
   */
  protected abstract boolean acceptsSnapTarget(ILcdGXYContext context, Graphics graphics);
}
