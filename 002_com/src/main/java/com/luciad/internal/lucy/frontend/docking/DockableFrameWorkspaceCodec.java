/*
 * Saves and restores docking state in a workspace as a properties stream. The stream holds the
 * frames the workspace codec can reference, each with its key and dock ID, plus the active frame
 * and the docking manager's layout bytes. encode and decode pass the docking-manager work to small
 * Runnable tasks run through TLcdAWTUtil.invokeAndWait, and those tasks reach this object's
 * package fields. As a workspace and environment listener it hides the content while a workspace
 * loads, shows it when loading ends, and resets the layout while layoutLoaded is false. decode
 * restores frame keys before the layout and activates the selected frame last.
 */
package com.luciad.internal.lucy.frontend.docking;

import com.jidesoft.docking.DockContext;
import com.jidesoft.docking.DockableFrame;
import com.jidesoft.docking.DockableHolder;
import com.jidesoft.docking.DockingManager;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.ILcyLucyEnvListener;
import com.luciad.lucy.LucyEvent;
import com.luciad.lucy.util.EnvException;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.converter.PropertyFileCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodecDelegate;
import com.luciad.lucy.workspace.WorkspaceStatus;
import com.luciad.lucy.workspace.WorkspaceStatusListener;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.codec.binary.Base64;

/**
 * A Codec that keeps the docking state, i.e. all docked {@link DockableFrame} components and the layout, in a workspace.
 */
public class DockableFrameWorkspaceCodec extends ALcyWorkspaceCodecDelegate implements WorkspaceStatusListener, ILcyLucyEnvListener {

  private final static Logger LOG = LoggerFactory.getLogger(DockableFrameWorkspaceCodec.class.getName());

  private static final String FRAME_KEY_PREFIX = "TLcyDockableFrameAppPane ";

  private static final String LAYOUT_KEY = "layout";
  /**
   * Entry keys are built as prefix + applicationPane + index + suffix; with prefix dock., the
   * first frame's reference is stored under dock.applicationPane0reference.
   */
  private static final String PANE_COUNT_KEY = "applicationPaneCount";
  private static final String PANE_KEY_PREFIX = "applicationPane";
  private static final String REFERENCE_KEY_SUFFIX = "reference";
  private static final String KEY_SUFFIX = "key";
  private static final String DOCK_ID_KEY_SUFFIX = "dockid";
  private static final String SELECTED_KEY = "selected";

  private final String uid;
  final ILcyLucyEnv lucyEnv;
  final String prefix;
  final DockableHolder dockableHolder;

  /**
   * Cleared by BeginLayoutLoadTask when a workspace starts loading; while it is false,
   * refreshDockingLayout resets the layout through DockingSetup.
   */
  boolean layoutLoaded = false;

  public DockableFrameWorkspaceCodec(ILcyLucyEnv aLucyEnv, String aUid, String aPrefix, DockableHolder aDockableHolder) {
    lucyEnv = aLucyEnv;
    uid = aUid;
    prefix = aPrefix;
    dockableHolder = aDockableHolder;

    // Only the environment registration is ever removed, in lucyEnvStatusChanged; the workspace
    // registration stays.
    aLucyEnv.getWorkspaceManager().addWorkspaceManagerListener((WorkspaceStatusListener) this);
    aLucyEnv.addLucyEnvListener(this);
  }


  @Override
  public String getUID() {
    return uid;
  }

