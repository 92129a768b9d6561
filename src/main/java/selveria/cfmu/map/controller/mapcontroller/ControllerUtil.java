/*
 * Builds map controllers that keep their own mouse handling and add common navigation.
 * wrapWithZoomAndPan puts the given controller, a wheel zoom controller and a pan controller into
 * one composite, so all three receive the view's mouse input. The private pan subclass drops every
 * press, drag and release that does not come from the middle button, which leaves the left button
 * to the wrapped controller.
 */
package selveria.cfmu.map.controller.mapcontroller;

import com.luciad.view.gxy.ILcdGXYController;
import com.luciad.view.gxy.controller.TLcdGXYCompositeController;
import com.luciad.view.gxy.controller.TLcdGXYPanController;
import com.luciad.view.gxy.controller.TLcdGXYZoomWheelController;

import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * Gives the map controllers the same navigation: zoom with the mouse wheel and pan with the middle
 * mouse button, next to what the controller itself does.
 */
public final class ControllerUtil {

    /**
     * Holds only static helpers, so it is not instantiated.
     */
    private ControllerUtil() {
    }

    /**
     * Composes the given controller with a mouse wheel zoom and a middle button pan.
     */
    public static TLcdGXYCompositeController wrapWithZoomAndPan(ILcdGXYController aController) {
        // Each call makes a new composite and new zoom and pan controllers, so views share no
        // controller state.
        TLcdGXYCompositeController compositeController = new TLcdGXYCompositeController();
        compositeController.addGXYController(aController);
        compositeController.addGXYController(new TLcdGXYZoomWheelController());
        compositeController.addGXYController(new MiddleButtonPanController());
        return compositeController;
    }

    /**
     * A pan controller that only reacts to the middle mouse button, so it does not interfere with
     * the left button of the wrapped controller.
     */
    private static class MiddleButtonPanController extends TLcdGXYPanController {

        private static final long serialVersionUID = 1L;

        /**
         * Press, drag and release are all filtered, so a left-button drag never starts, moves or
         * ends a pan.
         */
        @Override
        public void mousePressed(MouseEvent aEvent) {
            if (SwingUtilities.isMiddleMouseButton(aEvent)) {
                super.mousePressed(aEvent);
            }
        }

        @Override
        public void mouseDragged(MouseEvent aEvent) {
            if (SwingUtilities.isMiddleMouseButton(aEvent)) {
                super.mouseDragged(aEvent);
            }
        }

        @Override
        public void mouseReleased(MouseEvent aEvent) {
            if (SwingUtilities.isMiddleMouseButton(aEvent)) {
                super.mouseReleased(aEvent);
            }
        }
    }
}
