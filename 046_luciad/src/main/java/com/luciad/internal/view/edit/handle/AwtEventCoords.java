/*
 * Turns AWT-side input events (touch, draping and mouse events) into view coordinates that are
 * multiplied by a device scale factor. The two coordinate getters apply the same type dispatch,
 * one for each axis. eventToModelPoint feeds their results to toModelPoint, which this class
 * inherits from PickGeometry, to get a point in the context's model reference. All members are
 * static and keep no state.
 */
package com.luciad.internal.view.edit.handle;

import com.luciad.input.touch.TLcdTouchEvent;
import com.luciad.input.touch.TLcdTouchPoint;
import com.luciad.internal.lightspeed.view.draping.event.DrapingEvent;
import com.luciad.internal.view.DeviceScale;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.lightspeed.TLspContext;

import java.awt.AWTEvent;
import java.awt.event.MouseEvent;

public class AwtEventCoords extends PickGeometry {

    /**
     * Touch and draping events read the touch point's location and scale it by the event's own
     * scale factor. Mouse events scale the integer component x by the scale of the source
     * component, so a mouse x of 150 at component scale 2.0 gives 300.0. Any other type, including
     * null (which fails every instanceof check), throws IllegalArgumentException.
     */
    public static double getAwtEventX(AWTEvent event) {
        if (event instanceof TLcdTouchEvent) {
            TLcdTouchEvent touchEvent = (TLcdTouchEvent)event;
            TLcdTouchPoint touchPoint = touchEvent.getTouchPoint();
            double scale = DeviceScale.getEventScale(touchEvent);
            return touchPoint.getLocation().x * scale;
        } else if (event instanceof DrapingEvent) {
            DrapingEvent drapingEvent = (DrapingEvent)event;
            TLcdTouchPoint touchPoint = drapingEvent.getTouchPoint();
            double scale = DeviceScale.getEventScale(drapingEvent);
            return touchPoint.getLocation().x * scale;
        } else if (event instanceof MouseEvent) {
            MouseEvent mouseEvent = (MouseEvent)event;
            double scale = DeviceScale.getComponentScale(mouseEvent.getComponent());
            return (double)mouseEvent.getX() * scale;
        } else {
            throw new IllegalArgumentException("Unknown event: " + event);
        }
    }

    /**
     * Same dispatch as getAwtEventX but for the y axis; when a new event type is added, both
     * getters must change together.
     */
    public static double getAwtEventY(AWTEvent event) {
        if (event instanceof TLcdTouchEvent) {
            TLcdTouchEvent touchEvent = (TLcdTouchEvent)event;
            TLcdTouchPoint touchPoint = touchEvent.getTouchPoint();
            double scale = DeviceScale.getEventScale(touchEvent);
            return touchPoint.getLocation().y * scale;
        } else if (event instanceof DrapingEvent) {
            DrapingEvent drapingEvent = (DrapingEvent)event;
            TLcdTouchPoint touchPoint = drapingEvent.getTouchPoint();
            double scale = DeviceScale.getEventScale(drapingEvent);
            return touchPoint.getLocation().y * scale;
        } else if (event instanceof MouseEvent) {
            MouseEvent mouseEvent = (MouseEvent)event;
            double scale = DeviceScale.getComponentScale(mouseEvent.getComponent());
            return (double)mouseEvent.getY() * scale;
        } else {
            throw new IllegalArgumentException("Unknown event: " + event);
        }
    }

    public static ILcdPoint eventToModelPoint(AWTEvent event, TLspContext context) {
        // Only touch and mouse events are converted; draping and all other events return null
        // before either getter runs, so this method never throws for an unknown type.
        return !(event instanceof TLcdTouchEvent) && !(event instanceof MouseEvent) ? null : toModelPoint(getAwtEventX(event), getAwtEventY(event), context);
    }
}
