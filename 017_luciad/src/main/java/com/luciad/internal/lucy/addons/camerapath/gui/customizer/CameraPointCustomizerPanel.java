/*
 * Edits the points of a CameraView domain object through a CameraPointPanel that works on a
 * separate copy, so edits in the fields do not reach the model until they are applied. setObject
 * gives the panel a fresh copy, and the panel's "changesPending" events drive this customizer's
 * pending state. applyChangesImpl copies the edited points back into the domain object under a
 * write lock and records an undoable edit when it can. updateCustomizerPanelFromObject goes the
 * other way: it copies the model's points into the panel's copy under a read lock and then
 * refreshes the fields.
 */
package com.luciad.internal.lucy.addons.camerapath.gui.customizer;

import com.luciad.internal.lucy.addons.camerapath.shape.CameraView;
import com.luciad.internal.lucy.gui.customizer.PendingChangesListener;
import com.luciad.internal.lucy.undo.UndoUtil;
import com.luciad.internal.samples.common.undo.ModelStateEdit;
import com.luciad.internal.samples.common.undo.UndoStateException;
import com.luciad.internal.samples.common.undo.UndoableState;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ALcyDomainObjectCustomizerPanel;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.util.concurrent.TLcdLockUtil;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class CameraPointCustomizerPanel extends ALcyDomainObjectCustomizerPanel {

  private CameraPointPanel pointPanel;

  /**
   * @param aLucyEnv             The Lucy environment
   * @param aObjectContextFilter A filter used to filter domain objects: the customizer is only available for domain objects
   *                             that match this filter.
   */
  public CameraPointCustomizerPanel( ILcyLucyEnv aLucyEnv, ILcdFilter aObjectContextFilter ) {
    super( aObjectContextFilter, "" );
    // The Lucy undo manager is registered here so that the fireUndoableHappened call in
    // applyChangesImpl reaches it.
    addUndoableListener( aLucyEnv.getUndoManager() );
    pointPanel = new CameraPointPanel( aLucyEnv );
    pointPanel.addPropertyChangeListener( "changesPending", new PropertyChangeListener() {
      @Override
      public void propertyChange( PropertyChangeEvent aEvent ) {
        // A null new value counts as true, so a "changesPending" event that carries no value still
        // marks the customizer as having pending changes.
        boolean changesPending = aEvent.getNewValue() != null ? (Boolean) aEvent.getNewValue() : true;
        setChangesPending( changesPending );
      }
    } );
    setLayout( new BorderLayout() );
    add( pointPanel, BorderLayout.CENTER );
    addPropertyChangeListener( new PendingChangesListener() );
  }

  @Override
  public void setObject( Object aObject ) {
    super.setObject( aObject );
    // The panel receives a copy, not the domain object itself, along with the layer, view and real
    // domain object. The copy is null when there is no domain object.
    pointPanel.setObject( copyCameraView(), getLayer(), getView(), getDomainObject() );
  }

  /**
   * Applies the change pending attributes in our CameraPointPanel to the CameraView.
   *
   * @return whether changes were applied successfully
   */
  @Override
  protected boolean applyChangesImpl() {
    CameraView fromCameraView = pointPanel.getCameraView();
    // The panel's copy is null when no domain object was set; nothing is applied then, and the
    // method returns false.
    if ( fromCameraView != null ) {
      ModelStateEdit undoable = null;
      if ( getDomainObject() instanceof UndoableState ) {
        try {
          // The undoable is built before the points are copied, while the domain object still
          // holds its old points. If creation throws, undoable stays null.
          undoable = UndoUtil.createUndoable( UndoUtil.editMessageFormat.format( new Object[]{getDomainObject().toString()} ), (UndoableState) getDomainObject(), getLayer(), true );
        } catch ( UndoStateException e ) {
          // The change is then applied without undo support.
        }
      }
      ILcdModel model = getModel();
      // The points are copied and elementChanged is queued with FIRE_LATER while the write lock is
      // held. The finally block runs after the lock is closed, so the collected model events fire
      // outside the lock, even when the copy throws.
      try ( TLcdLockUtil.Lock autoUnlock = TLcdLockUtil.writeLock( model ) ) {
        CameraView.copyPoints( fromCameraView, (CameraView) getDomainObject() );
        model.elementChanged( getDomainObject(), ILcdModel.FIRE_LATER );
      } finally {
        model.fireCollectedModelChanges();
      }
      if ( undoable != null ) {
        // Undo listeners are told of the edit only after the model has been updated and its events
        // fired.
        undoable.performThen( this::fireUndoableHappened );
      }
      return true;
    }
    return false;
  }

  @Override
  protected void updateCustomizerPanelFromObject( boolean aPanelEditable ) {
    // The model's current points overwrite those of the panel's copy, which replaces any edits
    // that have not been applied.
    CameraView fromCameraView = (CameraView) getDomainObject();
    CameraView toCameraView = pointPanel.getCameraView();
    if ( fromCameraView != null && toCameraView != null ) {
      try (TLcdLockUtil.Lock autoUnlock = TLcdLockUtil.readLock( getModel() )) {
        CameraView.copyPoints( fromCameraView, toCameraView );
        // The fields are refreshed while the read lock is still held, so they show exactly the
        // points just read.
        pointPanel.updateComponents();
      }
    }
  }

  /**
   * Returns a copy of this customizer's domain object, or <code>null</code> if no domain object exists.
   */
  private Object copyCameraView() {
    CameraView fromCameraView = (CameraView) getDomainObject();
    if ( fromCameraView != null ) {
      // The new CameraView only receives the domain object's points through copyPoints; it shares
      // no instance with the model object.
      CameraView toCameraView = new CameraView();
      CameraView.copyPoints( fromCameraView, toCameraView );
      return toCameraView;
    }
    return null;
  }

}
