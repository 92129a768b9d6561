package com.luciad.lucy.addons.map;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.gui.CloseAction;
import com.luciad.internal.lucy.luciadx.gui.swing.SwingWorker2;
import com.luciad.internal.lucy.map.ApplicationPaneUtil;
import com.luciad.internal.lucy.util.TLinUserDialog;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.ILcyMapManager;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.lucy.model.TLcyFileTypeDescriptor;
import com.luciad.lucy.util.ALcyFileTypeDescriptorHolder;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * <p>
 * Action that lets the user select a Lucy workspace file and adds the maps it contains.
 * </p>
 * <p>
 * This class is deprecated.
 */
@Deprecated
class NewWorkspaceAction extends ALcdAction {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(NewWorkspaceAction.class.getName());

  /**
   * Only files with the "lws" extension are offered in the open dialog.
   */
  private final ALcyFileTypeDescriptor[] fileTypeDescriptors = new ALcyFileTypeDescriptor[]
                                                              {new TLcyFileTypeDescriptor(TLcyLang.getString("Lucy Workspace Files"), new String[]{"lws"})};


  /**
   * Created on the first selected file and then reused, so the status listener is added only once.
   */
  private MapWorkSpaceIO workspaceLoader = null;
  private ILcyLucyEnv fLucyEnv;
  private boolean closeExistingMaps = true;

  public NewWorkspaceAction() {
    setName(TLcyLang.getString("Open Workspace..."));
    setShortDescription(TLcyLang.getString("Open a workspace"));
  }

  /**
   * Creates this action and sets the Lucy environment.
   *
   * @param aLucyEnv the Lucy environment.
   */
  public NewWorkspaceAction(ILcyLucyEnv aLucyEnv) {
    this();
    fLucyEnv = aLucyEnv;
  }

  public ILcyLucyEnv getLucyEnv() {
    return fLucyEnv;
  }

  public void setLucyEnv(ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;
  }

  /**
   * When set, it closes the already existing maps. When this flag is
   * set to false, the existing map will not be closed, but preserved
   * along with the newly added maps, being appended to the end of the
   * existing maps. The default value is true.
   *
   * @return whether to close the existing maps whenever new maps are
   *         retrieved from a workspace.
   */
  public boolean getCloseExistingMaps() {
    return closeExistingMaps;
  }

  /**
   * Sets whether to close the existing maps whenever new maps are
   * retrieved from a workspace. The default value is true.
   */
  public void setCloseExistingMaps(boolean aCloseExistingMaps) {
    closeExistingMaps = aCloseExistingMaps;
  }

  /**
   * Shows a "Open File" dialog where the user can select the workspace to open.
   *
   * @param aEvent the action event that triggered this action
   */
  @Override
  public void actionPerformed(ActionEvent aEvent) {
    final Component parent_component = TLcdAWTUtil.findParentFrame(aEvent);

    ALcyFileTypeDescriptorHolder<File> openDialogReturnInfo = TLinUserDialog.
        getSharedInstance(fLucyEnv).
        showOpenDialogForSingleFile(
            parent_component,
            fileTypeDescriptors,
            getClass().getName());
    // A cancelled dialog gives a null holder or a null file, and then nothing happens.
    final File selected_file = openDialogReturnInfo != null ? openDialogReturnInfo.getAssociatedObject() : null;

    if (selected_file != null) {
      if (workspaceLoader == null) {
        workspaceLoader = new MapWorkSpaceIO(fLucyEnv);
        workspaceLoader.addStatusListener(fLucyEnv);
      }

      // The workspace is read in construct(). finished() receives construct's return value through
      // get(); null means the read failed.
      new SwingWorker2("OpenMapWorkspaceThread") {
        @Override
        public Object construct() {
          try {
            String source_name = selected_file.getAbsolutePath();
            // A file that is not a workspace source is turned into an IOException. It reaches the
            // same catch block and error dialog as a read error.
            if (!workspaceLoader.isWorkSpaceSource(source_name)) {
              throw new IOException(TLcyLang.getString("Can't read workspace file"));
            }
            WorkspaceContent workspace = workspaceLoader.readWorkSpace(source_name);
            // A workspace without maps counts as a failure. This prevents the existing maps from
            // being closed and replaced by nothing.
            if (workspace.getMapComponentCount() == 0) {
              throw new IOException(TLcyLang.getString("No maps defined in the workspace"));
            }
            return workspace;
          } catch (final Exception exception) {
            sLogger.error(exception.getMessage(), exception);

            SwingUtilities.invokeLater(new Runnable() {
              public void run() {
                JOptionPane.showMessageDialog(parent_component,
                                              TLcyLang.getString("Opening workspace failed:") + "\n" + exception.getMessage(),
                                              TLcyLang.getString("Error"),
                                              JOptionPane.ERROR_MESSAGE);
              }
            });

            // Returning null makes finished() do nothing, so the existing maps stay open.
            return null;
          }
        }

        @Override
        public void finished() {
          WorkspaceContent workspace = (WorkspaceContent) get();
          if (workspace != null) {

            if (getCloseExistingMaps()) {
              ILcyMapManager map_manager = fLucyEnv.getMapManager();
              // Dispose all existing maps. The map components are collected
              // first and disposed afterwards.
              ILcyMapComponent[] existing_maps = new ILcyMapComponent[map_manager.getMapComponentCount()];
              for (int index = 0; index < existing_maps.length; index++) {
                existing_maps[index] = map_manager.getMapComponent(index);
              }
              for (int index = 0; index < existing_maps.length; index++) {
                CloseAction dispose_action = new CloseAction();
                dispose_action.actionPerformed(new ActionEvent(existing_maps[index], ActionEvent.ACTION_PERFORMED, ""));
              }
            }
            // Insert all retrieved map components.
            for (int index = 0; index < workspace.getMapComponentCount(); index++) {
              // Each map is placed in a new pane at its saved location and then added to the map
              // manager. When closeExistingMaps is false, the new maps come after the existing
              // ones.
              ApplicationPaneUtil.showMapInNewPane(fLucyEnv,
                                           fLucyEnv.getMapManager(),
                                           workspace.getMapComponent(index),
                                           workspace.getApplicationPaneLocation(index),
                                           null,
                                           false,
                                           false);
              fLucyEnv.getMapManager().addMapComponent(workspace.getMapComponent(index));
            }
          }
        }
      }.start();

    }
  }
}
