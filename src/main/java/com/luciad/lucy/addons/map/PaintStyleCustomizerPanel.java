/*
 * Provides a panel for editing how a longitude/latitude grid painter draws: line, zero-line, label
 * and halo colours, label font, slanted labels, halo on/off and halo thickness.
 * updateCustomizerPanelFromObject copies the painter's settings into the controls. After that,
 * edits only flag pending changes through the listener classes, and applyLayerChanges writes every
 * control back to the painter. The nested PaintStyleEditState saves and restores the painter's
 * settings as string properties for undo and redo.
 */
package com.luciad.lucy.addons.map;

import com.luciad.internal.lucy.gui.FontPickerPanel;
import com.luciad.internal.lucy.gui.customizer.LayerCustomizerPanel;
import com.luciad.internal.lucy.gui.customizer.LayerPropertiesUndoable;
import com.luciad.internal.lucy.util.properties.LcyPropertyUtils;
import com.luciad.internal.samples.common.undo.UndoStateException;
import com.luciad.gui.TLcdCannotUndoRedoException;
import com.luciad.internal.lucy.gui.ALinGUIUtil;
import com.luciad.internal.lucy.gui.TLinColorPick;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.TLcyDynamicLonLatGridLayer;
import com.luciad.lucy.util.context.TLcyLayerContext;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.util.ILcdFilter;
import com.luciad.view.map.painter.TLcdLonLatGridPainter;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;

class PaintStyleCustomizerPanel extends LayerCustomizerPanel {

  /**
   * Created in the constructor rather than inline because each picker needs the Lucy environment.
   */
  private TLinColorPick
      lineColorPick, zeroLineColorPick, labelColorPick;

  private FontPickerPanel
      labelFontPick;

  private JCheckBox
      slantedLabelsBox = new JCheckBox();

  private JCheckBox
      haloEnabledBox = new JCheckBox();

  private TLinColorPick
      haloColorPick;

  /**
   * Ranges from 1 to 5 pixels and starts at 1; the value becomes the painter's label halo
   * thickness.
   */
  private JSlider
      haloThicknessSlider = new JSlider(1, 5, 1);

  /**
   * Listeners are held in fields so the same instances can be removed and added again around each
   * refresh.
   */
  private HaloThicknessMouseListener
      haloThicknessMouseListener = new HaloThicknessMouseListener();

  private ColorChangeListener
      colorListener = new ColorChangeListener();

  private FontChangeListener
      fontListener = new FontChangeListener();

  private ItemChangeListener
      itemListener = new ItemChangeListener();

  public PaintStyleCustomizerPanel(ILcyLucyEnv aLucyEnv, ILcdFilter aLayerInfoFilter) {
    this(aLucyEnv, aLayerInfoFilter, TLcyLang.getString("Paint style"));
  }

  /**
   * The pickers must exist before initGUI runs, because it places them as rows in the panel.
   */
  public PaintStyleCustomizerPanel(ILcyLucyEnv aLucyEnv, ILcdFilter aLayerInfoFilter, String aName) {
    super(aLayerInfoFilter, aName);
    lineColorPick = new TLinColorPick(aLucyEnv);
    zeroLineColorPick = new TLinColorPick(aLucyEnv);
    labelColorPick = new TLinColorPick(aLucyEnv);
    haloColorPick = new TLinColorPick(aLucyEnv);
    labelFontPick = new FontPickerPanel(aLucyEnv);
    initGUI();
  }

