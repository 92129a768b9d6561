/*
 * Menu entry that applies one point icon, identified by the string fIcon. It is active when the
 * highlighted value is that same string. Applied to a model, it changes the default point style.
 * Applied to an object, it swaps the icon in the object's symbolizer, but only for objects with a
 * MarkFill that DrawingShapeChecks does not classify as drawing shapes.
 */
package com.luciad.internal.lucy.addons.drawing.actions;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.lucy.addons.drawing.format.DrawingShapeChecks;
import com.luciad.internal.lucy.addons.drawing.style.DrawingStyles;
import com.luciad.internal.lucy.addons.drawing.style.ModelStyles;
import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.addons.drawing.format.SldDomainObject;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.lucy.util.language.Language;
import com.luciad.model.ILcdModel;
import com.luciad.ogc.sld.model.Fill;
import com.luciad.ogc.sld.model.MarkFill;
import com.luciad.ogc.sld.model.StyledLayerDescriptor;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdView;

public class PointIconAction<S extends ILcdView & ILcdTreeLayered, T extends ILcdLayer> extends StyleActionBase<S, T> {

  /**
   * Icon key written into the style; the ILcdIcon passed to the constructor is only the menu
   * image.
   */
  private final String fIcon;

  public PointIconAction(TLcyDrawingAddOn aDrawingAddOn, String aIcon, ILcdIcon aGuiIcon, ALcyFormatBar aLayerProperty, S aView, HighlightModel aHighlightModel) {
    super(aDrawingAddOn, aView, aLayerProperty, aHighlightModel, Language.getString("change point icon"));
    fIcon = aIcon;
    setIcon(aGuiIcon);
    updateActive();
  }

  @Override
  protected boolean accepts(Object aValue) {
    // A null key never matches, and non-string values are rejected before equals is called.
    return fIcon != null && (aValue instanceof String) && fIcon.equals(aValue);
  }

  @Override
  public void applyStyle(ModelStyles aModelStyles) {
    aModelStyles.setPointStyle(DrawingStyles.withPointIcon(aModelStyles.getPointStyle(), fIcon));
  }

  @Override
  public boolean isApplicable(SldDomainObject aSldDomainObject, ILcdModel aModelContext) {
    // Drawing shapes are excluded before the fill check, even if they carry a MarkFill.
    if (DrawingShapeChecks.isDrawingShape(aSldDomainObject)) {
      return false;
    }
    StyledLayerDescriptor symbolizer = aSldDomainObject.getSymbolizer();
    Fill fill = DrawingStyles.getFill(symbolizer);
    return (Object) fill instanceof MarkFill;
  }

  @Override
  public StyledLayerDescriptor createStyle(SldDomainObject aSldDomainObject, ILcdModel aModelContext) {
    return DrawingStyles.withPointIcon(aSldDomainObject.getSymbolizer(), fIcon);
  }
}
