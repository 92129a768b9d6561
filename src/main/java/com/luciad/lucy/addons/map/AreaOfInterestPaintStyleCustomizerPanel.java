/*
 * Edits the line styles used to paint an area-of-interest layer, with one editor for areas that
 * are not active and one for the active area. setObject asks the layer's painter provider for the
 * painter of a fresh area and the painter of the active area, and hands each bounds painter's line
 * style to its editor when that style is supported. Applying pushes each valid editor's changes,
 * and cancelling resets both editors before the base panel. Undo saves and restores both painters'
 * settings as properties under two key prefixes, and a shared listener marks this panel as pending
 * whenever either editor reports pending changes.
 */
package com.luciad.lucy.addons.map;

import com.luciad.internal.lucy.addons.map.AreaOfInterest;
import com.luciad.internal.lucy.gui.customizer.LayerCustomizerPanel;
import com.luciad.internal.lucy.gui.customizer.LayerPropertiesUndoable;
import com.luciad.internal.lucy.gui.customizer.LineStyleCustomizerPanel;
import com.luciad.internal.lucy.gui.customizer.PainterStyleInfo;
import com.luciad.internal.lucy.util.properties.LcyPropertyUtils;
import com.luciad.internal.samples.common.undo.UndoStateException;
import com.luciad.gui.TLcdCannotUndoRedoException;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.TLcyCommonWidgetFactory;
import com.luciad.lucy.map.TLcyAreaOfInterestLayer;
import com.luciad.lucy.util.context.TLcyLayerContext;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.util.ILcdFilter;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.TLcdG2DLineStyle;
import com.luciad.view.gxy.painter.TLcdGXYBoundsPainter;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Map;

import javax.swing.Box;

/**
 * The customizer panel for area of interest paint style properties.
 */
class AreaOfInterestPaintStyleCustomizerPanel extends LayerCustomizerPanel {
  /**
   * Edits line_styles[0], the style for areas other than the active one.
   */
  private LineStyleCustomizerPanel inactiveAreaPanel;
  /**
   * Edits line_styles[1], the style of the layer's active area.
   */
  private LineStyleCustomizerPanel activeAreaPanel;

  /**
   * Creates a new AreaOfInterestPaintStyleCustomizerPanel.
   */
  public AreaOfInterestPaintStyleCustomizerPanel(ILcyLucyEnv aLucyEnv, ILcdFilter aLayerInfoFilter) {
    super(aLayerInfoFilter, TLcyLang.getString("Paint style"));

    inactiveAreaPanel = new LineStyleCustomizerPanel(aLucyEnv);
    activeAreaPanel = new LineStyleCustomizerPanel(aLucyEnv);

    initGUI();

    // One listener is shared by both editors, so a pending change in either one marks this whole
    // panel as pending.
    ChangesPendingListener redispatcher = new ChangesPendingListener();
    inactiveAreaPanel.addPropertyChangeListener(redispatcher);
    activeAreaPanel.addPropertyChangeListener(redispatcher);
  }

  private void initGUI() {
    // Every row uses column 0 with full horizontal weight and no vertical weight, and gridy is
    // advanced after each component to stack them.
    GridBagConstraints gbc = new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0);
    setLayout(new GridBagLayout());

