/*
 * Edits the time and pause duration of a CameraView through a CameraViewPanel that works on a
 * copy, then applies the edits to the model. On apply, the copy's features go back into the domain
 * object. The path that holds the view is found, the new time is propagated from the view's index,
 * and the pause duration at that index is set. All of this happens under a write lock, and the
 * model events fire afterwards. When the propagation reports a count other than 1, a warning
 * status message is sent. Refreshing reverses the copy under a read lock.
 */
package com.luciad.internal.lucy.addons.camerapath.gui.customizer;

import com.luciad.internal.lucy.addons.camerapath.model.CameraPathCollectionModel;
import com.luciad.internal.lucy.addons.camerapath.model.CameraPathModelList;
import com.luciad.internal.lucy.addons.camerapath.model.CameraViewModel;
import com.luciad.internal.lucy.addons.camerapath.shape.CameraPath;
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
import com.luciad.util.TLcdStatusEvent;
import com.luciad.util.concurrent.TLcdLockUtil;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * A customizer panel that contains a {@link CameraViewPanel}.
 */
class CameraViewCustomizerPanel extends ALcyDomainObjectCustomizerPanel {

  /**
   * Kept so that applyChangesImpl can send its status warning through the Lucy environment.
   */
  private final ILcyLucyEnv fLucyEnv;

  private CameraViewPanel cameraViewPanel;

  /**
   * @param aLucyEnv The Lucy environment
   * @param aObjectContextFilter a filter used to filter domain objects: the customizer is only available for domain objects
   *                             that match this filter.
   */
  public CameraViewCustomizerPanel( ILcyLucyEnv aLucyEnv, ILcdFilter aObjectContextFilter ) {
    super( aObjectContextFilter, "" );
    fLucyEnv = aLucyEnv;
    addUndoableListener( fLucyEnv.getUndoManager() );
    cameraViewPanel = new CameraViewPanel( fLucyEnv );
    cameraViewPanel.addPropertyChangeListener( "changesPending", new PropertyChangeListener() {
      @Override
      public void propertyChange( PropertyChangeEvent aEvent ) {
        // As in the point customizer, a "changesPending" event whose new value is null still
        // counts as pending.
        boolean changesPending = aEvent.getNewValue() != null ? (Boolean) aEvent.getNewValue() : true;
        setChangesPending( changesPending );
      }
    } );
    setLayout( new BorderLayout() );
    add( cameraViewPanel, BorderLayout.CENTER );
    addPropertyChangeListener( new PendingChangesListener() );
  }

  /**
   * Applies the change pending attributes in our CameraViewPanel to the CameraView.
   *
   * @return whether changes were applied successfully
   */
  @Override
  protected boolean applyChangesImpl() {
    // Null when no domain object was set, in which case the method applies nothing and returns
    // false.
    CameraView fromCameraView = cameraViewPanel.getCameraView();
    if ( fromCameraView != null ) {
      ModelStateEdit undoable = null;
      if ( getDomainObject() instanceof UndoableState ) {
        try {
          // Built before copyFeatures changes the domain object; an UndoStateException leaves
          // undoable null.
          undoable = UndoUtil.createUndoable( UndoUtil.editMessageFormat.format( new Object[]{getDomainObject().toString()} ), (UndoableState) getDomainObject(), getLayer(), true );
        } catch ( UndoStateException e ) {
          // The change is then applied without undo support.
        }
      }
      ILcdModel model = getModel();
      try ( TLcdLockUtil.Lock autoUnlock = TLcdLockUtil.writeLock( model ) ) {
        // The path is looked up inside the write lock, so the path and view model are read in the
        // same locked step that changes them.
        CameraPathModelList cameraPathModelList = CameraPathCollectionModel.findModelListIn( model, getDomainObject() );
        CameraPath cameraPath = cameraPathModelList.getCameraPath();
        CameraViewModel cameraViewModel = cameraPathModelList.getCameraViewModel();
        CameraView cameraView = (CameraView) getDomainObject();
        CameraView.copyFeatures( fromCameraView, cameraView );
        model.elementChanged( cameraView, ILcdModel.FIRE_LATER );
        // The view's index in its view model is used as the position in the path for both the time
        // propagation and the pause duration.
        int index = cameraViewModel.indexOf( cameraView );
        int count = cameraPath.propagateTime( index, cameraView.getTime() );
        cameraPath.setPauseDuration( index, cameraView.getDuration() );
        model.elementChanged( cameraPath, ILcdModel.FIRE_LATER );

        // Any result from propagateTime other than 1, for example 0 or 3, produces a warning on
        // the status bar.
        if ( count != 1 ) {
          TLcdStatusEvent.sendMessage( fLucyEnv, this, "More than one camera view time has been adjusted.", TLcdStatusEvent.Severity.WARNING );
        }
      } finally {
        // Runs after the lock is released, including when the update throws, so the queued changes
        // for the view and the path are always fired.
        model.fireCollectedModelChanges();
      }
      if ( undoable != null ) {
        undoable.performThen( this::fireUndoableHappened );
      }
      return true;
    }
    return false;
  }

  @Override
  protected void updateCustomizerPanelFromObject( boolean aPanelEditable ) {
    CameraView fromCameraView = (CameraView) getDomainObject();
    CameraView toCameraView = cameraViewPanel.getCameraView();
    if ( fromCameraView != null && toCameraView != null ) {
      try (TLcdLockUtil.Lock autoUnlock = TLcdLockUtil.readLock( getModel() )) {
        // Only the copy happens under the read lock; unlike the point customizer, the panel is
        // refreshed after the lock is released.
        CameraView.copyFeatures( fromCameraView, toCameraView );
      }
      cameraViewPanel.updateComponents();
    }
  }

  /**
   * Returns a copy of this customizer's domain object, or <code>null</code> if no domain object exists.
   */
  private Object copyCameraView() {
    CameraView fromCameraView = (CameraView) getDomainObject();
    if ( fromCameraView != null ) {
      CameraView toCameraView = new CameraView();
      // Only the features pass through copyFeatures, and the copy is a new CameraView separate
      // from the model object.
      CameraView.copyFeatures( fromCameraView, toCameraView );
      return toCameraView;
    }
    return null;
  }

  @Override
  public void setObject( Object aObject ) {
    super.setObject( aObject );
    // The panel gets the copy, or null when no domain object exists.
    cameraViewPanel.setObject( copyCameraView(), getLayer(), getView(), getDomainObject() );
  }
}
