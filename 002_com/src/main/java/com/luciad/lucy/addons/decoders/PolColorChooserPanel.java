package com.luciad.lucy.addons.decoders;

import com.luciad.format.pol.PolColors;
import com.luciad.format.pol.PolStyle;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;
import javax.swing.colorchooser.AbstractColorChooserPanel;

/**
 *
 * A JColorChooser panel that does special color selection.
 */
class PolColorChooserPanel extends AbstractColorChooserPanel {
  // Constructors

  /**
   * Construct a new color chooser panel for the Pol style.
   */
  public PolColorChooserPanel(PolColors aPolStyle, int aColorIndex) {
    fPolStyle = aPolStyle;
    // The initial color is read before the grid is built, and buildChooser() pushes it into the
    // selection model.
    fSelectedColor = fPolStyle.getColor(aColorIndex);
    fSwatchGrid = new SwatchGrid(this, fPolStyle, aColorIndex);
  }

  // Overridden AbstractColorChooserPanel methods

  @Override
  protected void buildChooser() {
    JPanel lSwatchPanel = new JPanel(new BorderLayout());
    // The selection model starts on the color from the constructor index, not on the grid's
    // mapping of that index.
    this.getColorSelectionModel().setSelectedColor(fSelectedColor);

    fSwatchGrid.addMouseListener(new SwatchMouseListener(this));
    CompoundBorder lCompoundBorder = new CompoundBorder(new LineBorder(Color.black), new LineBorder(Color.white));
    fSwatchGrid.setBorder(lCompoundBorder);
    lSwatchPanel.add(fSwatchGrid, BorderLayout.CENTER);

    add(lSwatchPanel);
  }

  @Override
  public void updateChooser() {
  }

  @Override
  public Icon getSmallDisplayIcon() {
    return null;
  }

  @Override
  public Icon getLargeDisplayIcon() {
    return null;
  }

  @Override
  public String getDisplayName() {
    return "Color chooser";
  }

  // Public methods

  /**
   * Set the PolStyle to use in this chooser.
   */
  public void setPolStyle(PolStyle aPolStyle) {
    fPolStyle = aPolStyle;
    fSwatchGrid.setPolStyle(aPolStyle);
  }

  /**
   * Return the index of the currently selected colour.
   */
  public int getColorIndex() {
    // Returns the grid's index, which is one more than the cell position (see
    // SwatchGrid.cellIndex), or -1 for no selection.
    return fSwatchGrid.getSelectedIndex();
  }

  /**
   * Select the colour at given index.
   */
  public void setColorIndex(int aIndex) {
    fSwatchGrid.setSelectedIndex(aIndex);
    // Index -1 selects the grid background color.
    this.getColorSelectionModel().setSelectedColor(fSwatchGrid.getColor(aIndex));
  }

  private PolColors fPolStyle;
  private Color fSelectedColor;
  SwatchGrid fSwatchGrid;
}
