/*
 * One entry of the line size menu: it applies a fixed stroke width to line styles and to polygon
 * outlines. The menu builds one instance per configured size, and all instances share one
 * highlight model. An instance counts as matching when the model's value equals its width, as
 * checked in accepts.
 */
package com.luciad.internal.lucy.addons.drawing.actions;

import com.luciad.internal.lucy.addons.drawing.style.DrawingStyles;
import com.luciad.internal.lucy.addons.drawing.style.ModelStyles;
import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.addons.drawing.format.SldDomainObject;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.lucy.util.language.Language;
import com.luciad.model.ILcdModel;
import com.luciad.ogc.sld.model.LineSymbolizer;
import com.luciad.ogc.sld.model.PolygonSymbolizer;
import com.luciad.ogc.sld.model.StyledLayerDescriptor;
import com.luciad.ogc.sld.model.Symbolizer;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdView;

public class LineSizeAction<S extends ILcdView & ILcdTreeLayered, T extends ILcdLayer> extends StyleActionBase<S, T> {

  private float lineSize;

  public LineSizeAction(TLcyDrawingAddOn drawingAddOn, float lineSize, ALcyFormatBar layerProperty, S mapView,
                        HighlightModel highlightModel) {
    super(drawingAddOn, mapView, layerProperty, highlightModel, Language.getString("change line size"));
    this.lineSize = lineSize;
    // Called only after lineSize is set, because accepts reads that field, which still holds 0
    // while the super constructor runs.
    updateActive();
  }

  @Override
  protected boolean accepts(Object value) {
    // The value is cast to Float and compared exactly. A menu size of 3 becomes 3.0f and matches a
    // style width of 3.0, while a width of 2.5 matches none of the integer sizes.
    float lineWidth = (Float) value;
    return lineSize == lineWidth;
  }

  @Override
  public void applyStyle(ModelStyles modelStyles) {
    modelStyles.setLineStyle(DrawingStyles.withLineWidth(modelStyles.getLineStyle(), lineSize));
    modelStyles.setPolygonStyle(DrawingStyles.withLineWidth(modelStyles.getPolygonStyle(), lineSize));
  }

  @Override
  public boolean isApplicable(SldDomainObject domainObject, ILcdModel context) {
    Symbolizer type = DrawingStyles.getStyleType(domainObject.getSymbolizer());
    return (Object) type instanceof LineSymbolizer || type instanceof PolygonSymbolizer;
  }

  @Override
  public StyledLayerDescriptor createStyle(SldDomainObject domainObject, ILcdModel context) {
    return DrawingStyles.withLineWidth(domainObject.getSymbolizer(), lineSize);
  }
}
