/*
 * Edits the line, zero-line and label colors of a grid layer through three color pickers. When the
 * selection changes, the pickers are loaded from the layer while the shared listener is detached,
 * so only user edits mark changes as pending. Applying changes writes all three colors back to the
 * layer. Undo state is captured by a new LayerPropertiesCustomizerData for each change.
 */
package com.luciad.lucy.addons.map;

import com.luciad.internal.lucy.gui.ColorPickerPanel;
import com.luciad.internal.lucy.gui.ComponentLabels;
import com.luciad.internal.lucy.gui.customizer.LayerCustomizer;
import com.luciad.internal.lucy.gui.customizer.LayerPropertiesUndoable;
import com.luciad.internal.samples.common.context.InvalidContextException;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.context.LayerContext;
import com.luciad.lucy.util.language.Language;
import com.luciad.util.ILcdFilter;
import com.luciad.view.map.GridLayer;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * Customizer for changing colors of a layer.
 */
class PaintStyleCustomizer extends LayerCustomizer {

  private ColorPickerPanel lineColorChooser;
  private ColorPickerPanel zeroLineColorChooser;
  private ColorPickerPanel labelColorChooser;

  /**
   * One listener serves all three pickers, and any "color" property change marks this customizer
   * as having pending changes.
   */
  private ColorChangeListener2 colorChangeListener = new ColorChangeListener2(this);

  public PaintStyleCustomizer(ILcyLucyEnv aLucyEnv, LayerFilter aLayerFilter) {
    this(aLucyEnv, aLayerFilter, Language.getString("Paint style"));
  }

  /**
   * The pickers must exist before initGUI lays them out, so they are created first.
   */
  public PaintStyleCustomizer(ILcyLucyEnv aLucyEnv, LayerFilter aLayerFilter, String aTitle) {
    super(aLayerFilter, aTitle);
    lineColorChooser = new ColorPickerPanel(aLucyEnv);
    zeroLineColorChooser = new ColorPickerPanel(aLucyEnv);
    labelColorChooser = new ColorPickerPanel(aLucyEnv);
    initGUI();
  }

  /**
   * Rows appear in the order line, zero line, label. The content sits at the north of a
   * BorderLayout, so any extra height stays empty below it.
   */
  private void initGUI() {
    JPanel content = new JPanel();
    ComponentLabels.addLabelRow(content, Language.getString("Line Color"), lineColorChooser);
    ComponentLabels.addLabelRow(content, Language.getString("Zero Line Color"), zeroLineColorChooser);
    ComponentLabels.addLabelRow(content, Language.getString("Label color"), labelColorChooser);
    setLayout(new BorderLayout());
    add(content, BorderLayout.NORTH);
  }

  /**
   * Called after the current layer selection changes.
   */
  @Override
  protected void updateCustomizerPanelFromObject() {
    if (getCustomizedObject() != null) {
      GridLayer theLayer = (GridLayer) getLayer();
      // make sure we don't get unnecessary events
      lineColorChooser.removePropertyChangeListener(colorChangeListener);
      zeroLineColorChooser.removePropertyChangeListener(colorChangeListener);
      labelColorChooser.removePropertyChangeListener(colorChangeListener);
      // initialize
      lineColorChooser.setColor(theLayer.getColor());
      zeroLineColorChooser.setColor(theLayer.getZeroLineColor());
      labelColorChooser.setColor(theLayer.getLabelColor());
      // install listeners
      lineColorChooser.addPropertyChangeListener(colorChangeListener);
      zeroLineColorChooser.addPropertyChangeListener(colorChangeListener);
      labelColorChooser.addPropertyChangeListener(colorChangeListener);
    }
  }

  @Override
  protected LayerPropertiesUndoable createChange(LayerContext aLayerContext) throws InvalidContextException {
    // Each change gets its own undoable, which captures and restores the grid layer's properties.
    return new LayerPropertiesCustomizerData(aLayerContext);
  }

  /**
   * Notifies the customizer that changes should be applied.
   */
  @Override
  protected void notifyChangesApplied() {
    // Nothing is applied when no object is customized; otherwise all three colors are written,
    // including unchanged ones.
    if (getCustomizedObject() != null) {
      GridLayer theLayer = (GridLayer) getLayer();
      theLayer.setColor(lineColorChooser.getColor());
      theLayer.setZeroLineColor(zeroLineColorChooser.getColor());
      theLayer.setLabelColor(labelColorChooser.getColor());
    }
  }

}
