package com.luciad.lucy.addons.map;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import com.luciad.view.gxy.ILcdGXYController;

/**
 * Turns mouse positions on the dial into angles. With rotateLive every drag commits the angle;
 * otherwise the view's controller is swapped for dragController until release, and the angle is
 * committed once.
 */
class DialMouseHandler extends MouseAdapter implements MouseMotionListener {
    final RotationPanel owner;
    private ILcdGXYController savedController;
    private final ILcdGXYController dragController;

    DialMouseHandler(RotationPanel rotationPanel) {
        dragController = new RotationInteraction(this);
        owner = rotationPanel;
    }

    // returns the view's current controller
    private ILcdGXYController currentController() {
        if (owner.getGXYView() != null) {
            return owner.getGXYView().getGXYController();
        } else {
            return null;
        }
    }

    // sets the view's controller to the argument
    private void setController(ILcdGXYController gxycontroller) {
        if (owner.getGXYView() != null) {
            owner.getGXYView().setGXYController(gxycontroller);
        }
    }


    @Override
    public void mousePressed(MouseEvent mouseEvent) {
        // The controller saved here is put back in mouseReleased; it is null when no view is set.
        if (!owner.rotateLive) {
            // save the current controller
            savedController = currentController();
            // install the drag controller
            setController(dragController);
            if (owner.getGXYView() != null)
                owner.getGXYView().tj(false);
        }
        // process as usual
        processMouseEvent(mouseEvent);
        if (owner.getGXYView() != null) {
            owner.getGXYView().repaint();
        }
    }


    @Override
    public void mouseDragged(MouseEvent e) {
        processMouseEvent(e);
        if (owner.getGXYView() != null)
            owner.getGXYView().repaint();
    }

    @Override
    public void mouseReleased(MouseEvent mouseEvent) {
        if (!owner.rotateLive) {
            if (owner.getGXYView() != null)
                owner.getGXYView().tj(true);
            // restore the saved controller
            setController(savedController);
            // set rotation after a mouse has been released
            owner.setRotation(owner.dialAngle);
        }
    }

    private void processMouseEvent(MouseEvent mouseEvent) {
        // Offsets from the dial's center in pixels; y grows downward as in AWT.
        int x = mouseEvent.getX() - owner.dial.getSize().width / 2;
        int y = mouseEvent.getY() - owner.dial.getSize().height / 2;
        double norm = Math.sqrt(x * x + y * y);
        double cos = (double) x / norm;
        double sin = (double) y / norm;
        owner.dial.repaint();
        double acos = Math.acos(cos);
        if (sin < 0) {
            acos = -acos;
        }
        // Angles grow counterclockwise from the top: above the center (0,-50) gives acos 90,
        // negated to -90, so 0; left (-50,0) gives 90; below (0,50) gives 180; right (50,0) gives
        // -90, wrapped to 270 below.
        owner.dialAngle = -(Math.toDegrees(acos) + 90.0);
        // Wraps the range [-270, 90] into [0, 360].
        if (owner.dialAngle < 0) {
            owner.dialAngle = 360.0 + owner.dialAngle;
        }
        // if live rotation, update the model in the middle of a drag
        // otherwise set the dial angle only
        if (owner.rotateLive) {
            owner.setRotation(owner.dialAngle);
        } else {
            // Without live rotation only dial and slider move; the committed rotation changes on
            // release.
            owner.sliderShowsDial = true;
            try {
                owner.updateSlider(owner.dialAngle);
            } finally {
                owner.sliderShowsDial = false;
            }
        }
    }

    // moves without a pressed button are ignored
    @Override
    public void mouseMoved(MouseEvent e) {
    }
}
