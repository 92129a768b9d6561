/*
 * Merges several object icon providers into one. getIcon asks each registered provider in
 * insertion order and stacks the results in an IconPair. canGetIcon reports true only when every
 * provider accepts the object.
 */
package com.luciad.internal.lucy.opengl;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.ILcdObjectIconProvider;

import java.util.ArrayList;

/**
 * Icon provider that combines the icons of several icon providers.
 */
public class CompositeIconProvider implements ILcdObjectIconProvider {

  /**
   * Providers in registration order; this is also the order in which IconPair paints the stacked
   * icons, so later ones are drawn over earlier ones.
   */
  private ArrayList<ILcdObjectIconProvider> iconProviders;

  public CompositeIconProvider() {
    iconProviders = new ArrayList<ILcdObjectIconProvider>();
  }

  public void addIconProvider(ILcdObjectIconProvider aIconProvider) {
    iconProviders.add(aIconProvider);
  }

  void removeAll() {
    iconProviders.clear();
  }

  @Override
  public ILcdIcon getIcon(Object o) throws IllegalArgumentException {
    IconPair result = new IconPair();
    // Each provider is asked without a canGetIcon check, so an exception from any one propagates;
    // with no providers the result is an empty IconPair of size 0 x 0.
    for (int i = 0; i < iconProviders.size(); i++)
      result.addIcon(iconProviders.get(i).getIcon(o));
    return result;
  }

  @Override
  public boolean canGetIcon(Object o) {
    // With no providers the loop is skipped and true is returned.
    for (int i = 0; i < iconProviders.size(); i++)
      if (!iconProviders.get(i).canGetIcon(o)) {
        return false;
      }
    return true;
  }

  public int getIconProviderCount() {
    return iconProviders.size();
  }

  public ILcdObjectIconProvider getIconProvider(int aIndex) {
    return iconProviders.get(aIndex);
  }


}
