package com.luciad.lucy.addons.obj;

import com.luciad.internal.lucy.format.opengl.TLinInternalGLFormatTool;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.opengl.TLcyGLFormatTool;
import com.luciad.lucy.format.opengl.TLcyGLLayerTreeNodeFormatWrapper;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.lucy.util.properties.ALcyProperties;

/**
 * Creates the OpenGL format tool for the OBJ format.
 */
class OBJFormatToolFactory {

  private OBJFormatToolFactory() {
  }

  /**
   * The format is wrapped twice: first for layer tree node support, then in the internal GL
   * wrapper that the tool expects.
   */
  static ALcyTool createTool(ILcyLucyEnv aLucyEnv, ALcyProperties aProperties) {
    // Format that manages layer support
    OBJGLFormat objFormat = new OBJGLFormat(aLucyEnv, aProperties);

    // Wrapper that supports layer tree nodes
    TLcyGLLayerTreeNodeFormatWrapper wrapper = new TLcyGLLayerTreeNodeFormatWrapper(objFormat);

    // Tool that plugs the format into Lucy
    return new TLcyGLFormatTool(TLinInternalGLFormatTool.createFormatWrapper(wrapper));
  }

}
