package com.luciad.internal.lucy.map;

import com.luciad.internal.lucy.codec.PaneCodecBase;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ApplicationPane;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.MapComponentList;

import java.awt.Container;

/**
 * Base pane codec that looks up a <code>ILcyGenericMapComponent</code> among the children of a pane and only accepts it
 * when it is part of the map component list.
 */
public abstract class AbstractMapLocator extends PaneCodecBase {

  private final MapComponentList fLayerList;

  protected AbstractMapLocator(String aUID, String aPaneType, ILcyLucyEnv
      aLucyEnv, int aKey, MapComponentList aLayerList) {
    super(aUID, aPaneType, aLucyEnv, aKey);
    fLayerList = aLayerList;
  }

  /**
   * Tries to find the <code>ILcyGenericMapComponent</code> in the given object.
   * @param aObject the object in which one should search for a <code>ILcyGenericMapComponent</code>.
   * @return the <code>ILcyGenericMapComponent</code> in the given object, or null if none was found.
   */
  protected ILcyGenericMapComponent<?, ?> findMapView(Object aObject) {
    // The Container test comes before the ApplicationPane test, so an object that is both is
    // searched through its children and never through its content pane. The search is depth-first
    // in child order, and the first map found wins.
    if (aObject instanceof ILcyGenericMapComponent) {
      return (ILcyGenericMapComponent<?, ?>) aObject;
    } else if (aObject instanceof Container) {
      Container container = (Container) aObject;
      int componentCount = container.getComponentCount();
      for (int i = 0; i < componentCount; i++) {
        ILcyGenericMapComponent<?, ?> map = findMapView(container.getComponent(i));
        if (map != null) return map;
      }
    } else if (aObject instanceof ApplicationPane) {
      return findMapView(((ApplicationPane) aObject).getAppContentPane());
    }
    return null;
  }

  /**
   * @param aMap a map component
   * @return the index of the map component in the map component list. -1 means the map component
   *         could not be found in the list.
   */
  protected int indexOfMap(ILcyGenericMapComponent<?, ?> aMap) {
    if (aMap != null) {
      int mapComponentCount = fLayerList.getMapComponentCount();
      for (int i = 0; i < mapComponentCount; i++) {
        // Membership is by identity: an equal but distinct map component does not count as part of
        // the list.
        if (fLayerList.getMapComponent(i) == aMap)
          return i;
      }
    }
    return -1;
  }

  /**
   * Returns the map component found in the given pane, provided that it is also part of the
   * map component list of this locator; null otherwise.
   */
  @Override
  protected Object createContent(ApplicationPane aModel) {
    ILcyGenericMapComponent<?, ?> mapComponent = findMapView(aModel);
    // A map found in the pane but absent from the list gives null, the same result as finding no
    // map at all.
    if (mapComponent != null && indexOfMap(mapComponent) != -1) return mapComponent;
    return null;
  }

  public MapComponentList getLayerList() {
    return fLayerList;
  }
}
