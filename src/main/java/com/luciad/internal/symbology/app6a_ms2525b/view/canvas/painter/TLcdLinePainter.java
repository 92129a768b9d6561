package com.luciad.internal.symbology.app6a_ms2525b.view.canvas.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.GeometrySupport;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.ILcdSymbologyPainter;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.ILinSymbologyShape;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.SymbologyCanvas;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.constraint.Constraints;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;

/**
 * Generic line stroke painter
 */
public class TLcdLinePainter implements ILcdSymbologyPainter {
  private Object stroke;

  /**
   * Initializes the painter using the given property tree
   * @param aCanvas The canvas being used
   * @param aProperties Property tree containing specialized painter settings
   */
  public TLcdLinePainter(SymbologyCanvas aCanvas, TLinPropertyTree aProperties) {
    // A null property tree gives createStroke a null tree instead of the empty tree.
    TLinPropertyTree stroke = aProperties == null ? null : aProperties.getTree("stroke", TLinPropertyTree.EMPTY_TREE);
    this.stroke = aCanvas.createStroke(stroke);
  }

  @Override
  public void paint(SymbologyCanvas aCanvas, ILinSymbologyShape aShape, GeometrySupport aGeometrySupport) {
    ILcd2DEditablePointList pointList = ShapeAccessor.getPointList(aShape, ShapeAccessor.ShapeType.LINE_SEGMENTS);
    aCanvas.drawPolyline(stroke, null, false, true, pointList);

    //make it editable
    aCanvas.editablePolyline(pointList, Constraints.TWO_POINTS, true);
  }
}
