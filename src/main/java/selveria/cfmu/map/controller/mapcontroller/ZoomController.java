/*
 * Zoom controller that passes a trigger to the standard zoom behaviour only when the first or
 * second mouse button is in the event modifiers, and ignores it otherwise.
 */
package selveria.cfmu.map.controller.mapcontroller;

import com.luciad.view.gxy.controller.TLcdGXYZoomController;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;

/**
 * Zoom controller that only triggers for the first or second mouse button.
 */
public class ZoomController extends TLcdGXYZoomController {

    public ZoomController(String aZoomInText) {
        super(aZoomInText);
    }

    private static final long serialVersionUID = -2765605083831875684L;

    public void trigger( MouseEvent event, Rectangle b ) {
      // Both masks are tested on the old-style getModifiers value, so a trigger with any other
      // button, such as the third, does not zoom.
      if ( (event.getModifiers() & MouseEvent.BUTTON1_MASK) != 0
        || (event.getModifiers() & MouseEvent.BUTTON2_MASK) != 0 ) {
        super.trigger( event, b );
      }
    }

}
