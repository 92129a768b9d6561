package com.luciad.gui;

import com.luciad.internal.text.TLinTranslatedMessageFormat;
import com.luciad.util.ILcdStringTranslator;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.text.Format;
import java.text.MessageFormat;

/**
 * <p/>
 * Abstract implementation of {@link ILcdUndoable} that provides boilerplate implementations of
 * {@link ILcdUndoable}'s methods. Subclasses should at least implement
 * <ul>
 * <li> the {@link #undoImpl()} method to revert the action.</li>
 * <li> the {@link #redoImpl()} method to repeat the action.</li>
 * </ul><p/>
 * Additionally, subclasses may override the <code>canUndoImpl()</code> and
 * <code>canRedoImpl()</code> methods. {@link #canUndo()} and {@link #canRedo()} only return
 * <code>true</code> when this instance is not dead, is in the matching undone/redone state, and
 * the corresponding implementation method also returns <code>true</code>.<p/>
 * The {@link TLcdCannotUndoRedoException} is the preferred exception to be thrown when the
 * inner state of the application does not correspond any more to the expected internal state of
 * this instance.
 *
 * @see ILcdUndoable
 */
public abstract class ALcdUndoable implements ILcdUndoable {

  private String displayName;
  private boolean alive = true;
  private boolean undone = false;
  private final Format undoFormat;
  private final Format redoFormat;
  /**
   * Created eagerly, so listeners can be added before any state change.
   */
  private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport( this );

  /**
   * Constructs a new {@link ALcdUndoable} instance with the specified {@code displayName}, an
   * undo format of "Undo {0}" and a redo format of "Redo {0}".
   *
   * @param aDisplayName the name of the {@code ALcdUndoable} instance.
   */
  protected ALcdUndoable( String aDisplayName ) {
    // With these formats and a display name such as "Move", the names read "Undo Move" and "Redo
    // Move".
    this( aDisplayName, new MessageFormat( "Undo {0}" ), new MessageFormat( "Redo {0}" ) );
  }

  /**
   * Constructs a new {@link ALcdUndoable} instance with the specified {@code displayName} that
   * will be translated using the {@link ILcdStringTranslator} instance. The
   * translator is also used for the undo and redo formats.
   *
   * @param aDisplayName     the name of the {@code ALcdUndoable} instance (before translation).
   * @param aStringTranslator the string translator instance
   */
  protected ALcdUndoable( String aDisplayName, ILcdStringTranslator aStringTranslator ) {
    // The translator must not be null; it is called before delegating to the other constructor.
    this(
        aStringTranslator.translate( aDisplayName ),
        new TLinTranslatedMessageFormat( "Undo {0}", aStringTranslator ),
        new TLinTranslatedMessageFormat( "Redo {0}", aStringTranslator )
    );
  }

  /**
   * Constructs a new {@link ALcdUndoable} instance with the specified {@code displayName}, the
   * undo and redo format.
   *
   * @param aDisplayName  the name of the {@code ALcdUndoable} instance.
   * @param aUndoFormat the format of an undo command name.
   * @param aRedoFormat the format of a redo command name.
   */
  protected ALcdUndoable( String aDisplayName, Format aUndoFormat, Format aRedoFormat ) {
    displayName = aDisplayName;
    undoFormat = aUndoFormat;
    redoFormat = aRedoFormat;
  }

  @Override
  public void addPropertyChangeListener( PropertyChangeListener aPropertyChangeListener ) {
    propertyChangeSupport.addPropertyChangeListener( aPropertyChangeListener );
  }

  @Override
  public void removePropertyChangeListener( PropertyChangeListener aPropertyChangeListener ) {
    propertyChangeSupport.removePropertyChangeListener( aPropertyChangeListener );
  }

  @Override
  public String getDisplayName() {
    return displayName;
  }

  @Override
  public String getRedoDisplayName() {
    return redoFormat.format( new Object[]{ getDisplayName() } );
  }

  @Override
  public String getUndoDisplayName() {
    return undoFormat.format( new Object[]{ getDisplayName() } );
  }

  @Override
  public final boolean canUndo() {
    // alive is checked first, so the subclass hook never runs once the undoable is dead.
    return alive && !undone && canUndoImpl();
  }

  @Override
  public final boolean canRedo() {
    // An undoable starts not undone, so redo becomes possible only after a successful undo.
    return alive && undone && canRedoImpl();
  }

  @Override
  public final void undo() throws TLcdCannotUndoRedoException {
    if ( !canUndo() ) {
      throw new TLcdCannotUndoRedoException( "Cannot undo on [" + this + "] because canUndo() returned false" );
    }
    // undone changes only after undoImpl returns; if it throws, the state is kept and undo can be
    // retried.
    undoImpl();
    undone = true;
  }

  @Override
  public final void redo() throws TLcdCannotUndoRedoException {
    if ( !canRedo() ) {
      throw new TLcdCannotUndoRedoException( "Cannot redo on [" + this + "] because canRedo() returned false" );
    }
    redoImpl();
    undone = false;
  }

  @Override
  public final void die() {
    // alive is cleared before dieImpl, so canUndo and canRedo already return false during cleanup.
    this.alive = false;
    dieImpl();
  }

  /**
   * Subclasses may override this method to have control over the return value of
   * {@code canUndo()}. This is called only when the instance is not dead.
   *
   * @return {@code true} by default
   */
  protected boolean canUndoImpl() {
    return true;
  }

  /**
   * Subclasses may override this method to have control over the return value of
   * {@code canRedo()}. This is called only when the instance is not dead.
   *
   * @return {@code true} by default
   */
  protected boolean canRedoImpl() {
    return true;
  }

  /**
   * Subclasses should implement this to implement the undo operation.
   * <code>undoImpl()</code> will not be called when <code>canUndo()</code> returns
   * <code>false</code>.
   *
   * @throws TLcdCannotUndoRedoException if the application doesn't allow this
   *                                     undo operation in the current state.
   */
  protected abstract void undoImpl() throws TLcdCannotUndoRedoException;

  /**
   * Subclasses should implement this to implement the redo operation.
   * <code>redoImpl()</code> will not be called when <code>canRedo()</code> returns
   * <code>false</code>.
   *
   * @throws TLcdCannotUndoRedoException if the application doesn't allow this
   *                                     redo operation in the current state.
   */
  protected abstract void redoImpl() throws TLcdCannotUndoRedoException;

  /*
   * Called from die(); subclasses may override this to release resources.
   */
  protected void dieImpl() {
    // default = no implementation
  }

  /*
   * Override. See ILcdUndoable.
   */
  @Override
  public boolean isSignificant() {
    return true;
  }

  /**
   * Not supported.
   *
   * @param aUndoable not supported
   * @return always {@code false}
   */
  @Override
  public boolean addUndoable( ILcdUndoable aUndoable ) {
    // Returns false, so callers keep each undoable separate instead of merging it.
    return false;
  }
}
