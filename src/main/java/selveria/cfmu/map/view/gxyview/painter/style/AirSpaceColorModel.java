package selveria.cfmu.map.view.gxyview.painter.style;

import java.awt.Color;
import java.awt.Paint;

/**
 * The airspace color model dictates how to paint the fill and the border of a Airspace shape. Separate colors can be
 * used for fill, border and selection modes.
 */
public interface AirSpaceColorModel {

    /**
     * Operator ids passed to setOperatorType; the color model decides how each one affects which
     * airspaces count as "other".
     */
    public static final int OPERATOR_FMD_CAPACITY = 0;

    public static final int OPERATOR_FMD_DELAYS = 1;

    public static final int OPERATOR_IFPS_RPL = 2;

    public static final int OPERATOR_ADS = 3;

    /**
     * Sets the operator type (FMD, IOP, ...). In other words, sets the acronym of the operator for which this color
     * model is used (i.e. the operator you want to hide the "other" airspace of).
     */
    void setOperatorType(int aSelectedOperatorID);

    /** Gets the operator type (FMD, IOP, ...). */
    int getOperatorType();

    /**
     * Returns the border color for airspace that is not the focus of the currently selected operator
     */
    Color getBorderColor(Object aObject);

    /**
     * Gets the border color for airspace that is the focus of the currently selected operator (not part of not other)
     */
    Color getSelectionBorderColor(Object aObject);

    /**
     * Returns the fill paint for airspace that is not the focus of the currently selected operator
     */
    Paint getFillPaint(Object aObject);

    /**
     * Gets the fill paint for airspace that is the focus of the currently selected operator (not part of not other)
     */
    Paint getSelectionFillPaint(Object aObject);

    /**
     * Returns the transparent fill color for airspace that is not the focus of the currently selected operator
     */
    Color getTransparentFillColor(Object aObject);

    /**
     * Gets the transparent fill color for airspace that is the focus of the currently selected operator (not part of
     * not other)
     */
    Color getSelectionTransparentFillColor(Object aObject);

}
