/*
 * Edits 2D editable text geometries: a translation handle moves the text, and a corner handle
 * drags the text's resize corner to scale its characters and rotate it. Both handles emit MOVE
 * operations; the corner handle copies its operation's properties and adds a private marker key,
 * which lets editImpl tell a resize from a plain move. A resize compares the distance and angle
 * from the text location to the old corner with those to the drag target, using geodetic or
 * Cartesian math depending on the model reference. The create handle places the focus point and
 * sizes the text so that one character spans handleSize view pixels.
 */
package com.luciad.view.lightspeed.editor;

import com.luciad.geodesy.TLcdSphereUtil;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.internal.shape.ALinPointWrapper;
import com.luciad.internal.view.lightspeed.util.TLinModelReferenceUtil;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdText;
import com.luciad.shape.shape2D.ILcd2DEditableText;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.editor.handle.ALspEditHandle;
import com.luciad.view.lightspeed.editor.handle.TLspObjectTranslationHandle;
import com.luciad.view.lightspeed.editor.handle.TLspPointSetHandle;
import com.luciad.view.lightspeed.editor.handle.TLspPointTranslationHandle;
import com.luciad.view.lightspeed.editor.operation.ELspInteractionStatus;
import com.luciad.view.lightspeed.editor.operation.TLspEditHandleResult;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperation;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperationResult;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperationType;
import com.luciad.view.lightspeed.editor.operation.TLspMoveDescriptor;

import java.awt.AWTEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;

/**
 * {@link ALspEditor Editor} for {@link ILcd2DEditableText} geometries.
 * The main feature of this editor is that it supports scaling and rotating the text simply by moving its corner.
 * The editor provides handles as follows:
 * <ul>
 * <li>An object translation handle to move the text.</li>
 * <li>An additional resize handle to resize the text geometry.</li>
 * </ul>
 */
public class TLspTextEditor extends ALspEditor {

  /**
   * Size in view pixels, used as the character size for paint-in-view references and as the
   * on-screen span measured over terrain when creating text; static and non-final, so it is shared
   * by every instance.
   */
  private static int handleSize = 20;

  @Override
  public boolean canEdit(TLspEditContext aContext) {
    // getEditHandles and getCreateHandle rely on this check before casting the geometry to
    // ILcd2DEditableText.
    return super.canEdit(aContext) && aContext.getGeometry() instanceof ILcd2DEditableText;
  }

  @Override
  protected TLspEditOperationResult editImpl(TLspEditOperation aOperation, ELspInteractionStatus aInteractionStatus, TLspEditContext aContext) {
    Object geometry = aContext.getGeometry();
    if (geometry instanceof ILcd2DEditableText && TLspEditOperationType.MOVE.equals(aOperation.getType())) {
      // A MOVE operation carries its descriptor under the MOVE property key; without one there is
      // nothing to apply, so the edit fails.
      TLspMoveDescriptor descriptor = (TLspMoveDescriptor) aOperation.getProperties().get(TLspEditOperationType.MOVE.getPropertyKey());
      if (descriptor == null) {
        return TLspEditOperationResult.FAILED;
      }
      // Only TextResizeHandle.createResizeResult adds this key, so its presence means the corner
      // handle was dragged rather than the whole text.
      if (aOperation.getProperties().containsKey(resizeCornerHandleKey)) {
        ILcd2DEditableText text = (ILcd2DEditableText) geometry;

        //find the scaling parameters
        ILcdPoint targetCorner = descriptor.getTargetPoint();
        // Cloned so that moving it to the corner leaves the text's own location untouched.
        ILcdPoint originalCorner = text.getLocation().cloneAs3DEditablePoint();
        offsetToTextOrigin((ILcd3DEditablePoint) originalCorner, text);
        double[] dist_angle1 = distanceAndAngle(text.getLocation(), originalCorner, aContext.getObjectContext().getModel());
        double[] dist_angle2 = distanceAndAngle(text.getLocation(), targetCorner, aContext.getObjectContext().getModel());
        // Example: the corner was 10 units from the location and is dragged to 15 units, so the
        // factor is 1.5 and a character width of 2 becomes 3; an angle moving from 30 to 75
        // degrees adds 45 degrees of rotation.
        double distanceFactor = dist_angle2[0] / dist_angle1[0];
        double angleDiff = dist_angle2[1] - dist_angle1[1];
        text.setCharacterWidth(text.getCharacterWidth() * distanceFactor);
        text.setCharacterHeight(text.getCharacterHeight() * distanceFactor);
        // Java's remainder keeps the sign of the dividend, so the result stays within (-360, 360)
        // and a negative sum stays negative.
        text.setRotAngle((text.getRotAngle() + angleDiff) % 360);
        return TLspEditOperationResult.SUCCESS;
      } else {
        ILcd2DEditableText text = (ILcd2DEditableText) geometry;
        ILcdPoint start = descriptor.getStartPoint();
        ILcdPoint target = descriptor.getTargetPoint();
        // Without a start point the focus point jumps to the target on each axis the constraints
        // allow and keeps its current coordinate on the other axis.
        if (start == null) {
          text.move2D(descriptor.getConstraints().x() ? target.getX() : text.getFocusPoint().getX(),
                      descriptor.getConstraints().y() ? target.getY() : text.getFocusPoint().getY());
        } else {
          // With a start point the text shifts by the drag delta, using zero on axes the
          // constraints do not allow.
          text.translate2D(descriptor.getConstraints().x() ? target.getX() - start.getX() : 0.0,
                           descriptor.getConstraints().y() ? target.getY() - start.getY() : 0.0);
        }
        return TLspEditOperationResult.SUCCESS;
      }
    } else {
      return TLspEditOperationResult.FAILED;
    }
  }

