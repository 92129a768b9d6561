package com.luciad.lucy.addons.tea.visibility;

import com.luciad.gui.TLcdSymbol;
import com.luciad.model.ILcdModelReference;
import com.luciad.tea.ILcdVisibilityMatrixView;
import com.luciad.util.TLcdColorMap;
import com.luciad.view.gxy.painter.TLcdGXYIconPainter;

import java.awt.Color;

/**
 *
 * A painter for a single coverage point. It paints a single point, using the
 * value corresponding to the point on the coverage map to determine the point's
 * color.
 *
 */

class ValueLabelPainter extends ak {

  // Contains the color mapping
  private TLcdColorMap colorMap;
  // Icon used for painting
  private TLcdSymbol icon = new az( 1 , 18 , Color.darkGray );

  public ValueLabelPainter() {
    super();
    setIcon(icon);
  }

  public void setColorMap(TLcdColorMap aColorMap) {
    colorMap = aColorMap;
  }

  @Override
  public void setObject(Object aObject) {
    if (aObject instanceof ILcdVisibilityMatrixView) {
      // Only 1x1 matrices are painted as a colored icon at their single point; anything else
      // clears the painted object.
      if (((ILcdVisibilityMatrixView) aObject).getColumnCount() == 1 && ((ILcdVisibilityMatrixView) aObject).getRowCount() == 1) {

        ILcdVisibilityMatrixView matrix = (ILcdVisibilityMatrixView) aObject;
        // The point is created in the matrix's own model reference so its coordinates match the
        // matrix's associated point.
        com.luciad.shape.shape2D.ILcd2DEditablePoint point = ((ILcdModelReference)matrix.getReference()  ).makeModelPoint().cloneAs2DEditablePoint();
        point.move2D(matrix.retrieveAssociatedPointX(0, 0), matrix.retrieveAssociatedPointY(0, 0));

        super.setObject(point);

	//Fill the icon with the corresponding RGB color
        Color c = colorMap.retrieveColor( matrix.getValue( 0 , 0 ) );
        icon.setFillColor( c );
        icon.aA( c );

      } else {
        super.setObject(null);
      }
    } else {
      super.setObject(null);
    }
  }
}
