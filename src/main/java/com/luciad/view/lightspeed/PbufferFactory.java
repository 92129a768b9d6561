/*
 * Creates the drawable that ViewFactory keeps as its shared pbuffer.
 */
package com.luciad.view.lightspeed;

import com.luciad.view.opengl.binding.ILcdGLDrawable;

interface PbufferFactory {
  ILcdGLDrawable createPbuffer();
}
