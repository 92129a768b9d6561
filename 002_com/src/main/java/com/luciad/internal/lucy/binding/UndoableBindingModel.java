/*
 * Extends the binding model so that property edits become undoable. Each undoable value model
 * sends its undo events to one shared relay, and listeners registered here are attached to that
 * relay.
 */
package com.luciad.internal.lucy.binding;

import com.jgoodies.binding.value.ValueModel;
import com.luciad.gui.ILcdUndoableListener;
import com.luciad.gui.UndoableSource;

/**
 * A binding model that provides <i>undoable modification actions</i>.
 * <p/>
 * This support is implemented by creating a special <code>UndoableValueModel</code>
 * for a property <code>ValueModel</code>.
 */
public abstract class UndoableBindingModel extends BindingModel implements UndoableSource {

  private UndoableSupport undoableSupport;

  public UndoableBindingModel( ValueModel valueModel, ValueModel triggerChannel ) {
    super( valueModel, triggerChannel );
    undoableSupport = new UndoableSupport();
  }

  @Override
  public void addUndoableListener( ILcdUndoableListener listener ) {
    undoableSupport.addUndoableListener( listener );
  }

  @Override
  public void removeUndoableListener( ILcdUndoableListener listener ) {
    undoableSupport.removeUndoableListener( listener );
  }

  /**
   * The model that getValueModel returns for the key must be a ModelValueAdapter, or the cast
   * throws. The undoable wrapper reads the same source bean and forwards its undo events to the
   * shared relay. If a buffered model is already cached for the key, createBufferedValueModel
   * returns that cached one instead of wrapping this new model.
   */
  public ValueModel createUndoableValueModel( Object key ) {
    ModelValueAdapter source = ( ModelValueAdapter ) getValueModel( key );
    UndoableValueModel undoableModel = new UndoableValueModel( getSourceModel(), source );
    undoableModel.addUndoableListener( undoableSupport );
    return createBufferedValueModel( undoableModel, key );
  }
}
