/*
 * Keeps a range filter panel in step with the layers of one view. The constructor merges the given
 * providers into a CompositeFilterSource, wraps that in a FilterModel, registers a
 * FilterChangeListener for the layered component, and builds the RangeFilterPanel. Layer add and
 * remove callbacks then feed the model. The model's group events make FilterPanelUpdater add or
 * remove the panel on the event thread.
 */
package com.luciad.internal.samples.common.filter;

import com.luciad.internal.samples.common.dimension.filter.CompositeFilterSource;
import com.luciad.internal.samples.common.dimension.filter.DimensionFilterProvider;
import com.luciad.internal.samples.common.dimension.filter.FilterModel;
import com.luciad.internal.samples.common.editing.AbstractLayerObserver;
import com.luciad.internal.samples.common.filter.ui.RangeFilterPanel;
import com.luciad.util.collection.ListenableCollection;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayered;

import javax.swing.JComponent;

/**
 * Controller class that manages the range filter panel listeners and visibility
 */
public class FilterPanelController extends AbstractLayerObserver<ILcdLayered, ILcdLayer> {

  final FilterModel filterModel;
  final RangeFilterPanel filterPanel;
  /**
   * Tells whether filterPanel is currently a child of the layered component. FilterPanelUpdater
   * reads and writes this flag so the panel is never added twice and is never removed when it is
   * absent.
   */
  boolean panelShown = false;

  public FilterPanelController(ILcdLayered aLayeredToObserve,
                               ListenableCollection<ILcdLayer> aLayerCollectionToObserve,
                               JComponent aLayeredComponent,
                               Iterable<DimensionFilterProvider> aSources) {

    super(aLayeredToObserve, aLayerCollectionToObserve);

    CompositeFilterSource compositeSource = new CompositeFilterSource(aSources);
    filterModel = new FilterModel(compositeSource);
    filterModel.addPropertyChangeListener(new FilterChangeListener(this, aLayeredComponent));
    filterPanel = new RangeFilterPanel(filterModel, aLayeredComponent);
  }

  public FilterModel getFilterModel() {
    return filterModel;
  }

  @Override
  public void onLayerRegistered(ILcdLayered aLayered, ILcdLayer aLayer) {
  }

  @Override
  public void onLayerAdded(ILcdLayered aLayered, ILcdLayer aLayer) {
    filterModel.addLayerFilters(aLayer, aLayered);
  }

  @Override
  public void onLayerRemoved(ILcdLayered aLayered, ILcdLayer aLayer) {
    filterModel.removeLayerFilters(aLayer, aLayered);
  }
}
