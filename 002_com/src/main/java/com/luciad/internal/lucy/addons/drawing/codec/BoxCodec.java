/*
 * Stores a shape's axis points and its width and height in a state map under prefixed keys, and
 * applies them back to a shape on restore. Both storing and restoring require an O instance. The
 * source model reference is saved first, so restoreState can give e.a both the old and the target
 * reference when it reads the axis. An absent entry on restore leaves that part of the box
 * unchanged.
 */
package com.luciad.internal.lucy.addons.drawing.codec;

import com.luciad.internal.lucy.addons.drawing.state.ShapeCodec;
import com.luciad.internal.samples.common.m.e;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.b.O;
import com.luciad.util.TLcdOutOfBoundsException;

import java.util.Map;

public class BoxCodec extends ShapeCodec {

  protected final String prefix;

  public BoxCodec(String aPrefix) {
    prefix = aPrefix;
  }

  @Override
  public boolean canStore(ILcdShape aShape) {
    return aShape instanceof O;
  }

  @Override
  public boolean canRestore(ILcdShape aShape) {
    return aShape instanceof O;
  }

  @Override
  public void storeState(ILcdShape aShape, com.luciad.model.ILcdModel aModel, Map aStateMap) throws IllegalArgumentException {
    aStateMap.put(prefix + "sourceModelReference", aModel.getModelReference());

    O lBox = ( O )aShape;
    e.a( lBox, aModel.getModelReference(), aStateMap, prefix + "axis." );

    aStateMap.put( prefix + "width", Double.valueOf( lBox.getWidth() ) );
    aStateMap.put( prefix + "height", Double.valueOf( lBox.getHeight() ) );
  }

  @Override
  public void restoreState(ILcdShape aShape, com.luciad.model.ILcdModel aModel, Map aStateMap) throws IllegalArgumentException, TLcdOutOfBoundsException {
    ILcdModelReference oldRef = (ILcdModelReference) aStateMap.get(prefix + "sourceModelReference");

    O lBox = ( O )aShape;

    // Read with both references under the "axis." keys; a null result skips all axis changes.
    ILcdPoint[] points = e.a( oldRef, aModel.getModelReference(), aStateMap, prefix + "axis." );
    if( points != null ) {
      // e.a gets the box and the points before the loop, which moves point i to points[i] for each
      // index from 0, so the box must hold at least points.length points once e.a returns.
      e.a( lBox, points );
      for (int i = 0; i < points.length; i++) {
        ILcdPoint point = points[i];
        lBox.move3DPoint( i, point.getX(), point.getY(), point.getZ() );
      }
    }

    // Width and height are applied separately; either may be absent without affecting the other.
    Double width = (Double) aStateMap.get( prefix + "width" );
    if( width != null ) {
      lBox.setWidth( width.doubleValue() );
    }

    Double height = (Double) aStateMap.get( prefix + "height" );
    if( height != null ) {
      lBox.setHeight( height.doubleValue() );
    }
  }
}
