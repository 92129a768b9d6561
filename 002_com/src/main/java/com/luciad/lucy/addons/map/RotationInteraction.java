package com.luciad.lucy.addons.map;

import java.awt.Graphics;

import com.luciad.view.gxy.ILcdGXYView;

// controller that paints the view rotated by the dial's offset while dragging
class RotationInteraction extends com.luciad.view.gxy.b.b {
    final DialMouseHandler owner;

    RotationInteraction(DialMouseHandler dialMouseHandler) {
        owner = dialMouseHandler;
    }

    /**
     * Example: fRotation 30 and dialAngle 90 give aDelta 300, a turn of -60 degrees from the
     * committed view.
     */
    @Override
    public void paint(Graphics g) {
        // calculate angle: angle difference the dragcursor and the model
        double aDelta = 360 - (owner.owner.dialAngle - owner.owner.fRotation);
        // and paint to the gxyview
        owner.owner.paintRotated(g, Math.toRadians(aDelta));
    }

    @Override
    public void terminateInteraction(ILcdGXYView aView) {
        // Calls tj(true) as mouseReleased does, before handing over to the superclass.
        aView.tj(true);
        super.terminateInteraction(aView);
    }
};
