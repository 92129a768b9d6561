/*
 * Edits one CameraView through an EyePositionPanel that works on a private copy: setObject hands
 * the copy to the panel, and edits mark this customizer pending via CustomizerPendingRelay.
 * applyChangesImpl copies the edited values back into the domain object under a model write lock
 * and wraps the change in an undo command, and updateCustomizerPanelFromObject refreshes the copy
 * from the domain object under a read lock.
 */
package com.luciad.internal.lucy.addons.camerapath.editor;

import com.luciad.util.concurrent.TLcdLockUtil;

import com.luciad.internal.lucy.addons.camerapath.path.CameraView;
import com.luciad.internal.lucy.gui.customizer.PanelPropertyListener;
import com.luciad.internal.lucy.undo.CommandFactory;
import com.luciad.internal.samples.common.undo.EditCommand;
import com.luciad.internal.samples.common.undo.Restorable;
import com.luciad.internal.samples.common.undo.UndoStateException;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.DomainObjectCustomizerPanel;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

import java.awt.BorderLayout;

/**
 * Customizes a camera view by allowing the user to edit the eye position and the orientation.
 */
class CameraPathCustomizer extends DomainObjectCustomizerPanel {

  private EyePositionPanel pathPanel;

  public CameraPathCustomizer( ILcyLucyEnv aLucyEnv, ILcdFilter aFilter ) {
    super( aFilter, "" );

    // Registers the environment's undo manager as listener for the undoables this customizer fires
    // from applyChangesImpl.
    addUndoableListener( aLucyEnv.getUndoManager() );

    pathPanel = new EyePositionPanel( aLucyEnv );
    pathPanel.addPropertyChangeListener( "changesPending", new CustomizerPendingRelay( this ) );

    setLayout( new BorderLayout() );
    add( pathPanel, BorderLayout.CENTER );

    addPropertyChangeListener( new PanelPropertyListener() );
  }

  @Override
  public void setObject( Object aObject ) {
    super.setObject( aObject );
    // The panel receives a fresh copy, the layer, the view and the original domain object; a null
    // domain object yields a null copy.
    pathPanel.setContext( copyDomainObject(), getLayer(), getView(), getDomainObject() );
  }

  @Override
  protected boolean applyChangesImpl() {
    CameraView editedPath = pathPanel.getPath();
    if ( editedPath != null ) {
      // Get undoable
      EditCommand undoable = null;
      // The command is created before the domain object is overwritten and completed afterwards;
      // if the object is not Restorable or creation throws UndoStateException, the change is still
      // applied but nothing reaches the undo history.
      if ( getDomainObject() instanceof Restorable ) {
        try {
          undoable = CommandFactory.createCommand(
              CommandFactory.editMessageFormat.format( new Object[]{getDomainObject().toString()} ),
              (Restorable) getDomainObject(),
              getLayer(),
              true
          );
        }
        catch ( UndoStateException e ) {
          //Ignore
        }
      }

      //Set new value to model
      final ILcdModel model = getModel();
      try ( TLcdLockUtil.Lock scope = TLcdLockUtil.writeLock( model ) ) {
        CameraView.copy( editedPath, (CameraView) getDomainObject() );
        model.elementChanged( getDomainObject(), 1 );
      }
      finally {
        // Try-with-resources releases the write lock before this finally block runs, so collected
        // change events are fired with the lock released, even when the copy throws.
        model.fireCollectedModelChanges();
      }

      //Add undoable
      if ( undoable != null ) {
        undoable.complete( aChange -> fireUndoableHappened( aChange ) );
      }

      return true;
    }
    return false;
  }

  @Override
  protected void updateCustomizerPanelFromObject( boolean changedExternally ) {
    CameraView domainObject = (CameraView) getDomainObject();
    CameraView path = pathPanel.getPath();

    if ( domainObject != null && path != null ) {
      try ( TLcdLockUtil.Lock scope = TLcdLockUtil.readLock( getModel() ) ) {
        CameraView.copy( domainObject, path );
        pathPanel.updateFromObject();
      }
    }
  }

  private Object copyDomainObject() {
    //The panel edits a copy of the domain object.
    CameraView source = (CameraView) getDomainObject();
    if ( source != null ) {
      CameraView copy = new CameraView();
      CameraView.copy( source, copy );
      return copy;
    }
    return null;
  }
}
