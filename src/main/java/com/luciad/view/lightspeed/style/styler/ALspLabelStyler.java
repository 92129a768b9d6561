/*
 * Lets a subclass always style against a label collector, even when the caller supplies a plain
 * ALspStyleCollector. The inherited style entry point picks the collector: a label collector is
 * passed through as is, anything else is wrapped in a private adapter. The adapter forwards
 * geometry, visibility, object, style and submit calls to the wrapped collector and turns each
 * label-specific call into a no-op, so one styler body serves both kinds of collector.
 */
package com.luciad.view.lightspeed.style.styler;

import com.luciad.shape.ILcdShape;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.label.ILspLabelPriorityProvider;
import com.luciad.view.lightspeed.label.algorithm.ILspLabelingAlgorithm;
import com.luciad.view.lightspeed.label.algorithm.ILspLabelingAlgorithmProvider;
import com.luciad.view.lightspeed.label.algorithm.TLspLabelLocationProvider;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.style.ALspStyle;

import java.util.Collection;
import java.util.List;

/**
 * <p>Labeled version of {@link ALspStyler} that styles objects using an {@link ALspLabelStyleCollector}.
 * With this collector you can set labels with the {@code label} method or an anchored label with the
 * {@code anchorLabel} method, and define the {@code priority}, {@code group} and {@code algorithm}
 * for the associated labels.</p>
 *
 * <p>When the given style collector is not an {@link ALspLabelStyleCollector}, it is wrapped in a collector
 * that ignores all label specific calls.</p>
 */
public abstract class ALspLabelStyler extends ALspStyler {

  @Override
  public void style(final Collection<?> aObjects, final ALspStyleCollector aStyleCollector, final TLspContext aContext) {
    // Example: on a plain collector, label(id).priority(5) changes nothing, while style(...) and
    // submit() reach that collector.
    ALspLabelStyleCollector collector = aStyleCollector instanceof ALspLabelStyleCollector ?
                                        (ALspLabelStyleCollector) aStyleCollector :
                                        new LabelStyleCollectorAdapter(aStyleCollector);
    // Calls the abstract overload, not itself: the static type ALspLabelStyleCollector selects the
    // label overload, so there is no recursion.
    style(aObjects, collector, aContext);
  }

  public abstract void style(final Collection<?> aObjects, final ALspLabelStyleCollector aStyleCollector, final TLspContext aContext);

  /**
   * Every setter of the inherited label fields is overridden without calling super, so those
   * fields stay null: getLabels returns null, isAllLabels is true and the inherited destroy finds
   * none of them set.
   */
  private static class LabelStyleCollectorAdapter extends ALspLabelStyleCollector {
    private final ALspStyleCollector collector;

    public LabelStyleCollectorAdapter(ALspStyleCollector aCollector) {
      // Uses the wrapped collector's objects so the inherited base matches it.
      super(aCollector.getObjectsToStyle());
      this.collector = aCollector;
    }

    @Override
    public ALspLabelStyleCollector geometry(ILcdShape aGeometry) {
      collector.geometry(aGeometry);
      return this;
    }

    @Override
    public ALspLabelStyleCollector geometry(ALspStyleTargetProvider aStyleTargetProvider) {
      // The provider is not recorded locally, so a later anchorLabel is never rejected here; it is
      // ignored anyway.
      collector.geometry(aStyleTargetProvider);
      return this;
    }

    @Override
    public ALspLabelStyleCollector hide() {
      collector.hide();
      return this;
    }

    @Override
    public ALspLabelStyleCollector object(Object aObject) {
      collector.object(aObject);
      return this;
    }

    @Override
    public ALspLabelStyleCollector objects(Collection<? extends Object> aObjects) {
      collector.objects(aObjects);
      return this;
    }

    @Override
    public ALspLabelStyleCollector style(ALspStyle aStyle) {
      collector.style(aStyle);
      return this;
    }

    @Override
    public ALspLabelStyleCollector styles(ALspStyle... aStyles) {
      collector.styles(aStyles);
      return this;
    }

    @Override
    public ALspLabelStyleCollector styles(List<? extends ALspStyle> aStyles) {
      collector.styles(aStyles);
      return this;
    }

    @Override
    public void submit() {
      // Only the wrapped collector submits; the adapter holds no label state to reset.
      collector.submit();
    }

    @Override
    protected void submitImpl() {
      // Submission belongs to the wrapped collector, so any direct call fails loudly.
      throw new IllegalStateException();
    }

    /**
     * Label-specific calls return this without effect, keeping fluent chains usable on a plain
     * collector.
     */
    @Override
    public ALspLabelStyleCollector algorithm(ILspLabelingAlgorithm aAlgorithm) {
      return this;
    }

    @Override
    public ALspLabelStyleCollector algorithm(ILspLabelingAlgorithmProvider aAlgorithmProvider) {
      return this;
    }

    @Override
    public ALspLabelStyleCollector anchorLabel(TLspPaintRepresentation aPaintRepresentation, Object aSublabelID) {
      return this;
    }

    @Override
    public ALspLabelStyleCollector anchorLabel(Object aSublabelID) {
      return this;
    }

    @Override
    public ALspLabelStyleCollector label(Object aSublabelID) {
      return this;
    }

    @Override
    public ALspLabelStyleCollector locations(int aShift, TLspLabelLocationProvider.Location... aLocations) {
      return this;
    }

    @Override
    public ALspLabelStyleCollector priority(int aPriority) {
      // Drops the value without building the constant provider the inherited overload would
      // create.
      return this;
    }

    @Override
    public ALspLabelStyleCollector priority(ILspLabelPriorityProvider aPriorityProvider) {
      return this;
    }

    @Override
    public ALspLabelStyleCollector group(String aGroup) {
      return this;
    }
  }

}
