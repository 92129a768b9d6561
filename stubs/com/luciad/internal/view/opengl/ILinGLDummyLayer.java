package com.luciad.internal.view.opengl;

/**
 * Stand-in for the old OpenGL 3D view module's marker of dummy layers (not rebuilt: a renderer): a GL
 * layer that only stands in a view for data that another layer paints.
 */
public interface ILinGLDummyLayer {
}