  /**
   * Returns null for geometries this editor cannot edit; otherwise the translation handle comes
   * first, if the factory supplies one, followed by the resize handle.
   */
  public List<ALspEditHandle> getEditHandles(TLspEditContext aContext) {
    if (!canEdit(aContext)) {
      return null;
    }

    ILcd2DEditableText text = (ILcd2DEditableText) aContext.getGeometry();

    ArrayList<ALspEditHandle> handles = new ArrayList<>();
    ALspEditHandle translationHandle = createObjectTranslationHandle(text, aContext);
    if (translationHandle != null) {
      handles.add(translationHandle);
    }
    handles.add(new TextResizeHandle(text, aContext));
    return handles;
  }

  /**
   * Overridable factory; getEditHandles leaves out the translation handle when this returns null.
   */
  protected ALspEditHandle createObjectTranslationHandle(ILcd2DEditableText aText, TLspEditContext aContext) {
    return new TLspObjectTranslationHandle(aText);

  }

  public ALspEditHandle getCreateHandle(TLspEditContext aContext) {
    if (!canEdit(aContext)) {
      return null;
    }
    final Object geometry = aContext.getGeometry();
    final ILcd2DEditableText text = (ILcd2DEditableText) geometry;
    ILcdModelReference modelRef = aContext.getObjectContext().getModelReference();
    // The point set handle places the focus point; before delegating, the text is resized to fit
    // the view at the clicked position.
    return new TLspPointSetHandle(geometry, text.getFocusPoint(), modelRef) {
      @Override
      protected TLspEditHandleResult createEditHandleResult(ILcdPoint aViewPoint, AWTEvent aOriginalEvent, AWTEvent aProcessedEvent, ELspInteractionStatus aInteractionStatus, TLspEditContext aEditContext) {
        scaleTextToView(text, aViewPoint, aEditContext.getObjectContext());
        return super.createEditHandleResult(aViewPoint, aOriginalEvent, aProcessedEvent, aInteractionStatus, aEditContext);
      }
    };
  }

