/*
 * Serves one shared label painter for every object. Each call finds the feature behind the object
 * (a paintable ground overlay stands for its overlay), resolves its normal style, sets the
 * foreground from the label color and binds the object. The label text is that feature's name,
 * read back from the bound object when labels are retrieved, so each painter handed out is only
 * valid until the next call rebinds it.
 */
package com.luciad.format.kml22.view.gxy;

import com.luciad.format.kml22.model.feature.TLcdKML22AbstractFeature;
import com.luciad.format.kml22.model.feature.TLcdKML22PaintableGroundOverlay;
import com.luciad.format.kml22.model.style.ELcdKML22StyleState;
import com.luciad.format.kml22.model.style.TLcdKML22Style;
import com.luciad.format.kml22.util.TLcdKML22ResourceProvider;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLabelPainterProvider;
import com.luciad.view.gxy.TLcdGXYLabelPainter;

import java.awt.Color;

/**
 * Labels the objects of a renderable KML model in GXY views with the names of their features, in the
 * color of their label style.
 */
public class TLcdKML22GXYLabelPainterProvider implements ILcdGXYLabelPainterProvider {

  private final TLcdKML22ResourceProvider fResourceProvider;
  private final TLcdGXYLabelPainter fLabelPainter = new TLcdGXYLabelPainter() {
    @Override
    protected String[] retrieveLabels(ILcdGXYContext aGXYContext) {
      String name = feature(getObject()) == null ? null : feature(getObject()).getName();
      // An empty or absent name yields no labels, so nothing is drawn rather than an empty string.
      return name == null || name.isEmpty() ? null : new String[]{name};
    }
  };

  public TLcdKML22GXYLabelPainterProvider(TLcdKML22ResourceProvider aResourceProvider) {
    fResourceProvider = aResourceProvider;
  }

  @Override
  public ILcdGXYLabelPainter getGXYLabelPainter(Object aObject) {
    TLcdKML22AbstractFeature feature = feature(aObject);
    // Without a resource provider the style is not resolved at all, and the label falls back to
    // white.
    TLcdKML22Style style = feature == null || fResourceProvider == null ? null :
                           fResourceProvider.getStyleProvider().retrieveStyle(feature, ELcdKML22StyleState.NORMAL);
    fLabelPainter.setForeground(style == null || style.getLabelColor() == null ? Color.white : style.getLabelColor());
    fLabelPainter.setObject(aObject);
    return fLabelPainter;
  }

  private static TLcdKML22AbstractFeature feature(Object aObject) {
    Object feature = aObject instanceof TLcdKML22PaintableGroundOverlay ? ((TLcdKML22PaintableGroundOverlay) aObject).getGroundOverlay() : aObject;
    return feature instanceof TLcdKML22AbstractFeature ? (TLcdKML22AbstractFeature) feature : null;
  }

  @Override
  public Object clone() {
    // The clone shares the resource provider but gets its own label painter, so clones never
    // rebind each other's painter.
    return new TLcdKML22GXYLabelPainterProvider(fResourceProvider);
  }
}
