/*
 * Shows the active map's layer control inside an application pane and keeps it current. Plugging
 * in creates a LayerControlPaneTool through the base class. Its content panel gets a
 * LayerControlListener that is registered on the combined map manager and on the current active
 * map. When the active map changes, the listener moves itself to the new map and rebuilds the
 * panel. When the map name changes, it reformats the pane title from the template captured when
 * the pane was created. A decode-only workspace codec, registered under a legacy UID, activates
 * the pane once after a workspace event with id 0 has set the shared static flag.
 */
package com.luciad.lucy.addons.layercontrol;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.gui.ALinGUIUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ALcyApplicationPaneTool;
import com.luciad.lucy.gui.ILcyApplicationPane;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.TLcyCombinedMapManager;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.lucy.workspace.ILcyWorkspaceManagerListener;
import com.luciad.lucy.workspace.TLcyWorkspaceManagerEvent;

import java.awt.BorderLayout;
import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.MessageFormat;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * <p>The "Layer" application pane can show the active map component's layer control.</p>
 *
 * <p>The application pane's title shows an indication of the selected map as well.</p>
 */
public class TLcyLayerControlAddOn extends ALcyPanelNoFactoryAddOn {

  /**
   * Static, so every instance of this add-on shares it. workspaceStatusChanged sets it on event id
   * 0, and the first createObject call that finds it set clears it again.
   */
  private static boolean activationPending = false;

  /**
   * Title text read from the pane when the pane is created. It is used as a MessageFormat pattern
   * with the active map name as its single argument, so updateAppTitle only gives a useful result
   * once this is set.
   */
  private String appTitleTemplate;

  /**
   * Constructs a new <code>TLcyLayerControlAddOn</code>.
   */
  public TLcyLayerControlAddOn() {
    super(ALcyTool.getLongPrefix(TLcyLayerControlAddOn.class), ALcyTool.getShortPrefix(TLcyLayerControlAddOn.class));
  }

  @Override
  protected ALcyApplicationPaneTool createApplicationPaneTool() {
    // ALcyPanelNoFactoryAddOn.plugInto calls this after its own super.plugInto, so each plug-in
    // gets a fresh pane tool and, through createContent, a fresh listener.
    return new LayerControlPaneTool();
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    super.plugInto(aLucyEnv);

    // Decodes objects saved under the given legacy UID. The same instance is added both as a codec
    // and as a workspace manager listener, so the status event it receives arms the activation
    // that its createObject performs.
    final LayerControlWorkspaceCodec legacy_map = new LayerControlWorkspaceCodec("com.luciad.lucy.addons.map.TLcyMapAddOn.mapLayerControlApplicationPaneCodec");

    aLucyEnv.getWorkspaceManager().addWorkspaceObjectCodec(legacy_map);
    aLucyEnv.getWorkspaceManager().addWorkspaceManagerListener(legacy_map);
  }

  /**
   * {@link LayerControlPaneTool} is an {@link  ALcyApplicationPaneTool} that shows the layer control of the active
   * map component in the "Layers" application pane.
   */
  private class LayerControlPaneTool extends ALcyApplicationPaneTool {

    private LayerControlListener mapChangeListener;

    public LayerControlPaneTool() {
      // Reads the add-on's preferences. This works because createApplicationPaneTool is only
      // called after the add-on's super.plugInto has run.
      super(TLcyLayerControlAddOn.this.getPreferences(), ALcyTool.getLongPrefix(TLcyLayerControlAddOn.class), ALcyTool.getShortPrefix(TLcyLayerControlAddOn.class));
    }

    @Override
    protected Component createContent() {
      // Wrapper panel whose content follows the active map's layer control
      JPanel content = new JPanel(new BorderLayout());
      // The listener constructor already fills the panel and subscribes to the current active map.
      // Registering it on the manager afterwards covers later active-map switches.
      mapChangeListener = new LayerControlListener(content);
      getLucyEnv().getCombinedMapManager().addPropertyChangeListener(mapChangeListener);
      return content;
    }

    @Override
    protected void applicationPaneDisposing() {
      TLcyCombinedMapManager combinedMapManager = getLucyEnv().getCombinedMapManager();
      ILcyGenericMapComponent activeMapComponent = combinedMapManager.getActiveMapComponent();
      // propertyChange moves the listener to each new active map, so the current active map is the
      // one it was last added to and the only map it must be removed from.
      if (activeMapComponent != null && mapChangeListener != null) {
        activeMapComponent.removePropertyChangeListener(mapChangeListener);
      }
      combinedMapManager.removePropertyChangeListener(mapChangeListener);
      // Cleared so a later createContent builds and registers a new listener instead of reusing
      // this one.
      mapChangeListener = null;
    }

    @Override
    protected ILcyApplicationPane createApplicationPane() {
      ILcyApplicationPane pane = super.createApplicationPane();
      // The raw title is captured before the first update, so the stored template keeps its
      // placeholder while only the pane's visible title gets the map name.
      appTitleTemplate = pane.getAppTitle();
      updateAppTitle(pane);
      return pane;
    }
  }

