/*
 * Zoom slider bound to a view. Starting a drag applies one zoom step immediately, then a 50 ms
 * timer repeats it until the drag ends. ZoomTimerListener computes each step from the slider's
 * current value.
 */
package com.luciad.view.gxy.navigation.controls;

import com.luciad.gui.swing.navigation.ZoomSlider;
import com.luciad.internal.view.gxy.navcontrols.NavigationIcons;
import com.luciad.view.gxy.ILcdGXYView;

import java.io.IOException;

import javax.swing.Timer;

public class ZoomControl extends ZoomSlider {
  private static final double ZOOM_FACTOR = 0.08;
  final ILcdGXYView view;
  private final ZoomTimerListener zoomListener = new ZoomTimerListener(this);
  private final Timer timer = new Timer(50, zoomListener);

  public ZoomControl(ILcdGXYView aView) throws IOException {
    this(NavigationIcons.getDefaultIconPath() + "zoom/", aView);
  }

  public ZoomControl(String aIconPath, ILcdGXYView aView) throws IOException {
    super(aIconPath);

    view = aView;
  }

  @Override
  protected void onDragStart() {
    // The listener ignores its event argument, so calling it with null makes the first step happen
    // without waiting for the timer.
    zoomListener.actionPerformed(null);
    timer.start();
  }

  @Override
  protected void onDragEnd() {
    timer.stop();
  }

}
