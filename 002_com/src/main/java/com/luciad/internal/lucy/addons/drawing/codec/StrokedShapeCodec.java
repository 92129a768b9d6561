/*
 * Saves a B wrapper shape by handing its base shape to the first inner codec that accepts it, then
 * adding the wrapper's width and end cap. Restoring does the same on a u shape: the base goes to
 * the first inner codec that can restore it, and then width, end cap and a final exm() call are
 * applied. All inner codecs get this codec's prefix, so the base shape's keys and "width"/"endcap"
 * end up in one map.
 */
package com.luciad.internal.lucy.addons.drawing.codec;

import com.luciad.internal.lucy.addons.drawing.state.ShapeCodec;
import com.luciad.shape.B;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.u;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;

import java.util.Map;

public class StrokedShapeCodec extends ShapeCodec {
  /**
   * Logs end cap values that restoreState does not accept.
   */
  private static ILcdLogger sLogger = com.luciad.util.logging.TLcdLoggerFactory.getLogger( StrokedShapeCodec.class.getName() );

  protected final String prefix;

  /**
   * Checked in array order and the first match wins, so the order decides which codec handles a
   * base shape that more than one would accept.
   */
  private ShapeCodec[] codecs;

  public StrokedShapeCodec( String aPrefix ) {
    prefix = aPrefix;
    codecs = new ShapeCodec[]{
        new PolygonCodec( prefix ),
        new PointListCodec( prefix ),
        new Identity( prefix ),
        new MultiPointCodec( prefix ),
        new SymbolStyle( prefix ),
        new ModelStyleCodec( prefix )
    };
  }


  @Override
  public boolean canStore(ILcdShape aShape) {
    // True only for a B whose base shape some inner codec can store; any other shape gives false.
    if( aShape instanceof B) {
      final ILcdShape lBaseShape = (( B) aShape).getBaseShape();

      for (int i = 0; i < codecs.length; i++) {
        ShapeCodec codec = codecs[i];
        if( codec.canStore( lBaseShape ) ) {
          return true;
        }
      }
      return false;
    }
    return false;
  }

  @Override
  public boolean canRestore(ILcdShape aShape) {
    // Checked against u, then the base shape is taken by casting to B.
    if( aShape instanceof u) {
      final ILcdShape lBaseShape = (( B) aShape).getBaseShape();

      for (int i = 0; i < codecs.length; i++) {
        ShapeCodec codec = codecs[i];
        if( codec.canRestore( lBaseShape ) ) {
          return true;
        }
      }
      return false;
    }
    return false;
  }

  @Override
  public void storeState(ILcdShape aShape, com.luciad.model.ILcdModel aModel, Map aStateMap) throws IllegalArgumentException {
    B lBufferedGeom = (B) aShape;

    ILcdShape lBase = lBufferedGeom.getBaseShape();
    // Only the first accepting codec stores the base; if none accepts it, no base state is
    // written, but width and end cap still are.
    for (int i = 0; i < codecs.length; i++) {
      ShapeCodec codec = codecs[i];
      if( codec.canStore( lBase ) ) {
        codec.storeState( lBase, aModel, aStateMap );
        break;
      }
    }

    // Written after the base state, so an inner codec that used the same keys would have its
    // values overwritten.
    aStateMap.put( prefix + "width", Double.valueOf( lBufferedGeom.getWidth() ) );
    aStateMap.put( prefix + "endcap", Integer.valueOf( lBufferedGeom.au() ) );
  }

  @Override
  public void restoreState(ILcdShape aShape, com.luciad.model.ILcdModel aModel, Map aStateMap) throws IllegalArgumentException, TLcdOutOfBoundsException {
    u lBufferedGeom = (u) aShape;
    ILcdShape lBase = lBufferedGeom.getBaseShape();

    // Mirrors storeState: the first codec that can restore the base shape is used, and the others
    // are skipped.
    for (int i = 0; i < codecs.length; i++) {
      ShapeCodec codec = codecs[i];
      if( codec.canRestore( lBase ) ) {
        codec.restoreState( lBase, aModel, aStateMap );
        break;
      }
    }

    Double width = (Double) aStateMap.get( prefix + "width"  );
    if( width != null) {
      lBufferedGeom.setWidth( width.doubleValue() );
    }
    Integer endcap = (Integer) aStateMap.get( prefix + "endcap"  );
    if( endcap != null) {
      // Only 1 and 2 are applied; any other value is logged and the shape keeps its current end
      // cap.
      switch ( endcap.intValue() )
      {
        case 1:
        case 2:
          lBufferedGeom.aba(endcap.intValue());
          break;
        default:
          sLogger.error("TLcyBufferCodec: an invalid end cap style was found [" + endcap.intValue() + "]");
          break;
      }
    }

    // Called last, after every setter, and also when no entry was found in the map.
    lBufferedGeom.exm();
  }
}
