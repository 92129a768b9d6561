package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.buffer;

import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.canvas.SymbologyGeometry;
import com.luciad.shape.ILcdPoint;

/**
 * Decoration along the body of a buffer. It reports how much axis length it takes and which
 * offsets it needs for each segment.
 */
public interface BodyDecoration {
  
  /**
   The length this decoration uses or intends to use up on the buffer axis.
   @param aSourceSideLength the incoming side length.
   @return the length this decoration uses or intends to use up on the buffer axis.
   */
  double getLength( double aSourceSideLength );

  /** 
   * @param aSegment a segment index.
   * @return the offsets for the given segment.
   */
  double[] getCoordinates( int aSegment );

  /**
   * Paints along the buffer axis points using the per-segment offsets obtained from
   * getCoordinates.
   */
  void paint(
          ILcdPoint[] aBufferAxis,
          double[] aSegmentOffsets,
          double aBufferSize,
          SymbologyGeometry aSymbologyGeometryUtil
  );
}
