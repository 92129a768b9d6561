/*
 * Holds a fixed display name and hardware-acceleration flag for one imaging engine, and leaves
 * subclasses to build the engine from a property map; ALinImagingEngineFactory.createImagingEngine
 * casts any descriptor it gets to this type before calling createImagingEngine.
 */
package com.luciad.internal.imaging.engine;

import com.luciad.imaging.ALcdImagingEngine;

import java.util.Map;

/**
 * Base class for imaging engine implementation descriptors.
 */
public abstract class ALinImagingEngineDescriptor extends ALcdImagingEngine.Descriptor {

  private String fDisplayName;
  private boolean hwAccelerated;

  protected ALinImagingEngineDescriptor(String aDisplayName, boolean aHWAccelerated) {
    fDisplayName = aDisplayName;
    hwAccelerated = aHWAccelerated;
  }

  @Override
  public String getDisplayName() {
    return fDisplayName;
  }

  @Override
  public boolean isHWAccelerated() {
    return hwAccelerated;
  }

  public abstract ALcdImagingEngine createImagingEngine(Map<String, Object> aProperties);
}
