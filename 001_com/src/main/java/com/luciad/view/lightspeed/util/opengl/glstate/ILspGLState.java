package com.luciad.view.lightspeed.util.opengl.glstate;

/**
 * Encapsulates a group of GL state values.
 */
public interface ILspGLState {
}
