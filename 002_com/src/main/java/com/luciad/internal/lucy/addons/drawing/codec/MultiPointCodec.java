/*
 * Saves the points of an ILcdPolypoint in a state map under prefixed keys and sets them back on a
 * y shape on restore. Restoring reads the points with both the saved and the target model
 * reference, then calls setPoints once and movePoint once per point. Both calls are protected
 * hooks, so a subclass can change how points are applied without changing how they are read.
 */
package com.luciad.internal.lucy.addons.drawing.codec;

import com.luciad.internal.lucy.addons.drawing.state.ShapeCodec;
import com.luciad.internal.samples.common.m.e;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPolypoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.y;
import com.luciad.util.TLcdOutOfBoundsException;

import java.util.Map;

public class MultiPointCodec extends ShapeCodec {
  protected final String prefix;

  public MultiPointCodec( String aPrefix ) {
    prefix = aPrefix;
  }

  @Override
  public boolean canStore(ILcdShape aShape) {
    return aShape instanceof ILcdPolypoint;
  }

  @Override
  public boolean canRestore(ILcdShape aShape) {
    return aShape instanceof y;
  }

  @Override
  public void storeState(ILcdShape aShape, com.luciad.model.ILcdModel aModel, Map aStateMap) throws IllegalArgumentException {
    aStateMap.put(prefix + "sourceModelReference", aModel.getModelReference());
    // The points share the bare prefix with the reference key above.
    e.a((ILcdPointList) aShape, aModel.getModelReference(), aStateMap, prefix);
  }

  @Override
  public void restoreState(ILcdShape aShape, com.luciad.model.ILcdModel aModel, Map aStateMap) throws IllegalArgumentException, TLcdOutOfBoundsException {
    ILcdModelReference lOriginalModel = (ILcdModelReference) aStateMap.get(prefix + "sourceModelReference");
    // A null result, as returned by e.a, skips the whole restore and leaves the shape as it was.
    ILcdPoint[] lPoints = e.a(lOriginalModel, aModel.getModelReference(), aStateMap, prefix);
    if (lPoints != null) {
      // setPoints runs before the loop, which moves point i for each index from 0, so the shape
      // must hold at least lPoints.length points after setPoints.
      setPoints( lPoints, (y)aShape );
      for (int i = 0; i < lPoints.length; i++) {
        movePoint( i, lPoints[i], (y)aShape );
      }
    }
  }

  /**
   * Hands the shape and the points to e.a; subclasses may override this.
   */
  protected void setPoints( ILcdPoint[] aPoints, y aShape2d){
    e.a( aShape2d, aPoints );
  }

  /**
   * Only x and y are applied, so any z value of aPoint is dropped here.
   */
  protected void movePoint( int aIndex, ILcdPoint aPoint, y aShape2d ){
      aShape2d.move2DPoint( aIndex, aPoint.getX(), aPoint.getY() );
  }
}
