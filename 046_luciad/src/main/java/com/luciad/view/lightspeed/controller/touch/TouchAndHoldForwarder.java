/*
 * Handles events passed to it by the snapping edit controller that it is given to. For a
 * DrapingEvent, which this code treats as touch-and-hold, it replays the held touch point as a new
 * press event to the controller that follows the owning TouchEditSelectController. It ignores
 * every other event.
 */
package com.luciad.view.lightspeed.controller.touch;

import com.luciad.event.AWTEventHandler;
import com.luciad.event.touch.TouchPoint;
import com.luciad.event.touch.TransformableAwtEvent;
import com.luciad.internal.lightspeed.view.draping.event.DrapingEvent;
import com.luciad.view.lightspeed.controller.ILspController;

import java.awt.AWTEvent;
import java.util.Arrays;
import java.util.List;

class TouchAndHoldForwarder implements AWTEventHandler
{
  final TouchEditSelectController controller;
  
  TouchAndHoldForwarder(TouchEditSelectController aController)
  {
    controller = aController;
  }
  
  @Override
  public void handleAWTEvent(AWTEvent e)
  {
    if ((e instanceof DrapingEvent))
    {
      // Touch-and-hold on the select controller is switched off first, even when there is no next
      // controller to forward to.
      controller.selectController.setTouchAndHoldEnabled(false);
      
      DrapingEvent drapingEvent = (DrapingEvent)e;
      TouchPoint touchPoint = drapingEvent.getDetail();
      TransformableAwtEvent lastQualifiedTouchEvent = drapingEvent.getOwnerRef();
      
      TouchEditSelectController.LOGGER.debug("Forwarding touch and hold event.");
      ILspController nextController = controller.getNextController();
      if (nextController != null)
      {
        // Pass the held touch point on as a new touch event
        List<TouchPoint> eventTouchPoints = Arrays.asList(new TouchPoint[] { touchPoint });
        // The press carries only the held point. Its device ID, modifiers and timestamp come from
        // the event returned by getOwnerRef, not from the draping event itself.
        TransformableAwtEvent pressEvent = new TransformableAwtEvent(TransformableAwtEvent.getPressedEventId(), drapingEvent.getSource(), eventTouchPoints, lastQualifiedTouchEvent.getTouchDeviceID(), lastQualifiedTouchEvent.getTouchModifiers(), lastQualifiedTouchEvent.getTimeStamp());
        
        nextController.handleAWTEvent(pressEvent);
      }
    }
  }
}
