/*
 * Lays out a TiledPanel's header strip and item buttons on a fixed grid, using the row and column
 * counts from the owner's computeGridSize. doLayout writes the total size into the owner's shared
 * layoutSize object. The three size getters hand that object back as is, so the reported size is
 * the one from the last layout pass. The owner's maximized flag turns on horizontal centering, and
 * its item sizes and gaps set every cell.
 */
package com.luciad.gui.action;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Panel;
import java.util.Enumeration;

class GridLayoutPanel extends Panel {

    final TiledPanel owner;

    GridLayoutPanel(TiledPanel owner) {
        this.owner = owner;
    }

    @Override
    public void doLayout() {
        int currentColumn = 0;
        int currentRow = 0;
        int maxCurrentRow = 0;
        int maxCurrentColumn = 0;
        // Thickness in pixels of the header strip. Items are shifted past it along y or x,
        // depending on whether the header runs across the top or down the side.
        int start = 12;
        int inc = 0;

        GridSize gridSize = owner.computeGridSize();
        int currentRows = gridSize.rows;
        int currentColumns = gridSize.columns;

        //center the buttons
        if (owner.maximized) {
            // Only in the detached window: inc is half the free width, clamped at 0. Example with
            // width 200, 4 columns, 22-pixel items, no gap and the header on the left: (200 - 12 -
            // 88) / 2 = 50.
            if (currentRows > currentColumns) {
                inc = Math.max(0 , (getSize().width - currentColumns * (owner.getHorizontalGap() + owner.getItemWidth()))/2);
            } else {
                inc = Math.max(0 , (getSize().width - start - currentColumns * (owner.getHorizontalGap() + owner.getItemWidth()))/2);
            }
        }

        //set the layout size and the bounds of the header canvas
        if (currentRows > currentColumns) {
            // More rows than columns puts the header across the top; otherwise it runs down the
            // left side and adds 12 to the width. Example: 1 row, 4 columns, 22-pixel items and no
            // gaps give 100 by 22.
            owner.layoutSize.width = currentColumns * (owner.getHorizontalGap() + owner.getItemWidth());
            owner.layoutSize.height = currentRows * (owner.getVerticalGap() + owner.getItemHeight()) + start;

            owner.headerCanvas.setBounds(inc , owner.getVerticalGap() , owner.layoutSize.width , start);
        } else {
            owner.layoutSize.width = currentColumns * (owner.getHorizontalGap() + owner.getItemWidth()) + start;
            owner.layoutSize.height = currentRows * (owner.getVerticalGap() + owner.getItemHeight());

            owner.headerCanvas.setBounds(inc , owner.getVerticalGap() , start , currentRows * (owner.getVerticalGap() + owner.getItemHeight()));
        }

        Enumeration e = owner.itemButtons.elements();
        while (e.hasMoreElements()) {
            int x = 0;
            int y = 0;
            Component current = (Component) e.nextElement();

            if (currentRows == 0) {
                x = inc + currentColumn++ * (owner.getHorizontalGap() + owner.getItemWidth());
                y = start + currentRow * (owner.getVerticalGap() + owner.getItemHeight());

                if (currentColumn == currentColumns) {
                    currentColumn = 0;
                    currentRow++;
                }
            } else {
                // Items fill each column top to bottom. currentColumn counts cells down a column
                // and currentRow counts columns, so with 3 rows the fourth item starts the second
                // column.
                if (currentRows > currentColumns) {
                    x = inc + currentRow * (owner.getHorizontalGap() + owner.getItemWidth());
                    y = start + currentColumn * (owner.getVerticalGap() + owner.getItemHeight());
                } else {
                    x = inc + start + currentRow * (owner.getHorizontalGap() + owner.getItemWidth());
                    y = currentColumn * (owner.getVerticalGap() + owner.getItemHeight());
                }
                
                if (++currentColumn == currentRows) {
                    currentColumn = 0;
                    currentRow++;
                }
            }

            current.setBounds(x , y ,
                    owner.getItemWidth() , owner.getItemHeight());
        }
    }

    @Override
    public Dimension getMinimumSize() {
        return getPreferredSize();
    }

    @Override
    public Dimension getMaximumSize() {
        return getPreferredSize();
    }

    @Override
    public Dimension getPreferredSize() {
        return owner.layoutSize;
    }
}
