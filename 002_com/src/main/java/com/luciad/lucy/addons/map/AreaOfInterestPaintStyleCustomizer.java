/*
 * Shows two line style editors, one for the inactive and one for the active area of interest,
 * stacked in a grid bag layout. When an object is set, it asks the layer's painter provider for
 * the painter of a fresh j element and the painter of the bounds from fJI(). Each editor then
 * receives a wrapper around the matching line style if that style passes ac.iV. Edits in either
 * editor flag this panel through one shared PaintStyleChangeListener, and apply and cancel are
 * forwarded to both editors.
 */
package com.luciad.lucy.addons.map;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;

/**
 * A paint style panel customizes the line styles of the inactive and active areas of interest.
 */
class AreaOfInterestPaintStyleCustomizer extends com.luciad.internal.lucy.gui.a.aC {

  private com.luciad.internal.lucy.gui.a.ac inactiveAreaStyleEditor;
  private com.luciad.internal.lucy.gui.a.ac activeAreaStyleEditor;

  public AreaOfInterestPaintStyleCustomizer(com.luciad.lucy.ILcyLucyEnv aLucyEnv, com.luciad.util.ILcdFilter aFilter) {
    super(aFilter, com.luciad.lucy.util.language.TLcyLang.getString("Paint style"));
    inactiveAreaStyleEditor = new com.luciad.internal.lucy.gui.a.ac(aLucyEnv);
    activeAreaStyleEditor = new com.luciad.internal.lucy.gui.a.ac(aLucyEnv);
    // Both editors must exist before initGUI adds them to the layout.
    initGUI();

    // One listener instance serves both editors, since it only flags the owner and does not care
    // which editor fired.
    PaintStyleChangeListener changes = new PaintStyleChangeListener(this);
    inactiveAreaStyleEditor.addPropertyChangeListener(changes);
    activeAreaStyleEditor.addPropertyChangeListener(changes);
  }

  private void initGUI() {
    GridBagConstraints lConstraints = new GridBagConstraints( 0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 0, 0, 0, 0 ), 0, 0 );
    setLayout(new GridBagLayout());
    add(com.luciad.lucy.gui.aE.fIF().k(
            com.luciad.lucy.util.language.TLcyLang.getString("Inactive Area of Interest"), inactiveAreaStyleEditor), lConstraints);
    // Rows run top to bottom: inactive editor, a 5-pixel strut, then the active editor.
    lConstraints.gridy++;
    add(Box.createVerticalStrut(5), lConstraints);
    lConstraints.gridy++;
    add(com.luciad.lucy.gui.aE.fIF().k(
            com.luciad.lucy.util.language.TLcyLang.getString("Active Area of Interest"), activeAreaStyleEditor), lConstraints);
    // The final glue takes all extra vertical space, keeping the editors packed at the top.
    lConstraints.weighty = 1.0D;
    lConstraints.gridheight = GridBagConstraints.REMAINDER;
    add(Box.createGlue(), lConstraints);
  }

  @Override
  public void setObject(Object object) {
    super.setObject(object);

    // Both editors are left untouched when fIR() returns null.
    if (fIR() != null) {
      com.luciad.view.gxy.TLcdG2DLineStyle[] lineStyles = getLineStyles((com.luciad.lucy.map.TLcyAreaOfInterestLayer)getLayer());
      if (com.luciad.internal.lucy.gui.a.ac.iV(lineStyles[0])) {
        inactiveAreaStyleEditor.setObject(new com.luciad.internal.lucy.gui.a.ab(getView(), getLayer(), lineStyles[0]));
      }
      if (com.luciad.internal.lucy.gui.a.ac.iV(lineStyles[1])) {
        activeAreaStyleEditor.setObject(new com.luciad.internal.lucy.gui.a.ab(getView(), getLayer(), lineStyles[1]));
      }
    }
  }

  @Override
  protected void updateCustomizerPanelFromObject() {
  }

  // Index 0 holds the inactive line style, index 1 the active one; an entry stays null
  // when the painter has no line style.
  private com.luciad.view.gxy.TLcdG2DLineStyle[] getLineStyles(com.luciad.lucy.map.TLcyAreaOfInterestLayer aManeuverLayer) {
    com.luciad.view.gxy.TLcdG2DLineStyle[] lineStyle = new com.luciad.view.gxy.TLcdG2DLineStyle[2];
    com.luciad.view.gxy.ILcdGXYPainterProvider provider = aManeuverLayer.getGXYPainterProvider();
    // The provider is queried with a new j instance, so the inactive style comes from whichever
    // painter the provider picks for that element type.
    com.luciad.view.gxy.ILcdGXYPainter inactivePainter = provider.getGXYPainter(new com.luciad.internal.lucy.addons.r.j());
    if (inactivePainter instanceof com.luciad.view.gxy.c.s) {
      com.luciad.view.gxy.c.s painter = (com.luciad.view.gxy.c.s)inactivePainter;
      lineStyle[0] = (com.luciad.view.gxy.TLcdG2DLineStyle)painter.getLineStyle();
    }
    com.luciad.view.gxy.ILcdGXYPainter activePainter = provider.getGXYPainter(aManeuverLayer.fJI());
    if (activePainter instanceof com.luciad.view.gxy.c.s) {
      com.luciad.view.gxy.c.s painter = (com.luciad.view.gxy.c.s)activePainter;
      lineStyle[1] = (com.luciad.view.gxy.TLcdG2DLineStyle)painter.getLineStyle();
    }
    return lineStyle;
  }

  @Override
  protected com.luciad.internal.lucy.gui.a.v a( com.luciad.lucy.util.a.b aLayerContext ) throws com.luciad.internal.samples.common.m.d {
    return new AreaOfInterestPaintStyleProperties( aLayerContext );
  }

  @Override
  protected void dDm() {
    // Each editor is checked and applied on its own, so a valid editor is still applied when the
    // other one is invalid.
    if (inactiveAreaStyleEditor.isChangesValid()) {
      inactiveAreaStyleEditor.applyChanges();
    }
    if (activeAreaStyleEditor.isChangesValid()) {
      activeAreaStyleEditor.applyChanges();
    }
  }

  @Override
  public boolean isChangesValid() {
    // Valid only if both editors are valid, so no edits are skipped on apply.
    return inactiveAreaStyleEditor.isChangesValid() && activeAreaStyleEditor.isChangesValid();
  }

  @Override
  public void cancelChanges() {
    inactiveAreaStyleEditor.cancelChanges();
    activeAreaStyleEditor.cancelChanges();
    super.cancelChanges();
  }

}
