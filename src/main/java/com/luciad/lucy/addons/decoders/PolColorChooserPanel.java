/*
 * Shows a POL color table as a grid of swatches, ten per row, inside a Swing color chooser. The
 * inner swatch panel turns mouse positions into palette indices and paints each cell. The outer
 * panel copies a clicked index's color into the chooser's selection model. Cell indices are
 * shifted by one against palette indices, so cell 0 shows palette color 1. The value -1 means "no
 * cell", and such a cell is painted in the background color.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.pol.ILcdPOLColorTable;
import com.luciad.format.pol.TLcdPOLColorTable;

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
 * A panel that allows to choose a color from the palette of a POL color table.
 */
class PolColorChooserPanel extends AbstractColorChooserPanel {
  private ILcdPOLColorTable colorTable;
  private Color selectedColor;
  private ColorSwatchPanel swatchPanel;

  public PolColorChooserPanel(ILcdPOLColorTable aColorTable, int aStartColorIndex) {
    colorTable = aColorTable;
    // The start color is read straight from the table, while the swatch panel records the same
    // index as its selection.
    selectedColor = colorTable.getColor(aStartColorIndex);
    swatchPanel = new ColorSwatchPanel(colorTable, aStartColorIndex);
  }

  /**
   * Left empty, so a change made through the selection model is not reflected back into the swatch
   * grid.
   */
  public void updateChooser() {
  }

