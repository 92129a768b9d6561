/*
 * Wraps another styler so that everything it styles passes through a Fusion geometry lookup before
 * reaching the real collector. Both style overloads go to applyStyle, which marks the tiled vector
 * feature class as busy in a styler and gives the delegate a collector wrapper of the matching
 * kind. When the delegate submits, the wrapper copies what it set onto the original collector and
 * swaps its geometry provider for a DelegatingStyleTargetProvider. Style change events from the
 * delegate are fired again from this styler.
 */
package com.luciad.fusion.client.view.lightspeed;

import com.luciad.internal.fusion.tilestore.model.TLinMultileveledTiledVectorFeature;
import com.luciad.model.ILcdModelReference;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.composite.StyleTargetType;
import com.luciad.view.lightspeed.style.styler.ALspLabelStyleCollector;
import com.luciad.view.lightspeed.style.styler.ALspLabelStyler;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;
import com.luciad.view.lightspeed.style.styler.ILspStyleChangeListener;
import com.luciad.view.lightspeed.style.styler.ILspStyler;
import com.luciad.view.lightspeed.style.styler.TLspStyleChangeEvent;

import java.util.Collection;
import java.util.List;
import java.util.Set;

class StylerAdapter extends ALspLabelStyler {

  private final ILspStyler delegate;

  /**
   * Fires the delegate's events again as this adapter's own, so listeners registered on the
   * adapter learn when the delegate's styles change.
   */
  private final ILspStyleChangeListener styleChangeListener = new ILspStyleChangeListener() {
    @Override
    public void styleChanged(TLspStyleChangeEvent aEvent) {
      fireStyleChangeEvent(aEvent.getAffectedModel(), aEvent.getAffectedObjects(), aEvent.getAffectedStyles());
    }
  };

  public StylerAdapter(ILspStyler aDelegate) {
    delegate = aDelegate;
    delegate.addStyleChangeListener(styleChangeListener);
  }

  @Override
  public void style(Collection<?> aDomainObjects, ALspLabelStyleCollector aStyleCollector, TLspContext aContext) {
    applyStyle(aDomainObjects, aStyleCollector, aContext);
  }

  @Override
  public void style(Collection<?> aDomainObjects, ALspStyleCollector aStyleCollector, TLspContext aContext) {
    applyStyle(aDomainObjects, aStyleCollector, aContext);
  }

  private void applyStyle(Collection<?> aDomainObjects, ALspStyleCollector aStyleCollector, TLspContext aContext) {
    // The flag is set before the delegate runs, and the finally block resets it even when the
    // delegate throws.
    TLinMultileveledTiledVectorFeature.setBusyInStyler(true);
    try {
      // Label collectors get the label wrapper so that labels, group, priority, algorithm and
      // anchor survive; the plain wrapper forwards only styles, geometry and objects.
      if (aStyleCollector instanceof ALspLabelStyleCollector) {
        delegate.style(aDomainObjects, new DelegatingLabelStyleCollector(aDomainObjects, (ALspLabelStyleCollector) aStyleCollector), aContext);
      }
      else {
        delegate.style(aDomainObjects, new DelegatingStyleCollector(aDomainObjects, aStyleCollector), aContext);
      }
    }
    finally {
      TLinMultileveledTiledVectorFeature.setBusyInStyler(false);
    }
  }

  private static final class DelegatingStyleCollector extends ALspStyleCollector {

    private final ALspStyleCollector originalStyleCollector;

    private DelegatingStyleCollector(Collection<?> aDomainObjects, ALspStyleCollector aOriginalStyleCollector) {
      super(aDomainObjects);
      originalStyleCollector = aOriginalStyleCollector;
    }

    @Override
    protected void submitImpl() {
      // The builder calls must come before submit, because submit hands the collected state to the
      // original collector.
      originalStyleCollector.styles(getStyles())
                            .geometry(new DelegatingStyleTargetProvider(getStyleTargetProvider()))
                            .objects(getObjects())
                            .submit();
    }
  }

