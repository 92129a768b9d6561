/*
 * Lets constraint code edit a read-only point list without touching it. Reads go to the base list
 * until the first edit; that edit copies every point into an editable list, which then serves all
 * later reads and writes. getPointList tells a caller which list is current, so a list that was
 * never edited comes back as the very instance passed in.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.canvas.constraint;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcd2DEditablePointList;

public class CopyOnWritePointList implements ILcd2DEditablePointList {
  private final ILcdPointList basePointList;
  /**
   * Null until the first edit; once set, it holds the current points.
   */
  private ILcd2DEditablePointList editablePointList;

  public CopyOnWritePointList( ILcdPointList aBasePointList ) {
    this.basePointList = aBasePointList;
  }

  @Override
  public void insert2DPoint( int aIndex, double aX, double aY ) {
    ensureEditablePointList().insert2DPoint( aIndex, aX, aY );
  }

  @Override
  public void translate2D( double aDeltaX, double aDeltaY ) {
    ensureEditablePointList().translate2D( aDeltaX, aDeltaY );
  }

  @Override
  public void move2DPoint( int aIndex, double aX, double aY ) {
    ensureEditablePointList().move2DPoint( aIndex, aX, aY );
  }

  @Override
  public void translate2DPoint( int aIndex, double aDeltaX, double aDeltaY ) {
    ensureEditablePointList().translate2DPoint( aIndex, aDeltaX, aDeltaY );
  }

  @Override
  public void removePointAt( int aIndex ) {
    ensureEditablePointList().removePointAt( aIndex );
  }

  @Override
  public int getPointCount() {
    return getPointList().getPointCount();
  }

  @Override
  public ILcdPoint getPoint( int aIndex ) throws IndexOutOfBoundsException {
    return getPointList().getPoint( aIndex );
  }

  /**
   * Before any edit this is the base instance itself, so an unedited constraint result is the
   * caller's own list.
   */
  public ILcdPointList getPointList() {
    return editablePointList == null ? basePointList : editablePointList;
  }

  // Copies the base points into an editable list on the first modification.
  private ILcd2DEditablePointList ensureEditablePointList() {
    if ( editablePointList == null ) {
      // Each point is cloned with cloneAs2DEditablePoint, so edits to the copy do not reach the
      // base points.
      ILcd2DEditablePoint[] pts = new ILcd2DEditablePoint[basePointList.getPointCount()];
      for ( int i = 0; i < pts.length; i++ ) {
        pts[ i ] = basePointList.getPoint( i ).cloneAs2DEditablePoint();
      }

      editablePointList = new TLcd2DEditablePointList( pts, false );
    }
    return editablePointList;
  }
}
