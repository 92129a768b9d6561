/*
 * Exposes the internal tiled WMS painter as a public ILspEditableStyledPainter by owning one
 * LspTiledWMSProxyPainter per instance and forwarding each call to it. TLspWMSLayerBuilder creates
 * a new one as the body painter when the strategy is TILED, which is also its starting setting.
 * Painting, querying, layer registration, the prepare and commit change pair, styler access,
 * listeners, equals, hashCode and toString all pass through unchanged. Results, exceptions and
 * threading therefore come from the delegate.
 */
package com.luciad.wms.client.lightspeed.tiled;

import com.luciad.internal.wms.client.lightspeed.tiled.LspTiledWMSProxyPainter;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.TLspOpenGLProfile;
import com.luciad.view.lightspeed.TLspPaintPass;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.paintgroup.ILspPaintGroupsChangeListener;
import com.luciad.view.lightspeed.layer.paintgroup.TLspPaintGroup;
import com.luciad.view.lightspeed.layer.paintgroup.TLspPaintGroupsChangedEvent;
import com.luciad.view.lightspeed.painter.ILspEditableStyledPainter;
import com.luciad.view.lightspeed.query.ALspPaintQuery;
import com.luciad.view.lightspeed.style.styler.ILspStyler;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.beans.PropertyChangeListener;
import java.util.List;

/**
 * Painter for tiled WMS layers; delegates all work to an internal tiled painter.
 */
public class TLspTiledWMSProxyPainter implements ILspEditableStyledPainter {

  /**
   * Created together with the wrapper and never replaced or handed out, so all layer, styler and
   * listener state lives in this one delegate.
   */
  private final LspTiledWMSProxyPainter tiledPainter = new LspTiledWMSProxyPainter();

  @Override
  public TLspOpenGLProfile getRequiredOpenGLProfile() {
    return tiledPainter.getRequiredOpenGLProfile();
  }

  @Override
  public int hashCode() {
    // The hash comes from the delegate, not from the wrapper's own identity.
    return tiledPainter.hashCode();
  }

  @Override
  public TLspPaintProgress paintObjects(ILcdGLDrawable aGLDrawable, List<TLspPaintGroup> aPaintGroups, TLspPaintPass aPass, TLspContext aContext) {
    return tiledPainter.paintObjects(aGLDrawable, aPaintGroups, aPass, aContext);
  }

  @Override
  public boolean equals(Object aObj) {
    // Equality is decided entirely by the delegate's equals, which receives the argument exactly
    // as it was passed in.
    return tiledPainter.equals(aObj);
  }

  @Override
  public <T> boolean query(List<TLspPaintGroup> aPaintGroups, ALspPaintQuery<T> aQuery, TLspPaintRepresentationState aPaintRepresentationState, TLspContext aContext) {
    return tiledPainter.query(aPaintGroups, aQuery, aPaintRepresentationState, aContext);
  }

  @Override
  public void registerLayer(ILspInteractivePaintableLayer aLayer, TLspPaintRepresentation aPaintRepresentation) {
    tiledPainter.registerLayer(aLayer, aPaintRepresentation);
  }

  @Override
  public void unregisterLayer(ILspInteractivePaintableLayer aLayer, TLspPaintRepresentation aPaintRepresentation) {
    tiledPainter.unregisterLayer(aLayer, aPaintRepresentation);
  }

  @Override
  public void prepareChanges(List<TLspPaintGroupsChangedEvent> aEvents, Object aEventId, ILspPaintGroupsChangeListener.Callback aCallback) {
    // The event id is forwarded untouched, so the delegate can relate this call to the matching
    // commitChanges.
    tiledPainter.prepareChanges(aEvents, aEventId, aCallback);
  }

  @Override
  public void commitChanges(Object aEventId) {
    tiledPainter.commitChanges(aEventId);
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    tiledPainter.addPropertyChangeListener(aPropertyChangeListener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    tiledPainter.removePropertyChangeListener(aPropertyChangeListener);
  }

  @Override
  public ILspStyler getStyler(TLspPaintState aPaintState) {
    return tiledPainter.getStyler(aPaintState);
  }

  @Override
  public void setStyler(TLspPaintState aPaintState, ILspStyler aStyler) {
    // The styler is stored only by the delegate; this wrapper keeps no copy of it.
    tiledPainter.setStyler(aPaintState, aStyler);
  }

  @Override
  public String toString() {
    // The text describes the delegate, so logs show the internal painter rather than this wrapper.
    return tiledPainter.toString();
  }
}
