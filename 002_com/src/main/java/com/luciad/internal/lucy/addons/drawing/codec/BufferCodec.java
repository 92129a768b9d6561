/*
 * Saves the axis of an X shape together with three per-point values, and rebuilds them on a target
 * X shape. Storing walks the axis returned by gcC() and fills three arrays indexed like its
 * points. Restoring first applies the axis points and then each array by index. The source model
 * reference goes into the map so e.a can be given both the old and the target reference for the
 * axis points. Each part is restored only when its entry is present.
 */
package com.luciad.internal.lucy.addons.drawing.codec;

import com.luciad.internal.lucy.addons.drawing.state.ShapeCodec;
import com.luciad.internal.samples.common.m.e;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.b.X;
import com.luciad.shape.b.y;
import com.luciad.util.TLcdOutOfBoundsException;

import java.util.Map;

public class BufferCodec extends ShapeCodec {
  protected final String prefix;

  public BufferCodec( String aPrefix ) {
    prefix = aPrefix;
  }

  @Override
  public boolean canStore(ILcdShape aShape) {
    return isBufferShape( aShape );
  }

  @Override
  public boolean canRestore(ILcdShape aShape) {
    return isBufferShape( aShape );
  }

  /**
   * Shared by canStore and canRestore, so the two checks always accept the same shapes.
   */
  private static boolean isBufferShape( ILcdShape aShape ){
    return aShape instanceof X;
  }

  @Override
  public void storeState(ILcdShape aShape, com.luciad.model.ILcdModel aModel, Map aStateMap) throws IllegalArgumentException {
    aStateMap.put(prefix + "sourceModelReference", aModel.getModelReference());
    X lBufferedGeom = (X) aShape;

    // The axis point count decides the length of all three arrays.
    y axis = lBufferedGeom.gcC();
    e.a( axis, aModel.getModelReference(), aStateMap, prefix + "axis." );
    // One slot per axis point: an axis of 4 points gives three arrays of length 4, with slot i
    // taken from Qt(i), Qu(i) and Qv(i).
    double[] lWidths = new double[axis.getPointCount()];
    double[] lHeightsBelow = new double[axis.getPointCount()];
    double[] lHeightsAbove = new double[axis.getPointCount()];
    for (int i = 0; i < axis.getPointCount(); i++) {
      lWidths[i] = lBufferedGeom.Qt(i);
      lHeightsBelow[i] = lBufferedGeom.Qu(i);
      lHeightsAbove[i] = lBufferedGeom.Qv(i);
    }

    // Stored as double[], which restoreState casts back to, so any other value type under these
    // keys throws ClassCastException there.
    aStateMap.put(prefix + "widths", lWidths);
    aStateMap.put(prefix + "heightsBelow", lHeightsBelow);
    aStateMap.put(prefix + "heightsAbove", lHeightsAbove);
  }

  @Override
  public void restoreState(ILcdShape aShape, com.luciad.model.ILcdModel aModel, Map aStateMap) throws IllegalArgumentException, TLcdOutOfBoundsException {
    ILcdModelReference oldRef = (ILcdModelReference) aStateMap.get( prefix + "sourceModelReference");

    X lBufferedGeom = (X) aShape;
    // Every entry is read before any change is made to the shape.
    ILcdPoint[] points = e.a( oldRef, aModel.getModelReference(), aStateMap, prefix + "axis." );
    double[] widths = (double[]) aStateMap.get(prefix + "widths");
    double[] heightsBelow = (double[]) aStateMap.get(prefix + "heightsBelow");
    double[] heightsAbove = (double[]) aStateMap.get(prefix + "heightsAbove");

    // The axis is applied before the per-point values, so that by the time L, M and N are called
    // with index i the axis already holds the restored points.
    if( points != null ) {
      e.a( lBufferedGeom.gcC(), points);
      for (int i = 0; i < points.length; i++) {
        ILcdPoint point = points[i];
        lBufferedGeom.gcC().move3DPoint( i, point.getX(), point.getY(), point.getZ() );
      }
    }

    // Each array is applied over its own length, independently of the others and of the axis; a
    // null array skips only that value.
    if (widths != null) {
      for (int i = 0; i < widths.length; i++) {
        lBufferedGeom.L(i, widths[i]);
      }
    }

    if (heightsBelow != null) {
      for (int i = 0; i < heightsBelow.length; i++) {
        lBufferedGeom.M(i, heightsBelow[i]);
      }
    }

    if (heightsAbove != null) {
      for (int i = 0; i < heightsAbove.length; i++) {
        lBufferedGeom.N(i, heightsAbove[i]);
      }
    }
  }
}
