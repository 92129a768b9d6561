package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.stroke;

import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.Decorator;
import com.luciad.view.lightspeed.style.TLspComplexStrokedLineStyle;

/**
 * Used to decorate the builder of a complex stroked line style.
 */
interface StrokeDecorator extends Decorator<TLspComplexStrokedLineStyle.Builder> {

}
