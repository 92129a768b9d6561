/*
 * Copies a shape's center and four numeric values into a state map under keys that start with a
 * fixed prefix, and writes them back onto a shape on restore. storeState accepts only g instances
 * and restoreState only l instances, which is what canStore and canRestore report. The model
 * reference is saved next to the values so restoreState can hand both the saved and the target
 * reference to e.a when it reads the center. Each value is optional on restore: an absent key
 * leaves that property of the target shape as it was.
 */
package com.luciad.internal.lucy.addons.drawing.codec;

import com.luciad.internal.lucy.addons.drawing.state.ShapeCodec;
import com.luciad.internal.samples.common.m.e;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.g;
import com.luciad.shape.shape2D.l;
import com.luciad.util.TLcdOutOfBoundsException;

import java.util.Map;

public class ArcRingCodec extends ShapeCodec {
  /**
   * Put in front of every map key, e.g. prefix "arc." gives "arc.startAngle"; codecs sharing one
   * map need different prefixes to keep their keys apart.
   */
  protected final String prefix;

  public ArcRingCodec(String aPrefix) {
    prefix = aPrefix;
  }

  @Override
  public boolean canStore(ILcdShape aShape) {
    return aShape instanceof g;
  }

  @Override
  public boolean canRestore(ILcdShape aShape) {

    return aShape instanceof l;
  }

  @Override
  public void storeState(ILcdShape aShape, com.luciad.model.ILcdModel aModel, Map aStateMap) throws IllegalArgumentException {
    // Saved so restoreState knows which reference the stored center coordinates were written in.
    aStateMap.put(prefix + "sourceModelReference", aModel.getModelReference());

    g lArcRing = ( g )aShape;
    // The center goes in under prefix + "center.", the same key passed to e.a in restoreState.
    e.a( aModel.getModelReference(), lArcRing.getCenter(), aStateMap, prefix + "center." );
    aStateMap.put(prefix + "arcAngle", Double.valueOf(lArcRing.cj() ));
    aStateMap.put(prefix + "startAngle", Double.valueOf(lArcRing.ci() ));
    aStateMap.put(prefix + "minimumRadius", Double.valueOf(lArcRing.cQ() ));
    aStateMap.put(prefix + "maximumRadius", Double.valueOf(lArcRing.cR() ));
  }

  @Override
  public void restoreState(ILcdShape aShape, com.luciad.model.ILcdModel aModel, Map aStateMap) throws IllegalArgumentException, TLcdOutOfBoundsException {
    // Null when the map has no entry for this prefix; it is still passed on to e.a together with
    // the target model's reference.
    ILcdModelReference oldRef = (ILcdModelReference) aStateMap.get(prefix + "sourceModelReference");

    ILcdPoint center = e.a( aStateMap, prefix + "center.", oldRef, aModel.getModelReference() );
    l lArcRing = ( l )aShape;
    // A null center leaves the shape where it is; the angle and radius steps below still run.
    if( center != null ){
      lArcRing.move2D( center );
    }

    Double arcAngle = (Double) aStateMap.get( prefix + "arcAngle"  );
    if( arcAngle != null ) {
      lArcRing.A(arcAngle.doubleValue() );
    }

    Double startAngle = (Double) aStateMap.get( prefix + "startAngle"  );
    if( startAngle != null ) {
      lArcRing.z(startAngle.doubleValue() );
    }

    Double minimumRadius = (Double) aStateMap.get( prefix + "minimumRadius"  );
    if( minimumRadius != null ) {
      lArcRing.x(minimumRadius.doubleValue() );
    }

    Double maximumRadius = (Double) aStateMap.get( prefix + "maximumRadius"  );
    if( maximumRadius != null ) {
      lArcRing.y(maximumRadius.doubleValue() );
    }
  }
}
