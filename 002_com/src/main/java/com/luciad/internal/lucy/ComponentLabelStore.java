/*
 * Keeps a help identifier per component in a weak map, so an entry disappears once its component
 * is otherwise unreachable; a component with no entry yields null.
 */
package com.luciad.internal.lucy;

import com.luciad.lucy.AbstractMenu;

import java.awt.Component;
import java.util.WeakHashMap;

class ComponentLabelStore extends AbstractMenu {
  private WeakHashMap<Component, String> labels = new WeakHashMap<Component, String>();


  @Override
  public String getHelpId( Component aComponent ) {
    return labels.get( aComponent );
  }

  @Override
  public void setHelpId( Component aComponent, String aHelpID ) {
    labels.put( aComponent, aHelpID );
  }

}
