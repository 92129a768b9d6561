/*
 * Wraps a style collector so that styling always reports one fixed domain object and resolves
 * geometry through one fixed object, whatever the caller passes. Label collectors get a
 * label-specific wrapper and other collectors a general one. Both replace the objects list, wrap
 * every style target provider so its lookups use the fixed geometry object, and install a fixed
 * provider at submit time when none was set.
 */
package com.luciad.internal.view.lightspeed.style;

import com.luciad.model.ILcdModelReference;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.styler.ALspLabelStyleCollector;
import com.luciad.view.lightspeed.style.styler.ALspLabelStyleCollectorWrapper;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollectorWrapper;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Internal factory class for creating wrapper implementations which
 * ignore the domain object argument.
 */
public class TLinFixedObjectCollectorWrapperFactory {

  public static ALspStyleCollector adaptedObjectStyleCollector(ALspStyleCollector aStyleCollector,
                                                               Object aDomainObject,
                                                               Object aGeometry) {
    // Label collectors need the label wrapper base so the wrapped collector keeps its label type;
    // aGeometry becomes the object handed to target providers.
    if (aStyleCollector instanceof ALspLabelStyleCollector) {
      return new LabelObjectStyleCollectorWrapper((ALspLabelStyleCollector) aStyleCollector, aDomainObject, aGeometry);
    } else {
      return new ObjectStyleCollectorWrapper(aStyleCollector, aDomainObject, aGeometry);
    }
  }

  private static class ObjectStyleCollectorWrapper extends ALspStyleCollectorWrapper {

    /**
     * A one-element list built once, so every objects call submits the same domain object.
     */
    private final List<Object> domainObjects;
    private final Object delegateDomainObject;
    /**
     * Created lazily on the first submit without geometry and reused by later submits.
     */
    private TLinFixedStyleTargetProvider fixedStyleTargetProvider;

    public ObjectStyleCollectorWrapper(ALspStyleCollector aStyleCollector, Object aDomainObject, Object aDelegateDomainObject) {
      super(aStyleCollector);
      this.domainObjects = Collections.singletonList(aDomainObject);
      this.delegateDomainObject = aDelegateDomainObject;
    }

    @Override
    public ALspStyleCollector objects(Collection<?> aObjects) {
      // aObjects is ignored entirely, including its size; the collector always sees just the one
      // domain object.
      return super.objects(domainObjects);
    }

    @Override
    public ALspStyleCollector geometry(ALspStyleTargetProvider aStyleTargetProvider) {
      // Even providers passed in from outside are wrapped, so a provider asked about any object is
      // really asked about delegateDomainObject.
      return super.geometry(new DelegatingStyleTargetProvider(aStyleTargetProvider, delegateDomainObject));
    }

    @Override
    public void submit() {
      // When no provider was set, one returning delegateDomainObject as its only target is
      // installed. Calling geometry rather than super.geometry also wraps it in a
      // DelegatingStyleTargetProvider, which changes nothing since the fixed provider ignores the
      // object it is asked about.
      if (getStyleTargetProvider() == null) {
        if (fixedStyleTargetProvider == null) {
          fixedStyleTargetProvider = new TLinFixedStyleTargetProvider(delegateDomainObject);
        }
        geometry(fixedStyleTargetProvider);
      }
      super.submit();
    }
  }

  /**
   * Mirrors ObjectStyleCollectorWrapper step for step, with label collector return types.
   */
  private static class LabelObjectStyleCollectorWrapper extends ALspLabelStyleCollectorWrapper {

    private final List<Object> domainObjects;
    private final Object delegateDomainObject;
    private TLinFixedStyleTargetProvider fixedStyleTargetProvider;

    public LabelObjectStyleCollectorWrapper(ALspLabelStyleCollector aStyleCollector, Object aDomainObject, Object aDelegateDomainObject) {
      super(aStyleCollector);
      this.domainObjects = Collections.singletonList(aDomainObject);
      this.delegateDomainObject = aDelegateDomainObject;
    }

    @Override
    public ALspLabelStyleCollector objects(Collection<?> aObjects) {
      return super.objects(domainObjects);
    }

    @Override
    public ALspLabelStyleCollector geometry(ALspStyleTargetProvider aStyleTargetProvider) {
      return super.geometry(new DelegatingStyleTargetProvider(aStyleTargetProvider, delegateDomainObject));
    }

    @Override
    public void submit() {
      if (getStyleTargetProvider() == null) {
        if (fixedStyleTargetProvider == null) {
          fixedStyleTargetProvider = new TLinFixedStyleTargetProvider(delegateDomainObject);
        }
        geometry(fixedStyleTargetProvider);
      }
      super.submit();
    }
  }

  /**
   * Passes every target lookup to the delegate with the fixed object, ignoring the object asked
   * about; the reference comes from the delegate unchanged.
   */
  private static class DelegatingStyleTargetProvider extends ALspStyleTargetProvider {

    private final ALspStyleTargetProvider delegate;
    private final Object delegateObject;

    public DelegatingStyleTargetProvider(ALspStyleTargetProvider aStyleTargetProvider, Object aDelegateObject) {
      delegateObject = aDelegateObject;
      delegate = aStyleTargetProvider;
    }

    @Override
    public void getStyleTargetsSFCT(Object aObject, TLspContext aContext, List<Object> aResultSFCT) {
      delegate.getStyleTargetsSFCT(delegateObject, aContext, aResultSFCT);
    }

    @Override
    public void getEditTargetsSFCT(Object aObject, TLspContext aContext, List<Object> aResultSFCT) {
      delegate.getEditTargetsSFCT(delegateObject, aContext, aResultSFCT);
    }

    @Override
    public ILcdModelReference getStyleTargetReference(TLspContext aContext) {
      return delegate.getStyleTargetReference(aContext);
    }
  }
}
