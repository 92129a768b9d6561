/*
 * Declares how a complex stroke is obtained for a given object, its symbology style and the style
 * support.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.stroke;

import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.util.StyleSupport;
import com.luciad.view.lightspeed.style.complexstroke.ALspComplexStroke;

/**
 * Creates a complex stroke for an object.
 */
public interface StrokeFactory {

  ALspComplexStroke create(Object aObj, ILinSymbologyStyle aStyle, StyleSupport aStyleSupport);
}
