/*
 * Turns JavaFX mouse and scroll events into view coordinates scaled by the primary screen's scale
 * factor. It can also map a mouse event to a model point through the toModelPoint method inherited
 * from PickGeometry. It is stateless and every member is static.
 */
package com.luciad.internal.view.edit.handle;

import com.luciad.internal.view.DeviceScale;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.lightspeed.TLspContext;

import javafx.event.Event;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.ScrollEvent;

public class FxEventCoords extends PickGeometry {

    /**
     * Both branches use the primary screen scale rather than a per-node scale, so an x of 40 at
     * scale 1.5 gives 60.0; unsupported types throw IllegalArgumentException.
     */
    public static double getFxEventX(Event event) {
        if (event instanceof MouseEvent) {
            MouseEvent mouseEvent = (MouseEvent)event;
            double scale = DeviceScale.getPrimaryScreenScale();
            return mouseEvent.getX() * scale;
        } else if (event instanceof ScrollEvent) {
            ScrollEvent scrollEvent = (ScrollEvent)event;
            double scale = DeviceScale.getPrimaryScreenScale();
            return scrollEvent.getX() * scale;
        } else {
            throw new IllegalArgumentException("Unknown event: " + event);
        }
    }

    /**
     * Mirrors getFxEventX for the y axis.
     */
    public static double getFxEventY(Event event) {
        if (event instanceof MouseEvent) {
            MouseEvent mouseEvent = (MouseEvent)event;
            double scale = DeviceScale.getPrimaryScreenScale();
            return mouseEvent.getY() * scale;
        } else if (event instanceof ScrollEvent) {
            ScrollEvent scrollEvent = (ScrollEvent)event;
            double scale = DeviceScale.getPrimaryScreenScale();
            return scrollEvent.getY() * scale;
        } else {
            throw new IllegalArgumentException("Unknown event: " + event);
        }
    }

    public static ILcdPoint fxEventToModelPoint(Event event, TLspContext context) {
        // Only MouseEvent is converted; scroll events and all other types return null even though
        // the getters accept scroll events.
        return event instanceof MouseEvent ? toModelPoint(getFxEventX((MouseEvent)event), getFxEventY((MouseEvent)event), context) : null;
    }
}