  private void initGUI() {
    final JLabel label1 = new JLabel("1 px");
    // Scale labels use the default label font shrunk by two points.
    label1.setFont(label1.getFont().deriveFont(label1.getFont().getSize() - 2f));
    final JLabel label5 = new JLabel("5 px");
    label5.setFont(label5.getFont().deriveFont(label5.getFont().getSize() - 2f));

    // Keys are autoboxed Integers matching slider values, so each label sits under the 1 and 5
    // positions.
    Hashtable labels = new Hashtable();
    labels.put(1, label1);
    labels.put(5, label5);
    haloThicknessSlider.setLabelTable(labels);
    // Major spacing 4 from minimum 1 puts major ticks at 1 and 5; minor spacing 1 with snapping
    // keeps the value on whole pixels.
    haloThicknessSlider.setMajorTickSpacing(4);
    haloThicknessSlider.setMinorTickSpacing(1);
    haloThicknessSlider.setPaintTicks(true);
    haloThicknessSlider.setPaintLabels(true);
    haloThicknessSlider.setSnapToTicks(true);

    JPanel properties_panel = new JPanel();
    ALinGUIUtil.addRow(properties_panel, TLcyLang.getString("Line Color"), lineColorPick);
    ALinGUIUtil.addRow(properties_panel, TLcyLang.getString("Zero Line Color"), zeroLineColorPick);
    ALinGUIUtil.addRow(properties_panel, TLcyLang.getString("Label color"), labelColorPick);
    ALinGUIUtil.addRow(properties_panel, TLcyLang.getString("Label font"), labelFontPick);
    ALinGUIUtil.addRow(properties_panel, TLcyLang.getString("Slanted Labels"), slantedLabelsBox);

    ALinGUIUtil.addRow(properties_panel, TLcyLang.getString("Halo Enabled"), haloEnabledBox);
    ALinGUIUtil.addRow(properties_panel, TLcyLang.getString("Halo Color"), haloColorPick);
    ALinGUIUtil.addRow(properties_panel, TLcyLang.getString("Halo Thickness"), haloThicknessSlider);

    setLayout(new BorderLayout());
    add(properties_panel, BorderLayout.NORTH);
  }

  protected void updateCustomizerPanelFromObject() {
    // With no layer context, the controls keep their previous values.
    if (getLayerContext() != null) {
      final TLcdLonLatGridPainter painter =
          (TLcdLonLatGridPainter) ((TLcyDynamicLonLatGridLayer) getLayer()).getGXYPainter();

      // Listeners are detached while the controls are filled from the painter, so these
      // programmatic updates do not mark the panel as having pending changes. They are attached
      // again once all values are set.
      lineColorPick.removePropertyChangeListener(colorListener);
      zeroLineColorPick.removePropertyChangeListener(colorListener);
      labelColorPick.removePropertyChangeListener(colorListener);
      labelFontPick.removePropertyChangeListener(fontListener);
      slantedLabelsBox.removeItemListener(itemListener);
      haloEnabledBox.removeItemListener(itemListener);
      haloColorPick.removePropertyChangeListener(colorListener);
      haloThicknessSlider.removeMouseListener(haloThicknessMouseListener);

      lineColorPick.setColor(painter.getColor());
      zeroLineColorPick.setColor(painter.getZeroColor());
      labelColorPick.setColor(painter.getLabelColor());
      Font font = painter.getLabelFont();
      // A painter without a label font shows as 12-point plain Dialog, and applying then writes
      // that font to the painter.
      if (font == null) {
        font = new Font("Dialog", Font.PLAIN, 12);
      }
      labelFontPick.setSelectedFont(font);
      slantedLabelsBox.setSelected(painter.isSlantedLabels());
      haloEnabledBox.setSelected(painter.isLabelHaloEnabled());
      haloColorPick.setColor(painter.getLabelHaloColor());
      haloThicknessSlider.setValue(painter.getLabelHaloThickness());

      lineColorPick.addPropertyChangeListener(colorListener);
      zeroLineColorPick.addPropertyChangeListener(colorListener);
      labelColorPick.addPropertyChangeListener(colorListener);
      labelFontPick.addPropertyChangeListener(fontListener);
      slantedLabelsBox.addItemListener(itemListener);
      haloEnabledBox.addItemListener(itemListener);
      haloColorPick.addPropertyChangeListener(colorListener);
      haloThicknessSlider.addMouseListener(haloThicknessMouseListener);
    }
  }

