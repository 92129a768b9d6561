/*
 * Saves and restores the docking state of one holder panel as part of a workspace. encode writes a
 * string properties blob that holds the reference, key and dock ID of each frame the workspace
 * codec can reference, under dense indexes. The blob also holds the active frame's reference and
 * the manager's layout in Base64. decode reads it back in a fixed order: frame keys and dock IDs
 * first, then the layout, then the active frame. All keys carry fPrefix, and decode's Swing work
 * runs on the event dispatch thread through invokeAndWait.
 */
package com.luciad.internal.samples.lucy.frontend.dockableframes;

import com.jidesoft.docking.DockableFrame;
import com.jidesoft.docking.DockableHolderPanel;
import com.jidesoft.docking.DockingManager;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.codec.TLcyStringPropertiesCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodecDelegate;
import com.luciad.lucy.workspace.TLcyWorkspaceAbortedException;

import java.beans.PropertyVetoException;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 * Keeps the docked application panes of a holder panel in the workspace: a reference to each pane,
 * its frame key and dock ID, the active pane and the layout.
 */
public class WorkspaceCodecDelegate extends ALcyWorkspaceCodecDelegate {

  private static final String LAYOUT_KEY = "layout";
  private static final String PANE_COUNT_KEY = "applicationPaneCount";
  private static final String PANE_KEY_PREFIX = "applicationPane";
  private static final String REFERENCE_KEY_SUFFIX = "reference";
  private static final String KEY_SUFFIX = "key";
  private static final String DOCK_ID_KEY_SUFFIX = "dockid";
  private static final String SELECTED_KEY = "selected";

  private final ILcyLucyEnv fLucyEnv;
  private final String fUID;
  private final String fPrefix;
  private final DockableHolderPanel fHolderPanel;

  /**
   * @param aLucyEnv     the Lucy environment whose workspace holds the panes
   * @param aUID         the unique ID of this delegate in the workspace
   * @param aPrefix      the prefix of every key this delegate writes
   * @param aHolderPanel the panel whose docked frames are stored
   */
  public WorkspaceCodecDelegate(ILcyLucyEnv aLucyEnv, String aUID, String aPrefix, DockableHolderPanel aHolderPanel) {
    fLucyEnv = aLucyEnv;
    fUID = aUID;
    fPrefix = aPrefix;
    fHolderPanel = aHolderPanel;
  }

  @Override
  public String getUID() {
    return fUID;
  }

  @Override
  public void encode(ALcyWorkspaceCodec aWSCodec, OutputStream aOut) throws IOException, TLcyWorkspaceAbortedException {
    DockingManager manager = fHolderPanel.getDockingManager();
    TLcyStringProperties properties = new TLcyStringProperties();
    ALcyProperties config = properties;

    List<DockableFrame> frames = new ArrayList<DockableFrame>();
    for (String key : manager.getAllFrameNames()) {
      DockableFrame frame = manager.getFrame(key);
      // Frames the codec cannot reference are left out entirely, since decode could not find them
      // again.
      if (aWSCodec.canEncodeReference(frame)) {
        frames.add(frame);
      }
    }
    // Indexes are dense over the frames that can be referenced, so decoding loops up to the count.
    config.putInt(fPrefix + PANE_COUNT_KEY, frames.size());
    for (int i = 0; i < frames.size(); i++) {
      DockableFrame frame = frames.get(i);
      config.putString(fPrefix + PANE_KEY_PREFIX + i + REFERENCE_KEY_SUFFIX, aWSCodec.encodeReference(frame));
      config.putString(fPrefix + PANE_KEY_PREFIX + i + KEY_SUFFIX, frame.getKey());
      // Example: with frames A and C referenceable and B not, A is stored at index 0 and C at
      // index 1, and the count is 2.
      config.putInt(fPrefix + PANE_KEY_PREFIX + i + DOCK_ID_KEY_SUFFIX, frame.getDockID());
    }

    DockableFrame active = manager.getFrame(manager.getActiveFrameKey());
    // No selected entry is written when no frame is active or the active one cannot be referenced;
    // decode then activates nothing.
    if (active != null && aWSCodec.canEncodeReference(active)) {
      config.putString(fPrefix + SELECTED_KEY, aWSCodec.encodeReference(active));
    }

    ByteArrayOutputStream layout = new ByteArrayOutputStream();
    manager.saveLayoutTo(layout);
    // The layout is binary, so it is Base64 encoded to fit in a string property.
    config.putString(fPrefix + LAYOUT_KEY, Base64.getEncoder().encodeToString(layout.toByteArray()));

    new TLcyStringPropertiesCodec().encode(properties, aOut);
  }

