/*
 * Saves and restores selection editor application panes in a workspace. On save, a pane is
 * accepted only when its content is exactly one SelectionEditorPanel, and only a reference to that
 * panel's map component is written. On load, createObject reads that reference back and resolves
 * it to a map component. It then attaches and activates the add-on on that map component on the
 * event thread. The resulting pane is taken from the add-on's state.
 */
package com.luciad.lucy.addons.selectioneditor;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.workspace.ApplicationPaneCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ILcyApplicationPane;
import com.luciad.lucy.gui.ILcyApplicationPaneOwner;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.codec.TLcyStringPropertiesCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;

import java.awt.Component;
import java.awt.Container;
import java.io.IOException;
import java.io.InputStream;

class SelectionEditorWorkspaceCodec extends ApplicationPaneCodec {

  private final TLcySelectionEditorAddOn addOn;

  public SelectionEditorWorkspaceCodec(String aUID, String aPrefix, ILcyLucyEnv aLucyEnv, int aDefaultApplicationPaneLocation,
                                       TLcySelectionEditorAddOn aSelectionEditorAddOn) {
    super(aUID, aPrefix, aLucyEnv, aDefaultApplicationPaneLocation);
    addOn = aSelectionEditorAddOn;
  }

  @Override
  protected boolean canEncodeContent(ILcyApplicationPane aApplicationPane, ALcyWorkspaceCodec aWSCodec) {
    // Only panes whose content is exactly one SelectionEditorPanel are encoded by this codec.
    return getSelectionEditorPanel(aApplicationPane) != null;
  }

  /**
   * No owner is built; createObject passes null as the owner to decodeState.
   */
  @Override
  protected ILcyApplicationPaneOwner createOwner() {
    return null;
  }

  /**
   * Only the map component reference is stored, so there is no further state to read here.
   */
  @Override
  protected void decodeState(ALcyProperties aConfiguration, ALcyWorkspaceCodec aWSCodec, ILcyApplicationPane aApplicationPane, ILcyApplicationPaneOwner aOwner) throws IOException {
  }

  /**
   * Restoring is done entirely in createObject, so this step reads nothing more from the stream.
   */
  @Override
  public void decodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, InputStream aIn) throws IOException {
  }

  @Override
  public Object createObject(ALcyWorkspaceCodec aWSCodec, Object aParent, InputStream aIn) throws IOException {
    // The stored properties hold only the map component reference; a missing or unresolvable
    // reference yields null and no pane is restored.
    ALcyProperties config = (new TLcyStringPropertiesCodec()).decode(aIn);
    final ILcyGenericMapComponent map_component = (ILcyGenericMapComponent) aWSCodec.decodeReference(config.getString("TLcySelectionEditorAddon.applicationPane.mapComponent", null));

    if (map_component != null) {
      // Activation builds Swing components, so it runs on the event thread and waits there,
      // letting the pane be read right afterwards.
      TLcdAWTUtil.invokeAndWait(new Runnable() {
        @Override
        public void run() {
          // The add-on is attached before it is activated, so the active state for this map
          // component exists when it is looked up right after.
          addOn.addToMapComponent(map_component, false);
          addOn.setActiveOnMapComponent(true, map_component);
        }
      });

      // The pane comes from the state that activation set up for this map component.
      ILcyApplicationPane pane = addOn.getSelectionEditorActiveSettable(map_component).getApplicationPane();
      decodeState(config, aWSCodec, pane, null);
      return pane;
    }

    return null;
  }


  @Override
  protected void encodeState(ILcyApplicationPane aApplicationPane, ALcyWorkspaceCodec aWSCodec, ALcyProperties aConfiguration) throws IOException {
    // This relies on canEncodeContent having found a panel. The key must match the one
    // createObject reads.
    String mapcomponent_reference = aWSCodec.encodeReference(getSelectionEditorPanel(aApplicationPane).getMapComponent());
    aConfiguration.putString("TLcySelectionEditorAddon.applicationPane.mapComponent", mapcomponent_reference);
  }


  /**
   * Returns the panel only when it is the content pane's sole child; any other content yields
   * null.
   */
  private SelectionEditorPanel getSelectionEditorPanel(ILcyApplicationPane aApplicationPane) {
    Container content_pane = aApplicationPane.getAppContentPane();
    if (content_pane.getComponentCount() == 1) {
      Component component = content_pane.getComponent(0);
      if (component instanceof SelectionEditorPanel) {
        return (SelectionEditorPanel) component;
      }
    }
    return null;
  }

}
