/*
 * Styles multivalued raster data by delegating to a TLinAdaptiveStylerSupport. The delegate is
 * built lazily from the first usable context, with one data provider per model element and either
 * a geometry provider or a label provider, depending on fPaintIconsAsLabels. The styler remembers
 * registered views, so it can register them again whenever the delegate is replaced, and it
 * re-fires the delegate's style change events as its own. A view listener that holds the styler
 * weakly drops the delegate when the view's XYZ world reference changes, and the next call that
 * needs it rebuilds it in the new reference.
 */
package com.luciad.internal.view.lightspeed.painter.adaptive.multivaluedraster;

import com.luciad.internal.view.lightspeed.painter.adaptive.ILinAdaptiveGeometryProvider;
import com.luciad.internal.view.lightspeed.painter.adaptive.ILinAdaptiveLabelProvider;
import com.luciad.internal.view.lightspeed.painter.adaptive.TLinAdaptiveStylerSupport;
import com.luciad.internal.view.map.adaptive.ILinAdaptiveDataProvider;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;
import com.luciad.view.lightspeed.style.styler.ALspStyler;
import com.luciad.view.lightspeed.style.styler.ILspCustomizableStyler;
import com.luciad.view.lightspeed.style.styler.ILspStyleChangeListener;
import com.luciad.view.lightspeed.style.styler.TLspStyleChangeEvent;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public abstract class ALinMultivaluedRasterStyler extends ALspStyler implements ILspCustomizableStyler {

  /**
   * When true, icons come from the label provider and the object provider is passed as null; when
   * false it is the other way round.
   */
  protected final boolean fPaintIconsAsLabels;

  /**
   * Serves only as the monitor for the synchronized blocks that create, read and replace
   * stylerSupport.
   */
  private final Object styleLock = new ReentrantReadWriteLock();
  /**
   * Null until the first getStylerSupport call, and again after invalidateAdaptiveStyler until the
   * next call rebuilds it.
   */
  private TLinAdaptiveStylerSupport stylerSupport;
  private StylerViewListener viewListener = null;
  private final StyleChangeForwarder styleChangeForwarder = new StyleChangeForwarder();
  /**
   * Backed by a WeakHashMap, so a view that is no longer referenced elsewhere can be collected
   * without being unregistered.
   */
  private final Set<ILspView> registeredViews = Collections.newSetFromMap(new WeakHashMap<ILspView, Boolean>());

  public ALinMultivaluedRasterStyler(boolean aPaintIconsAsLabels) {
    fPaintIconsAsLabels = aPaintIconsAsLabels;
  }

  public void update(TLspContext aContext) {
    //Ensure that the adaptive styler is updated
    TLinAdaptiveStylerSupport stylerSupport = getStylerSupport(aContext);
    // getStylerSupport rebuilds the delegate first if it was invalidated, so update always reaches
    // a current delegate.
    stylerSupport.update(aContext);
  }

  private void ensureViewListener(TLspContext aContext) {
    // The listener is attached once, to the view of the first context that gets here; views
    // reached through later contexts get no listener of their own.
    if (viewListener == null) {
      // Keep track of the XYZWorldReference. When the XYZWorldReference changes, we need to recompute our cached data sets.
      viewListener = new StylerViewListener(this);
      aContext.getView().addPropertyChangeListener(viewListener);
    }
  }

  private TLinAdaptiveStylerSupport getStylerSupport(TLspContext aContext) {
    // Create the styler lazily. We need to wait for a valid context.
    synchronized (styleLock) {
      if (stylerSupport == null) {
        // Retrieve the model
        ILcdModel model = aContext.getModel();

        // Compute the parameters
        ILcdModelReference adaptiveModelReference = (ILcdModelReference) aContext.getXYZWorldReference();
        // For a geocentric world reference the adaptive data is computed in the model's own
        // reference instead.
        if (adaptiveModelReference instanceof ILcdGeocentricReference) {
          adaptiveModelReference = model.getModelReference();
        }
        TLinAdaptiveStylerSupport adaptiveStylerSupport = createStylerSupport(
            aContext,
            model,
            adaptiveModelReference
        );

        // setDelegate assigns stylerSupport, registers the known views and attaches the forwarder,
        // which is why the result is not assigned directly.
        setDelegate(adaptiveStylerSupport);
      }

      // Called on every access, but it adds a listener only the first time.
      ensureViewListener(aContext);

      return stylerSupport;
    }
  }

  /**
   * Forcibly invalidates the current configuration of the adaptive styler.
   */
  public void invalidateAdaptiveStyler() {
    synchronized (styleLock) {
      // Detaches the old delegate from views and forwarder; the next style, update or register
      // call rebuilds it from its context.
      setDelegate(null);
    }
  }

  private void setDelegate(TLinAdaptiveStylerSupport aDelegate) {
    // The old delegate must release its views before being replaced, or they would stay registered
    // with a delegate no longer used.
    if (stylerSupport != null) {
      // Unregister previously added views: they're no longer valid
      for (ILspView view : registeredViews) {
        stylerSupport.unregisterView(view);
      }
    }

    {
      // Unregister previous style change forwarder
      TLinAdaptiveStylerSupport oldDelegate = stylerSupport;
      if (oldDelegate != null) {
        oldDelegate.removeStyleChangeListener(styleChangeForwarder);
      }
    }

    // Set the new delegate, or null to reconstruct it later
    stylerSupport = aDelegate;

    // The new delegate is given every view registered so far, so views survive a rebuild triggered
    // by a world reference change.
    if (aDelegate != null) {
      // Register the known views. This will initialize the styler painting data.
      for (ILspView view : registeredViews) {
        aDelegate.registerView(view);
      }
    }

    {
      // Register new style change forwarder
      if (stylerSupport != null) {
        stylerSupport.addStyleChangeListener(styleChangeForwarder);
      }
    }
  }

  public void registerView(TLspContext aContext) {
    TLinAdaptiveStylerSupport stylerSupport = getStylerSupport(aContext);
    stylerSupport.registerView(aContext.getView());
    // The view is recorded after registration, so that setDelegate can register it again with any
    // later delegate.
    registeredViews.add(aContext.getView());
  }

  public void unregisterView(TLspContext aContext) {
    TLinAdaptiveStylerSupport stylerSupport = getStylerSupport(aContext);
    stylerSupport.unregisterView(aContext.getView());
    registeredViews.remove(aContext.getView());
  }

  private TLinAdaptiveStylerSupport createStylerSupport(TLspContext aContext, ILcdModel aModel, ILcdModelReference aAdaptiveModelReference) {
    List<ILinAdaptiveDataProvider> dataProviders = new ArrayList<ILinAdaptiveDataProvider>();

    // Construct one data provider per model element
    Enumeration elements = aModel.elements();
    // An empty model gives an empty provider list; the delegate is still created.
    while (elements.hasMoreElements()) {
      Object element = elements.nextElement();
      dataProviders.add(createDataProvider(aModel, aAdaptiveModelReference, element));
    }
    // Exactly one of the object provider and the label provider is non-null, chosen by
    // fPaintIconsAsLabels.
    return new TLinAdaptiveStylerSupport(
        dataProviders,
        fPaintIconsAsLabels ? null : createObjectProvider(aAdaptiveModelReference),
        fPaintIconsAsLabels ? createLabelProvider(aAdaptiveModelReference) : null,
        0.25,
        aContext.getModelReference()
    );
  }


  protected abstract ILinAdaptiveGeometryProvider createObjectProvider(ILcdModelReference aAdaptiveModelReference);

  protected abstract ILinAdaptiveLabelProvider createLabelProvider(ILcdModelReference aAdaptiveModelReference);

  /**
   * Called once per model element while the delegate is being built.
   */
  protected abstract ALinMultivaluedRasterDataProvider createDataProvider(ILcdModel aModel, ILcdModelReference aAdaptiveModelReference, Object aDomainObject);


  @Override
  public void style(Collection<?> aObjects, ALspStyleCollector aStyleCollector, TLspContext aContext) {
    // Each styling pass goes through getStylerSupport, so after invalidation the first pass
    // rebuilds the delegate.
    TLinAdaptiveStylerSupport stylerSupport = getStylerSupport(aContext);
    stylerSupport.style(aObjects, aStyleCollector, aContext);
  }

  /**
   * A property change listener that holds a weak reference to a styler, and forwards events to be interpreted
   * by the styler.
   */
  private static class StylerViewListener implements PropertyChangeListener {
    private WeakReference<ALinMultivaluedRasterStyler> stylerRef;

    private StylerViewListener(ALinMultivaluedRasterStyler aStyler) {
      stylerRef = new WeakReference<ALinMultivaluedRasterStyler>(aStyler);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      // The event source is assumed to be a view; any other source fails this cast.
      ILspView view = (ILspView) evt.getSource();
      ALinMultivaluedRasterStyler styler = stylerRef.get();
      // Once the styler has been collected, the listener removes itself from the view on the next
      // event it receives.
      if (styler == null) {
        // Clean up the change listener
        view.removePropertyChangeListener(this);
      } else {
        // Only a change of world reference invalidates the delegate; all other view properties are
        // ignored.
        if ("XYZWorldReference".equals(evt.getPropertyName())) {
          styler.invalidateAdaptiveStyler();
        }
      }
    }
  }

  private class StyleChangeForwarder implements ILspStyleChangeListener {
    @Override
    public void styleChanged(TLspStyleChangeEvent aEvent) {
      // Re-fires the delegate's event from this styler, so that listeners on the styler learn
      // which model, objects and styles changed.
      fireStyleChangeEvent(aEvent.getAffectedModel(),
                           aEvent.getAffectedObjects(),
                           aEvent.getAffectedStyles());
    }
  }
}
