package com.luciad.internal.imaging.engine.jai;

import com.luciad.imaging.EngineDescriptor;
import com.luciad.internal.imaging.engine.ALinImagingEngineFactory;

import java.util.Collection;
import java.util.Collections;

/**
 * This implementation of an imaging engine factory creates JAI-based engines.
 * <p/>
 * Use {@link TLinImagingEngineJAIFactory#createDefaultEngine(EngineDescriptor)} to instantiate one.
 */
@com.luciad.util.service.LcdService(service = ALinImagingEngineFactory.class, priority = 20000)
public class TLinImagingEngineJAIFactory extends ALinImagingEngineFactory {

  /**
   * Creates a new factory.
   */
  public TLinImagingEngineJAIFactory() {
  }

  @Override
  public Collection<EngineDescriptor> listDescriptors() {
    // Offers only the pure-Java JAI engine type; whether it is preferred is set inside that
    // descriptor.
    return Collections.singletonList( JaiImageEngine.PURE_JAVA_ENGINE_TYPE );
  }
}