  /**
   * Formats the title with the active map's name, or with an empty string when no map is active. A
   * null pane is ignored, so callers may pass the result of getApplicationPane before a pane
   * exists.
   */
  private void updateAppTitle(ILcyApplicationPane aPane) {
    if (aPane != null) {
      ILcyGenericMapComponent activeMap = getActiveMapComponent2();
      aPane.setAppTitle(MessageFormat.format(appTitleTemplate, (activeMap == null ? "" : activeMap.getMapName())));
    }
  }

  /**
   * Returns null instead of failing when the add-on is not plugged into an environment or the
   * environment has no combined map manager.
   */
  private ILcyGenericMapComponent getActiveMapComponent2() {
    ILcyLucyEnv lucyEnv = getLucyEnv();
    if (lucyEnv == null) {
      return null;
    }

    if (lucyEnv.getCombinedMapManager() == null) {
      return null;
    }

    return getLucyEnv().getCombinedMapManager().getActiveMapComponent();
  }

  /**
   * Keeps the wrapper panel in step with the maps. It hears activeMapComponent changes from the
   * combined map manager and mapName changes from the active map it is attached to.
   */
  private class LayerControlListener implements PropertyChangeListener {
    private final JPanel content;

    public LayerControlListener(JPanel aContent) {
      content = aContent;
      // Fills the panel at once, before any map event arrives.
      refreshContent();
      ILcyGenericMapComponent activeMap = getActiveMapComponent2();
      if (activeMap != null) {
        activeMap.addPropertyChangeListener(this);
      }
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      // Events that arrive when the add-on has no environment are ignored.
      if (getLucyEnv() != null) {
        // The listener moves from the old map to the new one on each switch, so mapName events
        // keep coming only from the map whose control is shown.
        if ("activeMapComponent".equals(evt.getPropertyName())) {
          ILcyGenericMapComponent old = (ILcyGenericMapComponent) evt.getOldValue();
          if (old != null) {
            old.removePropertyChangeListener(this);
          }

          ILcyGenericMapComponent newMap = (ILcyGenericMapComponent) evt.getNewValue();
          if (newMap != null) {
            newMap.addPropertyChangeListener(this);
          }

          refreshContent();
        } else if ("mapName".equals(evt.getPropertyName())) {

          // Only the title depends on the map name, so the panel content is left as it is.
          updateAppTitle(getApplicationPaneTool().getApplicationPane());
        }
      }
    }

    private void refreshContent() {
      Component layerControl = null;
      ILcyGenericMapComponent activeMap = getActiveMapComponent2();
      // The active map's own layer control component is placed in this panel and forced visible.
      // With no active map, or no control for it, a placeholder label is shown instead.
      if (activeMap != null && activeMap.getLayerControlComponent() != null) {
        layerControl = activeMap.getLayerControlComponent();
        layerControl.setVisible(true);
      }
      // Clearing first drops the previous map's control before the new child is added.
      content.removeAll();
      if (layerControl != null) {
        content.add(layerControl);
      } else {
        JLabel label = new JLabel(TLcyLang.getString("No layer control available"));
        content.add(label);
      }
      updateAppTitle(getApplicationPaneTool().getApplicationPane());
      // Children were swapped, possibly after the panel was already laid out, so it must be
      // revalidated to show the change.
      ALinGUIUtil.revalidate(content);
    }
  }

  /**
   * Decode-only codec. canEncodeObject always returns false, and createObject ignores the input
   * stream: it activates the pane instead of reading an object.
   */
  private class LayerControlWorkspaceCodec extends ALcyWorkspaceObjectCodec implements ILcyWorkspaceManagerListener {
    private final String uid;

    private LayerControlWorkspaceCodec(String aUID) {
      uid = aUID;
    }

    @Override
    public String getUID() {
      return uid;
    }

    @Override
    public boolean canEncodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent) {
      return false;
    }

    @Override
    public void workspaceStatusChanged(TLcyWorkspaceManagerEvent aEvent) {
      // Event id 0 marks the pane for activation when the legacy object is decoded
      if (aEvent.getID() == 0) {
        activationPending = true;
      }
    }


    @Override
    public void encodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, OutputStream aOut) throws IOException {
      throw new UnsupportedOperationException("Can encode returned false");
    }

    @Override
    public Object createObject(ALcyWorkspaceCodec aWSCodec, Object aParent, InputStream aIn) throws IOException {

      // Only the first decode after an id-0 event activates the pane. Later decodes, and decodes
      // with no such event before them, return null.
      if (activationPending) {
        //Make sure we do this only once
        activationPending = false;
        //Activate the application pane on the event dispatch thread
        final ILcyApplicationPane[] pane = new ILcyApplicationPane[1];
        // invokeAndWait blocks until the Runnable has run on the event dispatch thread, so pane[0]
        // is filled before it is returned. The one-element array lets the anonymous class hand its
        // result back.
        TLcdAWTUtil.invokeAndWait(new Runnable() {
          @Override
          public void run() {
            getApplicationPaneTool().setApplicationPaneActive(true);
            pane[0] = getApplicationPaneTool().getApplicationPane();
          }
        });
        return pane[0];
      }
      return null;
    }
  }

}
