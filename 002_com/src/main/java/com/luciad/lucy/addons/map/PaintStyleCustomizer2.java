/*
 * Edits the paint style of a longitude-latitude grid layer through color and font pickers, two
 * check boxes and a halo thickness slider. Loading copies the layer painter's settings into these
 * controls while the change listeners are detached. Applying writes every control value back to
 * the painter, and each change is wrapped in a LayerPropertiesHandler for undo. Both directions
 * assume the layer is a DynamicLonLatGrid whose painter is a LonLatGridPainter, and both return
 * early when there is no layer context.
 */
package com.luciad.lucy.addons.map;

import com.luciad.internal.lucy.gui.ColorPickerPanel;
import com.luciad.internal.lucy.gui.ComponentLabels;
import com.luciad.internal.lucy.gui.FontPickPanel;
import com.luciad.internal.lucy.gui.customizer.LayerCustomizer;
import com.luciad.internal.lucy.gui.customizer.LayerPropertiesUndoable;
import com.luciad.internal.samples.common.util.InvalidChangeException;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.DynamicLonLatGrid;
import com.luciad.lucy.util.context.LayerContext;
import com.luciad.lucy.util.language.Language;
import com.luciad.util.ILcdFilter;
import com.luciad.view.map.painter.LonLatGridPainter;

import java.awt.BorderLayout;
import java.awt.Font;
import java.util.Hashtable;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;

class PaintStyleCustomizer2 extends LayerCustomizer
{
  public PaintStyleCustomizer2(ILcyLucyEnv lucyenv, LayerFilter layerfilter)
  {
    // The localized "Paint style" string serves as the title.
    this(lucyenv, layerfilter, Language.getString("Paint style"));
  }

  public PaintStyleCustomizer2(ILcyLucyEnv lucyenv, LayerFilter layerfilter, String s)
  {
    super(layerfilter, s);
    fLineColorPanel = new ColorPickerPanel(lucyenv);
    fZeroLineColorPanel = new ColorPickerPanel(lucyenv);
    fLabelColorPanel = new ColorPickerPanel(lucyenv);
    fHaloColorPanel = new ColorPickerPanel(lucyenv);
    fLabelFontPanel = new FontPickPanel(lucyenv);
    // The pickers must exist before initGUI, which lays them out in rows.
    initGUI();
  }

  private void initGUI()
  {
    JLabel jlabel = new JLabel("1 px");
    // The slider's end labels use a font two points smaller than the default label font.
    jlabel.setFont(jlabel.getFont().deriveFont((float)jlabel.getFont().getSize() - 2.0F));
    JLabel jlabel1 = new JLabel("5 px");
    jlabel1.setFont(jlabel1.getFont().deriveFont((float)jlabel1.getFont().getSize() - 2.0F));
    Hashtable hashtable = new Hashtable();
    // Labels appear only at 1 and 5, the two ends of the slider's range.
    hashtable.put(Integer.valueOf(1), jlabel);
    hashtable.put(Integer.valueOf(5), jlabel1);
    fHaloThicknessSlider.setLabelTable(hashtable);
    // A major spacing of 4 from the minimum of 1 puts major ticks at 1 and 5. A minor spacing of 1
    // marks every value, and snapping keeps the thumb on one of them.
    fHaloThicknessSlider.setMajorTickSpacing(4);
    fHaloThicknessSlider.setMinorTickSpacing(1);
    fHaloThicknessSlider.setPaintTicks(true);
    fHaloThicknessSlider.setPaintLabels(true);
    fHaloThicknessSlider.setSnapToTicks(true);
    JPanel jpanel = new JPanel();
    ComponentLabels.addLabelRow(jpanel, Language.getString("Line Color"), fLineColorPanel);
    ComponentLabels.addLabelRow(jpanel, Language.getString("Zero Line Color"), fZeroLineColorPanel);
    ComponentLabels.addLabelRow(jpanel, Language.getString("Label color"), fLabelColorPanel);
    ComponentLabels.addLabelRow(jpanel, Language.getString("Label font"), fLabelFontPanel);
    ComponentLabels.addLabelRow(jpanel, Language.getString("Slanted Labels"), fSlantedLabelsCheckBox);
    ComponentLabels.addLabelRow(jpanel, Language.getString("Halo Enabled"), fHaloEnabledCheckBox);
    ComponentLabels.addLabelRow(jpanel, Language.getString("Halo Color"), fHaloColorPanel);
    ComponentLabels.addLabelRow(jpanel, Language.getString("Halo Thickness"), fHaloThicknessSlider);
    setLayout(new BorderLayout());
    // The rows sit at the top of the BorderLayout and keep their preferred height.
    add(jpanel, "North");
  }

