/*
 * Paints a 60 by 15 air route legend symbol: a first line at y = 3 with an arrowhead in the first
 * paint. When drawCdrUpdateLine is set, it also paints a second line at y = 10, labelled AUP or
 * NOTAM, in the second paint. For each line, isOpen picks a filled arrow with stroke 0 when that
 * line is open, or an outlined arrow with stroke 1 or 2 otherwise. The strokes come from the given
 * AirRouteStrokeSet. State is set through the setters before painting, and one instance can be
 * reconfigured and reused.
 */
package selveria.cfmu.map.view.legend.table;

import selveria.cfmu.map.view.gxyview.painter.style.AirRouteStrokeSet;

import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;

import javax.swing.Icon;

/**
 *
 * Icon displaying colored arrows and optional other stuff like mark line.
 *
 * Used by 'air route'.
 */
public class LegendStrokeIcon implements Icon {

    /**
     * These constants give the open and closed states for the first and second lines; isOpen is 0,
     * ROUTE_OPEN, until setIsOpen is called.
     */
    public static final int ROUTE_OPEN                   = 0;
    public static final int ROUTE_CLOSED                 = 1;
    public static final int ROUTE_FIRST_CLOSED_SECOND_OPEN = 2;
    public static final int ROUTE_FIRST_OPEN_SECOND_CLOSED = 3;
    public static final int ROUTE_UNDEFINED              = 4;

    private static final Font FONT = new Font(Font.DIALOG, Font.PLAIN, 9);

    private int isOpen;
    private Paint firstPaint;
    private Paint secondPaint;
    private boolean drawCdrUpdateLine;

    private int arrowX1[] = { 18, 26, 18 };
    private int arrowY1[] = { 0, 3, 6 };
    /**
     * The same arrowhead as the first one, shifted down 7 pixels to sit on the second line.
     */
    private int arrowX2[] = { 18, 26, 18 };
    private int arrowY2[] = { 7, 10, 13 };

    private AirRouteStrokeSet airRouteStrokeSet;

    public LegendStrokeIcon(AirRouteStrokeSet airRouteStrokeSet) {
        this.airRouteStrokeSet  = airRouteStrokeSet;
    }

    public int getIconHeight() {
        return 15;
    }

    public int getIconWidth() {
        return 60;
    }

    public void paintIcon(Component c, Graphics graphics, int i, int j) {
        Graphics2D g = (Graphics2D)graphics;

        g.setFont(FONT);
        g.setPaint(firstPaint);
        // Set before the branches so that the outlined arrowheads in the undefined and closed
        // cases are drawn with stroke 0; only the line drawn afterwards switches stroke.
        g.setStroke(airRouteStrokeSet.getStroke(0));
        // draw first stroke
        if((isOpen == ROUTE_OPEN) || (isOpen == ROUTE_FIRST_OPEN_SECOND_CLOSED)) {
            g.setStroke(airRouteStrokeSet.getStroke(0));
            g.fillPolygon(arrowX1, arrowY1, 3);
            g.drawLine(3, 3, 37, 3);
        } else if(isOpen == ROUTE_UNDEFINED) {
            g.drawPolygon(arrowX1, arrowY1, 3);
            g.setStroke(airRouteStrokeSet.getStroke(1));
            g.drawLine(3, 3, 37, 3);
        } else {
            g.drawPolygon(arrowX1, arrowY1, 3);
            g.setStroke(airRouteStrokeSet.getStroke(2));
            g.drawLine(3, 3, 37, 3);
        }

        // draw second stroke
        if(drawCdrUpdateLine) {
            g.setPaint(secondPaint);
            // Only ROUTE_OPEN and ROUTE_FIRST_CLOSED_SECOND_OPEN make the second line open, and
            // every other state, including ROUTE_UNDEFINED, gets the NOTAM line; for example,
            // state 2 gives an outlined first arrow with stroke 2 and a filled second arrow
            // labelled AUP.
            if((isOpen == ROUTE_OPEN) || (isOpen == ROUTE_FIRST_CLOSED_SECOND_OPEN)) {
                // The label is drawn to the right of the lines, starting at x 39 with baseline 13,
                // in the 9-point dialog font set above.
                g.drawString("AUP", 39, 13);
                g.setStroke(airRouteStrokeSet.getStroke(0));
                g.fillPolygon(arrowX2, arrowY2, 3);
                g.drawLine(3, 10, 37, 10);
            } else {
                g.drawString("NOTAM", 39, 13);
                g.drawPolygon(arrowX2, arrowY2, 3);
                g.setStroke(airRouteStrokeSet.getStroke(2));
                g.drawLine(3, 10, 37, 10);
            }
        }
    }

    public void setIsOpen(int aIsOpen) {
        this.isOpen = aIsOpen;
    }

    public void setFirstPaint(Paint aPaint)
    {
        firstPaint = aPaint;
    }

    public void setSecondPaint(Paint aPaint)
    {
        secondPaint = aPaint;
    }

    public void setDrawCdrUpdateLine(boolean b)
    {
        drawCdrUpdateLine = b;
    }
}
