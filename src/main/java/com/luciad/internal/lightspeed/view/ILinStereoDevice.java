package com.luciad.internal.lightspeed.view;

import com.luciad.shape.ILcdPoint;
import com.luciad.view.lightspeed.TLspPaintPhase;

/**
 * A device that shows stereo content: it places an eye for each stereo paint phase.
 */
public interface ILinStereoDevice {

  /**
   * Returns the position of the eye that paints the given stereo phase, relative to the camera's
   * eye point in camera coordinates (x to the right).
   *
   * @param aStereoPhase the stereo phase being painted
   * @return the offset of that eye
   */
  public ILcdPoint getEyePosition(TLspPaintPhase.PaintStereo aStereoPhase);

  /**
   * Returns whether the device shows one image to both eyes.
   *
   * @return {@code true} if the device is monoscopic, {@code false} if each eye gets its own image
   */
  public boolean isMonoscopic();
}
