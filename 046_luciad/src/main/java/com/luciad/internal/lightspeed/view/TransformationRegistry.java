package com.luciad.internal.lightspeed.view;

import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.transform.TransformMode;

/**
 * Global hook for the provider that computes a view's render parameters.
 */
public class TransformationRegistry {

  private static final Logger LOG = LoggerFactory.getLogger(TransformationRegistry.class);

  private static TransformationProvider provider;

  /**
   * Registers the {@code TransformationProvider} used by {@link #getTransformation}.
   *
   * @param newProvider the {@code TransformationProvider} to register
   */
  public static void setProvider(TransformationProvider newProvider) {
    provider = newProvider;
  }

  /**
   * If no provider is set, touching TransformMode initializes that class, which is expected to
   * register a provider. If none appears, the call throws.
   */
  public static ALspViewXYZWorldTransformation getTransformation(ILspView view) {
    if (provider == null) {
      // reference the lazily loaded class so that it gets initialized
      TransformMode mode = TransformMode.CLOSEST_SURFACE;
      LOG.trace("Trigger internal transformation setup: " + mode);
      if (provider == null) {
        throw new UnsupportedOperationException("Internal transformation setup failed!");
      }
    }

    return provider.provideTransformation(view);
  }

}
