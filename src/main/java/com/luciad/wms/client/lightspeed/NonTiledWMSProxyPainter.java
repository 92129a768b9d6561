/*
 * Adapts the internal non-tiled WMS proxy painter to the public ILspEditableStyledPainter
 * interface by owning one delegate per instance and forwarding each call to it. Painting,
 * querying, layer registration, the prepareChanges and commitChanges pair, styler access and
 * property-change listeners all pass straight through. Whatever call order the delegate expects is
 * not checked or enforced here. TLspWMSLayerBuilder installs a new instance as the body painter
 * when the paint strategy is anything other than TILED.
 */
package com.luciad.wms.client.lightspeed;

import com.luciad.internal.wms.client.lightspeed.nontiled.LspWMSProxyPainter;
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
 * Painter for non-tiled WMS layers; delegates all work to an `LspWMSProxyPainter`.
 */
class NonTiledWMSProxyPainter implements ILspEditableStyledPainter {

  /**
   * Each painter owns its own LspWMSProxyPainter and never exposes it. Equality and hashing are both
   * defined by this delegate, so two wrappers are equal exactly when their delegates are.
   */
  private final LspWMSProxyPainter nonTiledPainter = new LspWMSProxyPainter();

  /**
   * The wrapper has no state beyond the delegate, and the field initializer gives each new
   * instance its own LspWMSProxyPainter, so no delegate object is shared between wrappers.
   */
  public NonTiledWMSProxyPainter() {
  }

  /**
   * Every method below forwards unchanged to the delegate. Its results, exceptions and threading
   * behaviour are therefore those of LspWMSProxyPainter.
   */
  @Override
  public TLspOpenGLProfile getRequiredOpenGLProfile() {
    return nonTiledPainter.getRequiredOpenGLProfile();
  }

  @Override
  public TLspPaintProgress paintObjects(ILcdGLDrawable aGLDrawable, List<TLspPaintGroup> aPaintGroups, TLspPaintPass aPass, TLspContext aContext) {
    return nonTiledPainter.paintObjects(aGLDrawable, aPaintGroups, aPass, aContext);
  }

  @Override
  public <T> boolean query(List<TLspPaintGroup> aPaintGroups, ALspPaintQuery<T> aQuery, TLspPaintRepresentationState aPaintRepresentationState, TLspContext aContext) {
    return nonTiledPainter.query(aPaintGroups, aQuery, aPaintRepresentationState, aContext);
  }

  @Override
  public void registerLayer(ILspInteractivePaintableLayer aLayer, TLspPaintRepresentation aPaintRepresentation) {
    nonTiledPainter.registerLayer(aLayer, aPaintRepresentation);
  }

  @Override
  public void unregisterLayer(ILspInteractivePaintableLayer aLayer, TLspPaintRepresentation aPaintRepresentation) {
    nonTiledPainter.unregisterLayer(aLayer, aPaintRepresentation);
  }

  /**
   * The event id goes to the delegate unchanged, so any pairing the delegate makes between this
   * call and the later commitChanges with the same id still holds.
   */
  @Override
  public void prepareChanges(List<TLspPaintGroupsChangedEvent> aEvents, Object aEventId, ILspPaintGroupsChangeListener.Callback aCallback) {
    nonTiledPainter.prepareChanges(aEvents, aEventId, aCallback);
  }

  @Override
  public void commitChanges(Object aEventId) {
    // The wrapper adds no checks of its own between prepare and commit, so committing an unknown
    // id behaves exactly as it does in the delegate.
    nonTiledPainter.commitChanges(aEventId);
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    nonTiledPainter.addPropertyChangeListener(aPropertyChangeListener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    nonTiledPainter.removePropertyChangeListener(aPropertyChangeListener);
  }

  @Override
  public ILspStyler getStyler(TLspPaintState aPaintState) {
    return nonTiledPainter.getStyler(aPaintState);
  }

  @Override
  public void setStyler(TLspPaintState aPaintState, ILspStyler aStyler) {
    // The styler is stored only in the delegate; this wrapper keeps no copy, so getStyler above
    // reads back whatever the delegate holds for that paint state.
    nonTiledPainter.setStyler(aPaintState, aStyler);
  }

  @Override
  public boolean equals(Object o) {
    // Identity shortcut: a wrapper always equals itself, without asking the delegate.
    if (this == o) {
      return true;
    }
    // instanceof is false for null and for every other class, so null or a
    // TLspTiledWMSProxyPainter yields false here.
    if (!(o instanceof NonTiledWMSProxyPainter)) {
      return false;
    }

    NonTiledWMSProxyPainter that = (NonTiledWMSProxyPainter) o;

    // Once both objects are wrappers of this class, only the delegates' own equals decides the
    // outcome.
    if (!nonTiledPainter.equals(that.nonTiledPainter)) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    // Hashing the delegate keeps this consistent with equals above: wrappers judged equal through
    // their delegates get the same hash code, so hash-based collections find them.
    return nonTiledPainter.hashCode();
  }
}
