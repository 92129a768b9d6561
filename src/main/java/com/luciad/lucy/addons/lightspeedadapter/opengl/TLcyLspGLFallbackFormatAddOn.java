package com.luciad.lucy.addons.lightspeedadapter.opengl;

import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.format.lightspeed.ALcyLspFormat;
import com.luciad.lucy.format.lightspeed.TLcyLspFormatTool;
import com.luciad.lucy.format.lightspeed.TLcyLspSafeGuardFormatWrapper;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;
import com.luciad.view.opengl.ILcdGLView;

/**
 * <p>Tool that provides an AddOn for enabling fallback to OpenGL for unknown models and objects.</p>
 */
public class TLcyLspGLFallbackFormatAddOn extends ALcyAddOn {

  /**
   * Kept so unplugFrom can undo exactly what plugInto registered; null means not plugged in or
   * already unplugged.
   */
  private TLcyLspFormatTool formatTool;

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // Fails before anything is registered when either the 3D or the Lightspeed option is missing.
    TLinAddOnLicenseUtil.checkLicenseOptions(new TLinAddOnLicenseUtil.Module[]{
        TLinAddOnLicenseUtil.Module.THREE_D,
        TLinAddOnLicenseUtil.Module.LIGHTSPEED
    });
    // Loads the OpenGL view class up front so a missing OpenGL library fails here rather than
    // later during layer creation.
    requireGLViewClass();
    // Define the format
    ALcyLspFormat format = new GLFallbackFormat(ALcyTool.getLongPrefix(TLcyLspGLFallbackFormatAddOn.class),
                                                ALcyTool.getShortPrefix(TLcyLspGLFallbackFormatAddOn.class),
                                                aLucyEnv);
    // Add a failsafe wrapper
    format = new TLcyLspSafeGuardFormatWrapper(format);
    // Enable the format
    formatTool = new TLcyLspFormatTool(format);
    formatTool.plugInto(aLucyEnv);

    // Register the layer factory again with a fixed priority
    ILspLayerFactory layerFactory = formatTool.getFormat().getLayerFactory();
    // The format tool registered the factory with its own priority; removing and re-adding is the
    // only way to give it the fixed priority below.
    aLucyEnv.removeService(layerFactory); // Remove the layer factory, to add it again
    aLucyEnv.addService(layerFactory, 20000);
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    if (formatTool != null) {
      // Clearing the field makes a second unplug a no-op.
      formatTool.unplugFrom(aLucyEnv);
      formatTool = null;
    }
  }

  // Touches the OpenGL view class so that it has to be available
  private void requireGLViewClass() {
    ILcdGLView.class.getName();
  }
}
