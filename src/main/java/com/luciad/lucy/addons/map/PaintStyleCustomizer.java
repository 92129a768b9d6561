/*
 * Edits the UTM zone painter of a TLcdUTMGridLayer through eight widgets.
 * updateCustomizerPanelFromObject copies the painter's values into the widgets while all listeners
 * are detached. Afterwards each user edit reaches one of four listeners that only mark changes as
 * pending. applyLayerChanges writes every widget value back to the painter in one pass. For undo,
 * createUndoable returns a PaintStyleEdit that saves the painter as string properties and decodes
 * them back onto the same painter on restore.
 */
package com.luciad.lucy.addons.map;

import com.luciad.gui.TLcdCannotUndoRedoException;
import com.luciad.internal.lucy.gui.ALinGUIUtil;
import com.luciad.internal.lucy.gui.FontPickerPanel;
import com.luciad.internal.lucy.gui.TLinColorPick;
import com.luciad.internal.lucy.gui.customizer.LayerCustomizerPanel;
import com.luciad.internal.lucy.gui.customizer.LayerPropertiesUndoable;
import com.luciad.internal.lucy.util.properties.LcyPropertyUtils;
import com.luciad.internal.samples.common.undo.UndoStateException;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.context.TLcyLayerContext;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.util.ILcdFilter;
import com.luciad.view.map.TLcdUTMGridLayer;
import com.luciad.view.map.painter.TLcdUTMZonePainter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.NumberFormat;
import java.util.Map;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;

/**
 * Class that can customize the painting style of a TLcdUTMGridLayer.
 */
class PaintStyleCustomizer extends LayerCustomizerPanel {

  private TLinColorPick colorPick;
  private TLinColorPick colorScalesPick;
  private TLinColorPick cornerLabelColorPick;
  private TLinColorPick labelColorPick;
  private FontPickerPanel labelFontPicker;
  private JCheckBox automaticRescalingBox = new JCheckBox();
  private JCheckBox scaledBox = new JCheckBox();
  /**
   * Only these five scale distances are offered; applyLayerChanges casts the selected item back to
   * Integer.
   */
  private JComboBox scaleDistanceBox = new JComboBox(new Integer[]{10000, 1000, 100, 10, 1});
  /**
   * Listener instances are kept in fields so the same objects can be removed and re-added in
   * updateCustomizerPanelFromObject; all four color pickers share this one.
   */
  private ColorChangeListener colorListener = new ColorChangeListener();
  private FontChangeListener fontListener = new FontChangeListener();
  private CheckBoxItemListener checkBoxListener = new CheckBoxItemListener();
  private ComboItemListener comboListener = new ComboItemListener();

  // Initialization

  public PaintStyleCustomizer(ILcyLucyEnv aLucyEnv, ILcdFilter aLayerInfoFilter) {
    this(aLucyEnv, aLayerInfoFilter, TLcyLang.getString("Paint style"));
  }

