package com.luciad.lucy.addons.tea.viewshed;

import com.luciad.tea.viewshed.ILcdViewshed;
import com.luciad.tea.viewshed.ILcdViewshedFactory;
import com.luciad.transformation.ILcdModelModelTransformation;

import java.util.ArrayList;
import java.util.List;

/**
 * Viewshed factory that delegates to the first of its factories that can create a viewshed for the given object.
 */
class CompositeViewshedFactory implements ILcdViewshedFactory {

  /**
   * Factories are asked in insertion order and the first match wins. Duplicates are allowed.
   */
  private List<ILcdViewshedFactory> factories = new ArrayList<ILcdViewshedFactory>();

  /**
   * Adds the given factory to this composite.
   * @param aViewshedFactory the factory to add
   *
   * @return the result of adding the factory to the list of factories
   */
  public boolean addFactory(ILcdViewshedFactory aViewshedFactory) {
    return factories.add(aViewshedFactory);
  }

  @Override
  public ILcdViewshed createViewshed(Object aObject, ILcdModelModelTransformation aModelModelTransformation) {
    for (ILcdViewshedFactory viewshedFactory : factories) {
      if (viewshedFactory.canCreateViewshed(aObject, aModelModelTransformation)) {
        // Only the first factory that accepts is used, and later ones are never consulted.
        return viewshedFactory.createViewshed(aObject, aModelModelTransformation);
      }
    }
    // Null when no factory accepts, including when the list is empty.
    return null;
  }

  @Override
  public boolean canCreateViewshed(Object aObject, ILcdModelModelTransformation aModelModelTransformation) {
    for (ILcdViewshedFactory viewshedFactory : factories) {
      if (viewshedFactory.canCreateViewshed(aObject, aModelModelTransformation)) {
        return true;
      }
    }
    return false;
  }
}
