/*
 * Descriptor for the JAI engine. Its createImagingEngine ignores the properties map and returns a
 * new JaiImageEngine on each call.
 */
package com.luciad.internal.imaging.engine.jai;

import com.luciad.imaging.ImagingEngine;
import com.luciad.internal.imaging.engine.ImagingEngineDescriptor;

import java.util.Map;

class JaiEngineDescriptor extends ImagingEngineDescriptor {
  JaiEngineDescriptor(String aDisplayName, boolean aPreferred) {
    super( aDisplayName, aPreferred );
  }

  @Override
  public ImagingEngine createImagingEngine(Map<String, Object> aP) {
    return new JaiImageEngine(  );
  }
}
