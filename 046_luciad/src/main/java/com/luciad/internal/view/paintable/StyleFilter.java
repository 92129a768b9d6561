/*
 * Filter that accepts special styles: sized, jet colour, density legend, density symbol and render
 * target styles, plus icon styles flagged as legacy.
 */
package com.luciad.internal.view.paintable;

import com.luciad.internal.view.density.painter.DensityLegendStyle;
import com.luciad.internal.view.density.painter.DensitySymbol;
import com.luciad.internal.view.density.painter.RenderTarget;
import com.luciad.internal.view.engine.cache.paintable.placement.IconStyle;
import com.luciad.util.ILcdFilter;
import com.luciad.view.lightspeed.style.AbstractSizedStyle;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.JetColorStyle;

class StyleFilter implements ILcdFilter<ALspStyle> {
  public boolean isSpecialStyle(ALspStyle style) {
    // && binds tighter than ||, so an IconStyle counts only when isLegacy returns true; every
    // other listed type counts without condition.
    return (style instanceof AbstractSizedStyle) || (style instanceof JetColorStyle) || (style instanceof DensityLegendStyle) || (style instanceof DensitySymbol) || style instanceof RenderTarget || (style instanceof IconStyle) && ((IconStyle) style).isLegacy();
  }

  @Override
  public boolean accept(Object style) {
    // A non-ALspStyle argument throws ClassCastException.
    return isSpecialStyle((ALspStyle) style);
  }
}