  /**
   * Maps each domain object to its geometry through TLspFusionGeometryProvider, then lets the
   * wrapped provider, if any, work on that geometry.
   */
  static final class DelegatingStyleTargetProvider extends ALspStyleTargetProvider {

    private final ALspStyleTargetProvider delegate;

    DelegatingStyleTargetProvider(ALspStyleTargetProvider aDelegate) {
      delegate = aDelegate;
    }

    @Override
    public void getStyleTargetsSFCT(Object aObject, TLspContext aContext, List<Object> aResultSFCT) {
      Object geometry = TLspFusionGeometryProvider.getGeometry(aObject, aContext);
      // An object with no geometry adds no style targets, so nothing is drawn for it.
      if (geometry == null) {
        return;
      }
      // The wrapped provider is null when the delegate set none. For object X with geometry G, a
      // wrapped provider D yields D's targets for G; with no provider the list gets exactly [G].
      if (delegate != null) {
        delegate.getStyleTargetsSFCT(geometry, aContext, aResultSFCT);
      }
      else {
        aResultSFCT.add(geometry);
      }
    }

    @Override
    public Set<StyleTargetType> getStyleTargetTypes() {
      if (delegate != null) {
        return delegate.getStyleTargetTypes();
      }
      return super.getStyleTargetTypes();
    }

    @Override
    public void getEditTargetsSFCT(Object aObject, TLspContext aContext, List<Object> aResultSFCT) {
      // Unlike style targets, the null-delegate case passes the raw object to the superclass and
      // not its geometry.
      if (delegate != null) {
        Object geometry = TLspFusionGeometryProvider.getGeometry(aObject, aContext);
        if (geometry != null) {
          delegate.getEditTargetsSFCT(geometry, aContext, aResultSFCT);
        }
      }
      else {
        super.getEditTargetsSFCT(aObject, aContext, aResultSFCT);
      }
    }

    @Override
    public ILcdModelReference getStyleTargetReference(TLspContext aContext) {
      if (delegate != null) {
        return delegate.getStyleTargetReference(aContext);
      }
      return super.getStyleTargetReference(aContext);
    }
  }

  private static final class DelegatingLabelStyleCollector extends ALspLabelStyleCollector {

    private final ALspLabelStyleCollector originalLabelStyleCollector;

    private DelegatingLabelStyleCollector(Collection<?> aDomainObjects, ALspLabelStyleCollector aOriginalLabelStyleCollector) {
      super(aDomainObjects);
      originalLabelStyleCollector = aOriginalLabelStyleCollector;
    }

    @Override
    protected void submitImpl() {
      // The geometry is always replaced, even when the delegate set no provider, because the
      // wrapper handles a null inner provider itself.
      originalLabelStyleCollector.geometry(new DelegatingStyleTargetProvider(getStyleTargetProvider()));

      //only forward the properties that were set on this collector
      if (getStyles() != null) {
        originalLabelStyleCollector.styles(getStyles());
      }
      if (getObjects() != null) {
        originalLabelStyleCollector.objects(getObjects());
      }
      if (getLabels() != null) {
        originalLabelStyleCollector.label(getLabels());
      }
      if (getGroup() != null) {
        originalLabelStyleCollector.group(getGroup());
      }
      if (getPriorityProvider() != null) {
        originalLabelStyleCollector.priority(getPriorityProvider());
      }
      if (getAlgorithmProvider() != null) {
        originalLabelStyleCollector.algorithm(getAlgorithmProvider());
      }
      if (getAnchorLabel() != null) {
        // The paint representation and the anchor label are passed together in one call.
        originalLabelStyleCollector.anchorLabel(getAnchorLabelPaintRepresentation(), getAnchorLabel());
      }
      // Submits only after every property that was set has been copied, so the original collector
      // receives the delegate's complete request.
      originalLabelStyleCollector.submit();
    }
  }
}
