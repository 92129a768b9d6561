/*
 * Keeps the size estimate label in step with the density slider. Each change stores the slider
 * value in the owner's densityLevel, recomputes the estimate using the owner's fBounds, shows the
 * formatted text, and invalidates the panel so the new label text gets laid out.
 */
package com.luciad.internal.lucy.addons.earth;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SizeChangeListener implements ChangeListener {
  final TerrainDensitySlider densitySlider;
  final JLabel sizeLabel;
  final com.luciad.internal.lucy.earth.terrain.l terrainModel;
  final JPanel panel;

  final TerrainRepositoryAction owner;

  SizeChangeListener(TerrainRepositoryAction owner, TerrainDensitySlider densitySlider, JLabel sizeLabel, com.luciad.internal.lucy.earth.terrain.l model, JPanel panel) {

    this.owner = owner;
    this.densitySlider = densitySlider;
    this.sizeLabel = sizeLabel;
    this.terrainModel = model;
    this.panel = panel;
  }

  @Override
  public void stateChanged(ChangeEvent e) {
    owner.densityLevel = densitySlider.getValue();
    sizeLabel.setText(owner.formatSize(owner.estimateSize(terrainModel, owner.fBounds, owner.densityLevel)));
    panel.invalidate();
  }
}
