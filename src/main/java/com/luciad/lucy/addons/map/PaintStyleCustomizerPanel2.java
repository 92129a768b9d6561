/*
 * Edits the label and background style of a lon/lat grid layer's painter through a check box, two
 * font pickers and three color pickers. updateCustomizerPanelFromObject copies the painter's
 * current values into the widgets, and applyLayerChanges copies them back. In between, the
 * listeners only mark changes as pending. PaintStyleUndoState snapshots the painter as string
 * properties so an edit can be undone by decoding the snapshot into the layer's painter. Reading
 * and applying cast the painter to TLcdLonLatBorderGridPainter, so the filter given to the
 * constructor must admit only such layers.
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
import com.luciad.lucy.map.TLcyDynamicLonLatGridLayer;
import com.luciad.lucy.util.context.TLcyLayerContext;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.util.ILcdFilter;
import com.luciad.view.map.painter.TLcdLonLatBorderGridPainter;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * This is the class logic object that is responsible for showing the paint style customizer panel
 * accompanied with widgets for changing various paint style properties. This panel is intended
 * strictly for used with a {@link com.luciad.view.map.painter.TLcdLonLatBorderGridPainter TLcdLonLatBorderGridPainter}.
 * It will fail to update instances that use other painters.
 *
 */
class PaintStyleCustomizerPanel2 extends LayerCustomizerPanel {

  /**
   * The check box is created at field initialisation. The font and color pickers need the Lucy
   * environment, so the constructor creates them.
   */
  private JCheckBox slantedLabelsCheckBox = new JCheckBox();

  private FontPickerPanel majorLabelFont;

  private FontPickerPanel minorLabelFont;

  private TLinColorPick majorLabelColor;

  private TLinColorPick minorLabelColor;

  private TLinColorPick backgroundColor;

  /**
   * The listeners are kept in fields so that updateCustomizerPanelFromObject can remove and re-add
   * the same instances. A fresh instance could not be removed.
   */
  private SlantedLabelsListener slantedLabelsListener = new SlantedLabelsListener();

  private FontChangeListener fontChangeListener = new FontChangeListener();

  private ColorChangeListener colorChangeListener = new ColorChangeListener();

  /**
   * saveState encodes the painter into properties with an empty prefix and copies them into the
   * map. restoreState rebuilds properties from that map, decodes them with the same empty prefix,
   * and invalidates the view.
   */
  private static class PaintStyleUndoState extends LayerPropertiesUndoable {

    public PaintStyleUndoState(TLcyLayerContext aEditedLayerContext) throws UndoStateException {
      super(aEditedLayerContext);
    }

    @Override
    protected void saveState(Map aMap, TLcyLayerContext aLayerContext) {
      TLcyDynamicLonLatGridLayer layer = (TLcyDynamicLonLatGridLayer) aLayerContext.getLayer();
      // When the context has no layer, nothing is saved; likewise nothing is restored.
      if (layer != null) {
        TLcyStringProperties properties = new TLcyStringProperties();
        ALcyProperties configuration = properties;
        getPropertyConverter().encodeLegacyPainter(layer.getGXYPainter(), "", configuration);
        aMap.putAll(LcyPropertyUtils.asProperties(properties));
      }
    }

    @Override
    protected void restoreState(Map aMap, TLcyLayerContext aLayerContext) throws TLcdCannotUndoRedoException {
      TLcyDynamicLonLatGridLayer layer = (TLcyDynamicLonLatGridLayer) aLayerContext.getLayer();
      if (layer != null) {
        TLcyStringProperties properties = new TLcyStringProperties();
        properties.putAll(aMap);
        getPropertyConverter().decodeLegacyPainter(properties, "", layer.getModel(), layer.getGXYPainter());
        // The view is invalidated with repainting requested, so the restored style is drawn at
        // once.
        aLayerContext.getView().invalidate(true, this, "ILcdGXYLayer updated.");
      }
    }
  }

  public PaintStyleCustomizerPanel2(ILcyLucyEnv aLucyEnv, ILcdFilter aLayerInfoFilter) {
    // The tab name defaults to the localized "Paint style".
    this(aLucyEnv, aLayerInfoFilter, TLcyLang.getString("Paint style"));
  }

  public PaintStyleCustomizerPanel2(ILcyLucyEnv aLucyEnv, ILcdFilter aLayerInfoFilter, String aName) {
    super(aLayerInfoFilter, aName);
    majorLabelFont = new FontPickerPanel(aLucyEnv);
    minorLabelFont = new FontPickerPanel(aLucyEnv);
    majorLabelColor = new TLinColorPick(aLucyEnv);
    minorLabelColor = new TLinColorPick(aLucyEnv);
    backgroundColor = new TLinColorPick(aLucyEnv);
    // initGUI must run after the pickers exist, because it places them in rows.
    initGUI();
  }

