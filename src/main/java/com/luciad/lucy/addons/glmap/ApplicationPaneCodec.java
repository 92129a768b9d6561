/*
 * Restores a saved application pane that shows an OpenGL map. When the owner and content have the
 * expected types, `restoreContent` registers the map component with the owner, keeps the pane
 * title in sync using `pattern`, and fills the pane's content area with the map's Swing component.
 * `createOwner` supplies the owner object used for restore.
 */
package com.luciad.lucy.addons.glmap;

import com.luciad.internal.lucy.addons.glmap.GLMapPaneOwner;
import com.luciad.internal.lucy.addons.lspmap.ApplicationPaneTitleUpdater;
import com.luciad.internal.lucy.map.MapAwareWorkspaceItem;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ILcyApplicationPane;
import com.luciad.lucy.gui.ILcyApplicationPaneOwner;
import com.luciad.lucy.map.opengl.ILcyGLMapComponent;
import com.luciad.lucy.map.opengl.TLcyGLMapManager;

import java.awt.BorderLayout;

class ApplicationPaneCodec extends MapAwareWorkspaceItem {

  /**
   * Title pattern handed to each `ApplicationPaneTitleUpdater` created in `restoreContent`.
   */
  private final String pattern;

  ApplicationPaneCodec(String aUID, String aPrefix, ILcyLucyEnv aLucyEnv, int aDefaultApplicationPaneLocation, TLcyGLMapManager aMapManager, String aPattern) {
    super(aUID, aPrefix, aLucyEnv, aDefaultApplicationPaneLocation, aMapManager);
    pattern = aPattern;
  }

  @Override
  protected void restoreContent(ILcyApplicationPane aPane,
                                ILcyApplicationPaneOwner aOwner,
                                Object aContent) {
    // Any other owner or content type makes this a no-op: the pane is left empty and no listener
    // is added.
    if (aOwner instanceof GLMapPaneOwner && aContent instanceof ILcyGLMapComponent) {
      ILcyGLMapComponent mapComponent = (ILcyGLMapComponent) aContent;
      GLMapPaneOwner addOnApplicationPaneOwner = (GLMapPaneOwner) aOwner;
      addOnApplicationPaneOwner.setMapComponent(mapComponent);
      mapComponent.addPropertyChangeListener(new ApplicationPaneTitleUpdater(aPane, pattern));
      // The layout is set before `add`, so the map component fills the whole content area through
      // `BorderLayout.CENTER`.
      aPane.getAppContentPane().setLayout(new BorderLayout());
      aPane.getAppContentPane().add(BorderLayout.CENTER, mapComponent.getComponent());
    }
  }

  @Override
  protected ILcyApplicationPaneOwner createOwner() {
    // Each call creates a new owner with a null first argument; the map component is attached
    // later by `restoreContent` through `setMapComponent`.
    return new GLMapPaneOwner(null, getLucyEnv());
  }

}
