/*
 * Turns the pointer position held in a view context into a model point, then either appends it to
 * a point list or moves the list's last point to it. The choice depends on the creation mode and
 * drag status stored in the context's properties. During freehand dragging, a drawing-logic object
 * kept in those same properties decides when the pointer has moved far enough to add a point.
 * Subclasses supply how points are appended, moved and painted.
 */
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

abstract class PointListEditor {
  enum EditResult {
    CLICK, DRAG, NONE
  }

  /**
   * Key under which the freehand drawing logic is stored in and read from the context properties.
   */
  private TLinIdentityString freehandStateKey = new TLinIdentityString( "Freehand state" );

  /**
   * Logic for appending or editing points in the point list.
   */
  public EditResult addFreehandPoint( ILcd2DEditablePointList aPointList, Graphics aGraphics, ILcdGXYContext aGXYContext ) throws TLcdOutOfBoundsException {
    EditResult result = EditResult.NONE;
    ILcd2DEditablePoint worldPoint = new TLcdXYPoint();
    ILcdModelXYWorldTransformation aMwt = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation aVwt = aGXYContext.getGXYViewXYWorldTransformation();
    // Fresh editable point of the context's model reference, filled below with the transformed
    // pointer position.
    ILcd3DEditablePoint newPoint = aMwt.getModelReference().makeModelPoint().cloneAs3DEditablePoint();

    // Both calls write into their last argument, so the view point must reach world coordinates
    // before it can be turned into model coordinates.
    aVwt.viewXYPoint2worldSFCT( aGXYContext.getX(), aGXYContext.getY(), worldPoint );
    aMwt.worldPoint2modelSFCT( worldPoint, newPoint );

    TLinGXYContextUtil.DragStatus dragStatus = (TLinGXYContextUtil.DragStatus) aGXYContext.getProperties().get( TLinGXYContextUtil.DragStatus.class );
    TLinFreehandDrawingLogic logic = (TLinFreehandDrawingLogic) aGXYContext.getProperties().get( freehandStateKey );
    TLinGXYContextUtil.CreationMode mode = (TLinGXYContextUtil.CreationMode) aGXYContext.getProperties().get( TLinGXYContextUtil.CreationMode.class );

    // && binds tighter than ||, so this reads: a drag in progress in any mode but click, or a
    // finished drag in drag mode once freehand logic exists. Example: mode CLICK with drag ONGOING
    // falls to the else branch and appends a point.
    if ( mode != TLinGXYContextUtil.CreationMode.CLICK && dragStatus == TLinGXYContextUtil.DragStatus.ONGOING || mode == TLinGXYContextUtil.CreationMode.DRAG && dragStatus == TLinGXYContextUtil.DragStatus.DONE && logic != null ) {
      // Only the first case can get here with no logic; it is created on the first drag step and
      // seeded with the current view position, so later movement is measured from there.
      if ( logic == null ) {
        logic = new TLinFreehandDrawingLogic();
        aGXYContext.getProperties().put( freehandStateKey, logic );
        logic.newPointInserted( aGXYContext.getX(), aGXYContext.getY() );
      }
      // After an append the recorded position is updated, so the next point is spaced from this
      // one. When the drag ends with too little movement for a new point, the last point is moved
      // to the release position instead.
      if ( logic.newPointNeeded( aGXYContext.getX(), aGXYContext.getY() ) ) {
        append2DPoint( aPointList, newPoint.getX(), newPoint.getY(), 256, aGXYContext );
        logic.newPointInserted( aGXYContext.getX(), aGXYContext.getY() );
        result = EditResult.DRAG;
      }
      else if ( dragStatus == TLinGXYContextUtil.DragStatus.DONE ) {
        // edit the last point
        move2DPoint( aPointList, aPointList.getPointCount() - 1, newPoint.getX(), newPoint.getY(), 256, aGXYContext );
        result = EditResult.DRAG;
      }
    }
    else {
      // append a new point
      append2DPoint( aPointList, newPoint.getX(), newPoint.getY(), 256, aGXYContext );
      // Paints only the segment that ends at the point just appended.
      paintSegment( aGraphics, aPointList, aPointList.getPointCount() - 1, 256, aGXYContext );
      result = EditResult.CLICK;
    }
    // A drag step with too little movement leaves the list untouched and returns NONE.
    return result;
  }

  /**
   * Called with the index of the last point, and aX and aY in model coordinates.
   */
  protected abstract void move2DPoint( ILcd2DEditablePointList aPointList, int aWorldId, double aX, double aY, int aShapeId, ILcdGXYContext aGXYContext );

  protected abstract void paintSegment( Graphics graphics, ILcd2DEditablePointList aPointList, int aWorldId, int aShapeId, ILcdGXYContext aGXYContext );

  protected abstract void append2DPoint( ILcd2DEditablePointList aPointList, double aX, double aY, int aShapeId, ILcdGXYContext aGXYContext );
}
