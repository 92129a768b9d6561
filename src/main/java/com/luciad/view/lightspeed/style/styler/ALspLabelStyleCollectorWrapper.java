/*
 * Forwards label-collector calls to another ALspLabelStyleCollector, so a subclass can intercept
 * chosen calls while the wrapped collector keeps the label and style state. Accessors and
 * non-final setters pass straight to the delegate. The final convenience overloads call the
 * inherited versions, and for the label-specific ones those re-enter the non-final overloads,
 * which reach the delegate. Submit and destroy also act only on the delegate.
 */
package com.luciad.view.lightspeed.style.styler;

import com.luciad.shape.ILcdShape;
import com.luciad.view.lightspeed.label.ILspLabelPriorityProvider;
import com.luciad.view.lightspeed.label.algorithm.ILspLabelingAlgorithm;
import com.luciad.view.lightspeed.label.algorithm.ILspLabelingAlgorithmProvider;
import com.luciad.view.lightspeed.label.algorithm.TLspLabelLocationProvider;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.style.ALspStyle;

import java.util.Collection;
import java.util.List;

public class ALspLabelStyleCollectorWrapper extends ALspLabelStyleCollector {

  /**
   * Every method that would set the inherited label fields is overridden to forward here, so this
   * wrapper's own label fields stay null.
   */
  private final ALspLabelStyleCollector delegate;

  public ALspLabelStyleCollectorWrapper(ALspLabelStyleCollector aDelegate) {
    // Hands the delegate's objects to the base so both start from the same collection.
    super(aDelegate.getObjectsToStyle());
    delegate = aDelegate;
  }

  @Override
  public void destroy() {
    // The inherited checks on this wrapper's label fields are skipped; the delegate checks its own
    // pending labels instead.
    delegate.destroy();
  }

  @Override
  public ILspLabelingAlgorithmProvider getAlgorithmProvider() {
    return delegate.getAlgorithmProvider();
  }

  @Override
  public Object getAnchorLabel() {
    return delegate.getAnchorLabel();
  }

  @Override
  public TLspPaintRepresentation getAnchorLabelPaintRepresentation() {
    return delegate.getAnchorLabelPaintRepresentation();
  }

  @Override
  public String getGroup() {
    return delegate.getGroup();
  }

  @Override
  public Collection<Object> getLabels() {
    return delegate.getLabels();
  }

  @Override
  public ILspLabelPriorityProvider getPriorityProvider() {
    return delegate.getPriorityProvider();
  }

  @Override
  public boolean isAllLabels() {
    return delegate.isAllLabels();
  }

  @Override
  Collection<? extends Object> getObjectsToStyle() {
    return delegate.getObjectsToStyle();
  }

  @Override
  public Collection<? extends Object> getObjects() {
    return delegate.getObjects();
  }

  @Override
  public ALspStyleTargetProvider getStyleTargetProvider() {
    return delegate.getStyleTargetProvider();
  }

  @Override
  public List<ALspStyle> getStyles() {
    return delegate.getStyles();
  }

  @Override
  public final ALspLabelStyleCollector hide() {
    return super.hide();
  }

  @Override
  public final ALspLabelStyleCollector object(Object aObject) {
    return super.object(aObject);
  }

  @Override
  public ALspLabelStyleCollector objects(Collection<? extends Object> aObjects) {
    delegate.objects(aObjects);
    return this;
  }

  @Override
  public final ALspLabelStyleCollector geometry(ILcdShape aGeometry) {
    return super.geometry(aGeometry);
  }

  @Override
  public ALspLabelStyleCollector geometry(ALspStyleTargetProvider aStyleTargetProvider) {
    delegate.geometry(aStyleTargetProvider);
    return this;
  }

  @Override
  public final ALspLabelStyleCollector style(ALspStyle aStyle) {
    return super.style(aStyle);
  }

  @Override
  public ALspLabelStyleCollector styles(List<? extends ALspStyle> aStyles) {
    delegate.styles(aStyles);
    return this;
  }

  @Override
  public final ALspLabelStyleCollector styles(ALspStyle... aStyles) {
    return super.styles(aStyles);
  }

  @Override
  public final ALspLabelStyleCollector algorithm(ILspLabelingAlgorithm aAlgorithm) {
    // The inherited version rejects null, wraps the algorithm in a constant provider and calls the
    // provider overload, which forwards to the delegate.
    return super.algorithm(aAlgorithm);
  }

  @Override
  public ALspLabelStyleCollector algorithm(ILspLabelingAlgorithmProvider aAlgorithmProvider) {
    delegate.algorithm(aAlgorithmProvider);
    return this;
  }

  @Override
  public final ALspLabelStyleCollector locations(int aShift, TLspLabelLocationProvider.Location... aLocations) {
    // locations(2, loc) builds a TLspLabelingAlgorithm, then goes through
    // algorithm(ILspLabelingAlgorithm) and the provider overload to delegate.algorithm.
    return super.locations(aShift, aLocations);
  }

  @Override
  public ALspLabelStyleCollector anchorLabel(TLspPaintRepresentation aPaintRepresentation, Object aSublabelID) {
    delegate.anchorLabel(aPaintRepresentation, aSublabelID);
    return this;
  }

  @Override
  public final ALspLabelStyleCollector anchorLabel(Object aSublabelID) {
    // The inherited version calls the two-argument overload with a null paint representation,
    // which forwards.
    return super.anchorLabel(aSublabelID);
  }

  @Override
  public ALspLabelStyleCollector group(String aGroup) {
    delegate.group(aGroup);
    return this;
  }

  @Override
  public ALspLabelStyleCollector label(Object aSublabelID) {
    delegate.label(aSublabelID);
    return this;
  }

  @Override
  public final ALspLabelStyleCollector priority(int aPriority) {
    // The inherited version wraps the number in a constant provider and calls the provider
    // overload, so a second priority before submit fails in the delegate.
    return super.priority(aPriority);
  }

  @Override
  public ALspLabelStyleCollector priority(ILspLabelPriorityProvider aPriorityProvider) {
    delegate.priority(aPriorityProvider);
    return this;
  }

  @Override
  public void submit() {
    // The delegate hides when no styles were given, submits, then clears its label state.
    delegate.submit();
  }

  @Override
  public void submitImpl() {
    // Runs the delegate's submission step directly, without the checks and resets of its submit().
    delegate.submitImpl();
  }
}
