package com.luciad.internal.lucy.addons.drawing.gui.action;

import com.luciad.internal.lucy.addons.drawing.sld.ModelSldStyles;
import com.luciad.internal.lucy.addons.drawing.sld.TLinSLDStyleUtil;
import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.addons.drawing.format.TLcySLDDomainObject;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdModel;
import com.luciad.ogc.sld.model.TLcdSLDFeatureTypeStyle;
import com.luciad.ogc.sld.model.TLcdSLDPolygonSymbolizer;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdView;

/**
 * Action for removing the fill from SLD polygon styles.
 */
public class RemoveFillAction<S extends ILcdView & ILcdTreeLayered, T extends ILcdLayer> extends StyleEditAction<S, T> {

  {
    // The name is set in an instance initializer, so it applies before any constructor body runs.
    setName( TLcyLang.getString( "Remove fill" ) );
  }

  /**
   * Creates a new RemoveFillAction.
   *
   * @param aView The view that this action should be applied to.
   * @param aDrawingAddOn The drawing add-on for which this action should work.
   * @param aFormatBar The formatbar that toggles.
   */
  public RemoveFillAction( S aView, TLcyDrawingAddOn aDrawingAddOn, ALcyFormatBar aFormatBar ) {
    super( aView, aDrawingAddOn, aFormatBar );
  }

  @Override
  public void applyDefaultStyle( ModelSldStyles aNewStyleRepo ) {
    // This stores the unfilled style as the default polygon style, so shapes created later also
    // get no fill.
    aNewStyleRepo.setPolygonStyle( TLinSLDStyleUtil.createSLDNoFilledStyle( aNewStyleRepo.getPolygonStyle() ) );
  }

  @Override
  public boolean canChangeStyle( TLcySLDDomainObject aDomainObject, ILcdModel aModel ) {
    // Only styles whose symbolizer is a polygon symbolizer have a fill that can be removed; other
    // styles are left untouched.
    return TLinSLDStyleUtil.getSLDSymbolizer( aDomainObject.getStyle() ) instanceof TLcdSLDPolygonSymbolizer;
  }

  @Override
  public TLcdSLDFeatureTypeStyle computeStyle( TLcySLDDomainObject aDomainObject, ILcdModel aModel ) {
    return TLinSLDStyleUtil.createSLDNoFilledStyle( aDomainObject.getStyle() );
  }
}
