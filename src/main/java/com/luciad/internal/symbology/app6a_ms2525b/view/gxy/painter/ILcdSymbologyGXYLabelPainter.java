package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.view.gxy.ILcdGXYLabelPainter;

import java.awt.Font;

/**
 * Label painter driven by a symbology style. The default font applies only when that style names
 * no font.
 */
public interface ILcdSymbologyGXYLabelPainter extends ILcdGXYLabelPainter {

    /**
     * Sets the fall-back font to be used if the symbology style does not contain a font specification.
     *
     * @param aFont new default font
     */
    void setDefaultFont(Font aFont);

    /**
     * Sets the style that this painter will use for painting labels.
     *
     * @param aStyle new style
     */
    void setPainterStyle(ILinSymbologyStyle aStyle);
}
