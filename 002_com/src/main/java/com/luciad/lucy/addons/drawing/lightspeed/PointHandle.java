package com.luciad.lucy.addons.drawing.lightspeed;

import com.luciad.input.touch.TouchData;
import com.luciad.input.touch.TouchEvent;
import com.luciad.internal.view.lightspeed.editor.handle.EventConverter;
import com.luciad.internal.view.lightspeed.editor.handle.EventRouting;
import com.luciad.internal.view.lightspeed.editor.handle.PointSnapper;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.PointSequenceShape;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.lightspeed.editor.EditableObject;
import com.luciad.view.lightspeed.editor.event.EventAction;
import com.luciad.view.lightspeed.editor.event.EventResult;
import com.luciad.view.lightspeed.editor.event.HandleUpdate;
import com.luciad.view.lightspeed.editor.handle.EventWrapper;
import com.luciad.view.lightspeed.editor.handle.PointHandleBase;

import java.awt.AWTEvent;
import java.awt.event.MouseEvent;

/**
 * Modification handle for the point at a given index of a {@link PointSequenceShape}.
 */
class PointHandle extends PointHandleBase {

  private final PointSequenceShape shape;
  private final int pointIndex;

  public PointHandle( PointSequenceShape aPointSequence, ILcdModelReference aModelReference, int aPointIndex ) {
    super( aPointSequence, null, aModelReference );
    pointIndex = aPointIndex;
    shape = aPointSequence;
    setTranslateOnDrag( false );
  }

  public ILcdPoint getPoint() {
    // Clamped to the last existing point, or null for an empty shape; e.g. pointIndex 1 on a
    // one-point shape gives point 0.
    int index = Math.min( pointIndex, shape.getPointCount() - 1 );
    return ( index < 0 ) ? null : shape.getPoint( index );
  }

  @Override
  protected EventResult process( AWTEvent event, EditableObject editableObject ) {
    // Until the shape has a point at pointIndex, and for every touch event, events are forwarded
    // unprocessed.
    if ( pointIndex >= shape.getPointCount() || (Object) event instanceof TouchEvent ) {
      return EventRouting.route( event, EventAction.FORWARD );
    }
    else {
      return super.process( event, editableObject );
    }
  }

  protected EventResult onDeactivate( AWTEvent deactivateEvent, EditableObject editableObject ) {
    // Unwrapped first so the touch and mouse checks below see the underlying event.
    if ( (Object) deactivateEvent instanceof EventWrapper ) {
      deactivateEvent = ( (EventWrapper) (Object) deactivateEvent ).unwrap();
    }
    if ( (Object) deactivateEvent instanceof TouchEvent ) {
      TouchData touchData = ( (TouchEvent) (Object) deactivateEvent ).getData();
      // A touch places the point at the touch position and passes the converted event along.
      AWTEvent convertedEvent = EventConverter.convert( (TouchEvent) (Object) deactivateEvent, touchData );
      HandleUpdate handleUpdate = createHandleAt( touchData.getPosition().x, touchData.getPosition().y, editableObject );
      return EventRouting.route( this, handleUpdate, convertedEvent, EventAction.HANDLE, null );
    }
    else if ( deactivateEvent instanceof MouseEvent ) {
      MouseEvent mouseEvent = (MouseEvent) deactivateEvent;
      // Only a mouse release places the point; other mouse events are forwarded.
      if ( deactivateEvent.getID() == MouseEvent.MOUSE_RELEASED ) {
        HandleUpdate handleUpdate = createHandleAt( mouseEvent.getX(), mouseEvent.getY(), editableObject );
        return EventRouting.route( this, handleUpdate, (AWTEvent) null, EventAction.HANDLE, null );
      }
      else {
        return EventRouting.route( deactivateEvent, EventAction.FORWARD );
      }
    }
    return EventRouting.route( deactivateEvent, EventAction.FORWARD );
  }

  private HandleUpdate createHandleAt( int aX, int aY, EditableObject editableObject ) {
    // snapPoint can return null, and then no update is created.
    ILcdPoint pointWorld = PointSnapper.snapPoint( aX, aY, editableObject.getContext(), getModelReference(), true );
    return pointWorld != null ? new HandleUpdate( getPointReference(), pointWorld, null ) : null;
  }
}
