/*
 * Paint strategy that forwards every method, including toString, to one RenderingEngine created in
 * a constructor, either with a parsed styler or with the engine's default setup. A static
 * initializer registers a function with RenderingEngineRegistry; it casts the owner to
 * RenderingDelegate and sets a flag on that owner's engine, so an owner of any other type fails
 * with ClassCastException. Quality, rendering options, listeners and attached layers all live in
 * the engine, and this class keeps no state besides that reference.
 */
package com.luciad.view.lightspeed.quality;

import com.luciad.internal.view.paintable.RenderingEngine;
import com.luciad.internal.view.paintable.RenderingEngineRegistry;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.lightspeed.TLspOpenGLProfile;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.lightspeed.RenderTarget;
import com.luciad.view.lightspeed.TLspPaintPass;
import com.luciad.view.lightspeed.paint.PaintStrategy;
import com.luciad.view.lightspeed.geometry.RenderingOptions;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.layer.paintgroup.PaintGroup;
import com.luciad.view.lightspeed.layer.paintgroup.PaintGroupCallback;
import com.luciad.view.lightspeed.layer.paintgroup.PaintGroupsChangedEvent;
import com.luciad.view.lightspeed.query.QueryBase;
import com.luciad.view.lightspeed.style.styler.ILspStyler;

import java.beans.PropertyChangeListener;
import java.util.List;

public class RenderingDelegate implements PaintStrategy {

  /**
   * Final and never replaced, so every forwarded call and the registry accessor reach the same
   * engine for this object's whole life.
   */
  private final RenderingEngine delegate;

  static {
    //register the needed accessor
    RenderingEngineRegistry.register((owner, flag) -> ((RenderingDelegate) owner).delegate.setFlag(flag));
  }

  /**
   * The engine is built from the given styler. The no-argument constructor below leaves the styler
   * choice to the engine.
   */
  public RenderingDelegate(ILspStyler parsedStyle) {
    this.delegate = new RenderingEngine(parsedStyle);
  }

  public RenderingDelegate() {
    this.delegate = new RenderingEngine();
  }

  @Override
  public ILspStyler getRepresentation(TLspPaintState attachedLabel) {
    return delegate.getRepresentation(attachedLabel);
  }

  @Override
  public void attach(ILspInteractivePaintableLayer layer, TLspPaintRepresentation shape) {
    delegate.attach(layer, shape);
  }

  @Override
  public void detach(ILspInteractivePaintableLayer layer, TLspPaintRepresentation shape) {
    delegate.detach(layer, shape);
  }

  @Override
  public void paint(TLspPaintState attached, ILspStyler style) {
    delegate.paint(attached, style);
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener propertyChangeListener) {
    // Listeners are registered on the engine itself, so property changes the engine fires reach
    // them without passing through this class.
    delegate.addPropertyChangeListener(propertyChangeListener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener propertyChangeListener) {
    delegate.removePropertyChangeListener(propertyChangeListener);
  }

  @Override
  public TLspPaintProgress render(ILcdGLDrawable paintContext, List<PaintGroup> list, TLspPaintPass representationKey, RenderTarget request) {
    // Returns the engine's paint progress unchanged. This class adds no bookkeeping around a
    // render.
    return delegate.render(paintContext, list, representationKey, request);
  }

  @Override
  public String toString() {
    // Returns the engine's description, so log output shows the engine's state rather than this
    // wrapper.
    return delegate.toString();
  }

  public void setRenderingOptions(RenderingOptions options) {
    // The options are held by the engine, so getRenderingOptions reads back whatever the engine
    // currently has.
    delegate.setRenderingOptions(options);
  }

  public RenderingOptions getRenderingOptions() {
    return delegate.getRenderingOptions();
  }

  @Override
  public TLspOpenGLProfile getRequiredOpenGLProfile() {
    return delegate.getRequiredOpenGLProfile();
  }

  @Override
  public void paintObjects(List<PaintGroupsChangedEvent> list, Object o, PaintGroupCallback paintGroupCallback) {
    delegate.paintObjects(list, o, paintGroupCallback);
  }

  @Override
  public void refresh(Object o) {
    delegate.refresh(o);
  }

  @Override
  public <T> boolean query(List<PaintGroup> list, QueryBase<T> paintQuery, TLspPaintRepresentationState paintRepresentationState, RenderTarget representationKey) {
    // The boolean and any state the query object gathers during the call come entirely from the
    // engine.
    return delegate.query(list, paintQuery, paintRepresentationState, representationKey);
  }

  /**
   * Sets the render quality for the given rendering delegate.
   */
  public void setQuality(RenderQuality quality) {
    // The value is stored in the engine, not here, so getQuality returns whatever the engine
    // keeps.
    delegate.setQuality(quality);
  }

  /**
   * Returns the render quality for the given rendering delegate.
   */
  public RenderQuality getQuality() {
    return delegate.getQuality();
  }

}
