/*
 * Chooses which of four lazily created painters draws a visibility result, and gives all of them
 * one color map built from the layer properties. The hook a builds the color map and pushes it to
 * each painter through its getter, which creates the painter on first use. getGXYPainter reads the
 * fields directly, so it relies on those getters having run. It then hands an object to the first
 * painter that accepts it and returns that same reused painter instance.
 */
package com.luciad.lucy.addons.tea.visibility;

import com.luciad.internal.lucy.addons.tea.av;
import com.luciad.internal.lucy.addons.tea.aw;
import com.luciad.internal.lucy.addons.tea.bD;
import com.luciad.internal.lucy.addons.tea.bl;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.tea.ILcdVisibilityMatrixView;
import com.luciad.util.TLcdColorMap;

/**
 *
 * Selects the appropriate painter for the given object according to its type, and
 * configures the color map of the visibility painters from the layer properties.
 *
 */

class VisibilityPainterFactory extends bl {

  private av pointPainter;
  private aw rasterPainter;
  private MatrixLinePainter matrixPainter;
  private ValueLabelPainter singlePointPainter;

  /**
   * Creates a new painter factory, reading painter settings from the specified properties
   *
   * @param aLayer  The factory delivers painters suited for this layer...
   * @param aProps  ... based on these settings
   */
  public VisibilityPainterFactory(com.luciad.lucy.addons.tea.a aLayer, ALcyProperties aProps) {
    super(aLayer, aProps);
  }

  @Override
  protected void a(com.luciad.lucy.addons.tea.a aLayer, ALcyProperties aProperties) {
    // A single color map instance is built from the layer-prefixed properties and the wrapper's
    // visibility interpretation, then shared by all four painters.
    ap colorMap = bD.a( aProperties , "TLcyVisibilityAddOn.layer.tea." , ((DomainObjectWrapper)aLayer).createVisibilityInterpretation( new com.luciad.lucy.util.properties.TLcyStringProperties() ) );
    getPointPainter().setColorMap( colorMap );
    getRasterPainter().setColorMap( colorMap );
    getMatrixPainter().setColorMap( colorMap );
    getSinglePointPainter().setColorMap( colorMap );
  }

  @Override
  protected String[] o(ALcyProperties aProperties) {
    return new String[] {
            "TLcyVisibilityAddOn.layer.tea.colorVisible",
            "TLcyVisibilityAddOn.layer.tea.colorInvisible",
            "TLcyVisibilityAddOn.layer.tea.colorUnknown"
    };
  }

  public av getPointPainter() {
    if (pointPainter == null) {
      pointPainter = new av();
    }
    return pointPainter;
  }

  public aw getRasterPainter() {
    if (rasterPainter == null) {
    	rasterPainter = new aw();
    }
    return rasterPainter;
  }

  public MatrixLinePainter getMatrixPainter() {
    if (matrixPainter == null) {
      matrixPainter = new MatrixLinePainter();
    }
    return matrixPainter;
  }

  public ValueLabelPainter getSinglePointPainter() {
    if (singlePointPainter == null) {
      singlePointPainter = new ValueLabelPainter();
    }
    return singlePointPainter;
  }

  /**
   * The order of the checks decides the painter. The point painter is tried first, then raster
   * objects. A matrix view with more than one row or column goes to MatrixLinePainter, and only a
   * 1x1 view reaches ValueLabelPainter. Anything else throws UnsupportedOperationException.
   */
  @Override
  public com.luciad.view.gxy.ILcdGXYPainter getGXYPainter(Object aObject) {
  	if (pointPainter.canSetObject(aObject)) {
        pointPainter.setObject(aObject);
        return pointPainter;
      } else if( aObject instanceof com.luciad.format.raster.m ) {
        rasterPainter.setObject(aObject);
        return rasterPainter;
      } else if( aObject instanceof ILcdVisibilityMatrixView && (((ILcdVisibilityMatrixView) aObject).getColumnCount() > 1 || ((ILcdVisibilityMatrixView) aObject).getRowCount() > 1) ){
         matrixPainter.setObject(aObject);
         return matrixPainter;
      } else if( aObject instanceof ILcdVisibilityMatrixView ){
         singlePointPainter.setObject(aObject);
         return singlePointPainter;
      } else {
        throw new UnsupportedOperationException("Object not supported by this painter.");
      }
  }
}
