/*
 * Combines several SymbolStyleSettings into one object that is itself a SymbolStyleSettings,
 * keeping them in the inherited element list. Provider queries go through the elements in list
 * order, and the first element that can provide for the view and location answers, so list order
 * sets priority.
 */
package com.luciad.internal.lucy.addons.composite;

import com.luciad.internal.samples.common.symbology.settings.PointSequenceWrapper;
import com.luciad.internal.samples.common.symbology.settings.SymbolStyleSettings;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.ElementList;
import com.luciad.view.ILcdView;
import com.luciad.view.ViewLocation;

import java.beans.PropertyChangeListener;
import java.util.List;

public class CompositeLayer extends ElementList<SymbolStyleSettings> implements SymbolStyleSettings {

  public CompositeLayer() {
  }

  public CompositeLayer(ILcyLucyEnv aEnv) {
    // Passes the environment and the element type to the list superclass.
    super(aEnv, SymbolStyleSettings.class);
  }

  public void addLayer(SymbolStyleSettings aSymbolStyleSettings) {
    super.add(aSymbolStyleSettings);
  }

  public void removeLayer(SymbolStyleSettings aSymbolStyleSettings) {
    super.remove(aSymbolStyleSettings);
  }

  @Override
  public boolean canProvide(ILcdView aView, ViewLocation aUserX) {
    for (SymbolStyleSettings symbolStyleSettings : getList()) {
      if (symbolStyleSettings.canProvide(aView, aUserX)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Calls canProvide before provide on each element and returns the first match's result. With no
   * match or an empty list, it returns null.
   */
  @Override
  public List<PointSequenceWrapper> provide(ILcdView aView, ViewLocation aUserX) {
    for (SymbolStyleSettings symbolStyleSettings : getList()) {
      if (symbolStyleSettings.canProvide(aView, aUserX)) {
        return symbolStyleSettings.provide(aView, aUserX);
      }
    }
    return null;
  }

  public int getLayerCount() {
    return getList().size();
  }

  public SymbolStyleSettings getLayer(int aIndex) {
    return getList().get(aIndex);
  }

  /**
   * The listener is registered only on the elements present at call time, so layers added later do
   * not receive it. Removal likewise reaches only the current elements.
   */
  @Override
  public void addPropertyChangeListener(PropertyChangeListener aListener) {
    for (SymbolStyleSettings symbolStyleSettings : getList()) {
      symbolStyleSettings.addPropertyChangeListener(aListener);
    }
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener aListener) {
    for (SymbolStyleSettings symbolStyleSettings : getList()) {
      symbolStyleSettings.removePropertyChangeListener(aListener);
    }
  }
}
