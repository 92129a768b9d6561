package selveria.cfmu.chmi.view;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import javax.swing.Icon;

/**
 * Stand-in for the air-traffic host's SortArrowIcon: only the members the map plug-in calls.
 */
public class SortArrowIcon implements Icon {

    /** Arrow pointing down. */
    public static final int DESCENDING = 1;

    /** Arrow pointing up. */
    public static final int ASCENDING = 2;

    private static final int SIZE = 8;

    private final int direction;
    private final int priority;

    /** aPriority is the position of the column among the sort keys (0 for the first). */
    public SortArrowIcon(int aDirection, int aPriority) {
        direction = aDirection;
        priority = aPriority;
    }

    @Override
    public void paintIcon(Component aComponent, Graphics aGraphics, int aX, int aY) {
        aGraphics.setColor(priority <= 0 ? Color.DARK_GRAY : Color.GRAY);
        int[] xs = {aX, aX + SIZE, aX + SIZE / 2};
        int[] ys = direction == ASCENDING ? new int[]{aY + SIZE - 1, aY + SIZE - 1, aY + 1}
                                          : new int[]{aY + 1, aY + 1, aY + SIZE - 1};
        aGraphics.fillPolygon(xs, ys, 3);
    }

    @Override
    public int getIconWidth() {
        return SIZE;
    }

    @Override
    public int getIconHeight() {
        return SIZE;
    }
}
