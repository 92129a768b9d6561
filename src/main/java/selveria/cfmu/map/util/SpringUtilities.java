/*
 * Aligns a container's children into a grid through their SpringLayout constraints. Columns are
 * handled first: every cell in a column gets the same x and the width of the widest cell. Rows
 * then get a shared y and the height of the tallest cell. The running x and y sums become the
 * container's east and south edges, so its size covers the grid.
 */
package selveria.cfmu.map.util;

import java.awt.Component;
import java.awt.Container;

import javax.swing.Spring;
import javax.swing.SpringLayout;

/**
 * Lays out the components of a container that uses a SpringLayout as a grid.
 */
public final class SpringUtilities {

    private SpringUtilities() {
    }

    /**
     * Places the components of aParent, row by row, in a grid of aRows x aColumns cells; each
     * column is as wide as its widest component and each row as high as its highest one.
     */
    public static void makeCompactGrid(Container aParent, int aRows, int aColumns, int aInitialX, int aInitialY,
                                       int aXPad, int aYPad) {
        // The container must use SpringLayout, or this cast throws ClassCastException.
        SpringLayout layout = (SpringLayout) aParent.getLayout();

        Spring x = Spring.constant(aInitialX);
        for (int column = 0; column < aColumns; column++) {
            Spring width = Spring.constant(0);
            for (int row = 0; row < aRows; row++) {
                width = Spring.max(width, layout.getConstraints(cell(aParent, row, column, aColumns)).getWidth());
            }
            for (int row = 0; row < aRows; row++) {
                SpringLayout.Constraints constraints = layout.getConstraints(cell(aParent, row, column, aColumns));
                constraints.setX(x);
                constraints.setWidth(width);
            }
            // Example with initial x 5, pad 3 and column widths 40 and 60: the columns start at 5
            // and 48, and x ends at 111, trailing pad included.
            x = Spring.sum(x, Spring.sum(width, Spring.constant(aXPad)));
        }

        Spring y = Spring.constant(aInitialY);
        for (int row = 0; row < aRows; row++) {
            Spring height = Spring.constant(0);
            for (int column = 0; column < aColumns; column++) {
                height = Spring.max(height, layout.getConstraints(cell(aParent, row, column, aColumns)).getHeight());
            }
            for (int column = 0; column < aColumns; column++) {
                SpringLayout.Constraints constraints = layout.getConstraints(cell(aParent, row, column, aColumns));
                constraints.setY(y);
                constraints.setHeight(height);
            }
            y = Spring.sum(y, Spring.sum(height, Spring.constant(aYPad)));
        }

        SpringLayout.Constraints parent = layout.getConstraints(aParent);
        parent.setConstraint(SpringLayout.SOUTH, y);
        parent.setConstraint(SpringLayout.EAST, x);
    }

    private static Component cell(Container aParent, int aRow, int aColumn, int aColumns) {
        // Children are taken in row-major order: with 3 columns, row 1, column 2 is child 5. There
        // must be at least aRows x aColumns children, or getComponent throws.
        return aParent.getComponent(aRow * aColumns + aColumn);
    }
}
