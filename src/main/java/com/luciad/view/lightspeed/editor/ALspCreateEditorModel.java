package com.luciad.view.lightspeed.editor;

import com.luciad.shape.ILcdShape;
import com.luciad.view.lightspeed.TLspContext;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Model used to create new elements.
 */
public abstract class ALspCreateEditorModel<T extends ILcdShape> {

  /**
   * Copy-on-write lets a listener add or remove listeners while an event is being fired; the loop
   * keeps iterating over the snapshot taken when it started.
   */
  private List<ChangeListener> changeListeners = new CopyOnWriteArrayList<>();

  /**
   * Creates a new shape using given context.
   *
   * @param aContext The context used during creation.
   * @return The newly created shape.
   */
  public abstract T create(TLspContext aContext);

  /**
   * Adds a ChangeListener to this CreateEditorModel. The ChangeListener is notified
   * when a change event is fired.
   *
   * @param aChangeListener the ChangeListener to be notified
   */
  public void addChangeListener( ChangeListener aChangeListener ) {
    changeListeners.add( aChangeListener );
  }

  /**
   * Removes the given ChangeListener from the list of ChangeListeners
   *
   * @param aChangeListener the ChangeListener to be removed
   */
  public void removeChangeListener( ChangeListener aChangeListener ) {
    changeListeners.remove( aChangeListener );
  }

  /**
   * Fires the specified ChangeEvent to all registered ChangeListeners
   *
   * @param aEvent the ChangeEvent to be fired
   */
  protected void fireChangeEvent( ChangeEvent aEvent ) {
    // Listeners are called in registration order on the calling thread; an exception from one
    // stops delivery to the rest.
    for ( ChangeListener changeListener : changeListeners ) {
      changeListener.stateChanged( aEvent );
    }
  }
}
