/*
 * Shares one set of per-model style sets across several views. The constructor builds a
 * ModelStyleSet for each view model and listens to that model's changes. Each registered view gets
 * its own AdaptiveUpdateTask, which runs a ModelUpdateTask to refresh the shared style sets. Style
 * changes from the style sets pass through a StyleChangeBatcher before being fired again to this
 * styler's own listeners. Painting calls style, which hands the objects to every style set in
 * registration order. A view must be registered before update is called for it.
 */
package com.luciad.internal.view.adaptive;

import com.luciad.internal.view.core.context.ContextRunnable;
import com.luciad.internal.view.style.StyleChangeDispatcher;
import com.luciad.internal.view.model.filter.ViewModel;
import com.luciad.model.ElementModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.composite.AbstractLabelBuilder;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;
import com.luciad.view.lightspeed.style.styler.ILspStyleChangeListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class AdaptiveStyler {

  /**
   * Set by ModelChangeListener when any view model changes, and consumed by the first
   * AdaptiveUpdateTask whose hasChanged reads it. This forces an update even when the camera has
   * not moved.
   */
  final AtomicBoolean modelChanged = new AtomicBoolean(false);
  /**
   * Keyed weakly by view, so an entry whose view is no longer referenced elsewhere can be dropped
   * by the garbage collector.
   */
  private final Map<ILspView, AdaptiveModel> updateSupports = new WeakHashMap<>();
  final ArrayList<ModelStyleSet> styleSets = new ArrayList<>();
  private final ILcdModelReference modelReference;
  private final StyleChangeDispatcher styleChangeSupport = new StyleChangeDispatcher(null);
  /**
   * Registered on every style set. During a ModelUpdateTask batch it folds their change events
   * into one event fired through this styler.
   */
  final StyleChangeBatcher styleListener;


  /**
   * The adapter, provider and ratio are shared by every style set. One ModelStyleSet and one
   * ModelChangeListener are created per view model, in the collection's iteration order.
   */
  public AdaptiveStyler(Collection<? extends ViewModel> aCountProviders, ElementStyler aAdapter, StyleProvider aStyler, double aMaxSingleElementSmallSide, ILcdModelReference aModelReference) {
    this.styleListener = new StyleChangeBatcher(this);
    modelReference = aModelReference;
    for (ViewModel model : aCountProviders) {
      registerStyleSet(new ModelStyleSet(model, aAdapter, aStyler, aMaxSingleElementSmallSide));
      model.addChangeListener(new ModelChangeListener(this));
    }
  }

  /**
   * Each view gets a fresh ModelUpdateTask wrapped in an AdaptiveUpdateTask, so views keep
   * separate change tracking while refreshing the same style sets.
   */
  private AdaptiveModel createUpdateSupport(ILcdModelReference aModelReference) {
    return new AdaptiveUpdateTask(this, createStyleSupport(aModelReference));
  }

  public void addStyleChangeListener(ILspStyleChangeListener aStyleChangeListener) {
    styleChangeSupport.addStyleChangeListener(aStyleChangeListener);
  }

  public void removeStyleChangeListener(ILspStyleChangeListener aStyleChangeListener) {
    styleChangeSupport.removeStyleChangeListener(aStyleChangeListener);
  }

  public void fireStyleChangeEvent(ElementModel aModel, Collection<Object> aOldCluster, Collection<ALspStyle> aStyles) {
    styleChangeSupport.fireStyleChangeEvent(aModel, aOldCluster, aStyles);
  }

  public void fireStyleChangeEvent() {
    styleChangeSupport.fireStyleChangeEvent();
  }

  private void registerStyleSet(ModelStyleSet aStyleSet) {
    aStyleSet.addStyleChangeListener(styleListener);
    styleSets.add(aStyleSet);
  }

  /**
   * Label collectors go to the label overload, which uses each style set's cached entries. Any
   * other collector makes each style set style against its current model elements.
   */
  public void style(Collection<?> aObjects, ALspStyleCollector aStyleBuilder, TLspContext aLayerViewRef) {
    if (aStyleBuilder instanceof AbstractLabelBuilder) {
      style(aObjects, (AbstractLabelBuilder) aStyleBuilder, aLayerViewRef);
    } else {
      for (ModelStyleSet styleController : styleSets) {
        styleController.style(aObjects, aStyleBuilder, aLayerViewRef);
      }
    }
  }

  public void style(Collection<?> aObjects, AbstractLabelBuilder aLabelBuilder, TLspContext aLayerViewRef) {
    for (ModelStyleSet styleController : styleSets) {
      styleController.style(aObjects, aLabelBuilder, aLayerViewRef);
    }
  }

  /**
   * Registers the given view for updates.
   */
  public void registerView(ILspView aView) {
    AdaptiveModel supportView = updateSupports.get(aView);
    // Each view may be registered only once; with assertions enabled, a second registration fails
    // here.
    assert (supportView == null) : "registerView: Update support should be null for view: " + aView;

    supportView = createUpdateSupport(this.modelReference);
    updateSupports.put(aView, supportView);
  }

  /**
   * Unregisters the given view from receiving updates.
   */
  public void unregisterView(ILspView aView) {
    // For a view that was never registered, the assertion trips, or with assertions off, dispose
    // throws a NullPointerException.
    AdaptiveModel layerContext = updateSupports.remove(aView);
    assert (layerContext != null) : "unregisterView: Update support should not be null for view: " + aView;
    layerContext.dispose();
  }

  /**
   * Update the adaptive model.
   */
  public void update(TLspContext aViewRef) {
    // The update support is looked up by the context's view, so registerView must have been called
    // for that view first.
    ILspView view = aViewRef.getView();
    AdaptiveModel updateTask = updateSupports.get(view);
    assert (updateTask != null) : "update: Update support should not be null for view: " + view;
    updateTask.update(aViewRef);
  }

  /**
   * The true argument reaches the ContextRunnable constructor, which ModelUpdateTask passes on as
   * aAsync.
   */
  private ContextRunnable createStyleSupport(ILcdModelReference aModelReference) {
    return new ModelUpdateTask(this, true, aModelReference);
  }

}
