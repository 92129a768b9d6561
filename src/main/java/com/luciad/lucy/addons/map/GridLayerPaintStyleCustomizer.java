/*
 * Edits the line, zero-line and label colors of a georeferenced grid layer through three color
 * pickers and writes them back to the layer. Refreshing the panel loads the layer's current colors
 * into the pickers while their listener is detached, so only user edits flag changes as pending.
 * Applying copies the three picker colors onto the layer. Undo support snapshots all of the
 * layer's encoded properties into a map and later decodes them back onto the layer, then repaints
 * the view.
 */
package com.luciad.lucy.addons.map;

import com.luciad.gui.TLcdCannotUndoRedoException;
import com.luciad.internal.lucy.gui.ALinGUIUtil;
import com.luciad.internal.lucy.gui.TLinColorPick;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.context.TLcyLayerContext;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.util.ILcdFilter;
import com.luciad.view.map.TLcdMapGeorefGridLayer;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Map;

import javax.swing.JPanel;

/**
 * A customizer panel that allows to specify the paint style of a grid layer.
 */
class GridLayerPaintStyleCustomizer extends com.luciad.internal.lucy.gui.customizer.LayerCustomizerPanel {

  private TLinColorPick lineColorPick;
  private TLinColorPick zeroLineColorPick;
  private TLinColorPick labelColorPick;
  /**
   * One listener instance is shared by all three pickers, so the refresh can detach and reattach
   * exactly this object.
   */
  private PaintStyleChangeListener paintStyleListener = new PaintStyleChangeListener();

  /**
   * Creates a new <code>GridLayerPaintStyleCustomizer</code>.
   */
  public GridLayerPaintStyleCustomizer(ILcyLucyEnv aLucyEnv, ILcdFilter aLayerInfoFilter) {
    this(aLucyEnv, aLayerInfoFilter, TLcyLang.getString("Paint style"));
  }

  /**
   * Creates a new <code>GridLayerPaintStyleCustomizer</code>.
   *
   * @param aName the name of the customizer.
   * @param aLucyEnv a Lucy environment.
   * @param aLayerInfoFilter a <code>ILcdFilter</code> accepting objects that have layer info, which is a TLcdMapGeorefGridLayer.
   */
  public GridLayerPaintStyleCustomizer(ILcyLucyEnv aLucyEnv, ILcdFilter aLayerInfoFilter, String aName) {
    super(aLayerInfoFilter, aName);
    lineColorPick = new TLinColorPick(aLucyEnv);
    zeroLineColorPick = new TLinColorPick(aLucyEnv);
    labelColorPick = new TLinColorPick(aLucyEnv);
    initGUI();
  }

  /**
   * Rows are added in the order line, zero line, label; the panel sits in NORTH so it keeps its
   * preferred height at the top instead of filling the customizer.
   */
  private void initGUI() {
    JPanel properties_panel = new JPanel();
    ALinGUIUtil.addRow(properties_panel, TLcyLang.getString("Line Color"), lineColorPick);
    ALinGUIUtil.addRow(properties_panel, TLcyLang.getString("Zero Line Color"), zeroLineColorPick);
    ALinGUIUtil.addRow(properties_panel, TLcyLang.getString("Label color"), labelColorPick);
    setLayout(new BorderLayout());
    add(properties_panel, BorderLayout.NORTH);
  }

  @Override
  protected void updateCustomizerPanelFromObject() {
    // Without a layer context nothing is loaded; the cast assumes the layer filter only admits
    // grid layers, otherwise it throws ClassCastException.
    if (getLayerContext() != null) {
      TLcdMapGeorefGridLayer layer = (TLcdMapGeorefGridLayer) getLayer();

      // Detaching first keeps the setColor calls below from firing "color" events that would
      // wrongly mark the panel as having pending changes.
      lineColorPick.removePropertyChangeListener(paintStyleListener);
      zeroLineColorPick.removePropertyChangeListener(paintStyleListener);
      labelColorPick.removePropertyChangeListener(paintStyleListener);

      lineColorPick.setColor(layer.getColor());
      zeroLineColorPick.setColor(layer.getZeroColor());
      labelColorPick.setColor(layer.getLabelColor());

      // Reattach only after all three colors are loaded, so later user picks are noticed again.
      lineColorPick.addPropertyChangeListener(paintStyleListener);
      zeroLineColorPick.addPropertyChangeListener(paintStyleListener);
      labelColorPick.addPropertyChangeListener(paintStyleListener);
    }
  }

  @Override
  protected com.luciad.internal.lucy.gui.customizer.LayerPropertiesUndoable createUndoable(TLcyLayerContext aLayerContext) throws com.luciad.internal.samples.common.undo.UndoStateException {
    return new GridLayerUndoEdit(aLayerContext);
  }

  @Override
  protected void applyLayerChanges() {
    // Same guard and cast as the refresh; all three colors are written each time, even ones the
    // user left unchanged.
    if (getLayerContext() != null) {
      TLcdMapGeorefGridLayer layer = (TLcdMapGeorefGridLayer) getLayer();
      layer.setColor(lineColorPick.getColor());
      layer.setZeroColor(zeroLineColorPick.getColor());
      layer.setLabelColor(labelColorPick.getColor());
    }
  }

  /**
   * Listens to changes in the {@code TLinColorPick}.
   */
  private class PaintStyleChangeListener implements PropertyChangeListener {
    @Override
    public void propertyChange(PropertyChangeEvent e) {
      // Events for any other picker property are ignored and do not set pending changes.
      if ("color".equals(e.getPropertyName())) {
        setChangesPending(true);
      }
    }
  }

  private static class GridLayerUndoEdit extends com.luciad.internal.lucy.gui.customizer.LayerPropertiesUndoable {
    public GridLayerUndoEdit(TLcyLayerContext aEditedLayerContext) throws com.luciad.internal.samples.common.undo.UndoStateException {
      super(aEditedLayerContext);
    }

    @Override
    protected void saveState(Map aMap, TLcyLayerContext aLayerContext) {
      // The layer is encoded with an empty key prefix into string properties, which are then
      // copied into the undo map; a null layer leaves the map empty.
      TLcdMapGeorefGridLayer layer = (TLcdMapGeorefGridLayer) aLayerContext.getLayer();
      if (layer != null) {
        TLcyStringProperties properties = new TLcyStringProperties();
        getPropertyConverter().encodeLegacyLayer(layer, "", properties);
        aMap.putAll(com.luciad.internal.lucy.util.properties.LcyPropertyUtils.asProperties(properties));
      }
    }

    @Override
    protected void restoreState(Map aMap, TLcyLayerContext aLayerContext) throws TLcdCannotUndoRedoException {
      TLcdMapGeorefGridLayer layer = (TLcdMapGeorefGridLayer) aLayerContext.getLayer();
      if (layer != null) {
        TLcyStringProperties properties = new TLcyStringProperties();
        // Decoding uses the same empty prefix as saveState, so the keys written there match the
        // ones read here.
        properties.putAll(aMap);
        getPropertyConverter().decodeLegacyLayer(properties, "", layer);
        // Invalidate the view so the restored colors are repainted at once.
        aLayerContext.getView().invalidate(true, this, "ILcdGXYLayer updated.");
      }
    }
  }
}