    this.add(TLcyCommonWidgetFactory.getSharedInstance().createTitledPanel(TLcyLang.getString("Inactive Area of Interest"), inactiveAreaPanel), gbc);
    gbc.gridy++;
    this.add(Box.createVerticalStrut(5), gbc);
    gbc.gridy++;
    this.add(TLcyCommonWidgetFactory.getSharedInstance().createTitledPanel(TLcyLang.getString("Active Area of Interest"), activeAreaPanel), gbc);
    // The closing glue takes all the vertical weight and the remaining rows, so extra height goes
    // below the two titled panels instead of stretching them.
    gbc.weighty = 1.0;
    gbc.gridheight = GridBagConstraints.REMAINDER;
    this.add(Box.createGlue(), gbc);
  }

  @Override
  public void setObject(Object aObject) {
    super.setObject(aObject);

    // Nothing is loaded without a layer context; the cast assumes the filter given to the
    // constructor only admits area-of-interest layers.
    if (getLayerContext() != null) {
      TLcyAreaOfInterestLayer layer = (TLcyAreaOfInterestLayer) getLayer();
      TLcdG2DLineStyle[] line_styles = getLineStyles(layer);

      // When a style is not supported, that editor is not given a new object.
      if (LineStyleCustomizerPanel.isSupportedStyle(line_styles[0])) {
        this.inactiveAreaPanel.setObject(new PainterStyleInfo(getView(), getLayer(), line_styles[0]));
      }
      if (LineStyleCustomizerPanel.isSupportedStyle(line_styles[1])) {
        this.activeAreaPanel.setObject(new PainterStyleInfo(getView(), getLayer(), line_styles[1]));
      }
    }
  }

  protected void updateCustomizerPanelFromObject() {
  }

  /**
   * Index 0 holds the style for ordinary areas and index 1 the style for the active area; an entry
   * stays null when its painter is not a bounds painter.
   */
  private TLcdG2DLineStyle[] getLineStyles(TLcyAreaOfInterestLayer aLayer) {
    TLcdG2DLineStyle[] line_styles = new TLcdG2DLineStyle[2];

    ILcdGXYPainterProvider painter_provider = aLayer.getGXYPainterProvider();
    // Queries the provider with a fresh area object to get the painter used for areas that are not
    // active.
    ILcdGXYPainter normal_painter = painter_provider.getGXYPainter(new AreaOfInterest());
    if (normal_painter instanceof TLcdGXYBoundsPainter) {
      TLcdGXYBoundsPainter bounds_painter = (TLcdGXYBoundsPainter) normal_painter;
      line_styles[0] = (TLcdG2DLineStyle) bounds_painter.getLineStyle();
    }
    ILcdGXYPainter active_painter = painter_provider.getGXYPainter(aLayer.getActiveAreaOfInterest());
    if (active_painter instanceof TLcdGXYBoundsPainter) {
      TLcdGXYBoundsPainter boundsPainter = (TLcdGXYBoundsPainter) active_painter;
      line_styles[1] = (TLcdG2DLineStyle) boundsPainter.getLineStyle();
    }
    return line_styles;
  }

  protected LayerPropertiesUndoable createUndoable(TLcyLayerContext aLayerContext) throws UndoStateException {
    return new PaintStyleCustomizerState(aLayerContext);
  }

  protected void applyLayerChanges() {
    // Each editor is applied only if its own changes are valid, so one invalid editor does not
    // stop the other from applying.
    if (this.inactiveAreaPanel.isChangesValid()) {
      this.inactiveAreaPanel.applyChanges();
    }
    if (this.activeAreaPanel.isChangesValid()) {
      this.activeAreaPanel.applyChanges();
    }
  }

  public boolean isChangesValid() {
    // Valid only when both editors are valid, so no edits are skipped on apply.
    return this.inactiveAreaPanel.isChangesValid() && this.activeAreaPanel.isChangesValid();
  }

  public void cancelChanges() {
    this.inactiveAreaPanel.cancelChanges();
    this.activeAreaPanel.cancelChanges();

    // Both editors are reset before the base panel's cancel runs.
    super.cancelChanges();
  }


  //--------------------------------------------------------------------------
  // Inner classes
  //--------------------------------------------------------------------------

  private static class PaintStyleCustomizerState extends LayerPropertiesUndoable {

    public PaintStyleCustomizerState(TLcyLayerContext aEditedLayerContext) throws UndoStateException {
      super(aEditedLayerContext);
    }

    /**
     * Stores both painters' settings under the "non-active." and "active." prefixes so they can be
     * restored apart; restoreState reads the same prefixes.
     */
    protected void saveState(Map aMap, TLcyLayerContext aLayerContext) {
      TLcyAreaOfInterestLayer layer = (TLcyAreaOfInterestLayer) aLayerContext.getLayer();
      if (layer != null) {
        TLcyStringProperties properties = new TLcyStringProperties();
        ILcdGXYPainterProvider painter_provider = layer.getGXYPainterProvider();
        // Looks up the painter for non-active areas with a fresh bounds object and stores its
        // settings under the "non-active." prefix.
        ILcdGXYPainter normal_painter = painter_provider.getGXYPainter(new TLcdLonLatBounds());
        getPropertyConverter().encodeLegacyPainter(normal_painter, "non-active.", properties);

        ILcdGXYPainter active_painter = painter_provider.getGXYPainter(layer.getActiveAreaOfInterest());
        getPropertyConverter().encodeLegacyPainter(active_painter, "active.", properties);

        // Converts the string properties into the map kept as this undoable's saved state.
        aMap.putAll(LcyPropertyUtils.asProperties(properties));
      }
    }

    protected void restoreState(Map aMap, TLcyLayerContext aLayerContext) throws TLcdCannotUndoRedoException {
      TLcyAreaOfInterestLayer layer = (TLcyAreaOfInterestLayer) aLayerContext.getLayer();
      if (layer != null) {
        TLcyStringProperties properties = new TLcyStringProperties();
        // The saved map is loaded back into string properties, so the same two prefixes decode
        // into the same two painters.
        properties.putAll(aMap);

        ILcdGXYPainterProvider painter_provider = layer.getGXYPainterProvider();
        ILcdGXYPainter normal_painter = painter_provider.getGXYPainter(new TLcdLonLatBounds());
        getPropertyConverter().decodeLegacyPainter(properties, "non-active.", layer.getModel(),normal_painter);

        ILcdGXYPainter active_painter = painter_provider.getGXYPainter(layer.getActiveAreaOfInterest());
        getPropertyConverter().decodeLegacyPainter(properties, "active.", layer.getModel(),active_painter);

        // Invalidates the view so that the restored styles are repainted.
        aLayerContext.getView().invalidate(true, this, "TLcyAreaOfInterestLayer updated.");
      }
    }
  }

  private class ChangesPendingListener implements PropertyChangeListener {

    public void propertyChange(PropertyChangeEvent evt) {
      // Only the "changesPending" property counts, and the flag is set to true whatever the
      // event's new value is.
      if ("changesPending".equals(evt.getPropertyName())) {
        setChangesPending(true);
      }
    }
  }

}
