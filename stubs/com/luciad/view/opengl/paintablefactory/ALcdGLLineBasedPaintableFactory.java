package com.luciad.view.opengl.paintablefactory;

/**
 * Stand-in for the old OpenGL 3D view module's line based paintable factory (not rebuilt: a renderer): as the
 * polygon based one, an object the subclass accepts gets a paintable that holds a copy of the world vertices of the
 * subclass's path (drawn as a line by the module; here drawing does nothing).
 */
public abstract class ALcdGLLineBasedPaintableFactory extends ALcdGLPolygonBasedPaintableFactory {
}
