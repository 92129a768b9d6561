package com.luciad.internal.lucy.addons.drawing.codec;

import com.luciad.internal.lucy.addons.drawing.state.ShapeCodec;
import com.luciad.internal.samples.common.m.e;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.m;
import com.luciad.util.aL;
import com.luciad.util.aM;

import java.util.Map;

/**
 * Codec for generic shapes; all encoding of the shape is delegated to e.a using the given prefix.
 */
public class SimpleShapeCodec extends ShapeCodec {
  protected final String prefix;

  public SimpleShapeCodec( String aPrefix ) {
    prefix = aPrefix;
  }

  @Override
  public boolean canStore(ILcdShape aShape) {
    return aShape instanceof ILcdBounds;
  }

  @Override
  public boolean canRestore(ILcdShape aShape) {
    return aShape instanceof m;
  }

  @Override
  public void storeState(ILcdShape aShape, com.luciad.model.ILcdModel aModel, Map aStateMap) throws IllegalArgumentException {
    aStateMap.put(prefix + "sourceModelReference", aModel.getModelReference());

    ILcdBounds lSimpleShape = ( ILcdBounds )aShape;
    e.a( aModel.getModelReference(), lSimpleShape, aStateMap, prefix );
  }

  @Override
  public void restoreState(ILcdShape aShape, com.luciad.model.ILcdModel aModel, Map aStateMap) throws IllegalArgumentException, aM {
    try {
      ILcdModelReference oldRef = (ILcdModelReference) aStateMap.get(prefix + "sourceModelReference");

      m simpleShape = (m) aShape;
      e.a(aStateMap, prefix, oldRef, aModel.getModelReference(), simpleShape);
    } catch (aL ex) {
      aM trx = new aM(ex.getMessage());
      trx.initCause( ex );
      throw trx;
    }
  }
}
