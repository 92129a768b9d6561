/*
 * A format-bar action that gives point shapes the external graphic at one href, shown in the menu
 * with an icon the caller supplies. canChangeStyle accepts only point-symbolized objects without a
 * delegate shape, and computeStyle builds each new style from the object's style and the href.
 * applyDefaultStyle changes the layer's default point style, and matchesHighlight compares the
 * highlighted href string.
 */
package com.luciad.internal.lucy.addons.drawing.gui.action;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.lucy.addons.drawing.format.DomainObjectUtil;
import com.luciad.internal.lucy.addons.drawing.sld.ModelSldStyles;
import com.luciad.internal.lucy.addons.drawing.sld.TLinSLDStyleUtil;
import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.addons.drawing.format.TLcySLDDomainObject;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdModel;
import com.luciad.ogc.sld.model.TLcdSLDFeatureTypeStyle;
import com.luciad.ogc.sld.model.TLcdSLDPointSymbolizer;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdView;

public class PointIconAction<S extends ILcdView & ILcdTreeLayered, T extends ILcdLayer> extends AbstractFormatAction<S, T> {
  /**
   * Reference to the graphic; when it is null, matchesHighlight never reports a match.
   */
  private final String iconHref;

  public PointIconAction(TLcyDrawingAddOn aDrawingAddOn, String aHref, ILcdIcon aIcon,
                         ALcyFormatBar aFormatBar, S aView,
                         HighlightHolder aHighlightHolder) {
    super(aDrawingAddOn, aView, aFormatBar, aHighlightHolder, TLcyLang.getString("change point icon"));
    this.iconHref = aHref;
    // The menu icon comes from the caller rather than being derived from the href.
    setIcon(aIcon);
    updateActiveState();
  }

  @Override
  protected boolean matchesHighlight(Object aObject) {
    // A null or non-String highlight, or a null href, gives false instead of throwing; otherwise
    // matching is exact string equality of hrefs.
    return iconHref != null && aObject instanceof String && iconHref.equals(aObject);
  }

  @Override
  public void applyDefaultStyle(ModelSldStyles aNewStyleRepo) {
    TLcdSLDFeatureTypeStyle newPointStyle = aNewStyleRepo.getPointStyle();
    // Only the default point style changes here; this method leaves the line and polygon defaults
    // alone.
    aNewStyleRepo.setPointStyle(TLinSLDStyleUtil.createSLDExternalGraphicStyle(newPointStyle, iconHref));
  }

  @Override
  public boolean canChangeStyle(TLcySLDDomainObject aDomainObject, ILcdModel aModel) {
    // Objects with a delegate shape are refused before their symbolizer is even checked.
    if (DomainObjectUtil.hasDelegateShape(aDomainObject)) {
      return false;
    }
    // Any symbolizer other than a point one, or none at all, gives false.
    return TLinSLDStyleUtil.getSLDSymbolizer(aDomainObject.getStyle()) instanceof TLcdSLDPointSymbolizer;
  }

  @Override
  public TLcdSLDFeatureTypeStyle computeStyle(TLcySLDDomainObject aDomainObject, ILcdModel aModel) {
    return TLinSLDStyleUtil.createSLDExternalGraphicStyle(aDomainObject.getStyle(), iconHref);
  }
}
