/*
 * Assembles the OpenGL format tool for OpenFlight. It reads the add-on configuration file into
 * properties and builds an OpenFlightGLFormat from them. That format is wrapped for the layer tree
 * and then as a format tool, which the caller plugs into the environment.
 */
package com.luciad.lucy.addons.openflight;

import com.luciad.internal.lucy.format.opengl.TLinInternalGLFormatTool;
import com.luciad.internal.lucy.util.properties.LcyPropertyUtils;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.opengl.TLcyGLFormatTool;
import com.luciad.lucy.format.opengl.TLcyGLLayerTreeNodeFormatWrapper;
import com.luciad.lucy.util.ALcyTool;

class OpenFlightGLToolFactory {

  private OpenFlightGLToolFactory() {
  }

  static ALcyTool createGLFormatTool( ILcyLucyEnv aLucyEnv, String aConfigSourceName ) {
    OpenFlightGLFormat flightFormat = new OpenFlightGLFormat(aLucyEnv,
                                                             LcyPropertyUtils.readConfigFile(aConfigSourceName));
    TLcyGLLayerTreeNodeFormatWrapper glFlightFormat = new TLcyGLLayerTreeNodeFormatWrapper(flightFormat);
    return new TLcyGLFormatTool(TLinInternalGLFormatTool.createFormatWrapper(glFlightFormat));
  }
}
