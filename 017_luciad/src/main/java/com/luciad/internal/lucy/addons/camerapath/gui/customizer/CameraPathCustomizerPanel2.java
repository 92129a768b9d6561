package com.luciad.internal.lucy.addons.camerapath.gui.customizer;

import com.luciad.internal.lucy.addons.camerapath.model.CameraPathModel;
import com.luciad.internal.lucy.addons.camerapath.model.CameraPathModelUtil;
import com.luciad.internal.lucy.gui.customizer.PendingChangesListener;
import com.luciad.internal.lucy.gui.customizer.TableCustomizerPanel;
import com.luciad.internal.lucy.undo.UndoSupport;
import com.luciad.internal.samples.common.undo.Restorable;
import com.luciad.internal.samples.common.undo.StateException;
import com.luciad.internal.samples.common.undo.StoredUndoable;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ALcyDomainObjectCustomizerPanel;
import com.luciad.util.ILcdFilter;

import java.awt.BorderLayout;

/**
 * This is the customizer panel for the camera path model. It displays the table showing the points on the path.
 */
class CameraPathCustomizerPanel2 extends ALcyDomainObjectCustomizerPanel {

  private CameraPathPointTablePanel pointTablePanel;

  /**
   * Create a new <code>CameraPathCustomizerPanel2</code>.
   *
   * @param aLucyEnv Lucy environment in which the customizer will be used
   * @param aObjectContextFilter object filter
   */
  public CameraPathCustomizerPanel2( ILcyLucyEnv aLucyEnv, ILcdFilter aObjectContextFilter ) {
    super( aObjectContextFilter, "" );
    // Undoables fired by this panel go to the Lucy undo manager.
    addUndoableListener( aLucyEnv.getUndoManager() );

    pointTablePanel = new CameraPathPointTablePanel( aLucyEnv );
    // Forwards the table's pending state to this panel, so edits there mark the whole customizer
    // as changed.
    pointTablePanel.setChangesPendingCallback( new TableCustomizerPanel.ChangesPendingCallback() {
      @Override
      public void setChangesPending( boolean aChangesPending ) {
        CameraPathCustomizerPanel2.this.setChangesPending( aChangesPending );
      }
    } );

    setLayout( new BorderLayout() );
    add( pointTablePanel, BorderLayout.CENTER );

    addPropertyChangeListener( new PendingChangesListener() );
  }

  @Override
  public void setObject( Object aObject ) {
    // The table edits a copy of the path. The model's own path changes only when changes are
    // applied.
    super.setObject( aObject );

    // update the customizers for this domain object
    pointTablePanel.setEditedObject( createModelCopy(), getLayer(), getView(), getDomainObject() );
  }

  /**
   * Updating the customized shapes with the changes made in the customizer panel.
   */
  @Override
  protected boolean applyChangesImpl() {
    // Without a working copy, because the domain object's path was not found, nothing is applied
    // and false is returned.
    if ( pointTablePanel.getPathModel() != null ) {
      StoredUndoable undoable = null;
      // Undo is offered only for Restorable domain objects. The undoable is created before the
      // edited path is copied back.
      if ( getDomainObject() instanceof Restorable ) {
        try {
          undoable = UndoSupport.createUndoable(
                  UndoSupport.editMessageFormat.format( new Object[]{ getDomainObject().toString() } ),
                  (Restorable) getDomainObject(),
                  getLayer(),
                  true );
        }
        catch ( StateException exception ) {
          // the changes are applied without an undoable
        }
      }
      CameraPathModel to_model_list = CameraPathModelUtil.findModelListIn( getModel(), getDomainObject() );
      // Copies the working copy's points into the model's own path.
      CameraPathModel.copyCameraPath( pointTablePanel.getPathModel(), to_model_list );
      getModel().elementChanged( getDomainObject(), 0 );
      if ( undoable != null ) {
        // Fired only when creating the undoable succeeded; otherwise the change is applied without
        // undo.
        undoable.fireTo( this::fireUndoableHappened );
      }
      return true;
    }
    return false;
  }

  @Override
  protected void updateCustomizerPanelFromObject( boolean aPanelEditable ) {
    CameraPathModel from_model_list = CameraPathModelUtil.findModelListIn( getModel(), getDomainObject() );
    CameraPathModel to_model_list = pointTablePanel.getPathModel();
    // Reloading overwrites the working copy from the model, dropping edits that were not applied.
    if ( from_model_list != null && to_model_list != null ) {
      CameraPathModel.copyCameraPath( from_model_list, to_model_list );
      pointTablePanel.refreshTable( aPanelEditable );
    }
  }

  /**
   * Creates a copy of the object of this panel. This is used to work on a copy of the object and apply the
   * changes after users click 'apply'.
   *
   * @return a copy of the object of this panel.
   */
  private Object createModelCopy() {
    CameraPathModel from_model_list = CameraPathModelUtil.findModelListIn( getModel(), getDomainObject() );
    // Returns null when the model holds no path for the domain object; the table then shows one
    // empty row.
    if ( from_model_list != null ) {
      CameraPathModel to_model_list = new CameraPathModel();
      CameraPathModel.copyCameraPath( from_model_list, to_model_list );
      return to_model_list;
    }
    return null;
  }

}