  private void scaleTextToView(ILcd2DEditableText aText, ILcdPoint aViewPoint, TLspContext aContext) {
    // When the model reference is painted in view coordinates, the character size is set straight
    // to handleSize and the rotation is left unchanged.
    if (TLinModelReferenceUtil.isPaintInView(aContext.getModelReference())) {
      aText.setCharacterWidth(handleSize);
      aText.setCharacterHeight(handleSize);
      return;
    }

    try {
      // Two clones of the focus point serve as targets for worldPoint2modelSFCT, so the focus
      // point itself is not overwritten.
      ILcd3DEditablePoint startModelPoint = aText.getFocusPoint().cloneAs3DEditablePoint();
      ILcd3DEditablePoint endModelPoint = aText.getFocusPoint().cloneAs3DEditablePoint();

      // Null when the view point does not hit terrain; the text is then left as it was.
      ILcdPoint worldPoint = aContext.getView().getServices().getTerrainSupport().getPointOnTerrain(aViewPoint, aContext);
      if (worldPoint == null) {
        return;
      }
      aContext.getModelXYZWorldTransformation().worldPoint2modelSFCT(worldPoint, startModelPoint);

      // A second point handleSize pixels to the right on screen; the model distance to it becomes
      // the character size, and its direction becomes the rotation, so the text lines up with the
      // screen's x axis.
      ILcd3DEditablePoint viewPoint = new TLcdXYZPoint(aViewPoint.getX() + handleSize, aViewPoint.getY(), aViewPoint.getZ());
      worldPoint = aContext.getView().getServices().getTerrainSupport().getPointOnTerrain(viewPoint, aContext);
      if (worldPoint == null) {
        return;
      }
      aContext.getModelXYZWorldTransformation().worldPoint2modelSFCT(worldPoint, endModelPoint);

      double[] dist_angle = distanceAndAngle(startModelPoint, endModelPoint, aContext.getModel());

      aText.setCharacterWidth(dist_angle[0]);
      aText.setCharacterHeight(dist_angle[0]);
      aText.setRotAngle(dist_angle[1]);
    } catch (TLcdOutOfBoundsException e) {
      // The point could not be transformed; leave the text unchanged.
    }
  }

  /**
   * Returns {distance, angle in degrees}, where the angle is measured counter-clockwise from east.
   * Geodetic example: an azimuth of 90 degrees (east) gives 0, and an azimuth of 0 (north) gives
   * 90. Cartesian example: dw = 1 and dh = 1 give 45, and atan2 keeps results within (-180, 180].
   */
  private double[] distanceAndAngle(ILcdPoint aP1, ILcdPoint aP2, ILcdModel aModel) {
    double[] dist_angle = new double[2];
    if (TLinReferenceUtil.isGeodeticReference(aModel.getModelReference())) {
      dist_angle[0] = TLcdSphereUtil.greatCircleDistance(aP1, aP2);
      // the forward azimuth returns the angle from north: 0 is at north, 90 at east...
      // normalize this so 0 is at east, 90 at north ...
      dist_angle[1] = TLcdCartesian.normalizeAngle(90 - TLcdSphereUtil.forwardAzimuth2D(aP1, aP2) * (180.0 / Math.PI));
    } else {
      double dw = aP2.getX() - aP1.getX();
      double dh = aP2.getY() - aP1.getY();
      dist_angle[0] = TLcdCartesian.distance2D(aP1, aP2);
      dist_angle[1] = Math.atan2(dh, dw) * (180.0 / Math.PI);
    }
    return dist_angle;
  }

  /**
   * Moves the given model point aModelPoint to the {@link ILcdText text}'s location and offsets it to the
   * text's resize corner, taking alignment and rotation into account. The result is stored in aModelPoint.
   *
   * @param aModelPoint the model point to update
   * @param aText       the text whose corner is computed
   */
  private static void offsetToTextOrigin(ILcd3DEditablePoint aModelPoint, ILcdText aText) {
    // The offset is built in the text's unrotated frame with a 10% margin: alignment 1 halves it
    // and alignment 2 flips it. The line count comes from splitting on newlines, and split drops
    // trailing empty lines. Example: a left-aligned text 10 wide with two lines of height 2 gives
    // offsetX 11 and offsetY -4.4; at a rotation of 90 degrees, that becomes a translation of
    // (4.4, 11).
    double offsetX = 1.1 * aText.getTextWidth();
    if (aText.getHorizontalAlignment() == 1) { //center
      offsetX = offsetX / 2;
    }
    if (aText.getHorizontalAlignment() == 2) { //right
      offsetX = offsetX * -1.0;
    }
    double offsetY = 1.1 * -aText.getCharacterHeight() * (aText.getTextString().split("\n").length);
    if (aText.getVerticalAlignment() == 1) { //center
      offsetY = offsetY / 2;
    }
    if (aText.getVerticalAlignment() == 2) {
      offsetY = 0.0;
    }

    // Resetting to the location first stops repeated calls on the same point from adding their
    // offsets together.
    aModelPoint.move3D(aText.getLocation());
    double angle = Math.PI / 180.0 * aText.getRotAngle();
    aModelPoint.translate2D((Math.cos(angle) * offsetX) - (Math.sin(angle) * offsetY),
                            (Math.sin(angle) * offsetX) + (Math.cos(angle) * offsetY));
  }

