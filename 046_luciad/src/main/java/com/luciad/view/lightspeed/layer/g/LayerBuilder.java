/*
 * Collects layer settings through chained setters and hands each one straight to a single private
 * delegate object, which build() then asks for the finished layer. Every setter returns this
 * builder, so calls can be chained. Only setPaintingHints checks its argument itself. The h_2
 * overrides at the end forward to setStyle2, setBaseLayer2, setOverlay, setLabelField, setModel2
 * and build, so code that sees only the h_2 type drives the same delegate. Call the setters first
 * and build() last: all settings live in the delegate, and this class keeps no state of its own.
 */
package com.luciad.view.lightspeed.layer.g;

import com.luciad.g.l;
import com.luciad.gui.j;
import com.luciad.model.ILcdModel;
import com.luciad.ogc.sld.b.U;
import com.luciad.util.K;
import com.luciad.view.aH;
import com.luciad.view.aK;
import com.luciad.view.lightspeed.g.b_2;
import com.luciad.view.lightspeed.style.composite.r;
import com.luciad.view.lightspeed.style.e;
import com.luciad.view.lightspeed.layer.A;
import com.luciad.view.lightspeed.layer.T;
import com.luciad.view.lightspeed.layer.style.TLspLayerStyle;
import com.luciad.view.lightspeed.layer.h_2;
import com.luciad.view.lightspeed.layer.p;
import com.luciad.view.lightspeed.layer.q;

/**
 * Builder to construct a layer instance from its smallest parts.
 * <p/>
 * <h1>Usage example</h1>
 * <pre>
 *   LayerBuilder builder = LayerBuilder.newBuilder();
 *   A layer = builder
 *     .setModel2(model)
 *     .setMinScale(5)
 *     .setStyle2(style)
 *     .setLabelField("name")
 *     .build();
 * </pre>
 */
public final class LayerBuilder extends h_2 {

  /**
   * Sole holder of builder state, created along with the builder, so even the no-argument path has
   * a delegate ready before any setter runs. Every setter and build() share this one instance.
   */
  private com.luciad.internal.view.e.i.d.a delegate = new com.luciad.internal.view.e.i.d.a();

  private LayerBuilder() {
  }

  /**
   * Passes the origin to the same delegate.g(q) overload that setBaseLayer2 uses, so
   * newBuilderFrom(x) reaches the delegate the way newBuilder().setBaseLayer2(x) would.
   */
  private LayerBuilder(q aLayerType) {
    delegate.g(aLayerType);
  }

  public static LayerBuilder newBuilder() {
    return new LayerBuilder();
  }

  public static LayerBuilder newBuilderFrom(q aOrigin) {
    return new LayerBuilder(aOrigin);
  }

  /**
   * The result comes from the delegate's state as left by the earlier setter calls, so call this
   * after all settings are made.
   */
  public A build() {
    return delegate.awj();
  }

  public LayerBuilder setSelectable(boolean aSelectable) {
    delegate.lE(aSelectable);
    return this;
  }

  public LayerBuilder setVisible(boolean aVisible) {
    delegate.lF(aVisible);
    return this;
  }

  public LayerBuilder setPickable(boolean aPickable) {
    delegate.lG(aPickable);
    return this;
  }

  public LayerBuilder setLabelsEnabled(boolean aLabelsEnable) {
    delegate.lH(aLabelsEnable);
    return this;
  }

  public LayerBuilder setTransparent(boolean aTransparent) {
    delegate.lI(aTransparent);
    return this;
  }

  public LayerBuilder setSelectionStyle(T aRegularLabelStyle, r aOverlayLabelStyle) {
    delegate.q(aRegularLabelStyle, aOverlayLabelStyle);
    return this;
  }

  /**
   * Goes to delegate.f, whereas addStyleModes, with the same parameter types, goes to delegate.g,
   * a different delegate method.
   */
  public LayerBuilder setStyleModes(T aEnableableStyle, e... aBaseStyleModes) {
    delegate.f(aEnableableStyle, aBaseStyleModes);
    return this;
  }

  public LayerBuilder setHighlightStyle(T aRegularLabelStyle, r aOverlayLabelStyle) {
    delegate.r(aRegularLabelStyle, aOverlayLabelStyle);
    return this;
  }

  public LayerBuilder addStyleModes(T aEnableableStyle, e... aBaseStyleModes) {
    delegate.g(aEnableableStyle, aBaseStyleModes);
    return this;
  }

