/*
 * Saves an f shape's center, its a and b values and three angles in a state map under prefixed
 * keys, and writes them back onto a k shape on restore. Stored shapes and restored shapes are
 * checked against different types, as canStore and canRestore show. The source model reference is
 * saved so that e.a can read the center back using both the old and the target reference. On
 * restore, each property is set only if its key is present, so a partial map changes only part of
 * the arc.
 */
package com.luciad.internal.lucy.addons.drawing.codec;

import com.luciad.internal.lucy.addons.drawing.state.ShapeCodec;
import com.luciad.internal.samples.common.m.e;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.f;
import com.luciad.shape.shape2D.k;
import com.luciad.util.TLcdOutOfBoundsException;

import java.util.Map;

public class EllipticalArcCodec extends ShapeCodec {
  protected final String prefix;

  public EllipticalArcCodec(String aPrefix) {
    prefix = aPrefix;
  }

  @Override
  public boolean canStore(ILcdShape aShape) {
    return aShape instanceof f;
  }

  @Override
  public boolean canRestore(ILcdShape aShape) {
    return aShape instanceof k;
  }

  @Override
  public void storeState(ILcdShape aShape, com.luciad.model.ILcdModel aModel, Map aStateMap) throws IllegalArgumentException {
    // Saved first so restoreState can pair it with the target reference when reading the center.
    aStateMap.put(prefix + "sourceModelReference", aModel.getModelReference());
    f lArc = (f) aShape;

    // The center uses keys under prefix + "center."; the five numbers are stored as Double values
    // under "a", "b", "arcAngle", "startAngle" and "rotationAngle".
    e.a( aModel.getModelReference(), lArc.getCenter(), aStateMap, prefix + "center." );
    aStateMap.put(prefix + "a", Double.valueOf( lArc.getA() ));
    aStateMap.put(prefix + "b", Double.valueOf( lArc.getB() ));
    aStateMap.put(prefix + "arcAngle", Double.valueOf( lArc.cj() ));
    aStateMap.put(prefix + "startAngle", Double.valueOf(lArc.ci() ));
    aStateMap.put(prefix + "rotationAngle", Double.valueOf(lArc.getRotAngle() ));
  }

  @Override
  public void restoreState(ILcdShape aShape, com.luciad.model.ILcdModel aModel, Map aStateMap) throws IllegalArgumentException, TLcdOutOfBoundsException {
    // Null if the map lacks the entry; it is still passed to e.a.
    ILcdModelReference lOriginalRef = (ILcdModelReference) aStateMap.get(prefix + "sourceModelReference");


    ILcdPoint center = e.a( aStateMap, prefix + "center.", lOriginalRef, aModel.getModelReference() );
    k lArc = (k) aShape;
    // The center is moved in 2D only; a null center keeps the current position.
    if( center != null ){
      lArc.move2D( center );
    }

    // The five numbers are each restored only when present and cast to Double, so a value of
    // another type throws ClassCastException.
    Double a = (Double) aStateMap.get( prefix + "a" );
    if( a != null ){
      lArc.setA( a.doubleValue() );
    }

    Double b = (Double) aStateMap.get( prefix + "b"  );
    if( b != null ){
      lArc.setB( b.doubleValue() );
    }

    Double arcAngle = (Double) aStateMap.get( prefix + "arcAngle"  );
    if( arcAngle != null ){
      lArc.A( arcAngle.doubleValue() );
    }

    Double startAngle = (Double) aStateMap.get( prefix + "startAngle" );
    if( startAngle != null ){
      lArc.z( startAngle.doubleValue() );
    }

    Double rotationAngle =  (Double) aStateMap.get( prefix + "rotationAngle"  );
    if( rotationAngle != null ){
      lArc.setRotAngle( rotationAngle.doubleValue() );
    }
  }
}
