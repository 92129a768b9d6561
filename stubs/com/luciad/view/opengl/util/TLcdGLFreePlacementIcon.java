package com.luciad.view.opengl.util;

import com.luciad.gui.ILcdIcon;
import com.luciad.view.opengl.ALcdGLViewAdapter;

import java.awt.Point;

/**
 * Stand-in for the old OpenGL 3D view module's freely placed icon (not rebuilt: a renderer): a view
 * listener that keeps an icon and the view location of its top left corner; it is drawn after each render,
 * which here draws nothing.
 */
public class TLcdGLFreePlacementIcon extends ALcdGLViewAdapter {

  private final ILcdIcon fIcon;
  private final Point fLocation;

  public TLcdGLFreePlacementIcon(ILcdIcon aIcon, Point aLocation) {
    fIcon = aIcon;
    fLocation = new Point(aLocation);
  }

  public void setLocation(int aX, int aY) {
    fLocation.setLocation(aX, aY);
  }
}
