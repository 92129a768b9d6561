/*
 * Workspace codec base for application panes that display one of a map manager's map components.
 * The content of a pane is found by searching the manager's map components for one whose Swing
 * component sits inside the pane's content pane. Subclasses supply the restore and owner parts
 * that ContentPaneCodec leaves open.
 */
package com.luciad.internal.lucy.map;

import com.luciad.internal.lucy.workspace.ContentPaneCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ILcyApplicationPane;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.TLcyGenericMapManager;

import java.awt.Component;
import java.awt.Container;

import javax.swing.SwingUtilities;

/**
 * Workspace codec for the application panes that show a map component of a map manager: the
 * content of such a pane is its map component. Subclasses put a restored map component back in its
 * pane ({@link #restoreContent}) and create the pane owner ({@link #createOwner()}).
 */
public abstract class MapAwareWorkspaceItem extends ContentPaneCodec {

  private final TLcyGenericMapManager<?, ?> mapManager;

  protected MapAwareWorkspaceItem(String aUID, String aPrefix, ILcyLucyEnv aLucyEnv, int aDefaultApplicationPaneLocation, TLcyGenericMapManager<?, ?> aMapManager) {
    super(aUID, aPrefix, aLucyEnv, aDefaultApplicationPaneLocation);
    mapManager = aMapManager;
  }

  /**
   * Returns the map manager whose map components are the content of the panes of this codec.
   */
  public TLcyGenericMapManager<?, ?> getMapManager() {
    return mapManager;
  }

  /**
   * Returns the map component of the map manager that the given application pane shows, or null
   * when the object is no application pane or shows none of them.
   */
  protected ILcyGenericMapComponent findMapComponent(Object aApplicationPane) {
    // Anything that is not an application pane, and a pane without a content pane, yield null
    // rather than an exception.
    if (!(aApplicationPane instanceof ILcyApplicationPane)) {
      return null;
    }
    Container content = ((ILcyApplicationPane) aApplicationPane).getAppContentPane();
    if (content == null) {
      return null;
    }
    // Maps are checked in the manager's order and the first one whose component is the content
    // pane or lies inside it wins. Maps without a component are skipped.
    for (int i = 0; i < mapManager.getMapComponentCount(); i++) {
      ILcyGenericMapComponent mapComponent = mapManager.getMapComponent(i);
      Component component = mapComponent.getComponent();
      if (component != null && (component == content || SwingUtilities.isDescendingFrom(component, content))) {
        return mapComponent;
      }
    }
    return null;
  }

  @Override
  protected Object createContent(ILcyApplicationPane aApplicationPane) {
    // Null is returned for a pane that holds none of the manager's maps; how ContentPaneCodec
    // handles that is up to the base class.
    return findMapComponent(aApplicationPane);
  }
}
