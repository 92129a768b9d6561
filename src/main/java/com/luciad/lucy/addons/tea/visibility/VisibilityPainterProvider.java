/*
 * Picks the painter for each object in a visibility layer. Supported objects are points, rasters,
 * multi-cell visibility matrices drawn as lines, and single-cell matrices drawn as icons. All four
 * painters share one color map, rebuilt in applyProperties from the layer properties and a
 * visibility descriptor made by the back end. The color property names are listed as watched.
 */
package com.luciad.lucy.addons.tea.visibility;

import com.luciad.format.raster.ILcdRaster;
import com.luciad.internal.lucy.addons.tea.ColorMapPointPainter;
import com.luciad.internal.lucy.addons.tea.RasterColorMapPainter;
import com.luciad.internal.lucy.addons.tea.TeaColorMaps;
import com.luciad.internal.lucy.addons.tea.TeaPainterProvider;
import com.luciad.lucy.addons.tea.ALcyTEABackEnd;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.tea.ILcdVisibilityMatrixView;
import com.luciad.util.TLcdColorMap;
import com.luciad.view.gxy.ILcdGXYPainter;

/**
 * The painter provider for the visibility layer.
 */
class VisibilityPainterProvider extends TeaPainterProvider {

  private ColorMapPointPainter pointPainter;
  private RasterColorMapPainter rasterPainter;
  private VisibilityLinePainter linePainter;
  private VisibilityIconPainter iconPainter;

  public VisibilityPainterProvider(ALcyTEABackEnd aTEABackEnd, ALcyProperties aProperties) {
    super(aTEABackEnd, aProperties);
  }

  @Override
  protected void applyProperties(ALcyTEABackEnd aTEABackEnd, ALcyProperties aProperties) {
    // Create the color map based on the properties, and set it on all painters
    String prefix = "TLcyVisibilityAddOn.layer.tea.";
    // The back end is cast to TLcyVisibilityBackEnd to get a descriptor that tells the color map
    // which visibility values exist; a different back end type would throw ClassCastException.
    TLcdColorMap color_map = TeaColorMaps.getVisibilityColorMap(
        aProperties,
        prefix,
        ((TLcyVisibilityBackEnd) aTEABackEnd).createVisibilityDescriptor(new TLcyProperties()));

    // Calling the getters here creates each painter if needed, so after applyProperties all four
    // fields are non-null.
    getPointPainter().setColorMap(color_map);
    getRasterPainter().setColorMap(color_map);
    getLinePainter().setColorMap(color_map);
    getIconPainter().setColorMap(color_map);
  }

  @Override
  protected String[] getWatchedPropertyNames(ALcyProperties aProperties) {
    // These match the prefix used in applyProperties, so changes to the three visibility colors
    // can trigger a rebuild.
    return new String[]{
        "TLcyVisibilityAddOn.layer.tea.colorVisible",
        "TLcyVisibilityAddOn.layer.tea.colorInvisible",
        "TLcyVisibilityAddOn.layer.tea.colorUnknown"
    };
  }

  /**
   * The getters create painters lazily and always return the same instance afterwards.
   */
  public ColorMapPointPainter getPointPainter() {
    if (pointPainter == null) {
      pointPainter = new ColorMapPointPainter();
    }
    return pointPainter;
  }

  public RasterColorMapPainter getRasterPainter() {
    if (rasterPainter == null) {
      rasterPainter = new RasterColorMapPainter();
    }
    return rasterPainter;
  }

  public VisibilityLinePainter getLinePainter() {
    if (linePainter == null) {
      linePainter = new VisibilityLinePainter();
    }
    return linePainter;
  }

  public VisibilityIconPainter getIconPainter() {
    if (iconPainter == null) {
      iconPainter = new VisibilityIconPainter();
    }
    return iconPainter;
  }

  @Override
  public ILcdGXYPainter getGXYPainter(Object aObject) {
    // Fields are read directly, so the painters must already exist, for example through
    // applyProperties. Checks run in order: point, raster, matrix with more than one row or
    // column, then any remaining matrix. A 5x1 matrix goes to the line painter, a 1x1 matrix to
    // the icon painter.
    if (pointPainter.canSetObject(aObject)) {
      pointPainter.setObject(aObject);
      return pointPainter;
    } else if (aObject instanceof ILcdRaster) {
      rasterPainter.setObject(aObject);
      return rasterPainter;
    } else if (aObject instanceof ILcdVisibilityMatrixView
        && (((ILcdVisibilityMatrixView) aObject).getColumnCount() > 1 || ((ILcdVisibilityMatrixView) aObject).getRowCount() > 1)) {
      linePainter.setObject(aObject);
      return linePainter;
    } else if (aObject instanceof ILcdVisibilityMatrixView) {
      iconPainter.setObject(aObject);
      return iconPainter;
    } else {
      // Anything else is rejected rather than painted.
      throw new UnsupportedOperationException("Object not supported by this painter.");
    }
  }
}