  @Override
  public void encode(ALcyWorkspaceCodec aCodec, OutputStream aOutputStream) throws IOException {
    TLcyStringProperties properties = new TLcyStringProperties();

    // count all frames that can be encoded
    Collection frameKeys = dockableHolder.getDockingManager().getAllFrames();
    // The first pass counts only the frames the workspace codec can reference, so the stored count
    // matches the indexes of the second pass; frames that cannot be referenced are logged and left
    // out.
    int counter = 0;
    for (String key : (Collection<String>)frameKeys) {
      // get the frame
      AbstractSymbolAdapter frame = (AbstractSymbolAdapter) dockableHolder.getDockingManager().getFrame(key);
      if (aCodec.canReferenceObject(frame)) {
        // .. and count it
        counter++;
      }
      else {
        LOG.warn("ILcyApplicationPane [" + frame + "] could not be encoded to the workspace");
      }
    }
    properties.putInt(prefix + PANE_COUNT_KEY, counter);

    // The second pass repeats the same test in the same order, so indexes run from 0 to count-1
    // with no gaps. Example: frames A, B and C, with B not referenceable, give a count of 2, A at
    // index 0 and C at index 1.
    counter = 0;
    for (String key : (Collection<String>)frameKeys) {
      // get the frame
      AbstractSymbolAdapter frame = (AbstractSymbolAdapter) dockableHolder.getDockingManager().getFrame(key);
      if (aCodec.canReferenceObject(frame)) {
        // .. and store them
        properties.setString(prefix + PANE_KEY_PREFIX + counter + REFERENCE_KEY_SUFFIX, aCodec.encodeReference(frame));
        properties.setString(prefix + PANE_KEY_PREFIX + counter + KEY_SUFFIX, frame.getKey());
        properties.setInt(prefix + PANE_KEY_PREFIX + counter + DOCK_ID_KEY_SUFFIX, frame.getDockID());
        counter++;
      }
    }

    // and we remember the currently active pane
    AbstractSymbolAdapter active = (AbstractSymbolAdapter) dockableHolder.getDockingManager().getFrame(dockableHolder.getDockingManager().getActiveFrameKey());
    // When the active key resolves to no frame, or that frame cannot be referenced, no selected
    // entry is written and decode activates nothing.
    if (active != null) {
      if (aCodec.canReferenceObject(active)) {
        properties.setString(prefix + SELECTED_KEY, aCodec.encodeReference(active));
      }
    }

    // encode the layout using a direct storage method
    final ByteArrayOutputStream[] output = new ByteArrayOutputStream[]{
        new ByteArrayOutputStream()
    };
    // One-element arrays let SaveLayoutTask hand back the stream and any IOException from the
    // event thread; the exception is rethrown here after invokeAndWait returns.
    final IOException[] exception = new IOException[]{null};
    TLcdAWTUtil.invokeAndWait(new SaveLayoutTask(this, output, exception)
    );
    if (exception[0] != null) {
      throw exception[0];
    }
    // and add it to the workspace
    String mainLayoutString = Base64.encodeBase64String(output[0].toByteArray());
    // The layout bytes are Base64-encoded because every entry in these properties is a string.
    properties.putString(prefix + LAYOUT_KEY, mainLayoutString);

    // encode the properties
    PropertyFileCodec fileCodec = new PropertyFileCodec();
    fileCodec.store(properties, aOutputStream);
  }

