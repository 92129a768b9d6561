/*
 * Saves the combined map manager's active map component as an encoded reference under a prefixed
 * key, and restores it on workspace load in two steps. decode only records the decoded component
 * in pendingActiveMapComponent, or sets hasNoActiveReference when the key is absent. A later
 * workspace event with ID 1 then activates that pending component; when there was no reference, it
 * falls back to another active map and brings that map's application pane to front. A workspace
 * event with ID 0 resets hasNoActiveReference, and a change to the active-map property marks the
 * workspace as changed. Reads and writes of this shared state run inside
 * TLcdAWTUtil.invokeAndWait.
 */
package com.luciad.lucy.addons.genericmap;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.map.MapManagerWrapper;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ILcyApplicationPane;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.TLcyCombinedMapManager;
import com.luciad.lucy.map.TLcyGenericMapManager;
import com.luciad.lucy.map.TLcyMapManager;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.codec.TLcyStringPropertiesCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodecDelegate;
import com.luciad.lucy.workspace.ILcyWorkspaceManagerListener;
import com.luciad.lucy.workspace.TLcyWorkspaceManager;
import com.luciad.lucy.workspace.TLcyWorkspaceManagerEvent;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.List;

/**
 * Workspace codec delegate that stores and restores the active map component of the combined map
 * manager.
 */
class CombinedMapManagerCodecDelegate extends ALcyWorkspaceCodecDelegate implements ILcyWorkspaceManagerListener, PropertyChangeListener {

  /**
   * Serves both as the property name checked in propertyChange and, after the prefix, as the
   * properties key, so renaming it changes both.
   */
  private static final String ACTIVE_MAP_COMPONENT_KEY = "activeMapComponent";

  private final String uid;
  private final ILcyLucyEnv fLucyEnv;
  private final String prefix;
  private TLcyWorkspaceManager workspaceManager;
  private TLcyCombinedMapManager combinedMapManager;
  /**
   * Starts false. It is true after an ID 0 workspace event or after a decode that found no
   * reference, and it chooses the fallback path in workspaceStatusChanged.
   */
  private boolean hasNoActiveReference;
  /**
   * Holds the decoded component from decode until the next ID 1 workspace event, which clears it
   * on both paths.
   */
  private ILcyGenericMapComponent<ILcdView, ILcdLayer> pendingActiveMapComponent = null;

  public CombinedMapManagerCodecDelegate(String aUID, ILcyLucyEnv aLucyEnv, String aPrefix) {
    this.uid = aUID;
    this.fLucyEnv = aLucyEnv;
    this.prefix = aPrefix;
    this.workspaceManager = aLucyEnv.getWorkspaceManager();
    this.combinedMapManager = fLucyEnv.getCombinedMapManager();
    this.combinedMapManager.addPropertyChangeListener(this);
    fLucyEnv.getWorkspaceManager().addWorkspaceManagerListener(this);
  }

  @Override
  public String getUID() {
    return uid;
  }

  public ILcyLucyEnv getLucyEnv() {
    return fLucyEnv;
  }

  @Override
  public void encode(final ALcyWorkspaceCodec aWSCodec, OutputStream aOut) throws IOException {
    final ALcyProperties properties = new TLcyStringProperties();

    // A one-element array lets the Runnable hand an IOException back, since run cannot throw
    // checked exceptions; it is rethrown once invokeAndWait returns.
    final IOException[] exception = new IOException[]{null};
    TLcdAWTUtil.invokeAndWait(new Runnable() {
      @Override
      public void run() {
        ILcyGenericMapComponent activeMapComponent = combinedMapManager.getActiveMapComponent();
        // If the activeMapComponent can't be encoded through the wsEncoder, we simply don't encode
        // it.
        if (aWSCodec.canEncodeReference(activeMapComponent)) {
          try {
            // With the prefix "TLcyCombinedMapManager." passed by the add-on, the stored key is
            // "TLcyCombinedMapManager.activeMapComponent".
            properties.putString(prefix + ACTIVE_MAP_COMPONENT_KEY, aWSCodec.encodeReference(activeMapComponent));
          } catch (IOException e) {
            exception[0] = e;
          }
        }
      }
    });

    if (exception[0] != null) {
      throw exception[0];
    }

    // The properties are encoded even when no reference was put, so the stream always receives a
    // property set.
    TLcyStringPropertiesCodec propsCodec = new TLcyStringPropertiesCodec();
    propsCodec.encode(properties, aOut);
  }

