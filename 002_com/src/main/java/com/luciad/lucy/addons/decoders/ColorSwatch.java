/*
 * A 28-by-20 pixel label that shows one palette color and lets the user pick another from a modal
 * dialog. It paints the chosen color with an outline, black when enabled and light gray when
 * disabled, and it registers an ActionClickAdapter for mouse clicks. The customizer sets the shown
 * color and palette index through setColor and setColorIndex, and reads the index back through
 * getColorIndex when applying changes. showColorDialog offers a JColorChooser whose only panel is
 * a PolColorChooserPanel. On OK with a different index, it copies that panel's selection, marks
 * the customizer's changes pending and repaints.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.pol.PolColors;
import com.luciad.internal.lucy.util.FileDialogs;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.colorchooser.AbstractColorChooserPanel;

class ColorSwatch extends JLabel {

  ColorSwatch(PolFeatureCustomizer aPolFeatureCustomizer, PolColors aPolStyle) {
    fPolFeatureCustomizer = aPolFeatureCustomizer;
    // The minimum, maximum and current size are all pinned to the fixed preferred size, so a
    // BoxLayout row cannot stretch or squeeze the swatch.
    this.setMinimumSize(getPreferredSize());
    this.setMaximumSize(getPreferredSize());
    this.setSize(getPreferredSize());

    colorChooser = new JColorChooser();
    colorChooserPanel = new PolColorChooserPanel(aPolStyle, 0);
    colorChooserPanel.setBorder(BorderFactory.createTitledBorder("Choose color"));
    // Replacing the chooser panels leaves only the palette grid, so only palette colors, each with
    // an index, can be picked.
    colorChooser.setChooserPanels(new AbstractColorChooserPanel[]{colorChooserPanel});
    addMouseListener(new ActionClickAdapter(this, fPolFeatureCustomizer));
  }

  @Override
  public void setEnabled(boolean aIsEnabled) {
    super.setEnabled(aIsEnabled);
  }

  final void showColorDialog() {
    int lResult = FileDialogs.getInstance(fPolFeatureCustomizer.fLucyEnv).showOptionDialog(
            this,
            colorChooser,
            "Choose color",
            new String[]{"OK", "Cancel"},
            "OK");

    if (lResult == 0) { // OK pressed
      // If OK is pressed on the index already held, nothing changes and no changes are flagged as
      // pending.
      if (colorIndex != colorChooserPanel.getColorIndex()) {
        color = colorChooserPanel.getColorSelectionModel().getSelectedColor();
        colorIndex = colorChooserPanel.getColorIndex();
        fPolFeatureCustomizer.setChangesPending(true);
        repaint();
      }
    }
  }

  final void setColor(Color aColor) {
    this.color = aColor;
  }

  final int getColorIndex() {
    return colorIndex;
  }

  final void setColorIndex(int aColorIndex) {
    colorIndex = aColorIndex;
  }

  @Override
  public Dimension getMinimumSize() {
    return new Dimension(28, 20);
  }

  @Override
  public Dimension getPreferredSize() {
    return new Dimension(28, 20);
  }

  @Override
  protected void paintComponent(Graphics aGraphics) {
    Color lOldColor = aGraphics.getColor();
    aGraphics.setColor(color);
    // Filling to width-1 and height-1 matches the outline's bounds, so the 28x20 swatch gets a
    // 27x19 fill framed by the rectangle drawn next.
    aGraphics.fillRect(0, 0, getWidth() - 1, getHeight() - 1);
    aGraphics.setColor(this.isEnabled() ? Color.black : Color.lightGray);
    aGraphics.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
    // The caller's Graphics color is restored so later painting is not tinted.
    aGraphics.setColor(lOldColor);
  }

  /**
   * Green and index 0 are shown only until the customizer calls setColor and setColorIndex.
   */
  private Color color = Color.GREEN;
  private int colorIndex = 0;

  private JColorChooser colorChooser;
  private PolColorChooserPanel colorChooserPanel;
  final PolFeatureCustomizer fPolFeatureCustomizer;
}
