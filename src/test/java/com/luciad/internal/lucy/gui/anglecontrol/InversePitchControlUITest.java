/*
 * Paints an inverse pitch angle control at 25 by 25 pixels into an image and checks that a pointer
 * pixel appears somewhere in it.
 */
package com.luciad.internal.lucy.gui.anglecontrol;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class InversePitchControlUITest {

  @Test
  void pointerIsDrawnInsideTheControl() {
    // The camera pitch control of CameraSettingsView at its preferred size.
    TLinAngleControl control = new TLinAngleControl(TLinAngleControl.Type.INVERSE_PITCH, -90, 0);
    control.setSize(25, 25);
    // -45 lies halfway through the -90 to 0 range given to the control.
    control.setAngle(-45);

    BufferedImage image = new BufferedImage(25, 25, BufferedImage.TYPE_INT_RGB);
    Graphics2D graphics = image.createGraphics();
    control.getUI().paint(graphics, control);
    graphics.dispose();

    boolean pointerShown = false;
    for (int x = 0; x < 25; x++) {
      for (int y = 0; y < 25; y++) {
        Color color = new Color(image.getRGB(x, y));
        // Any pixel with blue above 200 and red below 100 counts as the pointer, wherever it lies.
        pointerShown |= color.getBlue() > 200 && color.getRed() < 100;
      }
    }
    assertTrue(pointerShown);
  }
}
