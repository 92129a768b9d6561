/*
 * Registers the DAFIF OpenGL format with the Lucy environment by building a DafifGLFormat from the
 * given prefixes and properties, wrapping it for layer tree nodes, and plugging a format tool
 * around that wrapper into the environment.
 */
package com.luciad.lucy.addons.dafif;

import com.luciad.internal.lucy.format.opengl.TLinInternalGLFormatTool;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.opengl.TLcyGLFormatTool;
import com.luciad.lucy.format.opengl.TLcyGLLayerTreeNodeFormatWrapper;
import com.luciad.lucy.util.properties.ALcyProperties;

class DafifFormatInstaller {

  static void install(ILcyLucyEnv aLucyEnv,
                      String aUIDPrefix,
                      String aPrefix,
                      ALcyProperties aLayerFactoryProperties,
                      ALcyProperties aAddOnProperties) {
    DafifGLFormat glFormat = new DafifGLFormat(
        aLucyEnv, aUIDPrefix, aPrefix, aLayerFactoryProperties, aAddOnProperties);
    TLcyGLLayerTreeNodeFormatWrapper wrapper =
        new TLcyGLLayerTreeNodeFormatWrapper(glFormat);
    new TLcyGLFormatTool(TLinInternalGLFormatTool.createFormatWrapper(wrapper)).plugInto(aLucyEnv);
  }
}
