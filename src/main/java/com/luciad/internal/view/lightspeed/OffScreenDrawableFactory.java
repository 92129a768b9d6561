/*
 * Creates GL off-screen drawables sized from a view configuration, through the current GL
 * binding's drawable factory, using the configuration's capabilities and the drawable it shares
 * resources with.
 */
package com.luciad.internal.view.lightspeed;

import com.luciad.internal.TLinSystemProperty;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.opengl.binding.ALcdGLBinding;
import com.luciad.view.opengl.binding.ILcdGLDrawableFactory;
import com.luciad.view.opengl.binding.ILcdGLOffScreenDrawable;
import com.luciad.view.opengl.binding.TLcdGLCapabilitiesChooser;

public class OffScreenDrawableFactory {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(OffScreenDrawableFactory.class);

  private static final TLinSystemProperty<Boolean> shareDepthStencilProperty =
      TLinSystemProperty.getBoolean("com.luciad.view.lightspeed.shareDepthStencil", false, LOGGER);


  private OffScreenDrawableFactory() {
  }

  public static ILcdGLOffScreenDrawable createOffScreenDrawable(TLinViewConfiguration aConfig) {
    // Uses the configuration's width and height without scaling.
    return createOffScreenDrawable(aConfig, false);
  }

  public static ILcdGLOffScreenDrawable createOffScreenDrawable(TLinViewConfiguration aConfig, boolean aApplyResolutionScale) {
    ILcdGLDrawableFactory factory = ALcdGLBinding.getInstance().getGLDrawableFactory();
    // With scaling, each side is multiplied by the resolution scale factor and truncated: a width
    // of 801 at factor 1.5 gives 1201.
    int width = aApplyResolutionScale ? (int) (aConfig.getWidth() * aConfig.getResolutionScaleFactor()) : aConfig.getWidth();
    int height = aApplyResolutionScale ? (int) (aConfig.getHeight() * aConfig.getResolutionScaleFactor()) : aConfig.getHeight();
    // A new default capabilities chooser is made for each drawable.
    return factory.createGLOffScreenDrawable(
        width,
        height,
        aConfig.getGLCapabilities(),
        new TLcdGLCapabilitiesChooser(),
        aConfig.getShareWith());
  }
}