  public LayerBuilder setRenderHints(b_2 aRenderHints) {
    delegate.e(aRenderHints);
    return this;
  }

  /**
   * Takes the same b_2 type as setRenderHints but goes to delegate.f instead of delegate.e, so the
   * two hint objects are kept apart.
   */
  public LayerBuilder setQueryHints(b_2 aQueryHints) {
    delegate.f(aQueryHints);
    return this;
  }

  public LayerBuilder setOverviewLabels(com.luciad.view.lightspeed.d.e aOverviewLabels) {
    delegate.i(aOverviewLabels);
    return this;
  }

  public LayerBuilder setOverviewIcons(com.luciad.view.lightspeed.d.e aOverviewIcons) {
    delegate.j(aOverviewIcons);
    return this;
  }

  public LayerBuilder setRenderingRules(K aRenderingRules) {
    delegate.q(aRenderingRules);
    return this;
  }

  public LayerBuilder setFilter(l<aH> aFilter) {
    delegate.h(aFilter);
    return this;
  }

  public LayerBuilder setClipArea(K aClipArea) {
    delegate.r(aClipArea);
    return this;
  }

  public LayerBuilder setFeatureFilter(l<aH> aFilter) {
    delegate.i(aFilter);
    return this;
  }

  public LayerBuilder setCached(boolean aCached) {
    delegate.lJ(aCached);
    return this;
  }

  public LayerBuilder setSelectionSettings(com.luciad.util.A aSelectionParameters) {
    delegate.g(aSelectionParameters);
    return this;
  }

  public LayerBuilder setSelectionMode(aK aSelectionMode) {
    delegate.d(aSelectionMode);
    return this;
  }

  public LayerBuilder setSymbolizer(U aSymbolizer) {
    delegate.ac(aSymbolizer);
    return this;
  }

  public LayerBuilder setMinScale(double aMinScale) {
    delegate.iP(aMinScale);
    return this;
  }

  public LayerBuilder setMaxScale(double aMaxScale) {
    delegate.iQ(aMaxScale);
    return this;
  }

  public LayerBuilder setScaleBias(double aScaleBias) {
    delegate.iR(aScaleBias);
    return this;
  }

  public LayerBuilder setAntiAliased(boolean aAntiAliased) {
    delegate.lK(aAntiAliased);
    return this;
  }

  public LayerBuilder setPaintingHints(com.luciad.view.lightspeed.g.e.b aPaintingHints) {
    // The null check runs before the delegate is touched, so a rejected call leaves the builder's
    // state unchanged.
    if (aPaintingHints == null) {
      throw new IllegalArgumentException("Painting hints must not be null");
    }
    delegate.c(aPaintingHints);
    return this;
  }

  public LayerBuilder setSmooth(boolean aSmooth) {
    delegate.lL(aSmooth);
    return this;
  }

  public LayerBuilder setDrawOnTop(boolean aDrawOnTop) {
    delegate.lM(aDrawOnTop);
    return this;
  }

  public LayerBuilder setModel2(ILcdModel aModel) {
    delegate.fO(aModel);
    return this;
  }

  public LayerBuilder setLabelField(String aLabelField) {
    delegate.LX(aLabelField);
    return this;
  }

  /**
   * Reaches the same delegate.g(q) call as the private constructor that newBuilderFrom uses.
   */
  public LayerBuilder setBaseLayer2(q aLayer) {
    delegate.g(aLayer);
    return this;
  }

  public LayerBuilder setOverlay(j aPaintableIcon) {
    delegate.E(aPaintableIcon);
    return this;
  }

  public LayerBuilder setStyle2(TLspLayerStyle aLayerStyle) {
    delegate.i(aLayerStyle);
    return this;
  }

  /**
   * Each h_2 override below returns this builder, typed as h_2, because the setter it calls
   * returns this.
   */
  @Override
  public h_2 b(TLspLayerStyle aStyle) {
    return setStyle2(aStyle);
  }

  @Override
  public h_2 b(q aLayerType) {
    return setBaseLayer2(aLayerType);
  }

  @Override
  public h_2 c(j aOverlay) {
    return setOverlay(aOverlay);
  }

  @Override
  public h_2 bK(String aLabel) {
    return setLabelField(aLabel);
  }

  @Override
  public h_2 H(ILcdModel aModel) {
    return setModel2(aModel);
  }

  /**
   * Returns the A built by build() under the supertype p that h_2 requires.
   */
  @Override
  public p mR() {
    return build();
  }
}
