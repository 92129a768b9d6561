/*
 * Builds a GXY layer over a recording model with three depth values, registers it with a
 * FilterModel backed by the default dimension filter provider, and follows its filter group
 * through selection, hiding and removal. Group changes reach the test as property change events,
 * and each filter the model applies is appended to the model's record, so the asserts can read
 * both.
 */
package com.luciad.internal.samples.common.dimension.filter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.internal.lucy.addons.filters.DimensionalFilterComposite;
import com.luciad.multidimensional.RecordingDimensionalModel;
import com.luciad.multidimensional.TLcdDimensionAxis;
import com.luciad.view.TLcdLayeredSupport;
import com.luciad.view.gxy.TLcdGXYLayer;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The dimensional filter add-on's FilterModel: a layer whose model has a depth dimension gets a
 * filter group over the model's depths; choosing a depth filters the model on it, and the group
 * goes while the layer is hidden and when its filters are removed.
 */
class FilterModelTest {

  /**
   * A Double-valued axis; the recording model below offers the depths 0, 100 and 250 on it.
   */
  private static final TLcdDimensionAxis<Double> DEPTH = TLcdDimensionAxis.<Double>newBuilder().type(Double.class).displayName("Depth").build();

  @Test
  void layerGetsAGroupOverItsDepthsThatFiltersItsModel() {
    // As the add-on joins them: a composite of dimension filter providers (the add-on's own extends the default one).
    DimensionalFilterComposite providers = new DimensionalFilterComposite();
    providers.addFilterProvider(new DefaultDimensionFilterProvider());
    FilterModel filterModel = new FilterModel(providers);
    List<Object> groupEvents = new ArrayList<>();
    // Keeps only each event's new value, which for the group change is the list of group keys.
    filterModel.addPropertyChangeListener(aEvent -> groupEvents.add(aEvent.getNewValue()));
    RecordingDimensionalModel<Double> model = new RecordingDimensionalModel<>(DEPTH, 0.0, 100.0, 250.0);
    TLcdGXYLayer layer = new TLcdGXYLayer(model, "Depths");
    TLcdLayeredSupport view = new TLcdLayeredSupport();
    view.addLayer(layer);

    assertTrue(filterModel.addLayerFilters(layer, view));
    assertEquals(1, filterModel.getFilterGroupKeys().size());
    FilterGroupKey key = filterModel.getFilterGroupKeys().get(0);
    assertEquals(List.of(key), groupEvents.get(0));
    // Three depths give indices 0 to 2, so the maximum index is 2 and index 2 maps to 250.
    assertEquals(2, filterModel.getMax(key));
    assertEquals(250.0, filterModel.getPossibleValue(key, 2));
    // Adding the layer already filters the model on the first depth.
    assertEquals(List.of(0.0), model.getFilteredValues());

    filterModel.setCurrentIndex(key, 1);
    assertEquals(100.0, filterModel.getCurrentValue(key));
    // The record accumulates, so selecting index 1 appends 100 after the earlier 0.
    assertEquals(List.of(0.0, 100.0), model.getFilteredValues());

    layer.setVisible(false);
    assertEquals(List.of(), filterModel.getFilterGroupKeys());
    layer.setVisible(true);
    assertEquals(List.of(key), filterModel.getFilterGroupKeys());

    filterModel.removeLayerFilters(layer, view);
    // Removal also empties getAllFilterGroupKeys, where hiding only emptied getFilterGroupKeys.
    assertEquals(List.of(), filterModel.getAllFilterGroupKeys());
  }
}
