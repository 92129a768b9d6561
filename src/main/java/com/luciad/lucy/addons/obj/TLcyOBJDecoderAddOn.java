/*
 * Plugs OBJ support into Lucy. plugInto reads the add-on's configuration file and installs a GXY
 * format tool built from OBJFileFormat. When OpenGL is available, it also installs a GL tool built
 * from the same properties. unplugFrom removes whichever tools were installed and clears their
 * fields. This makes a repeated unplug a no-op.
 */
package com.luciad.lucy.addons.obj;

import com.luciad.format.object3d.obj.TLcdOBJModelDecoder;
import com.luciad.internal.lucy.format.TLinInternalFormatTool;
import com.luciad.internal.lucy.opengl.OpenGLSupport;
import com.luciad.internal.lucy.util.properties.LcyPropertyUtils;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.format.TLcyFormatTool;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.lucy.util.properties.ALcyProperties;

/**
 * This AddOn adds support for reading OBJ models to Luciad Lucy.<br>
 */
public class TLcyOBJDecoderAddOn extends ALcyAddOn {

  /**
   * Holds the installed tools so unplugFrom can remove exactly what plugInto added.
   */
  private TLcyFormatTool formatTool;
  private ALcyTool glTool;

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    ensureClassesLoaded();
    // read the properties
    ALcyProperties properties = LcyPropertyUtils.readConfigFile(getConfigSourceName());

    // Decoding using ILcyFormat
    OBJFileFormat format = new OBJFileFormat(aLucyEnv, properties);
    // The format is wrapped in a legacy format tool before it is plugged into Lucy.
    formatTool = TLinInternalFormatTool.createLegacyFormatWrapperTool(format);
    formatTool.plugInto(aLucyEnv);

    // Decoding using ILcyGLFormat
    if (OpenGLSupport.isAvailable(aLucyEnv)) {
      // Shares the properties read above, so GXY and GL layers see the same settings.
      glTool = OBJFormatToolFactory.createTool(aLucyEnv, properties);
      glTool.plugInto(aLucyEnv);
    }
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    // Each tool is unplugged only if it was installed; glTool stays null when OpenGL was
    // unavailable.
    if (formatTool != null) {
      formatTool.unplugFrom(aLucyEnv);
      formatTool = null;
    }
    if (glTool != null) {
      glTool.unplugFrom(aLucyEnv);
      glTool = null;
    }
  }

  /**
   * Touches the decoder class so that it is loaded.
   */
  private void ensureClassesLoaded() {
    // Referencing the class literal forces the decoder class to load before plugInto goes on.
    TLcdOBJModelDecoder.class.getName();
  }
}
