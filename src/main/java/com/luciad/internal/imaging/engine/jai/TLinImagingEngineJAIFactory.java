/*
 * Exposes the single JAI engine descriptor to ALinImagingEngineFactory, which creates this class
 * by name through its no-argument constructor and adds its descriptors to the combined list.
 */
package com.luciad.internal.imaging.engine.jai;

import com.luciad.imaging.ALcdImagingEngine;
import com.luciad.internal.imaging.engine.ALinImagingEngineFactory;

import java.util.Collection;
import java.util.Collections;

public class TLinImagingEngineJAIFactory extends ALinImagingEngineFactory {

  @Override
  public Collection<ALcdImagingEngine.Descriptor> getEngineDescriptors() {
    return Collections.singletonList(TLinImagingEngineJAI.descriptor);
  }
}
