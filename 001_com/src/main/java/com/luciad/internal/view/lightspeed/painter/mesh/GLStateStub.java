/*
 * Declares an empty package-private implementation of the GL state interface.
 */
package com.luciad.internal.view.lightspeed.painter.mesh;

import com.luciad.view.lightspeed.util.opengl.glstate.ILspGLState;

class GLStateStub implements ILspGLState {
}
