/*
 * Paints a fixed 60 by 15 pixel flight legend symbol: a horizontal line, dashed by default or
 * solid on request, with a filled triangular arrowhead. Drawing uses fixed coordinates and does
 * not use the position arguments passed to paintIcon.
 */
package selveria.cfmu.map.view.legend.table;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;

import javax.swing.Icon;

/**
 * Icon painting a flight symbol like an arrow and a small line.
 * <p/>
 * Used in legend.
 */
public class LegendFlightIcon implements Icon {

    private Color fColor;
    /**
     * Six pixels on, six off; used as the dash pattern of the dotted stroke.
     */
    private static final float[] DASH_ONE = { 6.0f };
    private boolean dotted = true;
    /**
     * The arrowhead spans x 18 to 26 and y 0 to 6, with its tip at (26, 3) on the line.
     */
    private int arrowX1[] = { 18, 26, 18 };
    private int arrowY1[] = { 0, 3, 6 };
    private Stroke straightStroke = new BasicStroke(1.0f);
    private Stroke dottedStroke = new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 6.0f, DASH_ONE, 0.0f);

    public LegendFlightIcon(Color aColor) {
        fColor = aColor;
    }

    public LegendFlightIcon(Color aColor, boolean aDotted) {
        fColor = aColor;
        dotted = aDotted;
    }

    public int getIconHeight() {
        return 15;
    }

    public int getIconWidth() {
        return 60;
    }

    public void paintIcon(Component c, Graphics graphics, int i, int j) {
        Graphics2D g = (Graphics2D) graphics;
        g.setColor(fColor);
        // The one-argument constructor leaves dotted true, so only the two-argument form can give
        // a solid line.
        if (dotted) g.setStroke(dottedStroke);
        else g.setStroke(straightStroke);
        g.drawLine(3, 3, 37, 3);
        // The solid stroke is restored after the line so the graphics is not left dashed.
        g.setStroke(straightStroke);
        g.fillPolygon(arrowX1, arrowY1, 3);
    }
}