  @Override
  public void decode(ALcyWorkspaceCodec aCodec, InputStream aInputStream) throws IOException {
    PropertyFileCodec fileCodec = new PropertyFileCodec();
    ALcyProperties properties = fileCodec.loadFromStream(aInputStream);

    // load all panes and put them into a list, preserving the current key
    ArrayList panes = new ArrayList();
    // An absent count reads as 0, so a stream without docking entries restores no frames.
    int count = properties.getInt(prefix + PANE_COUNT_KEY, 0);
    for (int i = 0; i < count; i++) {
      AbstractSymbolAdapter frame = (AbstractSymbolAdapter) aCodec.decodeReference(properties.getString(prefix + PANE_KEY_PREFIX + i + REFERENCE_KEY_SUFFIX, null));
      // References that fail to decode are skipped, so panes can be shorter than the stored count.
      if (frame != null) {
        panes.add(frame);
        String frameKey = properties.getString(prefix + PANE_KEY_PREFIX + i + KEY_SUFFIX, null);
        // An absent dock ID falls back to the entry index i.
        final int dockId = properties.getInt(prefix + PANE_KEY_PREFIX + i + DOCK_ID_KEY_SUFFIX, i);
        // Keys are restored one frame at a time before the layout is loaded, so the layout is
        // applied to the restored keys.
        TLcdAWTUtil.invokeAndWait(new RestoreFrameKeyTask(this, frameKey, frame, dockId));
      }
    }

    // restore the docking layout on the event dispatch thread
    final ArrayList detachedPanes = new ArrayList();
    // LoadLayoutTask receives the decoded panes, the properties and an empty list it may fill.
    TLcdAWTUtil.invokeAndWait(new LoadLayoutTask(this, detachedPanes, panes, properties, aCodec));

    // activate the selected pane
    AbstractSymbolAdapter selected = (AbstractSymbolAdapter) aCodec.decodeReference(properties.getString(prefix + SELECTED_KEY, null));
    if (selected != null) {
      TLcdAWTUtil.invokeAndWait(new ActivateFrameTask(this, selected));
    }
  }


  @Override
  public void workspaceStatusChanged(WorkspaceStatus aWorkspaceStatus) {
    // On status 0, the layout is reset only when the environment state is also 0; the layout load
    // then begins, which hides the content.
    if (aWorkspaceStatus.getID() == 0) {
      if (lucyEnv.getLucyEnvState() == 0) {
        TLcdAWTUtil.invokeAndWait(new RefreshDockingTask(this));
      }
      // we only start loading the layout data here
      TLcdAWTUtil.invokeAndWait(new BeginLayoutLoadTask(this));
    }
    else if (aWorkspaceStatus.getID() == 1) {
      // show the content again
      if (dockableHolder != null) {
        // On status 1, ShowContentTask refreshes the layout, selects the first tab of any tab pane
        // with no selection and makes the content visible.
        TLcdAWTUtil.invokeAndWait(new ShowContentTask(this));
      }
    }
  }

  @Override
  public void lucyEnvStatusChanged(LucyEvent aEvent) throws EnvException {
    // Handled once: the listener removes itself before the layout is refreshed.
    if (aEvent.getID() == 1) {
      aEvent.getLucyEnv().removeLucyEnvListener(this);

      refreshDockingLayout();
    }
  }

  final void refreshDockingLayout() {
    // only necessary when the layout was not yet loaded
    if (!layoutLoaded) {
      DockingSetup.resetLayout(dockableHolder.getDockingManager());
    }
  }

  private static List<DockableFrame> detachFrames(DockingManager aDockingManager,
                                                  ArrayList<DockableFrame> aInitialFrames) {
    // collect all frames that are not in the given list
    List<DockableFrame> detachedFrames = new ArrayList<DockableFrame>();
    for (String key : (List<String>)aDockingManager.getAllFrameNames()) {
      DockableFrame frame = aDockingManager.getFrame(key);
      if (!aInitialFrames.contains(frame)) {
        // detach the frame and reset its context
        detachedFrames.add(frame);
        aDockingManager.removeFrame(frame.getKey());
        resetFrameContext(frame);
      }
    }
    return detachedFrames;
  }

  private static void resetFrameContext(DockableFrame aFrame) {
    DockContext oldContext = aFrame.getContext();
    DockContext newContext = new DockContext();
    newContext.setInitIndex(oldContext.getInitIndex());
    newContext.setInitSide(oldContext.getInitSide());
    newContext.setInitMode(oldContext.getInitMode());
    aFrame.setContext(newContext);
  }

  private static void reattachFrames(DockingManager aDockingManager,
                                     List<DockableFrame> aFramesToAttach) {
    for (DockableFrame dockableFrame : aFramesToAttach) {
      aDockingManager.addFrame((AbstractSymbolAdapter) dockableFrame);
    }
  }
}
