package com.luciad.lucy.addons.openflight;

import com.luciad.format.object3d.openflight.TLcdOpenFlightModelDecoder;
import com.luciad.internal.lucy.format.TLinInternalFormatTool;
import com.luciad.internal.lucy.opengl.OpenGLSupport;
import com.luciad.internal.lucy.util.properties.LcyPropertyUtils;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.format.TLcyFormatTool;
import com.luciad.lucy.util.ALcyTool;

/**
 * <p>
 * This AddOn provides support for the OpenFlight format, which is a 3D format.
 * OpenFlight (.flt) files can be read using this add-on.
 * </p>
 */
public class TLcyOpenFlightDecoderAddOn extends ALcyAddOn {

  private TLcyFormatTool formatTool;
  private ALcyTool glFormatTool;

  public void plugInto( ILcyLucyEnv aLucyEnv ) {

    // Touching the decoder class first makes plugging in fail before any tool is registered if the
    // class cannot be loaded.
    loadDecoderClass();

    OpenFlightDecoderFormat fmt = new OpenFlightDecoderFormat(aLucyEnv,
                                                              LcyPropertyUtils.readConfigFile(getConfigSourceName()));
    formatTool = new TLcyFormatTool(TLinInternalFormatTool.createFormatWrapper(fmt, false, false, null));
    formatTool.plugInto(aLucyEnv);

    // The GL tool is only created when OpenGL is supported, so glFormatTool may stay null.
    if (OpenGLSupport.isSupported(aLucyEnv)) {
      glFormatTool = OpenFlightGLToolFactory.createGLFormatTool(aLucyEnv, getConfigSourceName());
      glFormatTool.plugInto(aLucyEnv);
    }
  }

  /**
   * Each tool is unplugged only if it was plugged in, then cleared so a repeated unplug does
   * nothing.
   */
  public void unplugFrom( ILcyLucyEnv aLucyEnv ) {
    if (formatTool != null) {
      formatTool.unplugFrom(aLucyEnv);
      formatTool = null;
    }
    if (glFormatTool != null) {
      glFormatTool.unplugFrom(aLucyEnv);
      glFormatTool = null;
    }
  }

  private void loadDecoderClass(){
    // Touches the decoder class so that plugging in fails early if it cannot be loaded.
    Class<TLcdOpenFlightModelDecoder> dummy = TLcdOpenFlightModelDecoder.class;
    dummy.getName();
  }
}
