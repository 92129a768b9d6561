/*
 * Turns the move descriptor's model points into view points through the context's model-to-world
 * and world-to-view transforms. These points are kept in an EditSessionState stored in the snap
 * editor's snapTargets map under the edited geometry. The first call for an object creates that
 * state and fixes its start point and its reshape and label flags; later calls only refresh the
 * current point. results[0] gets NONE after a failed transform and SNAP for a preview. For a
 * finished move it gets the outcome of the GXY edit support, and the state is then removed.
 */
package com.luciad.internal.view.grouping;

import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.internal.reference.format.ReferenceUtil;
import com.luciad.model.TLcdVectorModel;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.GXYLayerObjects;
import com.luciad.view.gxy.GXYModelLayer;
import com.luciad.view.gxy.edit.GXYEditSupport;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperation;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperationType;
import com.luciad.view.lightspeed.edit.handle2.EditOptions;
import com.luciad.view.lightspeed.editor.operation.ELspInteractionStatus;
import com.luciad.view.lightspeed.editor.operation.TLspMoveDescriptor;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;

import java.awt.Graphics;
import java.awt.Point;

/**
 * Carries out a move operation on the edited object through the GXY edit support. While the move is in
 * progress, only a preview is requested; the edit itself is done once the request is finished.
 */
class PointEditOperation implements EditAction {

  final TLspEditContext target;
  final TLspEditOperation operation;
  /**
   * One-element output array for the outcome.
   */
  final EditOptions[] results;
  /**
   * Only FINISHED performs the edit; any other status gives a preview.
   */
  final ELspInteractionStatus phase;
  final SnapEditor snapEditor;

  PointEditOperation(SnapEditor snapeditor, TLspEditContext editcontext, TLspEditOperation editoperation, EditOptions[] editoptions, ELspInteractionStatus editrequest) {
    snapEditor = snapeditor;
    target = editcontext;
    operation = editoperation;
    results = editoptions;
    phase = editrequest;
  }

  @Override
  public void apply(ILcdGXYContext context, Graphics graphics) {
    Object obj = target.getGeometry();
    // Null on the first call for this geometry, which starts a session below.
    EditSessionState editsessionstate = (EditSessionState) snapEditor.snapTargets.get(obj);
    ILcd2DEditablePoint shape2d = new TLcdXYPoint();
    // Other operation types return without writing results[0].
    if (operation.getType() != TLspEditOperationType.MOVE && operation.getType() != TLspEditOperationType.MOVE_LABEL) {
      return;
    }
    TLspMoveDescriptor movedescriptor = (TLspMoveDescriptor) operation.getProperties().get(TLspEditOperationType.MOVE.getPropertyKey());
    // Points are converted with this layer's transforms, so a descriptor whose reference is not
    // equivalent to the layer's model reference is refused with IllegalArgumentException.
    if (!ReferenceUtil.areEquivalent(context.getGXYLayer().getModel().getModelReference(), movedescriptor.getModelReference()))
    {
      throw new IllegalArgumentException("Unsupported model reference for edit operation: " + movedescriptor.getModelReference());
    }

    try {
      if (editsessionstate == null) {
        editsessionstate = new EditSessionState(snapEditor);
        editsessionstate.labelMode = operation.getType() == TLspEditOperationType.MOVE_LABEL;
        // Only the presence of the reshape key counts, not its value.
        editsessionstate.reshape = operation.getProperties().get("reshape") != null;
        snapEditor.snapTargets.put(obj, editsessionstate);
        // A snapped move rebuilt by AbstractEditInteraction has no start point and uses
        // snap_base_point instead; a move with neither is refused.
        if (movedescriptor.getStartPoint() != null) {
          context.getModelToWorld().modelToWorld(movedescriptor.getStartPoint(), shape2d);
        } else {
          ILcdPoint point2 = (ILcdPoint) operation.getProperties().get("snap_base_point");
          if (point2 == null) {
            throw new IllegalArgumentException("Absolute move operations are not supported.");
          }
          context.getModelToWorld().modelToWorld(point2, shape2d);
        }
        context.getWorldToView().worldToView(shape2d, editsessionstate.startPoint);
      }
      // Refreshed on every call, the first one included.
      context.getModelToWorld().modelToWorld(movedescriptor.getTargetPoint(), shape2d);
      context.getWorldToView().worldToView(shape2d, editsessionstate.currentPoint);
    } catch (TLcdOutOfBoundsException exception) {
      // A point outside the transform's bounds yields NONE and skips both the edit and the
      // preview.
      results[0] = EditOptions.NONE;
      return;
    }
    // Example: start (100, 50) and current (130, 70) give x=130, y=70, deltaX=30, deltaY=20, so
    // the edit support below gets press (100, 50) and current (130, 70).
    if (phase == ELspInteractionStatus.FINISHED) {
      context.setX(editsessionstate.currentPoint.x);
      context.setY(editsessionstate.currentPoint.y);
      context.setDeltaX(editsessionstate.currentPoint.x - editsessionstate.startPoint.x);
      context.setDeltaY(editsessionstate.currentPoint.y - editsessionstate.startPoint.y);
      // A null start point marks a snapped move, so the target is also set as the context snap
      // target on a new empty layer with the descriptor's reference.
      if (movedescriptor.getStartPoint() == null) {
        context.setSnapTargetLayer(new GXYModelLayer(new TLcdVectorModel(movedescriptor.getModelReference()), "Snap layer"));
        context.setSnapTarget(movedescriptor.getTargetPoint());
      }
      GXYEditSupport editSupport = new GXYEditSupport();
      GXYLayerObjects editedObjects = new GXYLayerObjects();
      GXYLayerObjects snapObjects = new GXYLayerObjects();
      GXYModelLayer snapLayer = new GXYModelLayer(new TLcdVectorModel(movedescriptor.getModelReference()), "Snap layer");
      // Makes the target point the label snap target of the snap layer.
      snapLayer.setGXYLabelPainterProvider(new TargetPointLabelSnap(this, movedescriptor));
      snapObjects.addElement(movedescriptor.getTargetPoint(), snapLayer);
      editedObjects.addElement(obj, context.getGXYLayer());
      // Translates or reshapes as recorded at session start, acting on the label style in label
      // mode and on the body otherwise.
      boolean flag = editSupport.edit(context.getGXYView(), snapObjects, new Point(context.getX() - context.getDeltaX(), context.getY() - context.getDeltaY()), new Point(context.getX(), context.getY()), null,
          editsessionstate.reshape ? GXYEditSupport.RESHAPE : GXYEditSupport.TRANSLATE,
          editsessionstate.labelMode ? snapEditor.labelStyle : GXYEditSupport.BODY, editedObjects);
      // The session ends here, so the next operation on this object starts a new one.
      snapEditor.snapTargets.remove(obj);
      results[0] = flag ? EditOptions.SNAP : EditOptions.NONE;
    } else {
      ILspView lightspeedview = target.getObjectContext().getView();
      // Preview only: SELECTED_BODY is set to true in the map the controller returns for this
      // view, and the view is invalidated; the object itself is not edited.
      snapEditor.paintGroupController.updateBounds(lightspeedview).put(TLspPaintRepresentationState.SELECTED_BODY, Boolean.valueOf(true));
      lightspeedview.invalidate(true, this, "GXY edit preview");
      results[0] = EditOptions.SNAP;
    }
  }
}
