/*
 * Draws a single-valued visibility result, a one-by-one matrix, as an icon at that cell's
 * associated point. The icon color comes from the color map applied to the cell value. Any other
 * object clears the painter. setColorMap must be called before a one-by-one matrix is set.
 */
package com.luciad.lucy.addons.tea.visibility;

import com.luciad.gui.TLcdSymbol;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.tea.ILcdVisibilityMatrixView;
import com.luciad.util.TLcdColorMap;
import com.luciad.view.gxy.painter.TLcdGXYIconPainter;

import java.awt.Color;

/**
 * Painter for visibility icons belonging to a single-valued visibility matrix.
 */
class VisibilityIconPainter extends TLcdGXYIconPainter {

  private TLcdColorMap colorMap;
  /**
   * One symbol instance is shared across objects and recolored on every setObject, so it always
   * shows the color of the last object set.
   */
  private TLcdSymbol symbol = new TLcdSymbol(1, 18, Color.darkGray);

  public VisibilityIconPainter() {
    setIcon(symbol);
  }

  public void setColorMap(TLcdColorMap aColorMap) {
    colorMap = aColorMap;
  }

  @Override
  public void setObject(Object aObject) {
    // Both dimensions must be exactly 1; a 1x3 matrix falls through to the else branch.
    if (aObject instanceof ILcdVisibilityMatrixView
        && (((ILcdVisibilityMatrixView) aObject).getColumnCount() == 1)
        && (((ILcdVisibilityMatrixView) aObject).getRowCount() == 1)) {
      ILcdVisibilityMatrixView object = (ILcdVisibilityMatrixView) aObject;
      // Place the icon at the associated point of the matrix
      ILcd2DEditablePoint editable_point = ((ILcdModelReference) object.getReference()).makeModelPoint().cloneAs2DEditablePoint();
      // A model point is created from the matrix's reference, then moved to the associated point
      // of cell (0,0), so the icon is placed in model coordinates.
      editable_point.move2D(object.retrieveAssociatedPointX(0, 0), object.retrieveAssociatedPointY(0, 0));
      super.setObject(editable_point);

      // Determine the color and update the symbol
      Color icon_color = colorMap.retrieveColor(object.getValue(0, 0));
      // Fill and border get the same color, so the whole icon shows a single visibility state.
      symbol.setFillColor(icon_color);
      symbol.setBorderColor(icon_color);
    } else {
      // Clearing the parent's object keeps it from drawing a stale point.
      super.setObject(null);
    }
  }

}
