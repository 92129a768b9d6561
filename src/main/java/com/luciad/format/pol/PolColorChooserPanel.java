/*
 * Shows an array of colors as a ten-column grid of swatches inside a Swing color chooser and
 * pushes the clicked swatch's color into the chooser's selection model. The outer panel holds the
 * color array and the grid, and hands both the colors and the start index to the grid. The grid
 * maps pixel positions to cells and cells to array indexes, with -1 for cells past the end of the
 * array. The mouse listener is added in buildChooser, so clicks select nothing until the chooser
 * has been built.
 */
package com.luciad.format.pol;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;
import javax.swing.colorchooser.AbstractColorChooserPanel;

/**
 * This color chooser panel shows a grid of the colors defined
 * in a pol/pdf file.
 *
 */

class PolColorChooserPanel extends AbstractColorChooserPanel {

  /**
   * Same array the grid reads; setColors replaces both references together.
   */
  private Color[] colors;
  /**
   * Color at the start index, pushed into the selection model when the chooser is built.
   */
  private Color selectedColor;
  private SwatchGrid swatchGrid;

  /**
   * Displays a grid of colors.
   */
  private static class SwatchGrid extends JPanel {

    private Color[] colors;
    /**
     * Per-swatch pixel size from the look and feel, shared by painting, sizing and hit testing.
     */
    private Dimension swatchSize =
        UIManager.getDimension("ColorChooser.swatchesSwatchSize");
    private Dimension gridSize;
    private Dimension gap = new Dimension(1, 1);
    /**
     * -1 means no color is selected.
     */
    private int selectedIndex = -1;

    public boolean isFocusTraversable() {
      return false;
    }

    protected void paintComponent(Graphics g) {
      // Fill in background
      g.setColor(getBackground());
      g.fillRect(0, 0, getWidth(), getHeight());

      // Draw the grid of swatches
      for (int row = 0; row < gridSize.height; row++) {
        for (int column = 0; column < gridSize.width; column++) {
          // Fill in swatch
          g.setColor(getColor(cellIndex(column, row)));
          // Each cell advances by swatch size plus a one-pixel gap, so the gap shows the
          // background.
          int x = column * (swatchSize.width + gap.width);
          int y = row * (swatchSize.height + gap.height);
          g.fillRect(x, y, swatchSize.width, swatchSize.height);

          // Border the swatch
          g.setColor(Color.black);
          g.drawLine(x + swatchSize.width - 1, y, x + swatchSize.width - 1, y + swatchSize.height - 1);
          g.drawLine(x, y + swatchSize.height - 1, x + swatchSize.width - 1, y + swatchSize.width - 1);
        }
      }
    }

    public Dimension getPreferredSize() {
      // The last cell needs no trailing gap, hence minus one: ten 10-pixel swatches give 10*11-1 =
      // 109.
      int x = (gridSize.width * (swatchSize.width + gap.width)) - 1;
      int y = (gridSize.height * (swatchSize.height + gap.height)) - 1;
      return new Dimension(x, y);
    }

    public String getToolTipText(MouseEvent event) {
      // Positions past the last color map to -1, so the tooltip then shows the background's RGB.
      Color color = getColor(indexAt(event.getX(), event.getY()));
      return color.getRed() + ", " + color.getGreen() + ", " + color.getBlue();
    }

    public int getSelectedIndex() {
      return selectedIndex;
    }

    public void setSelectedIndex(int aCurrentSelectedIndex) {
      selectedIndex = aCurrentSelectedIndex;
    }

    /**
     * -1 marks an empty cell and yields the background color; any other index must lie inside the
     * colors array.
     */
    public Color getColor(int colorIndex) {
      if (colorIndex == -1) {
        return getBackground();
      } else {
        return colors[colorIndex];
      }
    }

    public int indexAt(int x, int y) {
      // Integer division picks the cell, so the gap pixel right after a swatch still counts as
      // that swatch.
      int column = x / (swatchSize.width + gap.width);
      int row = y / (swatchSize.height + gap.height);
      return cellIndex(column, row);
    }

    // Returns the color index of the given cell, or -1 if the cell has no color.
    private int cellIndex(int column, int row) {
      // Row-major index: with 23 colors, row 2 column 3 gives 23, which is not below the length,
      // so -1.
      int index = (row * gridSize.width) + column;
      if (index < colors.length) {
        return index;
      } else {
        return -1;
      }
    }

    public SwatchGrid(Color[] aColors, int aStartColorIndex) {
      super();
      // A non-null tooltip text registers the grid with Swing's tooltip manager, so
      // getToolTipText(MouseEvent) is asked for each position.
      setToolTipText("");
      setOpaque(true);
      setBackground(Color.white);
      setRequestFocusEnabled(false);

      colors = aColors;
      selectedIndex = aStartColorIndex;

      // Create a swatch grid that is 10 columns wide
      int extra_row = colors.length % 10 != 0 ? 1 : 0;
      // Rows round up: 23 colors give 2 full rows plus one partial row, so 3 rows.
      gridSize = new Dimension(10, (colors.length / 10) + extra_row);
    }
  }


  public PolColorChooserPanel(Color[] aColors, int aStartColorIndex) {
    super();
    colors = aColors;
    // aStartColorIndex must be a valid array index here; unlike in getColor, -1 throws.
    selectedColor = colors[aStartColorIndex];
    swatchGrid = new SwatchGrid(colors, aStartColorIndex);
  }

  /**
   * Empty, so changes made directly to the selection model are not shown on the grid.
   */
  public void updateChooser() {
  }

  /**
   * This method is called by the UI delegate to tell the chooser panel
   * to build itself.  Subclasses must override this method; it is
   * called from installChooserPanel().
   */
  protected void buildChooser() {
    JPanel main_panel = new JPanel(new BorderLayout());

    getColorSelectionModel().setSelectedColor(selectedColor);

    // add listener for swatch grid click
    swatchGrid.addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        int color_index = swatchGrid.indexAt(e.getX(), e.getY());
        // Clicks on empty cells leave the selection unchanged.
        if (color_index != -1) {
          swatchGrid.setSelectedIndex(color_index);
          getColorSelectionModel().setSelectedColor(swatchGrid.getColor(color_index));
        }
      }
    });

    // border the grid
    Border border = new CompoundBorder(new LineBorder(Color.black), new LineBorder(Color.white));
    swatchGrid.setBorder(border);
    main_panel.add(swatchGrid, BorderLayout.CENTER);

    add(main_panel);
  }

  public void setColors(Color[] aColors) {
    colors = aColors;
    swatchGrid.colors = aColors;
    int extra_row = aColors.length % 10 != 0 ? 1 : 0;
    // Same row rounding as the grid constructor; revalidate lets the layout pick up the new
    // preferred size.
    swatchGrid.gridSize = new Dimension(10, (aColors.length / 10) + extra_row);
    swatchGrid.revalidate();
    swatchGrid.repaint();
  }

  public int getSelectedIndex() {
    return swatchGrid.getSelectedIndex();
  }

  public void setSelectedIndex(int aIndex) {
    swatchGrid.setSelectedIndex(aIndex);
    // -1 selects the background color; indexes outside the array throw.
    getColorSelectionModel().setSelectedColor(swatchGrid.getColor(aIndex));
  }

  public String getDisplayName() {
    return "Color chooser";
  }

  public Icon getSmallDisplayIcon() {
    return null;
  }

  public Icon getLargeDisplayIcon() {
    return null;
  }
}
