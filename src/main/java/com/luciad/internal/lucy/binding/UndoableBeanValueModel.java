/*
 * Extends the triggered bean value model so that undoable edits made through its subject models
 * reach one set of listeners. Each model from createUndoableSubjectModel wraps the plain subject
 * model in an UndoableValueModel. That model's undoables flow into a shared relay, which re-fires
 * them with the relay as source to everyone registered on this object.
 */
package com.luciad.internal.lucy.binding;

import com.jgoodies.binding.value.ValueModel;
import com.luciad.gui.ILcdUndoableListener;
import com.luciad.gui.ILcdUndoableSource;
import com.luciad.gui.TLcdUndoSupport;
import com.luciad.gui.TLcdUndoableEvent;

/**
 * A subclass of {@link TriggeredBeanValueModel} that is additionally an {@link ILcdUndoableSource}.
 * Undoables of the subject models created by {@link #createUndoableSubjectModel(Object)} are relayed to its listeners.
 */
public abstract class UndoableBeanValueModel extends TriggeredBeanValueModel implements ILcdUndoableSource {

  /**
   * A single relay per instance, shared by every undoable subject model this object creates.
   */
  private UndoSupportRelay undoListenerRelay = new UndoSupportRelay();

  public UndoableBeanValueModel( final ValueModel beanChannel, ValueModel triggerChannel ) {
    super( beanChannel, triggerChannel );
  }

  @Override
  public void addUndoableListener( ILcdUndoableListener aUndoableListener ) {
    undoListenerRelay.addUndoableListener( aUndoableListener );
  }

  @Override
  public void removeUndoableListener( ILcdUndoableListener aUndoableListener ) {
    undoListenerRelay.removeUndoableListener( aUndoableListener );
  }

  /**
   * Requires createSubjectModel to return a ModelObjectValueModel; any other type fails the cast.
   * Each call adds a new undoable model to the relay, and the result is passed through
   * wrapSubjectModel like a plain subject model.
   */
  public ValueModel createUndoableSubjectModel( Object aDescription ) {
    ModelObjectValueModel subject = (ModelObjectValueModel) createSubjectModel( aDescription );
    UndoableValueModel undoable_model = new UndoableValueModel( getBeanChannel(), subject );
    undoable_model.addUndoableListener( undoListenerRelay );

    return wrapSubjectModel( undoable_model, aDescription );
  }

  /**
   * Acts as both listener and source: it receives undoables from the subject models and passes
   * them on through its own TLcdUndoSupport.
   */
  private static class UndoSupportRelay implements ILcdUndoableListener, ILcdUndoableSource {

    private TLcdUndoSupport undoSupport = new TLcdUndoSupport( this );

    @Override
    public void addUndoableListener( ILcdUndoableListener aUndoableListener ) {
      undoSupport.addUndoableListener( aUndoableListener );
    }

    @Override
    public void removeUndoableListener( ILcdUndoableListener aUndoableListener ) {
      undoSupport.removeUndoableListener( aUndoableListener );
    }

    @Override
    public void undoableHappened( TLcdUndoableEvent aUndoableEvent ) {
      // Only the undoable itself is forwarded; the event is rebuilt with the relay as its source.
      undoSupport.fireUndoableHappened( aUndoableEvent.getUndoable() );
    }
  }
}