  /**
   * The rows go in the NORTH area of a BorderLayout, so they keep their preferred height instead
   * of stretching to fill the panel.
   */
  private void initGUI() {
    JPanel properties_panel = new JPanel();

    ALinGUIUtil.addRow(properties_panel, TLcyLang.getString("Slanted Labels"), slantedLabelsCheckBox);

    ALinGUIUtil.addRow(properties_panel, TLcyLang.getString("Major labels font"), majorLabelFont);

    ALinGUIUtil.addRow(properties_panel, TLcyLang.getString("Minor labels font"), minorLabelFont);

    ALinGUIUtil.addRow(properties_panel, TLcyLang.getString("Major labels color"), majorLabelColor);

    ALinGUIUtil.addRow(properties_panel, TLcyLang.getString("Minor labels color"), minorLabelColor);

    ALinGUIUtil.addRow(properties_panel, TLcyLang.getString("Background color"), backgroundColor);

    setLayout(new BorderLayout());

    add(properties_panel, BorderLayout.NORTH);
  }

  /**
   * The method does nothing without a layer context. Otherwise the casts assume a
   * TLcyDynamicLonLatGridLayer painted by a TLcdLonLatBorderGridPainter.
   */
  protected void updateCustomizerPanelFromObject() {
    if (getLayerContext() != null) {
      TLcdLonLatBorderGridPainter painter = (TLcdLonLatBorderGridPainter) ((TLcyDynamicLonLatGridLayer) getLayer()).getGXYPainter();

      // The listeners are detached while the widgets are filled, so these programmatic changes do
      // not mark changes as pending. Detaching before re-adding also keeps repeated calls from
      // registering each listener twice.
      slantedLabelsCheckBox.removeItemListener(slantedLabelsListener);
      majorLabelFont.removePropertyChangeListener(fontChangeListener);
      minorLabelFont.removePropertyChangeListener(fontChangeListener);
      majorLabelColor.removePropertyChangeListener(colorChangeListener);
      minorLabelColor.removePropertyChangeListener(colorChangeListener);
      backgroundColor.removePropertyChangeListener(colorChangeListener);

      slantedLabelsCheckBox.setSelected(painter.isSlantedLabels());
      majorLabelFont.setSelectedFont(painter.getMajorLabelFont());
      minorLabelFont.setSelectedFont(painter.getMinorLabelFont());
      majorLabelColor.setColor(painter.getMajorLabelColor());
      minorLabelColor.setColor(painter.getMinorLabelColor());
      backgroundColor.setColor(painter.getBackgroundColor());

      slantedLabelsCheckBox.addItemListener(slantedLabelsListener);
      majorLabelFont.addPropertyChangeListener(fontChangeListener);
      minorLabelFont.addPropertyChangeListener(fontChangeListener);
      majorLabelColor.addPropertyChangeListener(colorChangeListener);
      minorLabelColor.addPropertyChangeListener(colorChangeListener);
      backgroundColor.addPropertyChangeListener(colorChangeListener);
    }
  }

  /**
   * The snapshot is taken when the undoable is created; an UndoStateException from the superclass
   * constructor passes through.
   */
  @Override
  protected LayerPropertiesUndoable createUndoable(TLcyLayerContext aLayerContext) throws com.luciad.internal.samples.common.undo.UndoStateException {
    return new PaintStyleUndoState(aLayerContext);
  }

  /**
   * All six values are written back to the painter, whether or not each one changed.
   */
  @Override
  protected void applyLayerChanges() {
    if (getLayerContext() != null) {
      TLcdLonLatBorderGridPainter painter = (TLcdLonLatBorderGridPainter) ((TLcyDynamicLonLatGridLayer) getLayer()).getGXYPainter();

      painter.setSlantedLabels(slantedLabelsCheckBox.isSelected());
      painter.setMajorLabelFont(majorLabelFont.getSelectedFont());
      painter.setMinorLabelFont(minorLabelFont.getSelectedFont());
      painter.setMajorLabelColor(majorLabelColor.getColor());
      painter.setMinorLabelColor(minorLabelColor.getColor());
      painter.setBackgroundColor(backgroundColor.getColor());
    }
  }

  /**
   * Both selecting and deselecting the check box mark changes as pending.
   */
  private class SlantedLabelsListener implements ItemListener {
    public void itemStateChanged(ItemEvent aEvent) {
      setChangesPending(true);
    }
  }

  private class FontChangeListener implements PropertyChangeListener {

    /**
     * Only "font" events count; any other property change from a font picker is ignored.
     */
    public void propertyChange(PropertyChangeEvent e) {
      if ("font".equals(e.getPropertyName())) {
        setChangesPending(true);
      }
    }
  }

  private class ColorChangeListener implements PropertyChangeListener {

    /**
     * Only "color" events count, for all three color pickers.
     */
    public void propertyChange(PropertyChangeEvent e) {
      if ("color".equals(e.getPropertyName())) {
        setChangesPending(true);
      }
    }
  }
}
