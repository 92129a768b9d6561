/*
 * Applies edits from a BufferLocationCustomizerPanel's location field. It moves the buffer's base
 * shape to the new point and then marks the panel as having pending changes.
 */
package com.luciad.lucy.addons.drawing.format;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class BufferLocationChangeListener
    implements PropertyChangeListener {
  final BufferLocationCustomizerPanel owner;

  BufferLocationChangeListener( BufferLocationCustomizerPanel owner ) {
    this.owner = owner;
  }

  /**
   * The casts require the customized shape to be a B whose base is an A, and the new value to be
   * an ILcdPoint; the shape is moved before changes are flagged.
   */
  public void propertyChange( PropertyChangeEvent evt ) {
    ( ( com.luciad.shape.shape2D.A ) ( ( com.luciad.shape.B ) owner.getCustomizedShape() ).getBaseShape() ).move2D( ( com.luciad.shape.ILcdPoint ) evt.getNewValue() );
    owner.setChangesPending( true );
  }
}
