package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.buffer;

import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.canvas.SymbologyGeometry;
import com.luciad.shape.ILcdEditableCompositeCurve;
import com.luciad.shape.ILcdPoint;

/**
 * Decoration at one end of a buffer line, such as an arrow head. It adds its outline to the append
 * target's curve list and may also stroke extra lines directly on a canvas.
 */
public interface LineEndDecoration {

  /**
   The length this decoration uses or intends to use up on the buffer axis.
   This is usually a multiple of the incoming side.
   @param aSourceSideLength the incoming side length.
   @return the length this decoration uses or intends to use up on the buffer axis.
   */
  double getLength( double aSourceSideLength );

  /**
   Draws a line end decoration.
   @param aAnchorPoint the first point of the buffer side to which the line end is anchored.
   @param aSideDirectionPoint the second point of that buffer side.
   @param aTargetDirection the azimuth in which the decoration points.
   @param aSourceSideLength the length of the incoming buffer side.
   @param aDecorationLength the length of the added decoration.
   @param aGeometrySupport the geometry helper.
   @param aAppendTarget the curve to which the decoration's contour is added.
   */
  void paint(
          ILcdPoint aAnchorPoint,
          ILcdPoint aSideDirectionPoint,
          double aTargetDirection,
          double aSourceSideLength,
          double aDecorationLength,
          SymbologyGeometry aGeometrySupport,
          ILcdEditableCompositeCurve aAppendTarget
  );
}
