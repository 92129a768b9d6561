package com.luciad.shape.shape2D;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;

/**
 *  Een {@code Bounds} shape met muteerbare positie, breedte en hoogte.
 */

public interface MutableBounds2D extends ILcdBounds, ILcd2DEditableShape {

    /**
     * Verplaatst de hoek naar het gegeven punt
     *
     * @param p het nieuwe punt van de hoek
     */
    public void move2D(ILcdPoint p);

    /**
     * Verplaatst de hoek naar de gegeven coordinaten
     *
     * @param x de x coordinaat van de nieuwe plaats
     * @param y  de y coordinaat van de nieuwe plaats
     */
    public void move2D(double x, double y);

    /**
     * Verschuift deze rechthoek
     *
     * @param x de verschuiving in x
     * @param y de verschuiving in y
     */

    public void translate2D(double x, double y);

    /**
     * Plaats de breedte
     *
     * @param w de nieuwe breedte
     */
    public void setWidth(double w);

    /**
     * Plaats de hoogte
     *
     * @param h de nieuwe hoogte
     */
    public void setHeight(double h);

    /**
     * Maakt van deze rechthoek de doorsnede met de gegeven rechthoek.
     *
     * @param right  de rechthoek om mee te snijden
     */

    public void setTo2DIntersection(ILcdBounds right);

    /**
     * Maakt van deze rechthoek de doorsnede met de gegeven rechthoek.
     *
     * @param x      de x coordinaat van de rechthoek om mee te snijden
     * @param y      de y coordinaat van de rechthoek om mee te snijden
     * @param width  de breedte van de rechthoek om mee te snijden
     * @param height de hoogte van de rechthoek om mee te snijden
     */

    public void setTo2DIntersection(double x, double y, double width, double height);


    /**
     * Maakt van deze rechthoek de unie met de gegeven rechthoek.
     *
     * @param left de rechthoek om mee te verenigen
     */
    public void setTo2DUnion(ILcdBounds left);

    /**
     * Maakt van deze rechthoek de unie met de gegeven rechthoek.
     *
     * @param x      de x coordinaat van de rechthoek om mee te verenigen
     * @param y      de y coordinaat van de rechthoek om mee te verenigen
     * @param width  de breedte van de rechthoek om mee te verenigen
     * @param height de hoogte van de rechthoek om mee te verenigen
     */
    public void setTo2DUnion(double x, double y, double width, double height);


    /**
     * Vergroot deze rechthoek zodat hij het gegeven punt bevat.
     *
     * @param pt het punt dat de rechthoek moet bevatten
     */
    public void setToIncludePoint2D(ILcdPoint pt);

    /**
     * Vergroot deze rechthoek zodat hij het gegeven punt bevat.
     *
     * @param newx de x coordinaat van het punt
     * @param newy de y coordinaat van het punt
     */
    public void setToIncludePoint2D(double newx, double newy);


}
