package com.luciad.view.opengl.painter;

/**
 * Stand-in for the old OpenGL 3D view module's draping capability (not rebuilt: a renderer): a painter
 * that can drape other layers' data over what it paints, switched on or off.
 */
public interface ILcdGLDrapingCapable {

  boolean isDraping();

  void setDraping(boolean aDraping);
}
