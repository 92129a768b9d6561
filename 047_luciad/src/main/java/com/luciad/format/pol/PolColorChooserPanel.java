/*
 * A Swing color chooser panel that shows a fixed palette as a grid of swatches and keeps the
 * chooser's selection model in step with the chosen swatch. The constructor records the starting
 * color by index. buildChooser, invoked by the Swing chooser when the panel is installed, pushes
 * that color into the selection model. It also attaches the mouse listener that turns swatch
 * presses into selections.
 */
package com.luciad.format.pol;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;
import javax.swing.colorchooser.AbstractColorChooserPanel;

/**
 * An {@link javax.swing.colorchooser.AbstractColorChooserPanel} showing a palette of colors to choose from.
 * All colors can be passed to the constructor.
 */
class PolColorChooserPanel extends AbstractColorChooserPanel {
  private Color[] swatches;
  private Color selectedColor;
  PolSwatchPanel swatchPanel;

  /**
   * idx must be a valid index into aSwatches; swatches[idx] throws for anything else, including
   * -1.
   */
  public PolColorChooserPanel(Color[] aSwatches, int idx) {
    swatches = aSwatches;
    selectedColor = swatches[idx];
    swatchPanel = new PolSwatchPanel(swatches, idx);
  }

  @Override
  public void updateChooser() {}

  @Override
  protected void buildChooser() {
    JPanel p = new JPanel(new BorderLayout());

    // The initial color reaches the model only here, after the panel has been installed in a
    // chooser and a selection model is available.
    getColorSelectionModel().setSelectedColor(selectedColor);
    swatchPanel.addMouseListener(new PolSwatchMouseListener(this));
    CompoundBorder border = new CompoundBorder(new LineBorder(Color.black), new LineBorder(Color.white));
    swatchPanel.setBorder(border);
    p.add(swatchPanel, BorderLayout.CENTER);
    add(p);
  }

  /**
   * The swatch panel recomputes its grid for the new array, but the selected index is kept as it
   * was.
   */
  public void setSwatches(Color[] aSwatches) {
    swatches = aSwatches;
    swatchPanel.setSwatches(aSwatches);
  }

  public int getSelectedIndex() {
    return swatchPanel.getSelectedIndex();
  }

  /**
   * Selection is updated in both places so the swatch panel and the model agree. An index of -1
   * pushes the panel's background color.
   */
  public void setSelectedIndex(int aIdx) {
    swatchPanel.setSelectedIndex(aIdx);
    getColorSelectionModel().setSelectedColor(swatchPanel.getColor(aIdx));
  }

  @Override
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
}
