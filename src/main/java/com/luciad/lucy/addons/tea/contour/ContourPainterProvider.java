/*
 * Paints contour objects with one color-map point painter, whose color map is rebuilt from the
 * layer's altitude color-map properties.
 */
package com.luciad.lucy.addons.tea.contour;

import com.luciad.internal.lucy.addons.tea.TeaColorMaps;
import com.luciad.internal.lucy.addons.tea.ColorMapPointPainter;
import com.luciad.internal.lucy.addons.tea.TeaPainterProvider;
import com.luciad.lucy.addons.tea.ALcyTEABackEnd;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.TLcdColorMap;
import com.luciad.view.gxy.ILcdGXYPainter;

class ContourPainterProvider extends TeaPainterProvider {
  private ColorMapPointPainter colorPainter;

  public ContourPainterProvider(ALcyTEABackEnd aTEABackEnd, ALcyProperties aProperties) {
    super(aTEABackEnd, aProperties);
  }

  @Override
  protected void applyProperties(ALcyTEABackEnd aTEABackEnd, ALcyProperties aProperties) {
    String prefix = "TLcyContourAddOn.layer.tea.";
    TLcdColorMap color_map = TeaColorMaps.getAltitudeColorMap(aProperties, prefix,
                                                            aTEABackEnd.createAltitudeDescriptor(new TLcyProperties()));
    getColorMapPainter().setColorMap(color_map);

  }

  @Override
  protected String[] getWatchedPropertyNames(ALcyProperties aProperties) {
    // Only the two color keys are reported as watched.
    return new String[]{"TLcyContourAddOn.layer.tea.colorMap", "TLcyContourAddOn.layer.tea.colorUnknown"};
  }

  public ColorMapPointPainter getColorMapPainter() {
    if (colorPainter == null) {
      colorPainter = new ColorMapPointPainter();
    }
    return colorPainter;
  }

  /**
   * The same painter instance serves every object, and each call replaces its current object;
   * objects it cannot take raise UnsupportedOperationException.
   */
  @Override
  public ILcdGXYPainter getGXYPainter(Object aObject) {

    if (colorPainter.canSetObject(aObject)) {
      colorPainter.setObject(aObject);
      return colorPainter;
    }

    throw new UnsupportedOperationException("Object not supported by this painter.");
  }
}
