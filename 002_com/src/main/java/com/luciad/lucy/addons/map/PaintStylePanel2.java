package com.luciad.lucy.addons.map;

import com.luciad.internal.lucy.gui.ColorPickerPanel;
import com.luciad.internal.lucy.gui.ComponentLabels;
import com.luciad.internal.lucy.gui.FontPickPanel;
import com.luciad.internal.lucy.gui.customizer.LayerCustomizer;
import com.luciad.internal.lucy.gui.customizer.LayerPropertiesUndoable;
import com.luciad.internal.samples.common.exception.InvalidContextException;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.context.LayerContext;
import com.luciad.lucy.util.language.Language;
import com.luciad.util.ILcdFilter;
import com.luciad.view.map.StyledMapLayer;
import com.luciad.view.map.style.PaintStyle;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * This is a customizerPanel for Lucy. It shows the paint style properties of the layer
 * of the object set on this panel.
 */
class PaintStylePanel2 extends LayerCustomizer {

  private ColorPickerPanel colorChooser;
  private ColorPickerPanel colorScalesChooser;
  private ColorPickerPanel cornerLabelColorChooser;
  private ColorPickerPanel labelColorChooser;
  private FontPickPanel labelFontChooser;

  private JCheckBox automaticRescalingBox = new JCheckBox();
  private JCheckBox scaledBox = new JCheckBox();
  /**
   * The box is not editable, so a distance outside these five leaves the current selection
   * unchanged when set from the style.
   */
  private JComboBox scaleDistanceBox = new JComboBox(new Integer[]{10000, 1000, 100, 10, 1});

  /**
   * The listeners are kept in fields so that the same instances can be removed and re-added in
   * updateCustomizerPanelFromObject.
   */
  private ColorChangeListener4 colorChangeListener = new ColorChangeListener4(this);
  private FontChangeListener3 fontChangeListener = new FontChangeListener3(this);
  private ScaleCheckBoxListener checkBoxListener = new ScaleCheckBoxListener(this);
  private ScaleDistanceListener scaleDistanceListener = new ScaleDistanceListener(this);

  /**
   * Creates a new instance of PaintStylePanel2.
   *
   * @param aLucyEnv  the ILcyLucyEnv
   * @param aFilter   the LayerFilter applied by this customizer panel
   */
  public PaintStylePanel2(ILcyLucyEnv aLucyEnv, LayerFilter aFilter) {
    this(aLucyEnv, aFilter, Language.getString("Paint style"));
  }

  /**
   * Creates a new instance of PaintStylePanel2.
   *
   * @param aLucyEnv  the ILcyLucyEnv
   * @param aFilter   the LayerFilter applied by this customizer panel
   * @param aTitle    the Title assigned to this customizer panel
   */
  public PaintStylePanel2(ILcyLucyEnv aLucyEnv, LayerFilter aFilter, String aTitle) {
    super(aFilter, aTitle);
    colorChooser = new ColorPickerPanel(aLucyEnv);
    colorScalesChooser = new ColorPickerPanel(aLucyEnv);
    cornerLabelColorChooser = new ColorPickerPanel(aLucyEnv);
    labelColorChooser = new ColorPickerPanel(aLucyEnv);
    labelFontChooser = new FontPickPanel(aLucyEnv);
    // Only the listed Integer entries can be selected, which the cast in notifyChangesApplied
    // relies on.
    scaleDistanceBox.setEditable(false);
    // Shows the distances with number grouping instead of the plain Integer text.
    scaleDistanceBox.setRenderer(new ScaleDistanceRenderer(this));
    initGUI();
  }

  /**
   * Creates the GUI for this panel.
   */
  private void initGUI() {
    JPanel panel = new JPanel();
    ComponentLabels.addLabelRow(panel, Language.getString("Color"), colorChooser);
    ComponentLabels.addLabelRow(panel, Language.getString("Color Scales"), colorScalesChooser);
    ComponentLabels.addLabelRow(panel, Language.getString("Corner Label Color"), cornerLabelColorChooser);
    ComponentLabels.addLabelRow(panel, Language.getString("Label Color"), labelColorChooser);
    ComponentLabels.addLabelRow(panel, Language.getString("Label Font"), labelFontChooser);

    ComponentLabels.addLabelRow(panel, Language.getString("Automatic Rescaling"), automaticRescalingBox);
    ComponentLabels.addLabelRow(panel, Language.getString("Scaled"), scaledBox);
    ComponentLabels.addLabelRow(panel, Language.getString("Scale Distance"), scaleDistanceBox);

    setLayout(new BorderLayout());
    add(panel, BorderLayout.NORTH);
  }


