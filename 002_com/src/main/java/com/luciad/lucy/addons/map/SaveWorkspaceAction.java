package com.luciad.lucy.addons.map;

import com.luciad.lucy.gui.BaseAction;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.util.FileDialogs;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyMapManager;
import com.luciad.lucy.model.ArrayFileFormat;
import com.luciad.lucy.model.SourceDescriptor;
import com.luciad.lucy.util.EntryAccessors;
import com.luciad.lucy.util.language.Language;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;

/**
 * Stores all existing MapComponents in a workspace.
 */
@Deprecated
class SaveWorkspaceAction extends BaseAction {

  private static Logger sLogger =
          LoggerFactory.getLogger(SaveWorkspaceAction.class.getName());

  private final SourceDescriptor[] fileFilters =
          new SourceDescriptor[]{
                  new ArrayFileFormat(Language.getString("Lucy Workspace Files"),
                          new String[]{"lws"})
          };

  private MapWorkspaceIO workspaceIO = null;

  private ILcyLucyEnv fLucyEnv;

  /**
   * Defaults to false, unlike the open action. It is handed to the workspace IO as its pending
   * flag.
   */
  private boolean clearExistingMaps = false;

  /**
   * Default constructor.
   */
  public SaveWorkspaceAction() {
    setName(Language.getString("Save Workspace"));
    setShortDescription(Language.getString("Save the current workspace"));
  }

  /**
   * A Workspace can be saved without closing the existing set of maps,
   * or the existing set of maps can be closed.
   *
   * @return whether or not existing maps should be closed
   */
  public boolean isClearExistingMaps() {
    return clearExistingMaps;
  }

  /**
   * A Workspace can be saved without closing the existing set of maps,
   * or the existing set of maps can be closed.
   *
   * @param clearExistingMaps whether or not existing maps should be closed
   */
  public void setClearExistingMaps(boolean clearExistingMaps) {
    this.clearExistingMaps = clearExistingMaps;
    // Forwarded only once the IO exists. Otherwise it is applied when actionPerformed creates the
    // IO.
    if (workspaceIO != null) {
      workspaceIO.setPending(clearExistingMaps);
    }
  }

  /**
   * Creates the action for the given ILcyLucyEnv.
   *
   * @param aenv the associated ILcyLucyEnv
   */
  public SaveWorkspaceAction(ILcyLucyEnv aenv) {
    this();
    fLucyEnv = aenv;
  }

  /**
   * Get the associated ILcyLucyEnv
   */
  public ILcyLucyEnv getLucyEnv() {
    return fLucyEnv;
  }

  /**
   * Update the associated ILcyLucyEnv
   */
  public void setLucyEnv(ILcyLucyEnv anewLucyEnv) {
    fLucyEnv = anewLucyEnv;
  }

  @Override
  public void actionPerformed(final ActionEvent e) {

    Frame frame = TLcdAWTUtil.findParentFrame(e);
    EntryAccessors entryAccessor = FileDialogs
            .getInstance(fLucyEnv)
            .showSaveDialog(frame, fileFilters,
                    this.getClass().getName());
    File file = null;
    if (entryAccessor != null) {
      file = (File) (entryAccessor.getObject());
    }
    // A cancelled dialog leaves file null, and nothing is saved.
    if (file != null) {


      // Built with the env current at the first save. Later setLucyEnv calls do not rebuild it.
      if (workspaceIO == null) {
        workspaceIO = new MapWorkspaceIO(fLucyEnv);
        workspaceIO.setPending(isClearExistingMaps());
      }

      ILcyMapManager mapManager = fLucyEnv.getMapManager();

      // Every open view is saved in map manager order, each with level 0 via addMap.
      MapLevelList mapLevels = new MapLevelList();
      for (int i = 0; i < mapManager.getMapComponentCount(); ++i) {
        mapLevels.addMap(mapManager.getMapComponent(i));
      }

      try {
        // Saving runs on the calling thread, unlike opening, which uses a background task.
        workspaceIO.saveWorkspace(mapLevels, file.getAbsolutePath());
      } catch (IOException ioexc) {
        // Errors are logged and shown to the user, not rethrown.
        sLogger.error(ioexc.getMessage(), ioexc);
        JOptionPane.showMessageDialog(frame,
                Language.getString("Saving workspace failed:") +
                        "\n" +
                        ioexc.getMessage(),
                Language.getString("Error"),
                JOptionPane.ERROR_MESSAGE
        );
      }
    }
  }
}
