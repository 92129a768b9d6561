/*
 * Lets code written against the label builder drive a plain style collector. Geometry, object,
 * style and hide calls are forwarded to the wrapped collector. The label-only setters (label,
 * anchor, priority, group, algorithm) are accepted and discarded, and each returns this so chains
 * keep working. Those overrides never store anything, so the inherited label getters keep
 * returning null, hasNoLabels stays true, and destroy finds nothing pending. Submit goes straight
 * to the collector.
 */
package com.luciad.view.lightspeed.style.composite;

import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;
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
 * Adapts a {@link ALspStyleCollector} to an {@link AbstractLabelBuilder}. All label specific settings are ignored.
 *
 *
 */
class LabelBuilderAdapter extends AbstractLabelBuilder {

  /**
   * The collector that receives the forwarded calls and that submit is sent to.
   */
  private final ALspStyleCollector delegate;

  /**
   * Constructor.
   * Delegates the style method calls to the delegate builder.
   *
   * @param delegate builder to delegate to.
   */
  public LabelBuilderAdapter(ALspStyleCollector delegate) {
    // The base class is seeded with the collector's objects, so both refer to the same collection.
    super(delegate.getObjectCollection());
    this.delegate = delegate;
  }

  @Override
  public AbstractLabelBuilder withGeometry(ILcdShape geometry) {
    delegate.geometry(geometry);
    return this;
  }

  @Override
  public AbstractLabelBuilder withStyleTargetProvider(ALspStyleTargetProvider styleTargetProvider) {
    // The provider is only passed on as the collector's geometry. The base version also records it
    // in a field, and here that field stays null.
    delegate.geometry(styleTargetProvider);
    return this;
  }

  @Override
  public AbstractLabelBuilder markHidden() {
    delegate.hide();
    return this;
  }

  @Override
  public AbstractLabelBuilder withObject(Object object) {
    delegate.object(object);
    return this;
  }

  @Override
  public AbstractLabelBuilder withObjects(Collection<? extends Object> collection) {
    delegate.objects(collection);
    return this;
  }

  @Override
  public AbstractLabelBuilder withStyle(ALspStyle style) {
    delegate.style(style);
    return this;
  }

  @Override
  public AbstractLabelBuilder withStyles(ALspStyle... styles) {
    delegate.styles(styles);
    return this;
  }

  @Override
  public AbstractLabelBuilder withStyleList(List<? extends ALspStyle> styles) {
    delegate.styles(styles);
    return this;
  }

  @Override
  public void submit() {
    // This replaces the base submit entirely, so the base steps that hide when no styles are given
    // and clear the label fields do not run here.
    delegate.submit();
  }

  @Override
  protected void submitImpl() {
    // This class's submit calls the collector directly and does not go through submitImpl.
    throw new IllegalStateException();
  }

  /**
   * Unlike the base version, a null algorithm is not rejected here, because the argument is
   * ignored.
   */
  @Override
  public AbstractLabelBuilder withAlgorithm(ILspLabelingAlgorithm algorithm) {
    return this;
  }

  @Override
  public AbstractLabelBuilder withAlgorithmProvider(LabelingAlgorithmProvider algorithmProvider) {
    return this;
  }

  @Override
  public AbstractLabelBuilder withAnchorPaint(TLspPaintRepresentation anchorPaint, Object anchor) {
    return this;
  }

  @Override
  public AbstractLabelBuilder withAnchor(Object anchor) {
    return this;
  }

  @Override
  public AbstractLabelBuilder withLabel(Object label) {
    return this;
  }

  @Override
  public AbstractLabelBuilder withAlgorithmSteps(int minimumLabelSize, TLspLabelLocationProvider.Location... algorithmSteps) {
    return this;
  }

  @Override
  public AbstractLabelBuilder withPriority(int priority) {
    return this;
  }

  @Override
  public AbstractLabelBuilder withPriorityProvider(ILspLabelPriorityProvider priorityProvider) {
    return this;
  }

  @Override
  public AbstractLabelBuilder withGroup(String group) {
    return this;
  }

}
