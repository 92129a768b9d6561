package com.luciad.view.gxy.editor;

import com.luciad.internal.util.NamedToken;
import com.luciad.internal.view.ClickTolerance;
import com.luciad.internal.view.gxy.painter.GestureState;
import com.luciad.internal.view.gxy.painter.PointerGesture;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.shape.shape2D.MutablePointSequence2D;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.graphics.ViewWorldTransformation;

import java.awt.Graphics;

/**
 * <p>Creates a shape while the mouse button is pressed</p>
 */
abstract class ShapeCreator {

  /**
   * This key stores the click tolerance in the context properties. Its presence marks a freehand
   * burst in progress, and each creator has its own key.
   */
  private NamedToken freehandState = new NamedToken("Freehand state");

  public CreationResult processFreehand(final MutablePointSequence2D aCreationPoints, final Graphics aGraphics, final ILcdGXYContext aContext) throws TLcdOutOfBoundsException {
    CreationResult shapeUpdate = CreationResult.NONE;
    ILcdModelXYWorldTransformation transform = aContext.getModelXYWorldTransformation();
    ViewWorldTransformation viewStyle = aContext.getGXYViewXYWorldTransformation();

    MutablePoint2D viewPoint = new MutablePoint2D();
    ILcd3DEditablePoint location3D = transform.getModelReference().makeModelPoint().cloneAs3DEditablePoint();
    // The screen point goes to world coordinates, then to a model point in the model's reference.
    viewStyle.projectScreenPoint(aContext.getX(), aContext.getY(), viewPoint);
    transform.worldPoint2modelSFCT(viewPoint, location3D);

    // Properties may be missing. A null gesture counts as not CLICK.
    GestureState gestureState = (GestureState) aContext.getProperties().get(GestureState.class);
    ClickTolerance ct = (ClickTolerance) aContext.getProperties().get(freehandState);
    PointerGesture gesture = (PointerGesture) aContext.getProperties().get(PointerGesture.class);

    // The user is drawing a shape by keeping the mouse button pressed
    if (gesture != PointerGesture.CLICK && gestureState == GestureState.ONGOING ||
        //  A drag burst occured, keep recording shapes
        gesture == PointerGesture.DRAG && gestureState == GestureState.DONE && ct != null) {

      // The first event of a burst records the starting position.
      if (ct == null) {
        ct = new ClickTolerance();
        aContext.getProperties().put(freehandState, ct);
        ct.recordPoint(aContext.getX(), aContext.getY());
      }

      // Check if we're not jumping all over the place
      if (ct.isOffTrack(aContext.getX(), aContext.getY())) {
        // Add the click point to the currently modified shape
        addPoint(aCreationPoints, location3D.getX(), location3D.getY(), 256, aContext);
        // Only points beyond the tolerance of the last recorded one are added, so a slow drag does
        // not add a point per event.
        ct.recordPoint(aContext.getX(), aContext.getY());
        shapeUpdate = CreationResult.DRAG;
      }
      // The drag gesture is done: insert the point before the last one
      else if (gestureState == GestureState.DONE) {
        insertPoint(aCreationPoints, aCreationPoints.getPointCount() - 1, location3D.getX(), location3D.getY(), 256, aContext);
        shapeUpdate = CreationResult.DRAG;
      }
    }

    // Just add a point to the shape
    else {
      // A click adds a point and draws only the newly added last segment.
      addPoint(aCreationPoints, location3D.getX(), location3D.getY(), 256, aContext);
      // Update the shape to the screen
      drawSegment(aGraphics, aCreationPoints, aCreationPoints.getPointCount() - 1, 256, aContext);
      shapeUpdate = CreationResult.CLICK;
    }

    return shapeUpdate;
  }

  // ABSTRACT HELPER FUNCTIONS

  protected abstract void insertPoint(MutablePointSequence2D aCreationPoints, int aIndex, double aX, double aY, int aMode, ILcdGXYContext aContext);

  protected abstract void drawSegment(Graphics aGraphics, MutablePointSequence2D aPoints, int aIndex, int aFlags, ILcdGXYContext aContext);

  protected abstract void addPoint(MutablePointSequence2D aCreationPoints, double aX, double aY, int aMode, ILcdGXYContext aContext);

}