  /**
   * Updates the customizer panel's GUI to reflect the customized object.
   */
  @Override
  protected void updateCustomizerPanelFromObject() {
    // Without an object the controls keep whatever they last showed.
    if (getTypedObject() != null) {
      // The layer must be a StyledMapLayer, or this cast fails.
      PaintStyle paintStyle = ((StyledMapLayer) getLayer()).getPaintStyle();
      // Listeners are detached while the controls are filled from the style. Otherwise each
      // setColor, setSelected or setSelectedItem below would mark the panel as having pending
      // changes.
      colorChooser.removePropertyChangeListener(colorChangeListener);
      colorScalesChooser.removePropertyChangeListener(colorChangeListener);
      cornerLabelColorChooser.removePropertyChangeListener(colorChangeListener);
      labelColorChooser.removePropertyChangeListener(colorChangeListener);
      labelFontChooser.removePropertyChangeListener(fontChangeListener);
      automaticRescalingBox.removeItemListener(checkBoxListener);
      scaledBox.removeItemListener(checkBoxListener);
      scaleDistanceBox.removeItemListener(scaleDistanceListener);

      colorChooser.setColor(paintStyle.getColor());
      colorScalesChooser.setColor(paintStyle.getScaleColor());
      cornerLabelColorChooser.setColor(paintStyle.getCornerLabelColor());
      labelColorChooser.setColor(paintStyle.getLabelColor());
      Font font = paintStyle.getLabelFont();
      // A style without a label font still gets a font shown: plain Dialog at 12 points.
      if (font == null) {
        font = new Font("Dialog", Font.PLAIN, 12);
      }
      labelFontChooser.setSelectedFont(font);
      automaticRescalingBox.setSelected(paintStyle.isAutomaticRescaling());
      scaledBox.setSelected(paintStyle.isScaled());
      scaleDistanceBox.setSelectedItem(paintStyle.getScaleDistance());


      // Listeners are attached again only after every control holds the style's values, so only
      // user edits set changes pending.
      colorChooser.addPropertyChangeListener(colorChangeListener);
      colorScalesChooser.addPropertyChangeListener(colorChangeListener);
      cornerLabelColorChooser.addPropertyChangeListener(colorChangeListener);
      labelColorChooser.addPropertyChangeListener(colorChangeListener);
      labelFontChooser.addPropertyChangeListener(fontChangeListener);
      automaticRescalingBox.addItemListener(checkBoxListener);
      scaledBox.addItemListener(checkBoxListener);
      scaleDistanceBox.addItemListener(scaleDistanceListener);
    }
  }


  /**
   * Creates a LayerPropertiesUndoable that captures the state changes performed by this LayerCustomizer.
   *
   * @param aLayerContext the LayerContext for which to create a LayerPropertiesUndoable.
   * @return a LayerPropertiesUndoable for the given LayerContext.
   * @throws InvalidContextException if the given LayerContext is not valid.
   */
  @Override
  protected LayerPropertiesUndoable createChange(LayerContext aLayerContext) throws InvalidContextException {
    // The returned state snapshots the layer's paint style so the applied change can be undone.
    return new PaintStyleState(aLayerContext);
  }

  /**
   * Writes the values shown in this panel to the paint style of the layer.
   */
  @Override
  protected void notifyChangesApplied() {
    // Without an object nothing is written.
    if (getTypedObject() != null) {
      PaintStyle paintStyle = ((StyledMapLayer) getLayer()).getPaintStyle();
      paintStyle.setColor(colorChooser.getColor());
      paintStyle.setScaleColor(colorScalesChooser.getColor());
      paintStyle.setCornerLabelColor(cornerLabelColorChooser.getColor());
      paintStyle.setLabelColor(labelColorChooser.getColor());
      paintStyle.setLabelFont(labelFontChooser.getSelectedFont());
      paintStyle.setAutomaticRescaling(automaticRescalingBox.isSelected());
      paintStyle.setScaled(scaledBox.isSelected());
      // The box is not editable and holds only Integer items, so the selected item is one of them.
      paintStyle.setScaleDistance((Integer) scaleDistanceBox.getSelectedItem());
    }
  }

}
