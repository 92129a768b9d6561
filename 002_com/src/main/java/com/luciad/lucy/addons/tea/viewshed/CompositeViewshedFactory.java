/*
 * Delegates viewshed creation to a list of factories. The first factory in insertion order that
 * accepts the object and transformation both answers canCreateViewshed and builds the viewshed.
 */
package com.luciad.lucy.addons.tea.viewshed;

import com.luciad.tea.viewshed.ILcdViewshed;
import com.luciad.tea.viewshed.ILcdViewshedFactory;

import java.util.ArrayList;
import java.util.List;

class CompositeViewshedFactory implements ILcdViewshedFactory{
  private List<ILcdViewshedFactory> factories= new ArrayList<>();

  public boolean addFactory(ILcdViewshedFactory f){
    return factories.add(f);
  }


  @Override
  public ILcdViewshed createViewshed(Object o, com.luciad.transformation.a transformation) {
    // Factories are asked in insertion order. The method returns null when the list is empty or no
    // factory accepts the input.
    for (ILcdViewshedFactory f:factories){
      if (f.canCreateViewshed(o, transformation)){
        return f.createViewshed(o, transformation);
      }

    }
    return null;
  }

  @Override
  public boolean canCreateViewshed(Object o, com.luciad.transformation.a transformation) {
    for (ILcdViewshedFactory f:factories){
      if (f.canCreateViewshed(o, transformation)){
        return true;
      }
    }
    return false;
  }
}
