/*
 * Combo box model with one entry per level from minLevel to maxLevel. Each entry shows the terrain
 * width and height divided by the pixel size scaled by 128 × 2^(level−1), formatted by the
 * QualityModel. Changing either bound rebuilds the list and keeps the selection by position.
 */
package com.luciad.internal.lucy.addons.earth.model.wizard;

import javax.swing.DefaultComboBoxModel;

class ResolutionComboModel extends DefaultComboBoxModel {

  private int minLevel;
  private int maxLevel;

  final QualityModel provider;

  public ResolutionComboModel(QualityModel provider, int minLevel, int maxLevel) {
    this.provider = provider;
    this.minLevel = minLevel;
    this.maxLevel = maxLevel;
    refresh();
  }

  public void setMinLevel(int minLevel) {
    this.minLevel = minLevel;
    // Raising the minimum also raises the maximum, so the list is never left empty; setMaxLevel
    // does not do the same for the minimum.
    if (maxLevel < this.minLevel) maxLevel = this.minLevel;
    refresh();
  }

  public void setMaxLevel(int maxLevel) {
    this.maxLevel = maxLevel;
    refresh();
  }

  public int getMinLevel() {
    return minLevel;
  }

  public int getMaxLevel() {
    return maxLevel;
  }

  public void refresh() {
    // preserve old selection
    int selectedIndex = getIndexOf(getSelectedItem());

    // rebuild contents
    super.removeAllElements();
    for (int i = minLevel; i <= maxLevel; i++) {
      String text = formatLevel(i);
      addElement(new ComboItem(text));
    }

    // The range 0..max−min covers every rebuilt entry, so views repaint the whole list.
    fireContentsChanged(this, 0, maxLevel - minLevel);

    // reselect from preserved index
    if (selectedIndex >= getSize()) {
      setSelectedItem(getElementAt(getSize() - 1));
    } else if (selectedIndex < 0) {
      setSelectedItem(getElementAt(0));
    } else {
      setSelectedItem(getElementAt(selectedIndex));
    }
  }

  protected String formatLevel(int level) {
    return "<html>" + formatSize(level) + "</html>";
  }

  private String formatSize(int level) {
    return provider.formatDistance(provider.getTerrainWidth() / computeBytes(level, provider.getPixelWidth())) + " x " +
           provider.formatDistance(provider.getTerrainHeight() / computeBytes(level, provider.getPixelHeight()));
  }

  private long computeBytes(int i, int d) {
    // Example: a pixel size of 2 at level 3 gives (2 << 2) × 128 = 1024, so each level up doubles
    // the divisor.
    return ((long) d << (i - 1)) * 128L;
  }

  public int getSelectedLevel() {
    // With no selection, getIndexOf gives −1, so the result is minLevel − 1.
    return getIndexOf(getSelectedItem()) + getMinLevel();
  }

  public void selectLevel(int lvl) {
    // Out-of-range levels are clamped: with levels 3..6, selectLevel(9) gives index 6, which is
    // clamped to 3 and selects level 6.
    int index = lvl - getMinLevel();

    if (index >= getSize()) {
      index = getSize() - 1;
    }
    if (index < 0) {
      index = 0;
    }

    setSelectedItem(getElementAt(index));
  }
}
