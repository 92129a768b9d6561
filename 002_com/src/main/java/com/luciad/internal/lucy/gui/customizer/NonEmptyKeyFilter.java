package com.luciad.internal.lucy.gui.customizer;

import com.luciad.internal.samples.lucy.tableview.TableViewSupport;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ModelElement;
import com.luciad.util.ILcdFilter;

import java.util.Map;

/**
 * Accepts {@link com.luciad.model.ModelDescriptor ModelDescriptor} objects
 * for which the {@link com.luciad.internal.lucy.gui.customizer.FilterConditionPanel FilterConditionPanel} builds a non-empty property map.
 */
class NonEmptyKeyFilter implements ILcdFilter<ILcdModelDescriptor> {

  /**
   * Checks whether the passed in {@link com.luciad.model.ModelDescriptor ModelDescriptor} has a supported element
   * for which the {@link com.luciad.internal.lucy.gui.customizer.FilterConditionPanel FilterConditionPanel} builds a non-empty property map.
   *
   * @param aModelDescriptor A descriptor
   * @return <code>true</code> if the property map is not empty, <code>false</code> otherwise.
   */
  public boolean hasNonEmptyKeys(ILcdModelDescriptor aModelDescriptor) {
    ModelElement keysElement = FilterConditionPanel.toModel(aModelDescriptor);
    // Descriptors with no keys element, or whose element TableViewSupport does not support, are
    // rejected.
    if (keysElement != null && TableViewSupport.isSupported(keysElement)) {
      // The key of the built result is cast to a Map. An empty map rejects the descriptor.
      Map<?, ?> propertyMap = (Map<?, ?>) FilterConditionPanel.buildPropertyMap(keysElement, aModelDescriptor).getKey();
      return !propertyMap.isEmpty();
    }
    return false;
  }

  @Override
  public boolean accept(Object aObject) {
    // Any argument that is not a ModelDescriptor throws ClassCastException.
    return hasNonEmptyKeys((ILcdModelDescriptor) aObject);
  }
}
