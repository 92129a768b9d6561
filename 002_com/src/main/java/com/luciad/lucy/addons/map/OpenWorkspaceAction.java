package com.luciad.lucy.addons.map;

import com.luciad.lucy.gui.BaseAction;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.util.FileDialogs;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.model.ArrayFileFormat;
import com.luciad.lucy.model.SourceDescriptor;
import com.luciad.lucy.util.EntryAccessors;
import com.luciad.lucy.util.language.Language;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.io.File;

/**
 * Opens a previously stored Workspace.
 */
@Deprecated
class OpenWorkspaceAction extends BaseAction {

  static Logger sLogger =
          LoggerFactory.getLogger(OpenWorkspaceAction.class.getName());

  /**
   * Only .lws files are offered in the open dialog.
   */
  private final SourceDescriptor[] fileFilters =
          new SourceDescriptor[]{
                  new ArrayFileFormat(Language.getString("Lucy Workspace Files"),
                          new String[]{"lws"})
          };

  /**
   * Built on the first open and reused afterwards. Package-visible because OpenWorkspaceThread
   * loads through it.
   */
  MapWorkspaceIO workspaceIO = null;

  ILcyLucyEnv fLucyEnv;
  /**
   * Defaults to true: opening a workspace closes the current maps.
   */
  private boolean clearExistingMaps = true;

  /**
   * Default constructor
   */
  public OpenWorkspaceAction() {
    setName(Language.getString("Open Workspace..."));
    setShortDescription(Language.getString("Open a workspace"));
  }

  /**
   * Creates the action for the given ILcyLucyEnv.
   *
   * @param aenv the ILcyLucyEnv to open the workspace in
   */
  public OpenWorkspaceAction(ILcyLucyEnv aenv) {
    this();
    fLucyEnv = aenv;
  }

  /**
   * Get the ILcyLucyEnv to open the workspace in
   */
  public ILcyLucyEnv getLucyEnv() {
    return fLucyEnv;
  }

  /**
   * Update the ILcyLucyEnv to open the workspace in
   */
  public void setLucyEnv(ILcyLucyEnv anewLucyEnv) {
    fLucyEnv = anewLucyEnv;
  }

  /**
   * A workspace can be open without closing the current set of maps,
   * or the current set of maps can be replaced by the workspace.
   *
   * @return whether or not the current set of maps are to be replaced exiting maps
   */
  public boolean isClearExistingMaps() {
    return clearExistingMaps;
  }

  /**
   * A workspace can be open without closing the current set of maps,
   * or the current set of maps can be replaced by the workspace.
   *
   * @param inClearExistingMaps whether or not the current set of maps are to be replaced exiting maps
   */
  public void setClearExistingMaps(boolean inClearExistingMaps) {
    clearExistingMaps = inClearExistingMaps;
  }

  @Override
  public void actionPerformed(final ActionEvent e) {

    Frame frame = TLcdAWTUtil.findParentFrame(e);
    EntryAccessors entryAccessor = FileDialogs
            .getInstance(fLucyEnv)
            .showOpenDialog(frame, fileFilters,
                    this.getClass().getName());
    File file = null;
    // A cancelled dialog gives no accessor, and then nothing happens.
    if (entryAccessor != null) {
      file = (File) (entryAccessor.getObject());
    }
    if (file != null) {


      // The IO object is built with the env current at the first open. A later setLucyEnv does not
      // rebuild it, so the env must be set before the action first runs.
      if (workspaceIO == null) {
        workspaceIO = new MapWorkspaceIO(fLucyEnv);
        workspaceIO.addStatusListener(fLucyEnv);
      }

      //we start a thread which opens the workspace in the background
      new OpenWorkspaceThread
              (this, "OpenMapWorkspaceThread", file, frame)
              .start();
    }
  }
}