  @Override
  public void decode(ALcyWorkspaceCodec aWSCodec, InputStream aIn) throws IOException, TLcyWorkspaceAbortedException {
    ALcyProperties config = new TLcyStringPropertiesCodec().decode(aIn);
    // A blob with no count restores no frames.
    int count = config.getInt(fPrefix + PANE_COUNT_KEY, 0);
    for (int i = 0; i < count; i++) {
      Object pane = aWSCodec.decodeReference(config.getString(fPrefix + PANE_KEY_PREFIX + i + REFERENCE_KEY_SUFFIX, null));
      // A reference that does not decode to a DockableFrame is skipped, and the remaining indexes
      // still run.
      if (pane instanceof DockableFrame) {
        String frameKey = config.getString(fPrefix + PANE_KEY_PREFIX + i + KEY_SUFFIX, null);
        // Without a stored dock ID, the index is used as the dock ID.
        int dockID = config.getInt(fPrefix + PANE_KEY_PREFIX + i + DOCK_ID_KEY_SUFFIX, i);
        // Keys are restored before the layout is loaded, because the docking manager's layout
        // refers to frames by key.
        TLcdAWTUtil.invokeAndWait(() -> restoreFrameKey((DockableFrame) pane, frameKey, dockID));
      }
    }

    String layout = config.getString(fPrefix + LAYOUT_KEY, null);
    if (layout != null) {
      byte[] layoutBytes = Base64.getDecoder().decode(layout);
      // The decoded bytes are handed to the docking manager on the event dispatch thread, after
      // every frame has its key back.
      TLcdAWTUtil.invokeAndWait(() -> fHolderPanel.getDockingManager().loadLayoutFrom(new ByteArrayInputStream(layoutBytes)));
    }

    String selectedReference = config.getString(fPrefix + SELECTED_KEY, null);
    Object selected = selectedReference == null ? null : aWSCodec.decodeReference(selectedReference);
    // The active frame is set last, after the layout has placed the frames.
    if (selected instanceof DockableFrame) {
      TLcdAWTUtil.invokeAndWait(() -> {
        try {
          ((DockableFrame) selected).setActive(true);
        } catch (PropertyVetoException e) {
          // the frame stays shown without being active
        }
      });
    }
  }

  /**
   * Gives the frame its stored key. A frame that has that key already gets the first free key.
   */
  private void restoreFrameKey(DockableFrame aFrame, String aFrameKey, int aDockID) {
    // A missing stored key leaves the frame's key and dock ID as they are.
    if (aFrameKey == null) {
      return;
    }
    DockingManager manager = fHolderPanel.getDockingManager();
    DockableFrame existing = manager.getFrame(aFrameKey);
    // Example: suppose the stored key is FRAME_KEY_PREFIX + 0, another frame holds it, and + 1 is
    // taken. That other frame is moved to + 2 and this frame takes + 0, so the key is freed before
    // it is reused.
    if (existing != null && existing != aFrame) {
      int counter = 0;
      while ((DockableAppPaneDelegate.FRAME_KEY_PREFIX + counter).equals(aFrameKey) ||
             manager.getFrame(DockableAppPaneDelegate.FRAME_KEY_PREFIX + counter) != null) {
        counter++;
      }
      existing.setKey(DockableAppPaneDelegate.FRAME_KEY_PREFIX + counter);
    }
    aFrame.setKey(aFrameKey);
    aFrame.setDockID(aDockID);
  }
}
