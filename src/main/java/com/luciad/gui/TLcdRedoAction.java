package com.luciad.gui;

import com.luciad.internal.view.TLinThreadInvocationUtil;
import com.luciad.util.TLcdChangeEvent;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.event.ActionEvent;
import java.beans.Beans;

/**
 * Use this action if you want to redo a certain action, such as a drawing operation etc.
 * Adding this action to a Swing menu or toolbar will result in a "Redo" menu that, when clicked,
 * redoes the last undone action of the given <code>TLcdUndoManager</code>.
 * The action registers itself as change listener on the undo manager so that it automatically
 * enables when called for.
 */
public class TLcdRedoAction
    extends ALcdAction {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdRedoAction.class.getName() );

  private TLcdUndoManager undoManager;
  private static int fNextNumber = 1;

  /**
   * Constructs a new "redo" action that will redo the last undone action of the given
   * undo manager when actionPerformed() is called.
   *
   * @param aUndoManager The undo manager this redo action listens to. Never null.
   */
  public TLcdRedoAction( TLcdUndoManager aUndoManager ) {
    if ( aUndoManager == null ) {
      throw new IllegalArgumentException( "Undo manager cannot be null!" );
    }
    undoManager = aUndoManager;
    // Sets the initial enabled state now, because the listener only reacts to later changes of the
    // undo manager.
    updateEnabled();

    if ( Beans.isDesignTime() ) {
      setName( "actionRedo" + fNextNumber );
      // The post-increment runs once per design-time instance, so the name and display name share
      // one number: the first instance gets "actionRedo1" for both.
      setDisplayName( "actionRedo" + fNextNumber++ );
    }

    setIcon( new TLcdGUIIcon( (short) 9 ) );
    setShortDescription( "Redo the last undone action" );
    setLongDescription( "Redo the last undone action" );
    registerInstance();

    // The listener gets this action through its referent and does nothing once that referent is
    // null, so it never updates an action that is gone.
    undoManager.addChangeListener( new RedoStateListener( undoManager, this ));
  }

  private void updateEnabled() {
    setEnabled( undoManager.getCurrentRedo() != null );
  }

  @Override
  public void actionPerformed( ActionEvent e ) {
    undoManager.redo();
  }

  private static class RedoStateListener extends WeakChangeListener {

    public RedoStateListener( TLcdUndoManager aUndoManager, TLcdRedoAction aAction ) {
      super( aUndoManager, aAction );
    }

    @Override
    public void stateChanged( final TLcdChangeEvent aChangeEvent ) {
      final TLcdRedoAction action = (TLcdRedoAction) getReferent();
      if ( action != null){
        Runnable update_representation = new Runnable() {
          @Override
          public void run() {
            action.updateEnabled();
          }
        };
        // The enabled state is changed on the Swing thread, and the change notification blocks
        // until that update has run.
        TLinThreadInvocationUtil.invokeAndWaitInSwingThread(update_representation);
      }
    }
  }
}
