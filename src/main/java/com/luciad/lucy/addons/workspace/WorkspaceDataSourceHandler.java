/*
 * Opens workspace files that arrive as data sources through OpenWorkspaceAction. As a data-source
 * listener, it tracks whether the current batch holds exactly one source. handleDataSource refuses
 * a workspace inside a larger batch and otherwise runs openWorkspace on the event thread.
 */
package com.luciad.lucy.addons.workspace;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.lucy.ILcyDataSourceListener;
import com.luciad.lucy.TLcyDataSourceEvent;
import com.luciad.lucy.model.ALcyDataSourceHandler;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;

import java.io.IOException;

class WorkspaceDataSourceHandler extends ALcyDataSourceHandler implements ILcyDataSourceListener {
  private OpenWorkspaceAction openAction;
  private final ALcyFileTypeDescriptor fileTypeDescriptor;
  // False while a batch of more than one data source is being handled
  private boolean singleSourceOnly;

  public WorkspaceDataSourceHandler(OpenWorkspaceAction aOpenWorkspaceAction, final ALcyFileTypeDescriptor aFileTypeDescriptor) {
    openAction = aOpenWorkspaceAction;
    fileTypeDescriptor = aFileTypeDescriptor;
    singleSourceOnly = true;
  }

  @Override
  public String getDisplayName() {
    return "Workspace";
  }

  @Override
  public boolean canHandleDataSource( String aSource, Object aTarget ) {
    // All three must hold: both collaborators are present and the file type descriptor includes
    // the source.
    return ( openAction != null && fileTypeDescriptor != null && fileTypeDescriptor.includes( aSource ) );
  }

  @Override
  public void handleDataSource( final String aSource, final Object aTarget ) throws IOException {
    // In a batch, other sources may also be loading, so a workspace is refused with an IOException
    // instead of replacing everything.
    if ( !singleSourceOnly ) {
      throw new IOException( "A workspace file cannot be opened when multiple files are selected." );
    }
    
    // openWorkspace shows dialogs, so it runs on the event thread. The handling thread waits only
    // until the load task is started, not until loading ends.
    TLcdAWTUtil.invokeAndWait( new Runnable() {
      @Override
      public void run() {
        if ( !canHandleDataSource( aSource, aTarget ) ) {
          return;
        }
        openAction.openWorkspace( TLcdAWTUtil.findParentFrame( aTarget ), aSource );
      }
    } );
  }

  @Override
  public void dataSourcesHandled( TLcyDataSourceEvent aDataSourceEvent ) {
    if ( aDataSourceEvent.getID() == TLcyDataSourceEvent.HANDLING_STARTED ) {
      // Counts both string sources and source objects, so one file and no objects gives true,
      // while two files, or one file plus one object, gives false.
      singleSourceOnly = aDataSourceEvent.getDataSources().length + aDataSourceEvent.getDataSourceObjects().length == 1;
    }
    else if ( aDataSourceEvent.getID() == TLcyDataSourceEvent.HANDLING_ENDED ) {
      singleSourceOnly = true;
    }
  }

}