  protected void updateCustomizerPanelFromObject()
  {
    if (getLayerContext() == null)
      return;
    LonLatGridPainter painter = (LonLatGridPainter)((DynamicLonLatGrid)getLayer()).getGXYPainter();
    // Listeners are detached so that filling the controls from the painter is not reported as a
    // user edit; the item listener, for one, would mark changes pending. The same instances are
    // attached again after the values are set.
    fLineColorPanel.removePropertyChangeListener(fColorListener);
    fZeroLineColorPanel.removePropertyChangeListener(fColorListener);
    fLabelColorPanel.removePropertyChangeListener(fColorListener);
    fLabelFontPanel.removePropertyChangeListener(fFontListener);
    fSlantedLabelsCheckBox.removeItemListener(fItemListener);
    fHaloEnabledCheckBox.removeItemListener(fItemListener);
    fHaloColorPanel.removePropertyChangeListener(fColorListener);
    fHaloThicknessSlider.removeMouseListener(fMouseListener);
    fLineColorPanel.setColor(painter.getColor());
    fZeroLineColorPanel.setColor(painter.getZeroLineColor());
    fLabelColorPanel.setColor(painter.getLabelColor());
    Font font = painter.getLabelFont();
    // A painter without a label font shows plain 12-point Dialog. Applying the panel then writes
    // that font into the painter.
    if (font == null)
      font = new Font("Dialog", 0, 12);
    fLabelFontPanel.setSelectedFont(font);
    fSlantedLabelsCheckBox.setSelected(painter.isSlantedLabels());
    fHaloEnabledCheckBox.setSelected(painter.isLabelHaloEnabled());
    fHaloColorPanel.setColor(painter.getLabelHaloColor());
    // JSlider clamps a thickness outside 1 to 5 to the nearest end, and the clamped value is what
    // gets applied later.
    fHaloThicknessSlider.setValue(painter.getLabelHaloThickness());
    fLineColorPanel.addPropertyChangeListener(fColorListener);
    fZeroLineColorPanel.addPropertyChangeListener(fColorListener);
    fLabelColorPanel.addPropertyChangeListener(fColorListener);
    fLabelFontPanel.addPropertyChangeListener(fFontListener);
    fSlantedLabelsCheckBox.addItemListener(fItemListener);
    fHaloEnabledCheckBox.addItemListener(fItemListener);
    fHaloColorPanel.addPropertyChangeListener(fColorListener);
    fHaloThicknessSlider.addMouseListener(fMouseListener);
  }

  protected LayerPropertiesUndoable createChange(LayerContext layercontext)
    throws InvalidChangeException
  {
    // Each change gets a new LayerPropertiesHandler for the given layer context.
    return new LayerPropertiesHandler(layercontext);
  }

  protected void notifyChangesApplied()
  {
    if (getLayerContext() == null)
      return;
    // Throws ClassCastException if the layer is not a DynamicLonLatGrid with a LonLatGridPainter.
    LonLatGridPainter painter = (LonLatGridPainter)((DynamicLonLatGrid)getLayer()).getGXYPainter();
    // All eight settings are written each time, including those the user left unchanged.
    painter.setColor(fLineColorPanel.getColor());
    painter.setZeroLineColor(fZeroLineColorPanel.getColor());
    painter.setLabelColor(fLabelColorPanel.getColor());
    painter.setLabelFont(fLabelFontPanel.getSelectedFont());
    painter.setSlantedLabels(fSlantedLabelsCheckBox.isSelected());
    painter.setLabelHaloEnabled(fHaloEnabledCheckBox.isSelected());
    painter.setLabelHaloColor(fHaloColorPanel.getColor());
    painter.setLabelHaloThickness(fHaloThicknessSlider.getValue());
  }

  private ColorPickerPanel fLineColorPanel;
  private ColorPickerPanel fZeroLineColorPanel;
  private ColorPickerPanel fLabelColorPanel;
  private FontPickPanel fLabelFontPanel;
  private JCheckBox fSlantedLabelsCheckBox = new JCheckBox();
  private JCheckBox fHaloEnabledCheckBox = new JCheckBox();
  private ColorPickerPanel fHaloColorPanel;
  /**
   * Integer range 1 to 5, starting at 1.
   */
  private JSlider fHaloThicknessSlider = new JSlider(1, 5, 1);
  /**
   * The listeners live in fields so that updateCustomizerPanelFromObject can remove and re-add the
   * very same instances.
   */
  private MouseReleaseListener fMouseListener = new MouseReleaseListener(this);
  private ColorChangeListener fColorListener = new ColorChangeListener(this);
  private FontChangeListener fFontListener = new FontChangeListener(this);
  private PaintStyleChangeListener2 fItemListener = new PaintStyleChangeListener2(this);


}
