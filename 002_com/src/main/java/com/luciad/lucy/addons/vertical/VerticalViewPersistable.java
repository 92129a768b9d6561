package com.luciad.lucy.addons.vertical;

import com.luciad.internal.lucy.codec.ApplicationPanesCodec;
import com.luciad.internal.lucy.gui.CloseAction;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.lucy.gui.ApplicationPaneManager;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.converter.PropertyFileCodec;
import com.luciad.lucy.workspace.TLcyWorkspaceManager;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodecDelegate;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.lucy.workspace.WorkspaceStatus;
import com.luciad.lucy.workspace.WorkspaceStatusListener;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * <p>
 * Persists profile views associated with the parent view
 * </p>
 */
class VerticalViewPersistable extends ALcyWorkspaceCodecDelegate implements WorkspaceStatusListener {

  // Constants
  private static final String componentCountKey = "verticalViewComponentCount";

  private static final String viewKeyPrefix = "verticalView";

  // Members
  private String fUID;

  private final ALcyWorkspaceObjectCodec context;

  private String prefix;
  ComponentRegistry viewContainer;

  private final ApplicationPaneManager layout;

  /**
   * <p>
   * Constructs persistable. Adds itself to the specified <code>TLcyWorkspaceManager</code> by calling {@link TLcyWorkspaceManager#addListener(WorkspaceStatusListener)}
   * </p>
   * {@link #viewContainer} is used to retrieve the list of vertical views associated with the parent map. When the workspace status with ID 0
   * is received, the views that are present in this container are "closed" (see {@link CloseAction}). When a workspace is decoded, the decoded
   * views are added to the {@link #viewContainer} using {@link ComponentRegistry#addComponent(java.awt.Component)}
   *
   * @param aID   the unique ID for this <code>Persistable</code>
   * @param aPrefix the prefix used to store each subView handled by this persistable
   * @param aCodecRegistry the parent codec registry
   * @param aVerticalViewContainer the container for the vertical views ( part of the parent map )
   * @param aLayout the application pane manager of the parent view
   * @param aContext the codec that is used to persist the views
   */
  public VerticalViewPersistable(String aID, String aPrefix, TLcyWorkspaceManager aCodecRegistry, ComponentRegistry aVerticalViewContainer, ApplicationPaneManager aLayout, ALcyWorkspaceObjectCodec aContext) {
    prefix = "";
    fUID = aID;
    prefix = aPrefix;
    context = aContext;
    layout = aLayout;
    aCodecRegistry.addWorkspaceManagerListener((WorkspaceStatusListener) this);
    viewContainer = aVerticalViewContainer;
  }

  // From ALcyWorkspaceCodecDelegate
  public String getUID() {
    return fUID;
  }

  // From ALcyWorkspaceCodecDelegate
  public void encode(ALcyWorkspaceCodec aCodec, OutputStream aOutputStream) throws IOException {
    TLcyStringProperties properties = new TLcyStringProperties();
    {
      // The count includes views that cannot be referenced, so decode may find no key at that
      // index. Keys are prefix + "verticalView" + i; for example, prefix "a." gives
      // "a.verticalView0".
      properties.put(prefix + componentCountKey, "" + viewContainer.getComponentCount());
      for (int i = 0; i < viewContainer.getComponentCount(); i++) {
        Component component = viewContainer.getComponent(i);
        String key = prefix + viewKeyPrefix + i;
        if (aCodec.canEncodeReference(component)) {
          properties.putString(key, aCodec.encodeReference(component));
        } else {
          aCodec.getLogListener().warn(this, "Cannot encode vertical view[" + component + "]");
        }
      }
      // The pane layout goes into the same properties under the same prefix, so it is stored in
      // one stream with the views.
      ApplicationPanesCodec.encodePanes(layout, aCodec, context, prefix, properties);
    }
    PropertyFileCodec codec = new PropertyFileCodec();
    codec.store(properties, aOutputStream);
  }

  public void workspaceStatusChanged(WorkspaceStatus aStatus) {
    // Other status IDs are ignored.
    if ( aStatus.getID() == 0 ) {
      closeAllViews();
    }
  }

  // From ALcyWorkspaceCodecDelegate
  public void decode(ALcyWorkspaceCodec aCodec, InputStream aInputStream) throws IOException {
    ALcyProperties properties = null;
    {
      PropertyFileCodec codec = new PropertyFileCodec();
      properties = codec.loadFromStream(aInputStream);
      // A missing count reads as 0, so nothing is restored.
      int componentCount = properties.getInt(prefix + componentCountKey, 0);
      for (int i = 0; i < componentCount; i++) {
        // An absent key yields null here.
        String key = properties.getString(prefix + viewKeyPrefix + i, (String) null);
        Component component = (Component) aCodec.decodeReference(key);
        if (component != null) {
          // Each view is added on the event thread, and the add finishes before the next reference
          // is decoded.
          TLcdAWTUtil.invokeAndWait(new AddViewRunnable(this, component));
        } else {
          aCodec.getLogListener().warn(this, "Could not decode vertical view[" + key + "]");
        }
      }
    }
  }

  // Closes all views
  private void closeAllViews() {
    // The components are copied into an array first, so closing works on a fixed list rather than
    // on the live container.
    Component[] components = getAllComponents();
    TLcdAWTUtil.invokeAndWait(new CloseViewsRunnable(this, components));
  }

  private Component[] getAllComponents() {
    Component[] result = new Component[viewContainer.getComponentCount()];
    for (int i = 0; i < result.length; i++) {
      result[i] = viewContainer.getComponent(i);
    }
    return result;
  }

  final void closeViews(Component[] aComponents) {
    for (int i = 0; i < aComponents.length; i++) {
      // Each view is closed through CloseAction, with the view itself as the event source.
      new CloseAction().actionPerformed(new ActionEvent(aComponents[i], ActionEvent.ACTION_PERFORMED, ""));
    }
  }
}