  /**
   * Each undoable edit records the painter's state for the given layer context through
   * PaintStyleEditState.
   */
  protected LayerPropertiesUndoable createUndoable(TLcyLayerContext aLayerContext) throws UndoStateException {
    return new PaintStyleEditState(aLayerContext);
  }

  protected void applyLayerChanges() {
    if (getLayerContext() != null) {
      final TLcdLonLatGridPainter painter =
          (TLcdLonLatGridPainter) ((TLcyDynamicLonLatGridLayer) getLayer()).getGXYPainter();

      // All eight settings are written on every apply, whether or not each control was edited.
      painter.setColor(lineColorPick.getColor());
      painter.setZeroColor(zeroLineColorPick.getColor());
      painter.setLabelColor(labelColorPick.getColor());
      painter.setLabelFont(labelFontPick.getSelectedFont());
      painter.setSlantedLabels(slantedLabelsBox.isSelected());
      painter.setLabelHaloEnabled(haloEnabledBox.isSelected());
      painter.setLabelHaloColor(haloColorPick.getColor());
      painter.setLabelHaloThickness(haloThicknessSlider.getValue());
    }
  }

  private class ItemChangeListener implements ItemListener {
    public void itemStateChanged(ItemEvent aEvent) {
      // Any checkbox toggle, slanted labels or halo enabled, marks changes pending.
      setChangesPending(true);
    }
  }

  private class FontChangeListener implements PropertyChangeListener {
    public void propertyChange(PropertyChangeEvent e) {
      // Only the font property counts; other property events from the picker are ignored.
      if ("font".equals(e.getPropertyName())) {
        setChangesPending(true);
      }
    }
  }

  private class ColorChangeListener implements PropertyChangeListener {
    public void propertyChange(PropertyChangeEvent e) {
      if ("color".equals(e.getPropertyName())) {
        setChangesPending(true);
      }
    }
  }

  private class HaloThicknessMouseListener extends MouseAdapter {
    /**
     * Thickness is marked pending on mouse release, once per drag, instead of for each
     * intermediate slider value.
     */
    public void mouseReleased(MouseEvent e1) {
      setChangesPending(true);
    }
  }

  private static class PaintStyleEditState extends LayerPropertiesUndoable {

    public PaintStyleEditState(TLcyLayerContext aEditedLayerContext) throws UndoStateException {
      super( aEditedLayerContext);
    }

    /**
     * The painter is encoded into string properties with an empty key prefix, and the entries are
     * copied into the undo map.
     */
    protected void saveState(Map aMap, TLcyLayerContext aLayerContext) {
      TLcyDynamicLonLatGridLayer layer = (TLcyDynamicLonLatGridLayer) aLayerContext.getLayer();
      // With no layer nothing is stored, leaving the map unchanged.
      if (layer != null) {
        TLcyStringProperties properties = new TLcyStringProperties();
        ALcyProperties configuration = properties;
        getPropertyConverter().encodeLegacyPainter(layer.getGXYPainter(), "", configuration);
        aMap.putAll(LcyPropertyUtils.asProperties(properties));
      }
    }

    protected void restoreState(Map aMap, TLcyLayerContext aLayerContext) throws TLcdCannotUndoRedoException {
      TLcyDynamicLonLatGridLayer layer = (TLcyDynamicLonLatGridLayer) aLayerContext.getLayer();
      if (layer != null) {
        TLcyStringProperties properties = new TLcyStringProperties();
        // Saved entries are decoded with the same empty prefix used by saveState and applied to
        // the layer's current painter.
        properties.putAll(aMap);
        getPropertyConverter().decodeLegacyPainter(properties, "", layer.getModel(), layer.getGXYPainter());
        // The view is invalidated so the map is redrawn with the restored settings.
        aLayerContext.getView().invalidate(true, this, "ILcdGXYLayer updated.");
      }
    }
  }
}
