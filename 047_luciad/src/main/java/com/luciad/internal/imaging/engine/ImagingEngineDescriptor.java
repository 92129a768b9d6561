/*
 * Base for engine descriptors: the display name and preferred flag are set once in the
 * constructor, and subclasses supply createImagingEngine, which the factory's createEngine reaches
 * by casting any EngineDescriptor to this type.
 */
package com.luciad.internal.imaging.engine;

import com.luciad.imaging.EngineDescriptor;
import com.luciad.imaging.ImagingEngine;

import java.util.Map;

public abstract class ImagingEngineDescriptor extends EngineDescriptor {
  private String displayName;
  private boolean preferred;

  protected ImagingEngineDescriptor(String displayName, boolean preferred) {
    this.displayName = displayName;
    this.preferred = preferred;
  }

  @Override
  public String getDisplayName() {
    return displayName;
  }

  @Override
  public boolean isPreferred() {
    return preferred;
  }

  public abstract ImagingEngine createImagingEngine(Map<String, Object> properties);
}
