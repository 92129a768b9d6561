/*
 * Edits the orientation of one or more selected CameraViews through a single angles panel that
 * works on a separate copy. setObject builds that copy from the first selected view, and
 * changesPending events from the angles panel set this editor's pending state. applyChangesImpl
 * captures undo state when the domain objects support it, copies each changed angle into every
 * selected view, fires the collected model changes and reports the undoable to the undo manager.
 * updateCustomizerPanelFromObject refreshes the copy from the first selected view.
 */
package com.luciad.internal.lucy.addons.camerapath.gui.customizer;

import com.luciad.gui.TLcdCompositeUndoable;
import com.luciad.internal.lucy.addons.camerapath.shape.CameraView;
import com.luciad.internal.lucy.gui.customizer.DomainObjectsCustomizerPanel;
import com.luciad.internal.lucy.gui.customizer.PendingChangesListener;
import com.luciad.internal.lucy.undo.UndoUtil;
import com.luciad.internal.samples.common.undo.UndoStateException;
import com.luciad.internal.samples.common.undo.UndoableState;
import com.luciad.internal.samples.common.undo.ModelStateEdit;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayer;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Editor panel that contains a {@link CameraViewAnglesPanel}. It adjusts its
 * {@link CameraView}s to new settings and fires events, so that Lucy updates its GUI with the
 * changes and adds undoables to the undo manager.
 */
class CameraViewEditorPanel extends DomainObjectsCustomizerPanel {
  /**
   * Tolerance within which approximatelyEqual treats two angles as unchanged.
   */
  private static final double EPSILON = 1e-6;

  private CameraViewAnglesPanel anglesPanel;

  public CameraViewEditorPanel( ILcyLucyEnv aLucyEnv, ILcdFilter aObjectContextFilter ) {
    super( aObjectContextFilter, "" );

    // Undoables reported through fireUndoableHappened go to the Lucy undo manager.
    addUndoableListener( aLucyEnv.getUndoManager() );

    anglesPanel = new CameraViewAnglesPanel( aLucyEnv );
    anglesPanel.addPropertyChangeListener( "changesPending", new PropertyChangeListener() {
      @Override
      public void propertyChange( PropertyChangeEvent aEvent ) {
        // A null new value counts as true, so an event without a value still marks changes
        // pending.
        boolean changesPending =
          aEvent.getNewValue() != null ? ( (Boolean) aEvent.getNewValue() ).booleanValue() : true;
        CameraViewEditorPanel.this.setChangesPending( changesPending );
      }
    } );

    setLayout( new BorderLayout() );
    add( anglesPanel, BorderLayout.CENTER );
    addPropertyChangeListener( new PendingChangesListener() );
  }

  @Override
  public void setObject( Object aObject ) {
    super.setObject( aObject );
    // The angles panel edits a fresh copy, so the real views change only in applyChangesImpl; this
    // runs after super.setObject so the copy is built from the new selection, and it is null when
    // nothing is selected.
    anglesPanel.setObjectAndContext( createEditableCopy(), null, null, null );
  }

