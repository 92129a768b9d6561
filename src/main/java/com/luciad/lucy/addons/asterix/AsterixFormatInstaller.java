/*
 * Registers two OpenGL format tools with the Lucy environment, one for static ASTERIX models and
 * one for realtime models, both reading the same configuration properties. Each format claims
 * models through its own filter argument. The static format is wrapped so it also handles layer
 * tree nodes.
 */
package com.luciad.lucy.addons.asterix;

import com.luciad.internal.lucy.format.opengl.TLinInternalGLFormatTool;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.opengl.TLcyGLFormatTool;
import com.luciad.lucy.format.opengl.TLcyGLLayerTreeNodeFormatWrapper;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

/**
 * Installs static and realtime ASTERIX format wrappers with the lucy environment.
 */
final class AsterixFormatInstaller {

  private AsterixFormatInstaller() {
  }

  static void install(ILcyLucyEnv aLucyEnv,
                      ILcdFilter<ILcdModel> aStaticModelFilter,
                      ILcdFilter<ILcdModel> aRealtimeModelFilter,
                      ALcyProperties aConfiguration) {
    AsterixGLFormat staticGLFormat = new AsterixGLFormat(aLucyEnv, aStaticModelFilter, aConfiguration);
    TLcyGLLayerTreeNodeFormatWrapper wrapper = new TLcyGLLayerTreeNodeFormatWrapper(staticGLFormat);
    new TLcyGLFormatTool(TLinInternalGLFormatTool.createFormatWrapper(wrapper)).plugInto(aLucyEnv);

    // The realtime format goes straight into the internal wrapper, without the layer tree node
    // wrapper used for the static format.
    AsterixRealtimeFormat realtimeGLFormat = new AsterixRealtimeFormat(aLucyEnv, aRealtimeModelFilter, aConfiguration);
    new TLcyGLFormatTool(TLinInternalGLFormatTool.createFormatWrapper(realtimeGLFormat)).plugInto(aLucyEnv);
  }

}
