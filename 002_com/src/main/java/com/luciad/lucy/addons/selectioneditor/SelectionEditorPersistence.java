/*
 * A workspace codec that saves and restores selection editor panes. On encoding it stores a
 * reference to the edited map component under one property key. On decoding it reads the
 * properties back and resolves that reference. It then adds and activates the editor for the map
 * on the event thread, waiting for that to finish, and returns the resulting pane. Panes are
 * recognized by holding exactly one SelectionEditorPanel.
 */
package com.luciad.lucy.addons.selectioneditor;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ApplicationPane;
import com.luciad.lucy.gui.ILcyApplicationPaneOwner;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.converter.PropertyFileCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.internal.lucy.codec.AbstractPaneCodec;

import java.awt.Component;
import java.awt.Container;
import java.io.IOException;
import java.io.InputStream;

class SelectionEditorPersistence extends AbstractPaneCodec {
  final TLcySelectionEditorAddOn addOn;

  public SelectionEditorPersistence(String aName, String aCodecKey, ILcyLucyEnv aEnv, int aNrOfRestoredObjects, TLcySelectionEditorAddOn aAddOn) {
    super(aName, aCodecKey, aEnv, aNrOfRestoredObjects);
    addOn = aAddOn;
  }

  @Override
  protected boolean acceptsPane(ApplicationPane aPane, ALcyWorkspaceCodec aCodec) {
    // Only panes for which findEditorPanel finds the editor panel are handled by this codec.
    return findEditorPanel(aPane) != null;
  }

  @Override
  protected ILcyApplicationPaneOwner createPaneParams() {
    return null;
  }

  @Override
  public Object createObject(ALcyWorkspaceCodec aCodec, Object aObject, InputStream aInput) throws IOException {
    ALcyProperties properties = new PropertyFileCodec().loadFromStream(aInput);
    // A missing key passes null to decodeReference. A reference that cannot be resolved gives
    // null, and nothing is restored.
    ILcyGenericMapComponent mc = (ILcyGenericMapComponent) aCodec.decodeReference(properties.getString("TLcySelectionEditorAddon.applicationPane.mapComponent", null));
    if (mc != null) {
      // The editor is created on the event thread, and invokeAndWait blocks until it exists. The
      // pane read on the next line is therefore already set.
      TLcdAWTUtil.invokeAndWait(new ShowEditorRunnable(this, mc));
      ApplicationPane pane = addOn.getSelectionEditorActiveSettable(mc).getApplicationPane();
      restorePaneDetails(properties, aCodec, pane, null);
      return pane;
    }
    // Returned when the map component could not be resolved, so no pane is recreated.
    return null;
  }

  @Override
  public void decodeObject(ALcyWorkspaceCodec aCodec, Object aObject, Object aObj2, InputStream aObj3) throws IOException {
  }

  @Override
  protected void restorePaneDetails(ALcyProperties aProperties, ALcyWorkspaceCodec aCodec, ApplicationPane aPane, ILcyApplicationPaneOwner aInfo) throws IOException {
  }

  @Override
  protected void encodePaneDetails(ApplicationPane aPane, ALcyWorkspaceCodec aCodec, ALcyProperties aProperties) throws IOException {
    // Expects a pane accepted by acceptsPane, so that findEditorPanel returns the panel whose map
    // is referenced.
    aProperties.putString("TLcySelectionEditorAddon.applicationPane.mapComponent", aCodec.encodeReference(findEditorPanel(aPane).getMapComponent()));
  }

  /**
   * Returns null when the content pane holds no component, more than one, or a single one of
   * another type.
   */
  private SelectionEditorPanel findEditorPanel(ApplicationPane aPane) {
    Container container = aPane.getAppContentPane();
    if (container.getComponentCount() == 1) {
      Component component = container.getComponent(0);
      if (component instanceof SelectionEditorPanel) {
        return (SelectionEditorPanel) component;
      }
    }
    return null;
  }
}
