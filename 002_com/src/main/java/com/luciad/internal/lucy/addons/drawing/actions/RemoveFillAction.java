package com.luciad.internal.lucy.addons.drawing.actions;

import com.luciad.internal.lucy.addons.drawing.style.DrawingStyles;
import com.luciad.internal.lucy.addons.drawing.style.ModelStyles;
import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.addons.drawing.format.SldDomainObject;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.lucy.util.language.Language;
import com.luciad.model.ILcdModel;
import com.luciad.ogc.sld.model.PolygonSymbolizer;
import com.luciad.ogc.sld.model.StyledLayerDescriptor;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdView;

/**
 * Action for removing the fill from drawing styles.
 *
 * @param <S> the view type
 * @param <T> the layer (container) type
 */
public class RemoveFillAction<S extends ILcdView & ILcdTreeLayered, T extends ILcdLayer> extends AbstractStyleAction<S, T> {

  /**
   * Constructor.
   *
   * @param aView    the view
   * @param iAddOn   the drawing add-on to which this action applies
   * @param iLayerProvider layer provider for the selection
   */
  public RemoveFillAction(S aView, TLcyDrawingAddOn iAddOn, ALcyFormatBar iLayerProvider) {
    super(aView, iAddOn, iLayerProvider);
    setName(Language.getString("Remove fill"));
  }

  @Override
  public void applyStyle(ModelStyles iStyles) {
    // Changes the model-level polygon style by taking its fill away.
    iStyles.setPolygonStyle(DrawingStyles.withoutFill(iStyles.getPolygonStyle()));
  }

  @Override
  public boolean isApplicable(SldDomainObject iDomainObject, ILcdModel iModelContext) {
    // This is false when no polygon symbolizer is found, because instanceof rejects null.
    return DrawingStyles.findPolygonSymbolizer(iDomainObject.getSymbolizer()) instanceof PolygonSymbolizer;
  }

  @Override
  public StyledLayerDescriptor createStyle(SldDomainObject iDomainObject, ILcdModel iModelContext) {
    // Returns a copy of the object's style without the fill. Applies only where isApplicable
    // returned true.
    return DrawingStyles.withoutFill(iDomainObject.getSymbolizer());
  }
}
