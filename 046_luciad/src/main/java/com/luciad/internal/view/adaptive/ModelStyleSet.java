/*
 * Holds the styled elements for one view model and turns them into styles. refresh, called from
 * ModelUpdateTask, recomputes the StyledModel for the visible bounds. When the model's contents
 * changed, it caches fresh style entries from the StyleProvider and fires a style change. The
 * label overload of style reads only those cached entries. The other overload asks the
 * ElementStyler for a style map built from the current elements. Null adapter or provider
 * arguments fall back to defaults, so neither field is ever null.
 */
package com.luciad.internal.view.adaptive;

import com.luciad.internal.view.atmosphere.LightspeedSurfaceAdapter;
import com.luciad.internal.view.style.StyleChangeDispatcher;
import com.luciad.internal.view.model.filter.ViewModel;
import com.luciad.model.ElementModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.SimpleEditableModel;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.TLcdPair;
import com.luciad.util.lock.LockHandle;
import com.luciad.util.lock.ModelLocks;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.composite.AbstractLabelBuilder;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;
import com.luciad.view.lightspeed.style.styler.ILspStyleChangeListener;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

class ModelStyleSet {

  /**
   * Change events fired here reach listeners such as the owning styler's StyleChangeBatcher.
   */
  private final StyleChangeDispatcher styleChangeSupport = new StyleChangeDispatcher(null);

  private final StyledModel styledModel;
  private final ElementStyler elementStyler;
  final StyleProvider styleProvider;
  /**
   * Style entries from the last refresh that changed the model. This is null until then, and the
   * label overload reads it without taking the model lock.
   */
  private Collection<TLcdPair<ALspStyleTargetProvider, Object>> lastResults;

  public ModelStyleSet(ViewModel aCountProvider, ElementStyler aAdapter, StyleProvider aStyler, double aMaxSingleElementSmallSide) {
    elementStyler = aAdapter != null ? aAdapter : new NullElementStyler();
    styleProvider = aStyler != null ? aStyler : new DefaultStyleProvider();

    // The StyledModel wraps a new, empty SimpleEditableModel and the view model, with
    // aMaxSingleElementSmallSide passed as its ratio.
    styledModel = new StyledModel(new SimpleEditableModel(), aCountProvider, aMaxSingleElementSmallSide);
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

  public ILcdModelReference getModelReference() {
    return styledModel.getModelReference();
  }

  public ILcdBounds getModelBounds() {
    return styledModel.getBounds();
  }

  public void style(Collection<?> aObjects, ALspStyleCollector aStyleBuilder, TLspContext aLayerViewRef) {
    // The element snapshot and style map are rebuilt for every object in aObjects. Each object is
    // submitted once per map entry that has styles, so two objects and three styled entries give
    // six submissions.
    for (Object aObject : aObjects) {
      ArrayList<Object> objectList;

      try (LockHandle lock = ModelLocks.lock(styledModel)) {
        // Create a copy to minimize the amount of time the lock is held.
        objectList = Collections.list(styledModel.elements());
      }

      // An entry whose style list is null is skipped; only entries with non-null styles are
      // submitted.
      for (Map.Entry<ALspStyleTargetProvider, Object> entry : elementStyler.createStyleMap(objectList, styledModel.getModelReference(), aLayerViewRef).entrySet()) {
        ALspStyleTargetProvider shape = entry.getKey();
        Object object = entry.getValue();

        List<? extends ALspStyle> objectStyles = elementStyler.getStyles(object, aLayerViewRef);
        if (objectStyles != null) {
          aStyleBuilder.object(aObject).geometry(shape).styles(objectStyles).submit();
        }
      }
    }

  }

  public void style(Collection<?> aObjects, AbstractLabelBuilder aLabelBuilder, TLspContext aLayerViewRef) {
    Collection<TLcdPair<ALspStyleTargetProvider, Object>> styles = lastResults;
    // Before any changing refresh, or when the last one produced no entries, no labels are built
    // and no argument checks run.
    if (styles == null || styles.isEmpty()) {
      return;
    }

    // Label styling works on exactly one domain object; any other count is rejected with an
    // IllegalArgumentException.
    if (aObjects.size() != 1) {
      throw new IllegalArgumentException("There should be only one domain object");
    }
    Object domainObject = aObjects.iterator().next();

    // Both adapters forward to styleProvider only when the label machinery queries placement and
    // priority.
    LabelPlacementAdapter placementAdapter = new LabelPlacementAdapter(this);
    PriorityAdapter priorityAdapter = new PriorityAdapter(this);

    for (TLcdPair<ALspStyleTargetProvider, Object> entry : styles) {
      ALspStyleTargetProvider shape = entry.getKey();
      Object object = entry.getValue();

      // Each entry's value serves as the label itself; a null style list from the provider skips
      // that entry.
      List<? extends ALspStyle> objectStyles = styleProvider.getStyles(object, aLayerViewRef);
      if (objectStyles != null) {
        aLabelBuilder
            .withObject(domainObject)
            .withGroup(styleProvider.getDeclutterGroup(object, aLayerViewRef))
            .withStyleTargetProvider(shape)
            .withLabel(object)
            .withStyleList(objectStyles)
            .withAlgorithmProvider(placementAdapter)
            .withPriorityProvider(priorityAdapter)
            .submit();
      }
    }

  }

  public boolean needsBounds() {
    return styledModel.needsBounds();
  }

  public void refresh(TLspContext aLayerViewRef, ILcdBounds aModelBounds) {
    boolean modelChanged = false;
    LightspeedSurfaceAdapter surface = new LightspeedSurfaceAdapter(aLayerViewRef);
    // When setModelBounds returns false, a non-empty model is cleared and counts as changed. An
    // already empty model is left as is and nothing is fired.
    if (!styledModel.setModelBounds(aModelBounds, surface)) {
      if (!isModelEmpty(styledModel)) {
        styledModel.clear();
        modelChanged = true;
      }
    } else {
      // Otherwise the StyledModel's own refresh reports whether its contents changed.
      modelChanged = styledModel.refresh(surface);
    }

    if (modelChanged) {
      ArrayList<Object> elements;
      try (LockHandle lock = ModelLocks.lock(styledModel)) {
        // Create a copy to minimize the amount of time the lock is held.
        elements = Collections.list(styledModel.elements());
      }

      ILcdModelReference modelReference = styledModel.getModelReference();
      // The cached entries are replaced only on change, so unchanged refreshes keep the previous
      // entries for label styling.
      lastResults = styleProvider.createStyleEntries(elements, modelReference, aLayerViewRef);
      // Inside a ModelUpdateTask batch, this event reaches the styler's batcher, which collapses
      // all such events into one.
      fireStyleChangeEvent();
    }
  }

  private boolean isModelEmpty(ElementModel iModel) {
    // The lock makes the emptiness check see a consistent model.
    try (LockHandle lock = ModelLocks.lock(iModel)) {
      return !iModel.elements().hasMoreElements();
    }
  }
}