  @Override
  protected boolean applyChangesImpl() {
    // Without an editable copy nothing is applied and false is returned.
    CameraView from_camera_view = anglesPanel.getCameraView();
    if( from_camera_view != null ) {
      TLcdCompositeUndoable undoable = null;
      // getDomainObjects returns a CameraView array, so this check holds only when CameraView
      // itself implements UndoableState.
      if(getDomainObjects() instanceof UndoableState[]) {
        // If creating the undoables throws UndoStateException, undoable stays null and the edit
        // proceeds without undo support.
        try {
          UndoableState[] domainObjects = (UndoableState[]) getDomainObjects();
          ILcdLayer[] layers = getLayers();
          ModelStateEdit[] undoables = new ModelStateEdit[domainObjects.length];
          for(int i = 0; i < layers.length; i++) {
            ILcdLayer layer = layers[i];
            // Each undoable records the state before the edit; the state after it is captured once
            // the views have been modified.
            undoables[i] = UndoUtil.createUndoable("", domainObjects[i], layer, true);
          }
          undoable = UndoUtil.combineUndoables(
              UndoUtil.editMessageFormat.format(new Object[]{"Camera views"}),
              undoables);
        } catch(UndoStateException ignored) {
        }
      }

      // Which angles changed is decided once, against the first context's view, and then applied
      // to every view; e.g. if the copy has yaw 30 and the first view yaw 10 while pitch matches
      // within 1e-6, every selected view gets yaw 30 and keeps its own pitch.
      boolean update_flags = true;
      boolean change_yaw = false;
      boolean change_pitch = false;
      boolean change_roll = false;

      TLcyDomainObjectContext[] context_array = getDomainObjectContexts();
      for( TLcyDomainObjectContext context : context_array ) {
        CameraView to_camera_view = (CameraView) context.getDomainObject();
        if( update_flags ) {
          change_yaw = !approximatelyEqual( from_camera_view.getYaw(), to_camera_view.getYaw() );
          change_pitch =
            !approximatelyEqual( from_camera_view.getPitch(), to_camera_view.getPitch() );
          change_roll = !approximatelyEqual( from_camera_view.getRoll(), to_camera_view.getRoll() );
          update_flags = false;
        }

        if( change_yaw ) {
          to_camera_view.setYaw( from_camera_view.getYaw() );
        }
        if( change_pitch ) {
          to_camera_view.setPitch( from_camera_view.getPitch() );
        }
        if( change_roll ) {
          to_camera_view.setRoll( from_camera_view.getRoll() );
        }
        // Changes are collected here and fired for all models below.
        context.getModel().elementChanged( context.getDomainObject(), 1 );
      }
      // Fired only after every view has been updated, so listeners receive the whole batch of
      // element changes together.
      for(TLcyDomainObjectContext context : context_array) {
        context.getModel().fireCollectedModelChanges();
      }
      if(undoable != null) {
        try {
          // Records the state after the edit; an undoable that cannot undo, or whose capture
          // throws, is discarded with die instead of being reported.
          undoable.captureNewState();
          if(undoable.canUndo()) {
            fireUndoableHappened(undoable);
          } else {
            undoable.die();
          }
        } catch(RuntimeException e) {
          undoable.die();
        }
      }
      return true;
    }
    return false;
  }

  @Override
  protected void updateCustomizerPanelFromObject( boolean aPanelEditable ) {
    TLcyDomainObjectContext[] context_array = getDomainObjectContexts();
    // Nothing to refresh when there is no selection.
    if ( context_array == null || context_array.length == 0 ) {
      return;
    }

    CameraView from_camera_view = (CameraView) context_array[0].getDomainObject();
    CameraView to_camera_view = anglesPanel.getCameraView();

    if ( from_camera_view != null && to_camera_view != null ) {
      // Copies the orientation into the existing copy instead of replacing it, then the angles
      // panel reloads its controls from that copy.
      CameraView.copyOrientation( from_camera_view, to_camera_view );
      anglesPanel.updateCustomizerPanelFromObject();
    }
  }

  @Override
  protected Object[] getDomainObjects() {
    // Repacks the objects into a CameraView array; System.arraycopy throws ArrayStoreException if
    // any element is not a CameraView.
    Object[] old_objects = super.getDomainObjects();
    CameraView[] new_objects = new CameraView[old_objects.length];
    System.arraycopy( old_objects, 0, new_objects, 0, old_objects.length );
    return new_objects;
  }

  private Object createEditableCopy() {
    TLcyDomainObjectContext[] context_array = getDomainObjectContexts();
    if ( context_array != null && context_array.length != 0 ) {
      CameraView from_camera_view = (CameraView) context_array[0].getDomainObject();
      // Only the orientation is copied; every other property keeps the value of a new CameraView.
      CameraView to_camera_view = new CameraView();
      CameraView.copyOrientation( from_camera_view, to_camera_view );
      return to_camera_view;
    } else {
      return null;
    }
  }

  /**
   * True when the values differ by at most EPSILON, e.g. 1.0 and 1.0000005 are equal, while 1.0
   * and 1.00001 are not.
   */
  private static boolean approximatelyEqual( double aValue1, double aValue2 ) {
    return aValue1 >= aValue2 - EPSILON && aValue1 <= aValue2 + EPSILON ||
           aValue2 >= aValue1 - EPSILON && aValue2 <= aValue1 + EPSILON;
  }

}
