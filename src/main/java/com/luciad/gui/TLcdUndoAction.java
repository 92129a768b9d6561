package com.luciad.gui;

import com.luciad.internal.view.TLinThreadInvocationUtil;
import com.luciad.util.TLcdChangeEvent;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.event.ActionEvent;
import java.beans.Beans;

/**
 * This computed actions can be used to undo a modification stored in an
 * <code>TLcdUndoManager</code>.<p/>
 *
 * This implementation takes care of enabling and disabling itself depending on
 * the state of the undo manager.
 *
 */
public class TLcdUndoAction extends ALcdAction {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdUndoAction.class.getName());

  /** The <code>undoManager</code> this action tracks. */
  private TLcdUndoManager undoManager;

  private static int fNextNumber = 1;

  /**
   * Creates a new Undo Action.
   *
   * @param aUndoManager the <code>TLcdUndoManager</code> that will be undone
   * with this action.
   */
  public TLcdUndoAction( TLcdUndoManager aUndoManager ) {
    super();

    // Checked before updateEnabled, which is the first use of the manager.
    if ( aUndoManager == null ) {
      throw new IllegalArgumentException( "Undo manager must not be null!" );
    }
    undoManager = aUndoManager;

    updateEnabled();

    if ( Beans.isDesignTime() ) {
      // Design-time names come from a static counter shared by all instances. Both names use the
      // same number, and the counter then advances by one.
      setName( "actionUndo" + fNextNumber );
      setDisplayName( "actionUndo" + fNextNumber++ );
    }

    setIcon( new TLcdGUIIcon( (short) 8 ) );

    setShortDescription( "Undo the last action" );
    setLongDescription( "Undo the last action" );

    registerInstance();

    // Track the changes of the undo manager state
    undoManager.addChangeListener( new ActionStateListener( undoManager, this ) );
  }

  private void updateEnabled() {
    // Enabled only when a significant undoable exists. A stack holding only insignificant
    // undoables disables the action.
    setEnabled( undoManager.getCurrentUndo() != null );
  }

  /**
   * Executes the <code>undo()</code> on the associated undo manager.
   */
  public void actionPerformed( ActionEvent e ) {
    // Throws TLcdCannotUndoRedoException if nothing is left to undo.
    undoManager.undo();
  }

  /**
   * Listener that keeps track of the state of an undo manager. It sets the
   * enabled property of an associated action depending on the state of the
   * undo manager.
   */
  private static class ActionStateListener extends WeakChangeListener {
    public ActionStateListener( TLcdUndoManager aUndoManager, TLcdUndoAction aAction ) {
      // The action is passed as the referent and read back through getReferent in stateChanged.
      super( aUndoManager, aAction );
    }

    /**
     * This method is called by the undo manager that is being tracked. It
     * updates the referent (i.e. the action) accordingly.
     */
    public void stateChanged( TLcdChangeEvent aChangedEvent ) {
      // get the action
      final TLcdUndoAction action = (TLcdUndoAction) getReferent();

      // A null referent means there is no action left to update, so the event is ignored.
      if ( action != null ) {
        // updating the actions enabled state should only occur in the AWT
        // event thread so it is executed in the AWT event thread itself
        Runnable update_representation = new Runnable() {
          public void run() {
            action.updateEnabled();
          }
        };

        TLinThreadInvocationUtil.invokeAndWaitInSwingThread( update_representation );
      }
    }
  }

}
