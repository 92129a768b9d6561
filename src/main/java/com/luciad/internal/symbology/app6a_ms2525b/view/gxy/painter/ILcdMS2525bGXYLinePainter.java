package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.view.gxy.ILcdGXYPainter;

/**
 * Line painter whose style is set once and then used for every painted object.
 */
public interface ILcdMS2525bGXYLinePainter extends ILcdGXYPainter {
    /**
     * Set the default style that will be used for painting each object.
     *
     * @param aDefaultStyle style to use when painting each object.
     */
    void setDefaultStyle(ILinSymbologyStyle aDefaultStyle);

    ILinSymbologyStyle getStyle();

    /**
     * Shared angles in radians; the trailing comments give each double value.
     */
    double angleEighth = Math.PI / 8; // 0.39269908169872414
    double anglePiSixth = Math.PI / 6; // 0.5235987755982988
    double anglePiQuarter = Math.PI / 4; // 0.7853981633974483
    double anglePiHalf = Math.PI / 2; // 1.5707963267948966
}
