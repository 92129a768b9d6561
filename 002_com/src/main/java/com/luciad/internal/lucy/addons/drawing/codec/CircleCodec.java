/*
 * Saves a W shape's center and radius in a state map under prefixed keys and sets them back on a W
 * shape during restore. The source model reference is saved too, so the center can be read back by
 * e.a with both the old and the target reference. An absent center or radius leaves that part of
 * the circle unchanged.
 */
package com.luciad.internal.lucy.addons.drawing.codec;

import com.luciad.internal.lucy.addons.drawing.state.ShapeCodec;
import com.luciad.internal.samples.common.m.e;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.b.W;
import com.luciad.util.TLcdOutOfBoundsException;

import java.util.Map;

public class CircleCodec extends ShapeCodec {
  protected final String prefix;

  public CircleCodec( String aPrefix ) {
    prefix = aPrefix;
  }

  @Override
  public boolean canStore(ILcdShape aShape) {
    return aShape instanceof W;
  }

  @Override
  public boolean canRestore(ILcdShape aShape) {
    return aShape instanceof W;
  }

  @Override
  public void storeState(ILcdShape aShape, com.luciad.model.ILcdModel aModel, Map aStateMap) throws IllegalArgumentException {
    // Saved first so restoreState can tell which reference the center was written in.
    aStateMap.put(prefix + "sourceModelReference", aModel.getModelReference());
    W lCircle = ( W )aShape;

    e.a( aModel.getModelReference(), lCircle.getCenter(), aStateMap, prefix + "center." );
    aStateMap.put(prefix + "radius", Double.valueOf( lCircle.getRadius()));
  }

  @Override
  public void restoreState(ILcdShape aShape, com.luciad.model.ILcdModel aModel, Map aStateMap) throws IllegalArgumentException, TLcdOutOfBoundsException {
    // The cast happens before the map is read, so a shape of the wrong type throws
    // ClassCastException before any change.
    W lCircle = ( W )aShape;
    ILcdModelReference oldRef = (ILcdModelReference) aStateMap.get(prefix + "sourceModelReference");

    ILcdPoint center = e.a( aStateMap, prefix + "center.", oldRef, aModel.getModelReference() );
    if( center != null ){
      // Applied with move3D, whereas the arc codecs in this package apply their centers with
      // move2D.
      lCircle.move3D( center );
    }
    Double radius = (Double) aStateMap.get( prefix + "radius"  );
    // A null radius keeps the circle's current radius, even when its center was just moved.
    if( radius != null) {
      lCircle.setRadius( radius.doubleValue() );
    }
  }
}
