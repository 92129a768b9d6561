package com.luciad.gui;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.text.Format;
import java.text.MessageFormat;

/**
 * Supplies a default implementation for ILcdUndoable. Override the protected
 * *Impl() methods to provide your own implementations.
 */
public abstract class ALcdUndoable
    implements ILcdUndoable {

  private String fDisplayName;
  private boolean alive = true;
  private boolean undone = false;

  private final Format undoFormat;
  private final Format redoFormat;

  /**
   * Listeners can be registered, but this class itself never fires events.
   */
  private PropertyChangeSupport fPropertyChangeSupport = new PropertyChangeSupport( this );

  /**
   * Calls {@code this(aDisplayName, new MessageFormat("Undo {0}"), new MessageFormat("Redo {0}"))}.
   *
   * @param aDisplayName the display name.
   */
  protected ALcdUndoable( String aDisplayName ) {
    this(aDisplayName, new MessageFormat("Undo {0}"), new MessageFormat("Redo {0}"));
  }

  /**
   * Constructs an {@code ALcdUndoable} instance with the given parameters.
   *
   * @param aDisplayName the display name of this undoable.
   * @param aUndoFormat the format applied to the {@code DisplayName} to produce the {@link #getUndoDisplayName() Undo display name}.
   * @param aRedoFormat the format applied to the {@code DisplayName} to produce the {@link #getRedoDisplayName() Redo display name}.
   */
  protected ALcdUndoable( String aDisplayName, Format aUndoFormat, Format aRedoFormat ) {
    fDisplayName = aDisplayName;
    undoFormat = aUndoFormat;
    redoFormat = aRedoFormat;
  }

  // Implementations of ILcdPropertyChangeSource

  public void addPropertyChangeListener( PropertyChangeListener aPropertyChangeListener ) {
    fPropertyChangeSupport.addPropertyChangeListener( aPropertyChangeListener );
  }

  public void removePropertyChangeListener( PropertyChangeListener aPropertyChangeListener ) {
    fPropertyChangeSupport.removePropertyChangeListener( aPropertyChangeListener );
  }

  public String getDisplayName() {
    return fDisplayName;
  }

  public String getRedoDisplayName() {
    // The display name is argument {0}; with the default format, name "Move" gives "Redo Move".
    return redoFormat.format(new Object[]{getDisplayName()});
  }

  public String getUndoDisplayName() {
    // With the default format, display name "Move" yields "Undo Move".
    return undoFormat.format(new Object[]{getDisplayName()});
  }

  public final boolean canUndo() {
    // die() makes this permanently false, whatever undoImpl or canUndoImpl report.
    return alive && !undone && canUndoImpl();
  }

  public final boolean canRedo() {
    return alive && undone && canRedoImpl();
  }

  public final void undo()
      throws TLcdCannotUndoRedoException {
    if ( !canUndo() ) {
      throw new TLcdCannotUndoRedoException( "Cannot undo on [" + this + "] because canUndo() returned false" );
    }

    // The state flips only after undoImpl returns; if it throws, undone stays false and undo may
    // be tried again.
    undoImpl();
    undone = true;
  }

  public final void redo()
      throws TLcdCannotUndoRedoException {
    if ( !canRedo() ) {
      throw new TLcdCannotUndoRedoException( "Cannot redo on [" + this + "] because canRedo() returned false" );
    }

    // Same ordering as undo: a failing redoImpl leaves the undoable in its undone state.
    redoImpl();
    undone = false;
  }

  public final void die() {
    // Cleared before dieImpl runs, so an exception from dieImpl still leaves this undoable dead.
    alive = false;
    dieImpl();
  }

  //
  // Overrideable methods
  //

  protected boolean canUndoImpl() {
    return true;
  }

  protected boolean canRedoImpl() {
    return true;
  }

  protected abstract void undoImpl()
      throws TLcdCannotUndoRedoException;

  protected abstract void redoImpl()
      throws TLcdCannotUndoRedoException;

  protected void dieImpl() {
  }

  // ILcdUndoable implementations

  public boolean isSignificant() {
    return true;
  }

  public boolean addUndoable( ILcdUndoable aUndoable ) {
    // Never absorbs another undoable, so each one is added to an undo manager separately.
    return false;
  }
}