  public PaintStyleCustomizer(ILcyLucyEnv aLucyEnv, ILcdFilter aLayerInfoFilter, String aName) {
    super(aLayerInfoFilter, aName);

    this.colorPick = new TLinColorPick(aLucyEnv);
    this.colorScalesPick = new TLinColorPick(aLucyEnv);
    this.cornerLabelColorPick = new TLinColorPick(aLucyEnv);
    this.labelColorPick = new TLinColorPick(aLucyEnv);
    this.labelFontPicker = new FontPickerPanel(aLucyEnv);

    // Non-editable, so the selection can only be one of the listed Integers.
    scaleDistanceBox.setEditable(false);
    scaleDistanceBox.setRenderer(new DefaultListCellRenderer() {
      private final NumberFormat integerFormat = NumberFormat.getIntegerInstance();

      @Override
      public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        Component listCellRendererComponent = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        // Shows each value with locale-dependent digit grouping, for example 10000 as 10,000 in an
        // English locale, while the item itself stays an Integer.
        setText(integerFormat.format(value));
        return listCellRendererComponent;
      }
    });
    initGUI();
  }

  /**
   * Lays out one labelled row per widget in a single panel placed at the top, so extra height
   * stays empty below it.
   */
  private void initGUI() {
    JPanel properties_panel = new JPanel();

    ALinGUIUtil.addRow(properties_panel, TLcyLang.getString("Color"), colorPick);
    ALinGUIUtil.addRow(properties_panel, TLcyLang.getString("Color Scales"), colorScalesPick);
    ALinGUIUtil.addRow(properties_panel, TLcyLang.getString("Corner Label Color"), cornerLabelColorPick);
    ALinGUIUtil.addRow(properties_panel, TLcyLang.getString("Label Color"), labelColorPick);
    ALinGUIUtil.addRow(properties_panel, TLcyLang.getString("Label Font"), labelFontPicker);
    ALinGUIUtil.addRow(properties_panel, TLcyLang.getString("Automatic Rescaling"), automaticRescalingBox);
    ALinGUIUtil.addRow(properties_panel, TLcyLang.getString("Scaled"), scaledBox);
    ALinGUIUtil.addRow(properties_panel, TLcyLang.getString("Scale Distance"), scaleDistanceBox);

    setLayout(new BorderLayout());
    add(properties_panel, BorderLayout.NORTH);
  }

  // Overriding customizer methods

  /**
   * Updates the options in the customizer panel based on the current layer properties.
   */
  @Override
  protected void updateCustomizerPanelFromObject() {
    // Without a layer context there is no painter to read, and the widgets keep their current
    // values.
    if (getLayerContext() != null) {
      // The cast throws ClassCastException if the customized layer is not a TLcdUTMGridLayer.
      TLcdUTMZonePainter painter = ((TLcdUTMGridLayer) getLayer()).getUTMZonePainter();

      // Remove the listeners, so that setting the values below does not mark changes as pending.
      colorPick.removePropertyChangeListener(colorListener);
      colorScalesPick.removePropertyChangeListener(colorListener);
      cornerLabelColorPick.removePropertyChangeListener(colorListener);
      labelColorPick.removePropertyChangeListener(colorListener);
      labelFontPicker.removePropertyChangeListener(fontListener);
      automaticRescalingBox.removeItemListener(checkBoxListener);
      scaledBox.removeItemListener(checkBoxListener);
      scaleDistanceBox.removeItemListener(comboListener);

      // The values for our components, based on the layer's painter.
      colorPick.setColor(painter.getColor());
      colorScalesPick.setColor(painter.getColorScales());
      cornerLabelColorPick.setColor(painter.getCornerLabelColor());
      labelColorPick.setColor(painter.getLabelColor());
      Font font = painter.getLabelFont();
      if (font == null) {
        // the painter may have no label font; fall back to a default font
        font = new Font("Dialog", Font.PLAIN, 12);
      }
      labelFontPicker.setSelectedFont(font);
      automaticRescalingBox.setSelected(painter.getAutomaticRescaling());
      scaledBox.setSelected(painter.getScaled());
      // On a non-editable combo box, a distance that is not one of the five offered values leaves
      // the previous selection in place, and applying would then write that previous value to the
      // painter.
      scaleDistanceBox.setSelectedItem(painter.getScaleDistance());

      // Install the listeners again.
      colorPick.addPropertyChangeListener(colorListener);
      colorScalesPick.addPropertyChangeListener(colorListener);
      cornerLabelColorPick.addPropertyChangeListener(colorListener);
      labelColorPick.addPropertyChangeListener(colorListener);
      labelFontPicker.addPropertyChangeListener(fontListener);
      automaticRescalingBox.addItemListener(checkBoxListener);
      scaledBox.addItemListener(checkBoxListener);
      scaleDistanceBox.addItemListener(comboListener);
    }
  }

  @Override
  protected LayerPropertiesUndoable createUndoable(TLcyLayerContext aLayerContext) throws UndoStateException {
    // The undo snapshot is taken in the PaintStyleEdit constructor, which may throw UndoStateException.
    return new PaintStyleEdit(aLayerContext);
  }

  /**
   * Update the layer's painter based on the options set in the customizer.
   */
  @Override
  protected void applyLayerChanges() {
    // Every property is written whether or not it was edited, so the painter ends up matching all
    // eight widgets.
    if (getLayerContext() != null) {
      TLcdUTMZonePainter painter = ((TLcdUTMGridLayer)getLayer()).getUTMZonePainter();
      painter.setColor(colorPick.getColor());
      painter.setColorScales(colorScalesPick.getColor());
      painter.setCornerLabelColor(cornerLabelColorPick.getColor());
      painter.setLabelColor(labelColorPick.getColor());
      // If the painter had no label font, this writes the fallback font set during the update
      // unless the user picked another.
      painter.setLabelFont(labelFontPicker.getSelectedFont());
      painter.setAutomaticRescaling(automaticRescalingBox.isSelected());
      painter.setScaled(scaledBox.isSelected());
      painter.setScaleDistance((Integer) scaleDistanceBox.getSelectedItem());
    }
  }

  // Components listeners

  private class ColorChangeListener implements PropertyChangeListener {

    @Override
    public void propertyChange(PropertyChangeEvent e) {
      // Only the color property counts; other property changes fired by a picker do not mark
      // changes as pending.
      if ("color".equals(e.getPropertyName())) {
        setChangesPending(true);
      }
    }
  }

  private class FontChangeListener implements PropertyChangeListener {

    @Override
    public void propertyChange(PropertyChangeEvent e) {
      if ("font".equals(e.getPropertyName())) {
        setChangesPending(true);
      }
    }
  }

  private class CheckBoxItemListener implements ItemListener {

    @Override
    public void itemStateChanged(ItemEvent aEvent) {
      // Fires for both selection and deselection; setting the pending flag twice is harmless.
      setChangesPending(true);
    }
  }

  private class ComboItemListener implements ItemListener {

    @Override
    public void itemStateChanged(ItemEvent aEvent) {
      // A new combo selection produces a deselect event and a select event; both just set the same
      // flag.
      setChangesPending(true);
    }
  }

  /**
   * Undo step for the painter; saveState and restoreState convert the painter to and from string
   * properties with an empty key prefix through the property converter.
   */
  private static class PaintStyleEdit extends LayerPropertiesUndoable {

    public PaintStyleEdit(TLcyLayerContext aEditedLayerContext) throws UndoStateException {
      super(aEditedLayerContext);
    }

    @Override
    protected void saveState(Map aMap, TLcyLayerContext aLayerContext) {
      TLcdUTMGridLayer layer = ((TLcdUTMGridLayer) aLayerContext.getLayer());
      // A context without a layer saves nothing and leaves the map unchanged.
      if (layer != null) {
        ALcyProperties configuration = new TLcyStringProperties();
        getPropertyConverter().encodeLegacyPainter(layer.getUTMZonePainter(), "", configuration);
        aMap.putAll(LcyPropertyUtils.asProperties(configuration));
      }
    }

    @Override
    protected void restoreState(Map aMap, TLcyLayerContext aLayerContext) throws TLcdCannotUndoRedoException {
      TLcdUTMGridLayer layer = ((TLcdUTMGridLayer) aLayerContext.getLayer());
      if (layer != null) {
        TLcyStringProperties properties = new TLcyStringProperties();
        // Rebuilds string properties from the saved map so the converter can decode them onto the
        // live painter.
        properties.putAll(aMap);
        getPropertyConverter().decodeLegacyPainter(properties, "", layer.getModel(), layer.getUTMZonePainter());
        // The painter is changed in place, so the view is invalidated with a repaint requested to
        // show the restored style.
        aLayerContext.getView().invalidate(true, this, "ILcdGXYLayer updated.");
      }
    }
  }

}
