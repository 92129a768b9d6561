/*
 * Wraps another label builder so that label settings, label getters, submit and destroy act on
 * that wrapped builder, and this wrapper keeps almost no label state of its own. The setters that
 * are overridden here return this rather than the delegate's result, so a call chain stays on the
 * wrapper. The final convenience overrides call the base versions, and those call the overridable
 * provider setters in turn. As a result, priority, anchor and algorithm settings also end up on
 * the delegate.
 */
package com.luciad.view.lightspeed.style.composite;

import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;
import com.luciad.shape.ILcdShape;
import com.luciad.view.lightspeed.label.ILspLabelPriorityProvider;
import com.luciad.view.lightspeed.label.algorithm.ILspLabelingAlgorithm;
import com.luciad.view.lightspeed.label.algorithm.TLspLabelLocationProvider;
import com.luciad.view.lightspeed.labeling.algorithm.LabelingAlgorithmProvider;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.style.ALspStyle;

import java.util.Collection;
import java.util.List;

/**
 * A label build implementation that delegates all calls to another label builder.
 */
public class DelegatingLabelBuilder extends AbstractLabelBuilder {

  /**
   * Receives every overridden setter, getter, submit and destroy call. It is set once in the
   * constructor and never replaced.
   */
  private final AbstractLabelBuilder delegate;

  public DelegatingLabelBuilder(AbstractLabelBuilder delegate) {
    // The base collector is given the delegate's own object collection, so both builders start
    // from the same objects to style.
    super(delegate.getObjectCollection());
    this.delegate = delegate;
  }

  @Override
  public void destroy() {
    // Runs the delegate's checks. These throw if labels, an anchor, a priority, a group or an
    // algorithm provider were set on the delegate without a later submit.
    delegate.destroy();
  }

  @Override
  public LabelingAlgorithmProvider getAlgorithmProvider() {
    return delegate.getAlgorithmProvider();
  }

  @Override
  public Object getAnchor() {
    return delegate.getAnchor();
  }

  @Override
  public TLspPaintRepresentation getAnchorPaint() {
    return delegate.getAnchorPaint();
  }

  @Override
  public String getGroup() {
    return delegate.getGroup();
  }

  @Override
  public Collection<Object> getLabels() {
    // The result is read from the delegate, so a label added through this wrapper shows up here
    // and makes hasNoLabels return false.
    return delegate.getLabels();
  }

  @Override
  public ILspLabelPriorityProvider getPriorityProvider() {
    return delegate.getPriorityProvider();
  }

  @Override
  public boolean hasNoLabels() {
    return delegate.hasNoLabels();
  }

  @Override
  Collection<? extends Object> getObjectCollection() {
    return delegate.getObjectCollection();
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
  public final AbstractLabelBuilder markHidden() {
    return super.markHidden();
  }

  @Override
  public final AbstractLabelBuilder withObject(Object object) {
    return super.withObject(object);
  }

  @Override
  public AbstractLabelBuilder withObjects(Collection<? extends Object> collection) {
    delegate.withObjects(collection);
    // The collection goes to the delegate, but this wrapper is returned so that later chained
    // calls still pass through the overrides.
    return this;
  }

  @Override
  public final AbstractLabelBuilder withGeometry(ILcdShape geometry) {
    return super.withGeometry(geometry);
  }

  @Override
  public AbstractLabelBuilder withStyleTargetProvider(ALspStyleTargetProvider styleTargetProvider) {
    delegate.withStyleTargetProvider(styleTargetProvider);
    return this;
  }

  @Override
  public final AbstractLabelBuilder withStyle(ALspStyle style) {
    return super.withStyle(style);
  }

  @Override
  public AbstractLabelBuilder withStyleList(List<? extends ALspStyle> styles) {
    delegate.withStyleList(styles);
    return this;
  }

  @Override
  public final AbstractLabelBuilder withStyles(ALspStyle... styles) {
    return super.withStyles(styles);
  }

  @Override
  public final AbstractLabelBuilder withAlgorithm(ILspLabelingAlgorithm algorithm) {
    // The base withAlgorithm wraps the algorithm in a ConstantAlgorithm and calls
    // withAlgorithmProvider, which resolves to the override below, so the delegate receives it.
    return super.withAlgorithm(algorithm);
  }

  @Override
  public AbstractLabelBuilder withAlgorithmProvider(LabelingAlgorithmProvider algorithmProvider) {
    delegate.withAlgorithmProvider(algorithmProvider);
    return this;
  }

  @Override
  public final AbstractLabelBuilder withAlgorithmSteps(int minimumLabelSize, TLspLabelLocationProvider.Location... algorithmSteps) {
    // The steps build a TLspLabelingAlgorithm, which goes through withAlgorithm and then
    // withAlgorithmProvider, and so reaches the delegate.
    return super.withAlgorithmSteps(minimumLabelSize, algorithmSteps);
  }

  @Override
  public AbstractLabelBuilder withAnchorPaint(TLspPaintRepresentation anchorPaint, Object anchor) {
    delegate.withAnchorPaint(anchorPaint, anchor);
    return this;
  }

  @Override
  public final AbstractLabelBuilder withAnchor(Object anchor) {
    // The base version calls withAnchorPaint(null, anchor), which is overridden here, so the
    // delegate enforces its rule that an anchor may be set only once per submit.
    return super.withAnchor(anchor);
  }

  @Override
  public AbstractLabelBuilder withGroup(String group) {
    delegate.withGroup(group);
    return this;
  }

  @Override
  public AbstractLabelBuilder withLabel(Object label) {
    delegate.withLabel(label);
    return this;
  }

  @Override
  public final AbstractLabelBuilder withPriority(int priority) {
    // The base version wraps the int in a ConstantPriority and passes it to withPriorityProvider,
    // which forwards it to the delegate.
    return super.withPriority(priority);
  }

  @Override
  public AbstractLabelBuilder withPriorityProvider(ILspLabelPriorityProvider priorityProvider) {
    delegate.withPriorityProvider(priorityProvider);
    return this;
  }

  @Override
  public void submit() {
    // The delegate's submit runs its own hide-if-no-styles step and then resets its label fields.
    delegate.submit();
  }

  @Override
  public void submitImpl() {
    // This is public here while the base declares it protected, and the call compiles because both
    // classes share a package.
    delegate.submitImpl();
  }
}