  /**
   * A point translation handle whose point is the text's resize corner; its XY-constrained MOVE
   * results are rewritten into resize operations.
   */
  private static class TextResizeHandle extends TLspPointTranslationHandle {
    public TextResizeHandle(ILcd2DEditableText aText, TLspEditContext aContext) {
      super(aText, new TextCornerPointWrapper(aText), aContext.getObjectContext().getModelReference());
    }

    private static class TextCornerPointWrapper extends ALinPointWrapper {

      /**
       * A reused buffer that each getPoint call recomputes from the current text, so the handle
       * follows the text after it is edited.
       */
      private ILcd3DEditablePoint modelPoint;
      private final ILcdText text;

      private TextCornerPointWrapper(ILcdText aText) {
        text = aText;
        modelPoint = aText.getLocation().cloneAs3DEditablePoint();
      }

      /**
       * Returns the same mutable instance on every call.
       */
      protected ILcdPoint getPoint() {
        offsetToTextOrigin(modelPoint, text);
        return modelPoint;
      }
    }

    @Override
    protected TLspEditHandleResult onDeactivate(AWTEvent aEvent, TLspEditContext aEditContext) {
      TLspEditHandleResult editHandleResult = super.onDeactivate(aEvent, aEditContext);
      // Ending the drag reports the resize as FINISHED, while process reports IN_PROGRESS.
      return applyResizeConstraint(aEvent, editHandleResult, ELspInteractionStatus.FINISHED);
    }

    @Override
    protected TLspEditHandleResult process(AWTEvent aEvent, TLspEditContext aEditContext) {
      TLspEditHandleResult result = super.process(aEvent, aEditContext);
      return applyResizeConstraint(aEvent, result, ELspInteractionStatus.IN_PROGRESS);
    }

    private TLspEditHandleResult applyResizeConstraint(AWTEvent aEvent, TLspEditHandleResult aResult, ELspInteractionStatus aInteractionStatus) {
      // If the base handle returns the incoming event unchanged, the result passes through as is.
      // Otherwise the first MOVE operation with XY constraints replaces the whole result, and any
      // other operations are dropped.
      if (aResult.getProcessedEvent() != aEvent) {
        Collection<TLspEditOperation> editOperations = aResult.getEditOperations();
        for (TLspEditOperation editOperation : editOperations) {
          if (editOperation.getType() == TLspEditOperationType.MOVE) {
            TLspMoveDescriptor moveDescriptor = (TLspMoveDescriptor) editOperation.getProperties().get(editOperation.getType().getPropertyKey());
            if (moveDescriptor.getConstraints() == TLspMoveDescriptor.Constraints.XY) {
              return createResizeResult(editOperation, aResult.getProcessedEvent(), aInteractionStatus);
            }
          }
        }
      }
      return aResult;
    }

    private TLspEditHandleResult createResizeResult(TLspEditOperation aEditOperation, EventObject aProcessedEvent, ELspInteractionStatus aInteractionStatus) {
      // Copying keeps the original operation's map unchanged and carries the move descriptor under
      // the MOVE key, where editImpl reads it.
      HashMap<Object, Object> properties = new HashMap<Object, Object>(aEditOperation.getProperties());
      properties.put(resizeCornerHandleKey, true);
      TLspEditOperation newOperation = new TLspEditOperation(TLspEditOperationType.MOVE, properties);
      return new TLspEditHandleResult(Collections.singletonList(newOperation), aProcessedEvent, aInteractionStatus);
    }
  }

  /**
   * A marker key whose presence alone matters; the stored value true is never read.
   */
  private static String resizeCornerHandleKey = "ResizeCornerHandleKey";
}
