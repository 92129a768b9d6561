package com.luciad.view.gxy.painter;

import com.luciad.internal.util.TLinIdentityString;
import com.luciad.internal.view.TLinFreehandDrawingLogic;
import com.luciad.internal.view.gxy.painter.TLinGXYContextUtil;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.Graphics;

/**
 * A FreehandInputHandler is an internal class used to add mouse input handling to the
 * freehand painters. Implementations of this class handle both point input by clicking
 * and by dragging the mouse, so that it is still possible to edit the polyline point by point.
 */
abstract class FreehandInputHandler
{
  enum InputResult {
    CLICK,
    DRAG,
    NONE
  }

  private TLinIdentityString freehandStateKey = new TLinIdentityString("Freehand state");

  /**
   * Decides per mouse event whether the event extends a freehand drag or adds a single clicked
   * point, and returns which one happened, or NONE when a drag event was too close to the last
   * inserted point.
   */
  public InputResult handleInput( ILcd2DEditablePointList aPointList,
                                  Graphics aGraphics,
                                  ILcdGXYContext aGXYContext )
          throws TLcdOutOfBoundsException
  {

    InputResult result = InputResult.NONE;

    // Create a couple of geometries for the transformations below.
    ILcd2DEditablePoint worldPoint = new TLcdXYPoint();
    ILcdModelXYWorldTransformation aMwt = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation aVwt = aGXYContext.getGXYViewXYWorldTransformation();

    // Calculate the model point.
    ILcd3DEditablePoint newPoint = aMwt.getModelReference().makeModelPoint().cloneAs3DEditablePoint();
    // View pixel to world, then world to model; the order matters because the model point is
    // derived from the world point.
    aVwt.viewXYPoint2worldSFCT(aGXYContext.getX(), aGXYContext.getY(), worldPoint);
    aMwt.worldPoint2modelSFCT(worldPoint, newPoint);

    TLinGXYContextUtil.DragStatus status =
            (TLinGXYContextUtil.DragStatus)aGXYContext.getProperties().get( TLinGXYContextUtil.DragStatus.class );

    // Per-context drag state; it is created on the first drag event and lives in the context
    // properties under an identity key so it cannot clash with other entries.
    TLinFreehandDrawingLogic freehandState =
            ((TLinFreehandDrawingLogic)aGXYContext.getProperties().get(freehandStateKey));

    TLinGXYContextUtil.CreationMode creationMode =
            (TLinGXYContextUtil.CreationMode)aGXYContext.getProperties().get(TLinGXYContextUtil.CreationMode.class);

    // Drag path for an ongoing drag in any mode except CLICK, or for the final DONE event of a
    // DRAG-mode drag that already has state. Everything else, including a DONE without prior drag
    // state, is treated as a click.
    if (( creationMode != TLinGXYContextUtil.CreationMode.CLICK && status == TLinGXYContextUtil.DragStatus.ONGOING )
        || (      creationMode == TLinGXYContextUtil.CreationMode.DRAG
        && status == TLinGXYContextUtil.DragStatus.DONE
        && freehandState != null) )
    {
      //Dragging
      if ( freehandState == null )
      {
        freehandState = new TLinFreehandDrawingLogic();
        aGXYContext.getProperties().put(freehandStateKey, freehandState);
        // Records the starting pixel so the next point is only added once the mouse has moved far
        // enough from it.
        freehandState.newPointInserted(aGXYContext.getX(),aGXYContext.getY());
      }
      if (freehandState.newPointNeeded(aGXYContext.getX(), aGXYContext.getY()))
      {
        // Mouse moved far enough: add new point
        append2DPoint(aPointList, newPoint.getX(), newPoint.getY(), 256, aGXYContext);
        freehandState.newPointInserted(aGXYContext.getX(), aGXYContext.getY());
        result = InputResult.DRAG;
      }
      else if ( status == TLinGXYContextUtil.DragStatus.DONE )
      {
        // Mouse didn't move far enough: only update last point at the end of the drag.
        move2DPoint(aPointList, aPointList.getPointCount() - 1, newPoint.getX(),
                    newPoint.getY(), 256, aGXYContext);
        result = InputResult.DRAG;
      }
    }
    else
    {
      //Clicking: add the point and paint it
      append2DPoint(aPointList, newPoint.getX(), newPoint.getY(), 256, aGXYContext);
      // Only clicked points are painted here; drag points are left to the caller.
      paintPoint(aGraphics, aPointList, aPointList.getPointCount() - 1, 256, aGXYContext);
      result = InputResult.CLICK;
    }

    return result;
  }

  protected abstract void move2DPoint(ILcd2DEditablePointList aEditablePointList, int aIndex, double aX, double aY, int aRenderMode, ILcdGXYContext aGXYContext);

  protected abstract void paintPoint(Graphics aContext, ILcd2DEditablePointList aEditablePointList, int aIndex, int aRenderMode, ILcdGXYContext aGXYContext);

  protected abstract void append2DPoint(ILcd2DEditablePointList aEditablePointList, double aX, double aY, int aRenderMode, ILcdGXYContext aGXYContext);
}
