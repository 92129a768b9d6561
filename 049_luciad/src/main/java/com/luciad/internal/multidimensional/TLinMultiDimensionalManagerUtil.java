/*
 * Builds a FilterModel by adding every layer of the given layered view, then exposes its filter
 * groups by position so callers can read a group's current, minimum and maximum values and set a
 * new value.
 */
package com.luciad.internal.multidimensional;

import com.luciad.internal.samples.common.dimensionalfilter.model.FilterGroup;
import com.luciad.internal.samples.common.dimensionalfilter.model.FilterModel;
import com.luciad.internal.samples.common.dimensionalfilter.model.FilterDataSource;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayered;

import java.util.Enumeration;

public class TLinMultiDimensionalManagerUtil {

  private final FilterModel filterModel;

  /**
   * Each layer is added together with the layered view it came from.
   */
  public TLinMultiDimensionalManagerUtil(ILcdLayered aLayered) {
    filterModel = new FilterModel(new FilterDataSource());

    Enumeration layers = aLayered.layers();
    while (layers.hasMoreElements()) {
      ILcdLayer lRoot = (ILcdLayer) layers.nextElement();
      filterModel.addLayer(lRoot, aLayered);
    }
  }

  public int getGroupCount() {
    return filterModel.getGroups().size();
  }

  public int getCurrentValueInt(int aGroupIndex) {
    // The group index is a position in the model's group list, so the same index addresses the
    // same group across all getters and the setter.
    return filterModel.getCurrentValue((FilterGroup) filterModel.getGroups().get(aGroupIndex));
  }


  public int getMinValueInt(int aGroupIndex) {
    return filterModel.getMinValue((FilterGroup) filterModel.getGroups().get(aGroupIndex));
  }


  public int getMaxValueInt(int aGroupIndex) {
    return filterModel.getMaxValue((FilterGroup) filterModel.getGroups().get(aGroupIndex));
  }

  public void setIntegerValue(int aGroupIndex, int aValue) {
    filterModel.setValue((FilterGroup) filterModel.getGroups().get(aGroupIndex), aValue);
  }

}