  protected void buildChooser() {
    JPanel main_panel = new JPanel(new BorderLayout());
    // Pushes the start color into the selection model when the chooser is built, so the chooser
    // opens showing it.
    getColorSelectionModel().setSelectedColor(selectedColor);

    //add a mouse listener to capture region mouse events
    swatchPanel.addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        int color_index = swatchPanel.getColorIndexAt(e.getX(), e.getY());
        // A press on padding beyond the last palette cell yields -1 and is ignored, so the
        // selection stays unchanged.
        if (color_index != -1) {
          swatchPanel.setSelectedIndex(color_index);
          getColorSelectionModel().setSelectedColor(swatchPanel.getColor(color_index));
        }
      }
    });

    // Gives a black outer line with a white inner line around the grid.
    Border border = new CompoundBorder(
        new LineBorder(Color.black),
        new LineBorder(Color.white)
    );
    swatchPanel.setBorder(border);

    main_panel.add(swatchPanel, BorderLayout.CENTER);

    add(main_panel);
  }

  /**
   * Only the swatch panel is re-laid out; the previously selected color is kept.
   */
  public void setColorTable(TLcdPOLColorTable aColorTable) {
    this.colorTable = aColorTable;
    swatchPanel.setColorTable(aColorTable);
  }

  public int getSelectedIndex() {
    return swatchPanel.getSelectedIndex();
  }

  public void setSelectedIndex(int aIndex) {
    swatchPanel.setSelectedIndex(aIndex);
    // The selection model receives the palette color for aIndex, or the background color when
    // aIndex is -1.
    getColorSelectionModel().setSelectedColor(swatchPanel.getColor(aIndex));
  }

  public String getDisplayName() {
    return "Color chooser";
  }

  @Override
  public Icon getSmallDisplayIcon() {
    return null;
  }

  @Override
  public Icon getLargeDisplayIcon() {
    return null;
  }

  //Inner class to implement the display grid.
  private class ColorSwatchPanel extends JPanel {

    private ILcdPOLColorTable colorTable;
    private Dimension swatchSize;
    private Dimension gridSize;
    private Dimension cellPadding;
    /**
     * Holds -1 until the constructor sets the start index.
     */
    private int selectedIndex = -1;

    public ColorSwatchPanel(ILcdPOLColorTable aColorTable, int aStartColorIndex) {
      super();
      // The swatch size comes from the look and feel, so the grid's pixel size depends on it.
      swatchSize = UIManager.getDimension("ColorChooser.swatchesSwatchSize");
      cellPadding = new Dimension(1, 1);
      // An empty tooltip registers the panel with the tooltip manager, so
      // getToolTipText(MouseEvent) gets called.
      setToolTipText("");
      setOpaque(true);
      setBackground(Color.white);
      setRequestFocusEnabled(false);
      setColorTable(aColorTable);
      selectedIndex = aStartColorIndex;
    }

    public void setColorTable(ILcdPOLColorTable aColorTable) {
      colorTable = aColorTable;
      // The row count is rounded up. For example, 25 colors gives 25 / 10 = 2 full rows plus 1
      // extra row, so 3 rows.
      int extra_row = colorTable.getColorCount() % 10 == 0 ? 0 : 1;
      gridSize = new Dimension(10, colorTable.getColorCount() / 10 + extra_row);
      revalidate();
      repaint();
    }

    public boolean isFocusable() {
      return false;
    }

    protected void paintComponent(Graphics aGraphics) {
      aGraphics.setColor(getBackground());
      aGraphics.fillRect(0, 0, getWidth(), getHeight());

      for (int row = 0; row < gridSize.height; ++row) {
        for (int column = 0; column < gridSize.width; ++column) {
          aGraphics.setColor(getColor(getCellIndex(column, row)));
          // The cell pitch is the swatch width plus padding plus one pixel for the black divider
          // drawn at the swatch's right edge. The grid starts 2 pixels in from the corner.
          int x = 2 + column * (swatchSize.width + cellPadding.width + 1);
          int y = 2 + row * (swatchSize.height + cellPadding.height + 1);
          aGraphics.fillRect(x, y, swatchSize.width, swatchSize.height);

          aGraphics.setColor(Color.black);
          aGraphics.drawLine(x + swatchSize.width, y, x + swatchSize.width, y + swatchSize.height);
          aGraphics.drawLine(x, y + swatchSize.height, x + swatchSize.width, y + swatchSize.height);
        }
      }
    }

    public Dimension getPreferredSize() {
      // The size is the 2-pixel margin, plus all cells at their pitch, plus one trailing pixel.
      int x = 2 + gridSize.width * (swatchSize.width + cellPadding.width + 1) + 1;
      int y = 2 + gridSize.height * (swatchSize.height + cellPadding.height + 1) + 1;
      return new Dimension(x, y);
    }

    public String getToolTipText(MouseEvent aMouseEvent) {
      Color color = getColor(getColorIndexAt(aMouseEvent.getX(), aMouseEvent.getY()));
      // Outside the palette the index is -1, so this shows the background's RGB values. It returns
      // null only if the table yields no color.
      if (color == null) return null;
      return color.getRed() + ", " + color.getGreen() + ", " + color.getBlue();
    }

    public int getSelectedIndex() {
      return selectedIndex;
    }

    public void setSelectedIndex(int aCurrentSelectedIndex) {
      this.selectedIndex = aCurrentSelectedIndex;
    }

    public Color getColor(int aColorIndex) {
      if (aColorIndex == -1) {
        return getBackground();
      }
      return colorTable.getColor(aColorIndex);
    }

    public int getColorIndexAt(int x, int y) {
      // Inverts the paint layout with integer division. For example, with a 10-pixel swatch the
      // pitch is 12, so x = 30 gives (30 - 2) / 12 = column 2.
      int column = (x - 2) / (swatchSize.width + cellPadding.width + 1);
      int row = (y - 2) / (swatchSize.height + cellPadding.height + 1);
      return getCellIndex(column, row);
    }

    private int getCellIndex(int column, int row) {
      int index = row * gridSize.width + column;
      if (index < colorTable.getColorCount()) {
        // Cell index 0 maps to palette index 1. With 25 colors, cells 0 to 24 give indices 1 to
        // 25, and cells 25 and up give -1.
        return index + 1;
      }
      return -1;
    }
  }
}
