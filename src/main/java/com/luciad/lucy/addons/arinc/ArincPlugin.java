/*
 * Installs the ARINC format into a Lucy environment. The format is wrapped for layer tree nodes
 * and then by an internal format wrapper, and the resulting GL format tool is plugged into the
 * environment.
 */
package com.luciad.lucy.addons.arinc;

import com.luciad.internal.lucy.format.opengl.TLinInternalGLFormatTool;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.opengl.TLcyGLFormatTool;
import com.luciad.lucy.format.opengl.TLcyGLLayerTreeNodeFormatWrapper;
import com.luciad.lucy.util.properties.ALcyProperties;

class ArincPlugin {

  /**
   * The private constructor prevents instances; only the static install method is used.
   */
  private ArincPlugin() {
  }


  static void install(ILcyLucyEnv aLucyEnv, ALcyProperties aLayerFactoryProperties, ALcyProperties aProperties) {
    TLcyGLLayerTreeNodeFormatWrapper wrapper = new TLcyGLLayerTreeNodeFormatWrapper(new ArincFormat(aLucyEnv, aLayerFactoryProperties, aProperties));
    new TLcyGLFormatTool(TLinInternalGLFormatTool.createFormatWrapper(wrapper)).plugInto(aLucyEnv);
  }
}
