/*
 * A value adapter that delegates reads and writes to another adapter. Each write is wrapped in an
 * edit command so that listeners are told about an undoable action. It observes the same source
 * value through the inherited listener setup, while all value logic lives in the wrapped adapter.
 */
package com.luciad.internal.lucy.binding;

import com.jgoodies.binding.value.ValueModel;
import com.luciad.gui.ILcdUndoableListener;
import com.luciad.gui.UndoableListenerSupport;
import com.luciad.internal.lucy.undo.CommandFactory;
import com.luciad.lucy.util.context.TLcyDomainObjectContext;

public class UndoableValueModel extends ModelValueAdapter {

  private final UndoableListenerSupport undoableSupport = new UndoableListenerSupport( this );
  private ModelValueAdapter source;

  /**
   * Constructor.
   *
   * @param aSource this source parameter is the source value
   */
  public UndoableValueModel( ValueModel aSource, ModelValueAdapter piece ) {
    super( aSource );
    source = piece;
  }

  public void addUndoableListener( ILcdUndoableListener undoableListener )
  {
    undoableSupport.addUndoableListener( undoableListener );
  }

  public void removeUndoableListener( ILcdUndoableListener undoableListener )
  {
    undoableSupport.removeUndoableListener( undoableListener );
  }

  @Override
  protected void setObjectValue( Object aObject, Object aValue ) {
    // The source object must be a ShapeListEntry; any other type makes this cast throw
    // ClassCastException.
    ShapeListEntry object = ( ShapeListEntry ) aObject;
    // The command is created before the write is delegated, so a failure in creating it stops the
    // write from ever reaching the source.
    com.luciad.internal.samples.common.edit.EditCommand cmd = createCommand( object );
    source.setObjectValue( object, aValue );
    // When no command was created, the value is still written but no undoable event is fired.
    if (cmd != null){
      cmd.notifyUndoable(undoableSupport::fireUndoableHappened);
    }
  }

  private com.luciad.internal.samples.common.edit.EditCommand createCommand( ShapeListEntry aObject ) {
    // The entry's domain object must be an EditableObject. A checked EditCommandException is
    // rethrown unchecked, so callers of setValue see it as a RuntimeException.
    try {
      return CommandFactory.createCommand(
          CommandFactory.editMessageFormat.format( new Object[]{aObject.getDomainObject()} ),
          ( com.luciad.internal.samples.common.edit.EditableObject ) aObject.getDomainObject(),
          aObject.getLayer()
      );
    }
    catch ( com.luciad.internal.samples.common.edit.EditCommandException e ) {
      throw new RuntimeException( e );
    }
  }

  @Override
  protected Object getValue( Object aObject ) {
    // Keeps no value of its own; every read goes straight to the wrapped adapter.
    return source.getValue( aObject );
  }
}
