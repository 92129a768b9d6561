/*
 * Draws a palette as a grid ten swatches wide with as many rows as needed, and converts between
 * pixel positions, grid cells and palette indices. The swatch size comes from the look and feel's
 * "ColorChooser.swatchesSwatchSize", with a 1-pixel gap. The selected index is only stored;
 * painting does not highlight it. Index -1 stands for no swatch and maps to the background color.
 */
package com.luciad.format.pol;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.UIManager;

class PolSwatchPanel extends JPanel {

    private Color swatches[];
    private Dimension swatchSize;
    private Dimension gridSize;
    private Dimension cellGap;
    private int selectedIndex = -1;

    @Override
    public boolean isFocusTraversable() {
        return false;
    }

    @Override
    protected void paintComponent(Graphics aGraphics) {
        aGraphics.setColor(getBackground());
        aGraphics.fillRect(0, 0, getWidth(), getHeight());
        // Empty cells past the last swatch get index -1 and so the background color, but still get
        // the black edge lines.
        for (int y = 0; y < gridSize.height; ++y) {
            for (int x = 0; x < gridSize.width; ++x) {
                aGraphics.setColor(getColor(cellIndex(x, y)));
                int xx = x * (swatchSize.width + cellGap.width);
                int yy = y * (swatchSize.height + cellGap.height);
                aGraphics.fillRect(xx, yy, swatchSize.width, swatchSize.height);
                aGraphics.setColor(Color.black);
                // Only the right and bottom edges of each swatch are outlined, one pixel inside
                // the swatch.
                aGraphics.drawLine(xx + swatchSize.width - 1, yy, xx + swatchSize.width - 1, yy + swatchSize.height - 1);
                aGraphics.drawLine(xx, yy + swatchSize.height - 1, xx + swatchSize.width - 1, yy + swatchSize.height - 1);
            }
        }
    }

    @Override
    public Dimension getPreferredSize() {
        // The trailing gap is dropped. For example, with 10×10 swatches and 23 colors (3 rows),
        // the width is 10·11−1 = 109 and the height is 3·11−1 = 32.
        int width = gridSize.width * (swatchSize.width + cellGap.width) - 1;
        int height = gridSize.height * (swatchSize.height + cellGap.height) - 1;
        return new Dimension(width, height);
    }

    @Override
    public String getToolTipText(MouseEvent aMouseEvent) {
        int index = indexAt(aMouseEvent.getX(), aMouseEvent.getY());
        // A point on an empty cell shows the background's RGB, "255, 255, 255" for the white set
        // in the constructor.
        Color colour = getColor(index);
        return "" + colour.getRed() + ", " + colour.getGreen() + ", " + colour.getBlue();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int aSelectedIndex) {
        selectedIndex = aSelectedIndex;
    }

    public Color getColor(int aIndex) {
        // Any index other than -1 outside the array throws ArrayIndexOutOfBoundsException.
        if (aIndex == -1) {
            return getBackground();
        }

        return swatches[aIndex];
    }

    public int indexAt(int aX, int aY) {
        // Integer division assigns gap pixels to the cell before them. For example, with 10-pixel
        // swatches, x = 25 gives column 25/11 = 2.
        int i = aX / (swatchSize.width + cellGap.width);
        int j = aY / (swatchSize.height + cellGap.height);
        return cellIndex(i, j);
    }

    private int cellIndex(int aX, int aY) {
        // Cells are numbered row-major, so column 3 of row 2 is index 23. Indices at or past the
        // array length give -1.
        int i = aY * gridSize.width + aX;
        if (i < swatches.length) {
            return i;
        }
        return -1;
    }

    public void setSwatches(Color aSwatches[]) {
        swatches = aSwatches;
        // Rows are the ceiling of length/10: 23 colors gives 2+1 = 3 rows, and 20 colors gives 2.
        // Revalidation is needed because the preferred size depends on the grid.
        int yOffset = swatches.length % 10 != 0 ? 1 : 0;
        gridSize = new Dimension(10, (swatches.length / 10) + yOffset);
        revalidate();
        repaint();
    }

    public PolSwatchPanel(Color aSwatches[], int aSelectedIndex) {
        swatchSize = UIManager.getDimension("ColorChooser.swatchesSwatchSize");
        cellGap = new Dimension(1, 1);
        setToolTipText("");
        setOpaque(true);
        setBackground(Color.white);
        setRequestFocusEnabled(false);
        swatches = aSwatches;
        // The selected index is stored without checking that it lies within the palette.
        selectedIndex = aSelectedIndex;
        int yOffset = swatches.length % 10 != 0 ? 1 : 0;
        gridSize = new Dimension(10, (swatches.length / 10) + yOffset);
    }
}
