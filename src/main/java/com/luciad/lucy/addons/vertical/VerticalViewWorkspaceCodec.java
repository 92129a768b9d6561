/*
 * Saves the set of open vertical views as a count plus one reference per view, while each view's
 * contents are left to its own codec, and writes the application panes into the same properties
 * block. Decoding reads the count, resolves each reference, and adds each component found to the
 * vertical view manager on the event thread. It also listens to the workspace manager: on a status
 * event with ID 0 it closes every vertical view currently held. Keys are the prefix followed by
 * "verticalViewComponentCount" or by "verticalView" and an index.
 */
package com.luciad.lucy.addons.vertical;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.workspace.CodecDelegate;
import com.luciad.internal.lucy.gui.CloseAction;
import com.luciad.lucy.gui.TLcyApplicationPaneManager;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.codec.TLcyStringPropertiesCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodecDelegate;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.lucy.workspace.ILcyWorkspaceManagerListener;
import com.luciad.lucy.workspace.TLcyWorkspaceManager;
import com.luciad.lucy.workspace.TLcyWorkspaceManagerEvent;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * <p> Codec for one or more vertical views. The individual vertical view ({@link com.luciad.view.vertical.TLcdVVJPanel})
 * components are not encoded by this codec, instead they are encoded by their own codec. This encodes the number
 * of vertical view components and references to the individual vertical views.</p>
 *
 */
class VerticalViewWorkspaceCodec extends ALcyWorkspaceCodecDelegate implements ILcyWorkspaceManagerListener {

  private static final String verticalViewCountKey = "verticalViewComponentCount";
  private static final String verticalViewKeyPrefix = "verticalView";

  private String uid;
  private final ALcyWorkspaceObjectCodec appPaneObjectCodec;
  private final TLcyApplicationPaneManager applicationPaneManager;
  private TLcyVerticalViewManager verticalViewManager;
  private String prefix = "";

  public VerticalViewWorkspaceCodec(String aUID,
                                    String aPrefix,
                                    TLcyWorkspaceManager aWorkspaceManager,
                                    TLcyVerticalViewManager aVVManager,
                                    TLcyApplicationPaneManager aApplicationPaneManager,
                                    ALcyWorkspaceObjectCodec aAppPaneObjectCodec
  ) {

    uid = aUID;
    prefix = aPrefix;
    appPaneObjectCodec = aAppPaneObjectCodec;
    applicationPaneManager = aApplicationPaneManager;
    // Registration happens on construction, so from then on every workspace status event reaches
    // workspaceStatusChanged.
    aWorkspaceManager.addWorkspaceManagerListener(this);
    verticalViewManager = aVVManager;
  }

  public String getUID() {
    return uid;
  }

  /**
   * The count written is the manager's full count, even when some views cannot be referenced.
   * Those are only logged, which leaves gaps: with 3 views where index 1 fails, the count is 3 and
   * only verticalView0 and verticalView2 are written.
   */
  public void encode(ALcyWorkspaceCodec aWSCodec, OutputStream aOut) throws IOException {
    TLcyStringProperties properties = new TLcyStringProperties();
    properties.put(prefix + verticalViewCountKey, "" + verticalViewManager.getVerticalViewComponentCount());
    for (int vv_index = 0; vv_index < verticalViewManager.getVerticalViewComponentCount(); vv_index++) {
      Component current_vv = verticalViewManager.getVerticalViewComponent(vv_index);
      String vv_key = prefix + verticalViewKeyPrefix + vv_index;
      if (aWSCodec.canEncodeReference(current_vv)) {
        properties.putString(vv_key, aWSCodec.encodeReference(current_vv));
      } else {
        aWSCodec.getLogListener().warn(this, "Cannot encode vertical view[" + current_vv + "]");
      }
    }
    // The application panes are added to the same properties before the single write, so the
    // stream holds one properties block.
    CodecDelegate.encodeApplicationPanes(applicationPaneManager, aWSCodec, appPaneObjectCodec, prefix, properties);
    new TLcyStringPropertiesCodec().encode(properties, aOut);
  }

  public void workspaceStatusChanged(TLcyWorkspaceManagerEvent aEvent) {
    // Only events whose ID is 0 close the views; all other events are ignored.
    if (aEvent.getID() == 0) {
      disposeVerticalViews();
    }
  }

  public void decode(ALcyWorkspaceCodec aWSCodec, InputStream aIn) throws IOException {
    ALcyProperties config = new TLcyStringPropertiesCodec().decode(aIn);
    // A missing count reads as 0, so nothing is added. Each index is handled on its own, and a
    // reference that decodes to null is logged and skipped.
    int vv_component_count = config.getInt(prefix + verticalViewCountKey, 0);
    for (int vv_index = 0; vv_index < vv_component_count; vv_index++) {
      String vv_key = prefix + verticalViewKeyPrefix + vv_index;
      String vv_ref = config.getString(vv_key, (String) null);
      final Component vv_component = (Component) aWSCodec.decodeReference(vv_ref);
      if (vv_component != null) {
        // Each component is added in its own wait on the event thread, so components join the
        // manager in index order.
        TLcdAWTUtil.invokeAndWait(new Runnable() {
          public void run() {
            verticalViewManager.addVerticalViewComponent(vv_component);
          }
        });
      } else {
        aWSCodec.getLogListener().warn(this, "Could not decode vertical view[" + vv_ref + "]");
      }
    }
  }

  private void disposeVerticalViews() {
    // The snapshot is taken on the calling thread before anything is closed, so the loop works on
    // a fixed array whatever happens to the manager while closing.
    final Component vv_s[] = copyVerticalViewComponents();
    TLcdAWTUtil.invokeAndWait(new Runnable() {
      public void run() {
        disposeComponents(vv_s);
      }
    });
  }

  private Component[] copyVerticalViewComponents() {
    Component existing_vvs[] = new Component[verticalViewManager.getVerticalViewComponentCount()];
    for (int index = 0; index < existing_vvs.length; index++) {
      existing_vvs[index] = verticalViewManager.getVerticalViewComponent(index);
    }
    return existing_vvs;
  }

  private void disposeComponents(Component aVVComponents[]) {
    for (int index = 0; index < aVVComponents.length; index++) {
      // A new CloseAction is fired for each component, with that component as the event source.
      CloseAction dispose_action = new CloseAction();
      dispose_action.actionPerformed(new ActionEvent(aVVComponents[index], ActionEvent.ACTION_PERFORMED, ""));
    }
  }
}
