package com.luciad.lucy.addons.decoders;

import com.luciad.format.pol.PolColors;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * Contains the grid of swatches the user can select from.
 */
class SwatchGrid extends JPanel {

  SwatchGrid(PolColorChooserPanel aPolColorChooserPanel, PolColors aPolStyle, int aSelectedIndex) {
    fPolColorChooserPanel = aPolColorChooserPanel;
    setToolTipText("");
    setOpaque(true);
    setBackground(Color.white);
    setRequestFocusEnabled(false);
    setPolStyle(aPolStyle);
    fSelectedIndex = aSelectedIndex;
  }

  /**
   * Sets the colors to show and resizes the grid to fit them.
   */
  public void setPolStyle(PolColors aPolStyle) {
    fPolStyle = aPolStyle;
    // Rounds the row count up: 25 colors give 25 / 10 + 1 = 3 rows of 10 cells.
    int lRestSize = (fPolStyle.size() % 10 == 0 ? 0 : 1);
    fGridSize = new Dimension(10, fPolStyle.size() / 10 + lRestSize);
    revalidate();
    repaint();
  }

  @Override
  public boolean isFocusable() {
    return false;
  }

  @Override
  protected void paintComponent(Graphics aGraphics) {
    aGraphics.setColor(getBackground());
    aGraphics.fillRect(0, 0, getWidth(), getHeight());

    for (int i = 0; i < fGridSize.height; i++) {
      for (int j = 0; j < fGridSize.width; j++) {
        // Cells past the last color get index -1 and are painted in the background color.
        aGraphics.setColor(getColor(cellIndex(j, i)));
        // Each cell takes swatch width plus gap plus 1 for the black edge line, after a 2 pixel
        // margin.
        int x = 2 + j * (fSwatchSize.width + fCellGap.width + 1);
        int y = 2 + i * (fSwatchSize.height + fCellGap.height + 1);
        aGraphics.fillRect(x, y, fSwatchSize.width, fSwatchSize.height);
        aGraphics.setColor(Color.black);
        aGraphics.drawLine(x + fSwatchSize.width, y, x + fSwatchSize.width, y + fSwatchSize.height);
        aGraphics.drawLine(x, y + fSwatchSize.height, x + fSwatchSize.width, y + fSwatchSize.height);
      }
    }
  }

  @Override
  public Dimension getPreferredSize() {
    // Margin, then all cells, then 1 extra pixel so the last edge line fits.
    int lWidth = 2 + fGridSize.width * (fSwatchSize.width + fCellGap.width + 1) + 1;
    int lHeight = 2 + fGridSize.height * (fSwatchSize.height + fCellGap.height + 1) + 1;
    return new Dimension(lWidth, lHeight);
  }

  @Override
  public String getToolTipText(MouseEvent aMouseEvent) {
    int lIndex = indexAt(aMouseEvent.getX(), aMouseEvent.getY());
    // Outside the colors, index -1 gives the background color, so a tooltip with its RGB values is
    // still shown.
    Color lColor = getColor(lIndex);

    if (lColor == null) {
      return null;
    }

    return lColor.getRed() + ", " + lColor.getGreen() + ", " + lColor.getBlue();
  }

  /**
   * Returns the currently selected index as selected by the user.
   * If there is no selection, -1 is returned.
   */
  public int getSelectedIndex() {
    return fSelectedIndex;
  }

  /**
   * Sets the current selection of the user. If there is no selection,
   * pass a -1.
   */
  public void setSelectedIndex(int aSelectedItem) {
    fSelectedIndex = aSelectedItem;
  }

  /**
   * Returns the color at the specified index.
   */
  public Color getColor(int aIndex) {
    if (aIndex == -1) {
      // This is for the case that the user selected an empty swatch
      return getBackground();
    } else {
      return fPolStyle.getColor(aIndex);
    }
  }

  /**
   * Returns the index of the item at the specified location.
   */
  public int indexAt(int aX, int aY) {
    // Inverse of the paint layout: a press in the margin or a gap falls into the neighbouring
    // cell.
    int x = (aX - 2) / (fSwatchSize.width + fCellGap.width + 1);
    int y = (aY - 2) / (fSwatchSize.height + fCellGap.height + 1);
    return cellIndex(x, y);
  }

  /**
   * Returns the index of the cell at the specified coordinates.
   */
  private int cellIndex(int aX, int aY) {
    // Row-major: cell (3, 2) in a 10-wide grid is position 23.
    int i = aY * fGridSize.width + aX;

    if (i < fPolStyle.size()) {
      // Returned index is one-based, so position 23 reads color index 24 from the style.
      return i + 1;
    } else {
      return -1;
    }
  }

  private PolColors fPolStyle;

  /**
   * Swatch size comes from the Swing look and feel and is read once, when the grid is created.
   */
  private Dimension fSwatchSize = UIManager.getDimension("ColorChooser.swatchesSwatchSize");
  private Dimension fGridSize;
  private Dimension fCellGap = new Dimension(1, 1);
  private int fSelectedIndex = -1;
  final PolColorChooserPanel fPolColorChooserPanel;
}
