/*
 * Menu entry that applies one dash pattern. It is active when the shared highlighted value equals
 * its pattern. Applied to a model, it updates both the default line and polygon styles. Applied to
 * an object, it replaces the object's dash pattern, but only when the object's fill is a NoFill or
 * a GraphicFill.
 */
package com.luciad.internal.lucy.addons.drawing.actions;

import com.luciad.internal.lucy.addons.drawing.style.DashPattern;
import com.luciad.internal.lucy.addons.drawing.style.DrawingStyles;
import com.luciad.internal.lucy.addons.drawing.style.ModelStyles;
import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.addons.drawing.format.SldDomainObject;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.lucy.util.language.Language;
import com.luciad.model.ILcdModel;
import com.luciad.ogc.sld.model.Fill;
import com.luciad.ogc.sld.model.GraphicFill;
import com.luciad.ogc.sld.model.NoFill;
import com.luciad.ogc.sld.model.StyledLayerDescriptor;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdView;

public class LineStyleAction<S extends ILcdView & ILcdTreeLayered, T extends ILcdLayer> extends StyleActionBase<S, T> {

  private DashPattern lineStyle;

  public LineStyleAction(TLcyDrawingAddOn aDrawingAddOn, DashPattern aLineStyle, S aView, ALcyFormatBar aLayerProperty, HighlightModel aHighlightModel) {
    super(aDrawingAddOn, aView, aLayerProperty, aHighlightModel, Language.getString("change line style"));
    lineStyle = aLineStyle;
    // The initial active state is computed only after lineStyle is set, because accepts reads it.
    updateActive();
  }

  @Override
  protected boolean accepts(Object aValue) {
    return lineStyle.equals(aValue);
  }

  @Override
  public void applyStyle(ModelStyles aModelStyles) {
    // Both model defaults get the pattern, so lines and polygons drawn later share it.
    aModelStyles.setLineStyle(                                             DrawingStyles.withDashPattern(aModelStyles.getLineStyle(), lineStyle));
    aModelStyles.setPolygonStyle(                                          DrawingStyles.withDashPattern(aModelStyles.getPolygonStyle(), lineStyle));
  }

  @Override
  public boolean isApplicable(SldDomainObject aSldDomainObject, ILcdModel aModelContext) {
    StyledLayerDescriptor symbolizer = aSldDomainObject.getSymbolizer();
    Fill fill = DrawingStyles.getFill(symbolizer);
    // Objects with any other fill type are not offered this action.
    return (Object) fill instanceof NoFill || fill instanceof GraphicFill;
  }

  @Override
  public StyledLayerDescriptor createStyle(SldDomainObject aSldDomainObject, ILcdModel aModelContext) {
    // The new SLD is derived from the object's current symbolizer, so all its other properties are
    // kept.
    return DrawingStyles.withDashPattern(aSldDomainObject.getSymbolizer(), lineStyle);
  }
}
