/*
 * Keeps one shared registry that links application panes to their owning layer controller and
 * DAFIF loaders to their map component, plus a plain list of known map components. Both maps are
 * WeakHashMaps whose values are WeakReferences, so this registry keeps neither keys nor values
 * alive.
 */
package com.luciad.lucy.addons.dafif;

import com.luciad.lucy.gui.ApplicationPane;
import com.luciad.lucy.map.ILcyMapComponent;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

class ContextRegistry {
  private static ContextRegistry instance;

  private Map ownersByComponent = new WeakHashMap();
  private Map mapComponentsByLoader = new WeakHashMap();
  private List mapComponents = new LinkedList();

  private ContextRegistry() {
  }

  /**
   * Creates the instance on the first call; every later call returns that same instance.
   */
  static ContextRegistry getInstance() {
    if ( instance == null ) {
      instance = new ContextRegistry();
    }
    return instance;
  }

  public void bindOwner( Object owner, ApplicationPane applicationPane ) {
    ownersByComponent.put( applicationPane, new WeakReference( owner ) );
  }

  public void unbindOwner( ApplicationPane applicationPane ) {
    ownersByComponent.remove( applicationPane );
  }

  /**
   * The stored reference is cast to DafifLayerController, so the owner bound for this pane must be
   * of that type.
   */
  public DafifLayerController getOwner( ApplicationPane applicationPane ) {
    return (DafifLayerController) ( (WeakReference) ownersByComponent.get( applicationPane ) ).get();
  }

  public void bindMapComponent( Object loader, ILcyMapComponent mc ) {
    mapComponentsByLoader.put( loader, new WeakReference( mc ) );
  }

  public void unbindMapComponent( Object loader ) {
    mapComponentsByLoader.remove( loader );
  }

  public ILcyMapComponent getMapComponent( Object loader ) {
    return (ILcyMapComponent) ( (WeakReference) mapComponentsByLoader.get( loader ) ).get();
  }

  public void addMapComponent( ILcyMapComponent mapComponent ) {
    mapComponents.add( mapComponent );
  }

  public void clearMapComponents() {
    mapComponents.clear();
  }

  public boolean containsMapComponent( ILcyMapComponent mapComponent ) {
    return mapComponents.contains( mapComponent );
  }
}
