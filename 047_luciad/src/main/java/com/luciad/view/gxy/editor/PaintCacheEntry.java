/*
 * A cache entry that also holds the painter mode from when it was made and an optional handle
 * point.
 */
package com.luciad.view.gxy.editor;

import com.luciad.internal.view.gxy.painter.CacheEntry;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.view.gxy.ILcdGXYContext;

import java.lang.ref.WeakReference;

/**
 * Extension of paint cache entry that also keeps the painter mode and an optional handle point.
 */
class PaintCacheEntry extends CacheEntry {

  /**
   * A weak reference, so the entry does not keep the painter alive.
   */
  private WeakReference<ShapeEditor> painterRef;

  private int savedMode = -1;
  private ILcd2DEditablePoint handlePoint;

  PaintCacheEntry( ILcdGXYContext context, ShapeEditor painter ) {
    super( context );
    this.painterRef = new WeakReference<>( painter );
    this.savedMode = painter.getMode();
  }

  public boolean isSameView( ILcdGXYContext context ) {
    ShapeEditor painter = painterRef.get();
    // The entry stays valid only while the base view matches, the painter still exists and its
    // mode is unchanged.
    return super.isSameView( context ) &&
           painter != null && savedMode == painter.getMode();
  }

  public ILcdPoint getHandlePoint() {
    return handlePoint;
  }

  public void setHandlePoint( ILcdPoint point ) {
    // A null point clears the handle. Otherwise the coordinates are copied into a point this entry
    // owns, which is reused on later calls.
    if ( point == null ) {
      handlePoint = null;
    }
    else {
      if ( handlePoint == null ) {
        handlePoint = new MutablePoint2D();
      }
      handlePoint.move2D( point );
    }
  }
}
