/*
 * Connects view-dependent data providers to Lightspeed styling. registerView gives a view one
 * TLinAdaptiveModel per data provider, in provider order. update recalculates those models for the
 * context's view and fires one style change event if any of them changed. The two style overloads
 * then read a copy of each model's elements under its read lock and pass them to the geometry or
 * label provider. The data is never stored in a layer model; every styled domain object gets all
 * of the current geometries or labels. The per-view model map is the only state shared between
 * calls, and access to it is synchronized.
 */
package com.luciad.internal.view.lightspeed.painter.adaptive;

import com.luciad.internal.view.ILinViewContext;
import com.luciad.internal.view.lightspeed.TLinLspViewContext;
import com.luciad.internal.view.lightspeed.style.StyleChangeSupport;
import com.luciad.internal.view.map.adaptive.ILinAdaptiveDataProvider;
import com.luciad.internal.view.map.adaptive.TLinAdaptiveModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.TLcdModelDescriptor;
import com.luciad.util.TLcdPair;
import com.luciad.util.concurrent.TLcdLockUtil;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.label.ILspLabelPriorityProvider;
import com.luciad.view.lightspeed.label.algorithm.ILspLabelingAlgorithm;
import com.luciad.view.lightspeed.label.algorithm.ILspLabelingAlgorithmProvider;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.styler.ALspLabelStyleCollector;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;
import com.luciad.view.lightspeed.style.styler.ILspStyleChangeListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Styling support for data that is calculated for the current view instead of held by a model,
 * such as grid lines or icons sampled from a raster.
 * <p>
 * Each registered view gets one adaptive model per data provider. {@link #update} recalculates the
 * models of the context's view when the view changed (scale, area, world reference) or a data
 * provider reported a change, and then fires a style change event. {@link #style} submits, for
 * each domain object, the geometries of the geometry provider (body collectors) or the labels of
 * the label provider (label collectors) for the data of the context's view.
 */
public class TLinAdaptiveStylerSupport {

  /**
   * Only non-null providers, in the order the constructor received them; each view's model list
   * follows this order.
   */
  private final List<ILinAdaptiveDataProvider> dataProviders = new ArrayList<ILinAdaptiveDataProvider>();
  private final ILinAdaptiveGeometryProvider geometryProvider;
  private final ILinAdaptiveLabelProvider labelProvider;
  private final double boundsIncrementFactor;
  /**
   * The reference of the data when a data provider does not name one.
   */
  private final ILcdModelReference modelReference;

  private final StyleChangeSupport styleChangeSupport = new StyleChangeSupport(null);
  /**
   * Weak keys: the models of a view go away with the view, even without unregisterView.
   */
  private final Map<ILspView, List<TLinAdaptiveModel>> adaptiveModels = new WeakHashMap<ILspView, List<TLinAdaptiveModel>>();

  /**
   * This adapter and the priority adapter below are only handed out from the label style method,
   * which returns early when labelProvider is null, so they never call a null provider.
   */
  private final ILspLabelingAlgorithmProvider<ILspLabelingAlgorithm> algorithmProvider = new ILspLabelingAlgorithmProvider<ILspLabelingAlgorithm>() {
    @Override
    public ILspLabelingAlgorithm getLabelingAlgorithm(TLspLabelID aLabel, TLspPaintState aPaintState, TLspContext aContext) {
      return labelProvider.getLabelingAlgorithm(aLabel, aPaintState, aContext);
    }
  };

  private final ILspLabelPriorityProvider priorityProvider = new ILspLabelPriorityProvider() {
    @Override
    public int getPriority(TLspLabelID aLabel, TLspPaintState aPaintState, TLspContext aContext) {
      return labelProvider.getPriority(aLabel, aPaintState, aContext);
    }
  };

  /**
   * Creates the support.
   *
   * @param aDataProviders         the providers of the data; {@code null} entries are skipped
   * @param aGeometryProvider      gives the geometries and body styles of the data, or {@code null}
   * @param aLabelProvider         gives the labels of the data, or {@code null}
   * @param aBoundsIncrementFactor the factor by which the area for which data is calculated exceeds
   *                               the view, on each side
   * @param aModelReference        the reference of the data of providers that name none
   */
  public TLinAdaptiveStylerSupport(Collection<? extends ILinAdaptiveDataProvider> aDataProviders,
                                   ILinAdaptiveGeometryProvider aGeometryProvider,
                                   ILinAdaptiveLabelProvider aLabelProvider,
                                   double aBoundsIncrementFactor,
                                   ILcdModelReference aModelReference) {
    // Iterating a null collection throws a NullPointerException, so the collection itself must be
    // given even if it is empty.
    for (ILinAdaptiveDataProvider dataProvider : aDataProviders) {
      if (dataProvider != null) {
        dataProviders.add(dataProvider);
      }
    }
    geometryProvider = aGeometryProvider;
    labelProvider = aLabelProvider;
    boundsIncrementFactor = aBoundsIncrementFactor;
    modelReference = aModelReference;
  }

  public void addStyleChangeListener(ILspStyleChangeListener aListener) {
    styleChangeSupport.addStyleChangeListener(aListener);
  }

  public void removeStyleChangeListener(ILspStyleChangeListener aListener) {
    styleChangeSupport.removeStyleChangeListener(aListener);
  }

  /**
   * Registers a view: it gets its own adaptive models, filled by the first {@link #update}.
   */
  public synchronized void registerView(ILspView aView) {
    // Every model gets its own fresh descriptor, so no two views or providers share a model.
    List<TLinAdaptiveModel> models = new ArrayList<TLinAdaptiveModel>(dataProviders.size());
    for (ILinAdaptiveDataProvider dataProvider : dataProviders) {
      models.add(new TLinAdaptiveModel(new TLcdModelDescriptor(), dataProvider, boundsIncrementFactor));
    }
    // Registering a view again replaces its models with empty ones, which are filled again by the
    // next update.
    adaptiveModels.put(aView, models);
  }

  /**
   * Unregisters a view and drops its adaptive models.
   */
  public synchronized void unregisterView(ILspView aView) {
    adaptiveModels.remove(aView);
  }

  /**
   * The copy lets callers iterate outside the lock while views register or unregister. An
   * unregistered view gets an empty list, so update and style then do nothing for it.
   */
  private synchronized List<TLinAdaptiveModel> getModels(ILspView aView) {
    List<TLinAdaptiveModel> models = adaptiveModels.get(aView);
    return models == null ? Collections.<TLinAdaptiveModel>emptyList() : new ArrayList<TLinAdaptiveModel>(models);
  }

  /**
   * Brings the adaptive models of the context's view up to date, and fires a style change event
   * when one of them changed. The view must be registered.
   */
  public void update(TLspContext aContext) {
    ILinViewContext viewContext = new TLinLspViewContext(aContext);
    boolean changed = false;
    for (TLinAdaptiveModel model : getModels(aContext.getView())) {
      // The non-short-circuit |= makes every model update, even after an earlier one has already
      // reported a change.
      changed |= model.update(viewContext);
    }
    if (changed) {
      styleChangeSupport.fireStyleChangeEvent();
    }
  }

  /**
   * Submits the geometries (body style collectors) or the labels (label style collectors) of the
   * data of the context's view, for each of the given domain objects.
   */
  public void style(Collection<?> aObjects, ALspStyleCollector aStyleCollector, TLspContext aContext) {
    // The label overload is chosen from the runtime type, because callers holding an
    // ALspStyleCollector would otherwise always reach this method.
    if (aStyleCollector instanceof ALspLabelStyleCollector) {
      style(aObjects, (ALspLabelStyleCollector) aStyleCollector, aContext);
      return;
    }
    if (geometryProvider == null) {
      return;
    }
    // The geometry provider is called once per model, and its geometries are reused for every
    // domain object.
    for (TLinAdaptiveModel model : getModels(aContext.getView())) {
      Map<ALspStyleTargetProvider, Object> geometries = geometryProvider.getGeometry(getData(model), getReference(model), aContext);
      for (Object object : aObjects) {
        for (Map.Entry<ALspStyleTargetProvider, Object> entry : geometries.entrySet()) {
          // Styles are requested once per object and geometry. With 2 objects and 3 geometries
          // that is 6 calls and up to 6 submissions, and geometries whose styles are null are left
          // out.
          List<? extends ALspStyle> styles = geometryProvider.getStyles(entry.getValue(), aContext);
          if (styles != null) {
            aStyleCollector.object(object).geometry(entry.getKey()).styles(styles).submit();
          }
        }
      }
    }
  }

  /**
   * Submits the labels of the data of the context's view, for each of the given domain objects.
   */
  public void style(Collection<?> aObjects, ALspLabelStyleCollector aStyleCollector, TLspContext aContext) {
    if (labelProvider == null) {
      return;
    }
    for (TLinAdaptiveModel model : getModels(aContext.getView())) {
      // The labels are computed once per model and then submitted for every domain object.
      Collection<TLcdPair<ALspStyleTargetProvider, Object>> labels = labelProvider.getLabels(getData(model), getReference(model), aContext);
      for (Object object : aObjects) {
        for (TLcdPair<ALspStyleTargetProvider, Object> label : labels) {
          Object sublabelID = label.getValue();
          List<? extends ALspStyle> styles = labelProvider.getStyles(sublabelID, aContext);
          if (styles != null) {
            // Each label takes its group, algorithm and priority from the label provider, through
            // the two adapters, keyed by its sublabel ID or label ID.
            aStyleCollector.object(object)
                           .label(sublabelID)
                           .geometry(label.getKey())
                           .styles(styles)
                           .group(labelProvider.getGroup(sublabelID, aContext))
                           .algorithm(algorithmProvider)
                           .priority(priorityProvider)
                           .submit();
          }
        }
      }
    }
  }

  /**
   * A model without a reference of its own takes the reference given to the constructor.
   */
  private ILcdModelReference getReference(TLinAdaptiveModel aModel) {
    ILcdModelReference reference = aModel.getModelReference();
    return reference != null ? reference : modelReference;
  }

  private static Collection<Object> getData(TLinAdaptiveModel aModel) {
    // A copy, so the lock is held only while copying.
    try (TLcdLockUtil.Lock lock = TLcdLockUtil.readLock(aModel)) {
      return new ArrayList<Object>(Collections.list(aModel.elements()));
    }
  }
}
