/*
 * Asks the user for a target file through the shared save dialog, then gathers every map component
 * of the map manager into a WorkspaceContent and writes it to that file with a MapWorkSpaceIO. The
 * environment must be set, through the constructor or setLucyEnv, before the action runs, because
 * both the dialog and the map manager are taken from it. The relative-path flag lives on the
 * action and reaches the writer twice: when the writer is first created and whenever the flag is
 * changed afterwards.
 */
package com.luciad.lucy.addons.map;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.util.TLinUserDialog;
import com.luciad.lucy.ILcyLucyEnv;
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

/**
 * Action that displays a file dialog to save the current workspace to a file.
 */
@Deprecated
class LoadWorkspaceAction extends ALcdAction {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(LoadWorkspaceAction.class.getName());

  /**
   * The dialog offers a single file type, matching the "lws" extension.
   */
  private final ALcyFileTypeDescriptor[] fileTypeDescriptors = {
      new TLcyFileTypeDescriptor( TLcyLang.getString("Lucy Workspace Files"),
                                  new String[] { "lws" } ),
  };

  /**
   * Stays null until the first time a file is chosen, then is created once and reused for every
   * later save.
   */
  private MapWorkSpaceIO workspaceWriter = null;
  private ILcyLucyEnv fLucyEnv;
  private boolean useRelativePaths = false;

  public LoadWorkspaceAction() {
    setName( TLcyLang.getString("Save Workspace") );
    setShortDescription( TLcyLang.getString("Save the current workspace") );
  }

  public LoadWorkspaceAction( ILcyLucyEnv aLucyEnv ) {
    this();
    fLucyEnv = aLucyEnv;
  }

  public ILcyLucyEnv getLucyEnv() {
    return fLucyEnv;
  }

  public void setLucyEnv( ILcyLucyEnv aLucyEnv ) {
    fLucyEnv = aLucyEnv;
  }

  public boolean isUseRelativePaths() {
    return useRelativePaths;
  }

  public void setUseRelativePaths( boolean aUseRelativePaths ) {
    useRelativePaths = aUseRelativePaths;
    // If the writer does not exist yet, the flag is applied when it is created in actionPerformed
    // instead.
    if( workspaceWriter != null ) {
      workspaceWriter.setUseRelativePaths( aUseRelativePaths );
    }
  }

  @Override
  public void actionPerformed( ActionEvent aEvent ) {
    Component parent_component = TLcdAWTUtil.findParentFrame( aEvent );
    ALcyFileTypeDescriptorHolder<File> saveDialogReturnInfo = TLinUserDialog.getSharedInstance( fLucyEnv ).showSaveDialog( parent_component, fileTypeDescriptors, this.getClass().getName() );
    // A null holder and a holder without a file are handled alike: selected_file stays null and
    // nothing is written.
    File selected_file = ( saveDialogReturnInfo != null ) ? saveDialogReturnInfo.getAssociatedObject() : null;
    if( selected_file != null ) {
      if( workspaceWriter == null ) {
        workspaceWriter = new MapWorkSpaceIO( fLucyEnv );
        workspaceWriter.setUseRelativePaths( isUseRelativePaths() );
      }
      ILcyMapManager map_manager = fLucyEnv.getMapManager();
      WorkspaceContent workspace = new WorkspaceContent();
      // addMapComponent stores each component with application pane location 0.
      for( int index = 0; index < map_manager.getMapComponentCount(); index++) {
        workspace.addMapComponent( map_manager.getMapComponent( index ));
      }
      try {
        workspaceWriter.writeWorkSpace( workspace, selected_file.getAbsolutePath() );
      }
      catch( IOException exception ) {
        // Write failures are logged and shown to the user in an error dialog with the exception
        // message; they are not rethrown.
        sLogger.error(exception.getMessage(), exception );
        JOptionPane.showMessageDialog(
            parent_component,
            TLcyLang.getString( "Saving workspace failed:" ) + "\n" + exception.getMessage(),
            TLcyLang.getString( "Error" ),
            JOptionPane.ERROR_MESSAGE
        );
      }
    }
  }

}
