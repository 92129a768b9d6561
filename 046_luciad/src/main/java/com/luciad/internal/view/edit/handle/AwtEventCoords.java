package com.luciad.internal.view.edit.handle;

import com.luciad.input.touch.TouchEvent;
import com.luciad.input.touch.TouchPoint;
import com.luciad.internal.lightspeed.view.draping.event.DrapingEvent;
import com.luciad.internal.view.PixelScale;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.lightspeed.LayerViewRef;

import java.awt.AWTEvent;
import java.awt.event.MouseEvent;

/**
 * Reads AWT, touch and draping event positions and scales them by the pixel scale, so they match
 * the view's pixel coordinates.
 */
public class AwtEventCoords extends PickGeometry {

    public static double getAwtEventX(AWTEvent event) {
        // Touch and draping events are checked before MouseEvent and use the event's own scale; a
        // mouse event uses its component's scale.
        if (event instanceof TouchEvent) {
            TouchEvent touchEvent = (TouchEvent)event;
            TouchPoint touchPoint = touchEvent.getTouchPoint();
            double scale = PixelScale.getEventScale(touchEvent);
            return touchPoint.getLocation().x * scale;
        } else if (event instanceof DrapingEvent) {
            DrapingEvent drapingEvent = (DrapingEvent)event;
            TouchPoint touchPoint = drapingEvent.getTouchPoint();
            double scale = PixelScale.getEventScale(drapingEvent);
            return touchPoint.getLocation().x * scale;
        } else if (event instanceof MouseEvent) {
            MouseEvent mouseEvent = (MouseEvent)event;
            double scale = PixelScale.getComponentScale(mouseEvent.getComponent());
            return (double)mouseEvent.getX() * scale;
        } else {
            // Only the three event kinds above are supported; any other AWT event throws rather
            // than giving a default position.
            throw new IllegalArgumentException("Unknown event: " + event);
        }
    }

    public static double getAwtEventY(AWTEvent event) {
        if (event instanceof TouchEvent) {
            TouchEvent touchEvent = (TouchEvent)event;
            TouchPoint touchPoint = touchEvent.getTouchPoint();
            double scale = PixelScale.getEventScale(touchEvent);
            return touchPoint.getLocation().y * scale;
        } else if (event instanceof DrapingEvent) {
            DrapingEvent drapingEvent = (DrapingEvent)event;
            TouchPoint touchPoint = drapingEvent.getTouchPoint();
            double scale = PixelScale.getEventScale(drapingEvent);
            return touchPoint.getLocation().y * scale;
        } else if (event instanceof MouseEvent) {
            MouseEvent mouseEvent = (MouseEvent)event;
            double scale = PixelScale.getComponentScale(mouseEvent.getComponent());
            return (double)mouseEvent.getY() * scale;
        } else {
            throw new IllegalArgumentException("Unknown event: " + event);
        }
    }

    public static ILcdPoint eventToModelPoint(AWTEvent event, LayerViewRef context) {
        // Draping events give coordinates but are not converted here; they, like any other kind,
        // give null instead of throwing.
        return !(event instanceof TouchEvent) && !(event instanceof MouseEvent) ? null : toModelPoint(getAwtEventX(event), getAwtEventY(event), context);
    }
}