  /**
   * Decodes the active map component reference and stores it into pendingActiveMapComponent, to
   * be activated on a later workspace status change.
   */
  @Override
  public void decode(final ALcyWorkspaceCodec aWSCodec, InputStream aIn) throws IOException {
    final ALcyProperties properties = new TLcyStringPropertiesCodec().decode(aIn);
    final IOException[] exception = new IOException[]{null};

    TLcdAWTUtil.invokeAndWait(new Runnable() {
      @Override
      public void run() {
        // A null default turns a missing key into the signal for setting hasNoActiveReference.
        String activeMapComponentReference = properties.getString(prefix + ACTIVE_MAP_COMPONENT_KEY, null);

        if (activeMapComponentReference != null) {
          try {
            // The cast is unchecked, so a reference that decodes to anything other than a generic
            // map component throws ClassCastException.
            pendingActiveMapComponent = (ILcyGenericMapComponent)aWSCodec.decodeReference(activeMapComponentReference);
          } catch (IOException e) {
            exception[0] = e;
          }
          // This flag becomes false even when decodeReference threw; that exception is rethrown
          // below.
          hasNoActiveReference = false;
        } else {
          hasNoActiveReference = true;
        }
      }
    });

    if (exception[0] != null) {
      throw exception[0];
    }
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    // A property event named activeMapComponent marks the workspace as changed, so a later save
    // records the new active map.
    if (ACTIVE_MAP_COMPONENT_KEY.equals(evt.getPropertyName())) {
      workspaceManager.notifyWorkspaceChanged();
    }
  }

  @Override
  public void workspaceStatusChanged(TLcyWorkspaceManagerEvent aEvent) {
    // An ID 0 event resets the flag to true. Unless decode finds a reference before the next ID 1
    // event, that event takes the fallback path.
    if (aEvent.getID() == 0) {
      TLcdAWTUtil.invokeAndWait(new Runnable() {
        @Override
        public void run() {
          hasNoActiveReference = true;
        }
      });

    } else if (aEvent.getID() == 1) {
      TLcdAWTUtil.invokeAndWait(new Runnable() {
        @Override
        public void run() {
          if (hasNoActiveReference) {
            TLcyCombinedMapManager combinedMapManager = fLucyEnv.getCombinedMapManager();
            // The fallback first uses the active component of the environment's map manager. If
            // that is null, it uses the active component of the first combined sub-manager that
            // wraps a TLcyMapManager, which may itself be null.
            ILcyMapComponent activeMapComponent = fLucyEnv.getMapManager().getActiveMapComponent();
            if (activeMapComponent == null) {
              List<TLcyGenericMapManager<? extends ILcdView, ? extends ILcdLayer>> mapManagers = combinedMapManager.getMapManagers();
              for (TLcyGenericMapManager<? extends ILcdView, ? extends ILcdLayer> fMapManager : mapManagers) {
                if (fMapManager instanceof MapManagerWrapper) {
                  MapManagerWrapper mapManagerWrapper = (MapManagerWrapper)fMapManager;
                  if (mapManagerWrapper.getMapManager() instanceof TLcyMapManager) {
                    ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> mapComponent = fMapManager.getActiveMapComponent();
                    combinedMapManager.setActiveMapComponent(mapComponent);
                    // Stops at the first matching wrapper in list order.
                    break;
                  }
                }
              }
            } else {
              combinedMapManager.setActiveMapComponent(activeMapComponent);
            }
            // The component is read back from the combined manager, so the pane lookup uses
            // whatever the manager actually made active.
            ILcyGenericMapComponent mapcomponent = fLucyEnv.getCombinedMapManager().getActiveMapComponent();
            if (mapcomponent != null) {
              ILcyApplicationPane applicationPane = getLucyEnv().getUserInterfaceManager().getApplicationPaneManager().getApplicationPane(mapcomponent.getComponent());
              if (applicationPane != null) {
                applicationPane.bringAppToFront();
              }
            }
          } else {
            // Otherwise, the component that decode recorded is activated.
            TLcdAWTUtil.invokeAndWait(new Runnable() {
              @Override
              public void run() {
                combinedMapManager.setActiveMapComponent(pendingActiveMapComponent);
              }
            });
          }
          // Cleared after either path, so a later ID 1 event cannot reapply a stale component.
          pendingActiveMapComponent = null;
        }
      });
    }
  }

}
