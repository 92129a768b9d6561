/*
 * Picks the transparency algorithm for a context from the view's quality policy and three property
 * settings. The choice goes from simple alpha blending, to a default BasicTransparency, to a
 * multisampled BasicTransparency built from configured sample counts. The result then steps down
 * through fallbacks whenever its required OpenGL profile is not supported by the context. Must be
 * called where aGLContext.getGL() gives a usable GL, since it may query GL state.
 */
package com.luciad.internal.view.render;

import com.luciad.internal.PropertySetting;
import com.luciad.internal.view.render.transparency.BasicTransparency;
import com.luciad.internal.view.render.transparency.SimpleAlphaBlendingTransparency;
import com.luciad.internal.view.render.transparency.TransparencyAlgorithm;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.gl.context.GL;
import com.luciad.view.gl.context.GLContext;
import com.luciad.view.lightspeed.GLExtensions;
import com.luciad.view.lightspeed.LightspeedView;

public class TransparencySelector {

  private static final Logger logger = LoggerFactory.getLogger(TransparencySelector.class.getName());

  /**
   * selectTransparency branches on whether each of these settings is unset, not only on its value.
   */
  private static final PropertySetting<Boolean> simpleTransparencyFlag = PropertySetting.create("com.luciad.view.lightspeed.transparency.simple", false, logger);
  private static final PropertySetting<Integer> colorSamples = PropertySetting.create("com.luciad.view.lightspeed.transparency.colorSamples", -1, logger);
  private static final PropertySetting<Integer> coverageSamples = PropertySetting.create("com.luciad.view.lightspeed.transparency.coverageSamples", -1, logger);

  private TransparencySelector() {
  }

  static TransparencyAlgorithm selectTransparency(final GLContext aGLContext, LightspeedView aLSView) {
    final GL gl = aGLContext.getGL();
    TransparencyAlgorithm transparency;

    if (RenderingPolicies.isSimpleTransparency(aLSView, simpleTransparencyFlag)) {
      if (logger.isTraceEnabled()) {
        logger.trace("TRANSPARENCY: Requested simple alpha blending transparency algorithm.");
      }
      transparency = new SimpleAlphaBlendingTransparency();
    } else if (colorSamples.isUnset() && coverageSamples.isUnset()) {
      transparency = new BasicTransparency();
    } else {
      // One-element arrays let glGetIntegerv write into them directly.
      final int[] requestedColorSamples = new int[]{1}; // default no multi-sampling
      final int[] requestedCoverageSamples = new int[]{0}; // default disabled
      int glSamples = 32937; // GL_SAMPLES

      if (!colorSamples.isUnset()) {
        if (logger.isTraceEnabled()) {
          logger.trace("TRANSPARENCY: Requested color samples: " + colorSamples.getValue() + " (configure with -Dcom.luciad.view.lightspeed.transparency.colorSamples=4 for example)");
        }
        requestedColorSamples[0] = colorSamples.getValue();
      }
      // A query happens only when a negative color sample count was configured. If colorSamples is
      // unset, the initial 1 stays.
      if (requestedColorSamples[0] < 0) {
        gl.glGetIntegerv(glSamples, requestedColorSamples);
      }

      if (!coverageSamples.isUnset()) {
        if (logger.isTraceEnabled()) {
          logger.trace("TRANSPARENCY: Requested coverage samples: " + coverageSamples.getValue() + " (configure with -Dcom.luciad.view.lightspeed.transparency.coverageSamples=4 for example)");
        }
        requestedCoverageSamples[0] = coverageSamples.getValue();
      }

      // Coverage samples are forced to 0 when the NV multisample coverage extension is missing.
      if (!supportsMultisampleCoverage(aGLContext) && requestedCoverageSamples[0] != 0) {
        requestedCoverageSamples[0] = 0;
      }

      // For example, a query returning 0, or a configured 0, becomes 1 sample.
      requestedColorSamples[0] = Math.max(requestedColorSamples[0], 1); // sanitized

      if (logger.isTraceEnabled()) {
        logger.trace("TRANSPARENCY: Used color samples: " + requestedColorSamples[0]);
        logger.trace("TRANSPARENCY: Used coverage samples: " + requestedCoverageSamples[0]);
      }

      transparency = new BasicTransparency(requestedCoverageSamples[0], requestedColorSamples[0]);

      // fall back when the OpenGL profile required for these settings is not supported
      if (!transparency.getRequiredOpenGLProfile().isSupportedBy(aGLContext)) {
        // With multisampling requested, the fallback first tries BasicTransparency(1), then simple
        // alpha blending. Without multisampling, it goes straight to simple alpha blending.
        if (requestedColorSamples[0] > 1) {
          logger.warn("TRANSPARENCY: Trying to fallback to not using multisampling.");
          transparency = new BasicTransparency(1);
          if (!transparency.getRequiredOpenGLProfile().isSupportedBy(aGLContext)) {
            logger.warn("TRANSPARENCY: Defaulting to simple alpha blending for transparent objects.");
            transparency = new SimpleAlphaBlendingTransparency();
          }
        } else {
          logger.warn("TRANSPARENCY: Defaulting to simple alpha blending for transparent objects.");
          transparency = new SimpleAlphaBlendingTransparency();
        }
      }
    }

    // When the chosen algorithm's OpenGL profile is not supported, use the basic algorithm with its default settings.
    if (!transparency.getRequiredOpenGLProfile().isSupportedBy(aGLContext)) {
      // This replacement is returned without its own profile being checked again.
      transparency = new BasicTransparency();
    }

    return transparency;
  }

  private static boolean supportsMultisampleCoverage(GLContext aGLContext) {
    return GLExtensions.isSupported(aGLContext, "GL_NV_framebuffer_multisample_coverage");
  }
}
