/*
 * Saves the points of an ILcdPolygon in a state map under prefixed keys and applies them to an x
 * shape on restore. Restoring reads the points with both the saved and the target reference,
 * passes them to e.a together with the shape, then moves each point by index through the protected
 * movePoint hook. A null point array leaves the shape unchanged.
 */
package com.luciad.internal.lucy.addons.drawing.codec;

import com.luciad.internal.lucy.addons.drawing.state.ShapeCodec;
import com.luciad.internal.samples.common.m.e;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape2D.x;
import com.luciad.util.TLcdOutOfBoundsException;

import java.util.Map;

public class PointListCodec extends ShapeCodec {
  protected final String prefix;

  public PointListCodec(String aPrefix) {
    prefix = aPrefix;
  }

  /**
   * Stored shapes must be ILcdPolygon, while restored shapes are checked against x; storeState
   * casts without a further check.
   */
  @Override
  public boolean canStore(ILcdShape aShape) {
    return aShape instanceof ILcdPolygon;
  }

  @Override
  public boolean canRestore(ILcdShape aShape) {
    return aShape instanceof x;
  }

  @Override
  public void storeState(ILcdShape aShape, com.luciad.model.ILcdModel aModel, Map aStateMap) throws IllegalArgumentException {
    aStateMap.put(prefix + "sourceModelReference", aModel.getModelReference());
    e.a((ILcdPolygon) aShape, aModel.getModelReference(), aStateMap, prefix);
  }

  @Override
  public void restoreState(ILcdShape aShape, com.luciad.model.ILcdModel aModel, Map aStateMap) throws IllegalArgumentException, TLcdOutOfBoundsException {
    ILcdModelReference lOriginalModel = (ILcdModelReference) aStateMap.get(prefix + "sourceModelReference");
    // A null result skips all changes.
    ILcdPoint[] lPoints = e.a(lOriginalModel, aModel.getModelReference(), aStateMap, prefix);
    if (lPoints != null) {
      // The cast requires the shape to be an ILcd2DEditablePointList as well as an x.
      ILcd2DEditablePointList l2DEditablePointList = (ILcd2DEditablePointList) aShape;
      e.a(l2DEditablePointList, lPoints);
      // Point i is moved to lPoints[i] for each index from 0, so the list must hold at least
      // lPoints.length points once e.a returns.
      for (int i = 0; i < lPoints.length; i++) {
        movePoint( l2DEditablePointList, i, lPoints[i] );
      }
    }
  }

  /**
   * 2D only: the z of aPoint is not applied. Subclasses may override this.
   */
  protected void movePoint( ILcd2DEditablePointList aPoints, int aIndex, ILcdPoint aPoint ){
    aPoints.move2DPoint( aIndex, aPoint.getX(), aPoint.getY() );
  }
}
