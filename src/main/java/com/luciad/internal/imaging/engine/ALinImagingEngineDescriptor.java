package com.luciad.internal.imaging.engine;

import com.luciad.imaging.ALcdImagingEngine;

import java.util.Map;

/**
 * <p>
 * Describes an imaging engine implementation and has the capability to create instances of the engine.
 * </p>
 */
public abstract class ALinImagingEngineDescriptor extends ALcdImagingEngine.Descriptor {
  /**
   * Both fields are set once by the constructor and never changed afterwards, so the getters
   * always return the constructor arguments.
   */
  private String displayName;
  private boolean hwAccelerated;

  /**
   * Creates a new descriptor with the given payload.
   *
   * @param aDisplayName  a user readable name for this descriptor
   * @param aHWAccelerated if the imaging engine of this descriptor has hardware acceleration
   */
  protected ALinImagingEngineDescriptor(String aDisplayName, boolean aHWAccelerated) {
    displayName = aDisplayName;
    hwAccelerated = aHWAccelerated;
  }

  /**
   * The display name is returned exactly as given, so it can be null if the subclass passed null.
   */
  @Override
  public String getDisplayName() {
    return displayName;
  }

  @Override
  public boolean isHWAccelerated() {
    return hwAccelerated;
  }

  /**
   * Create a new imaging engine for this descriptor.
   *
   * @param aEngineContext the context for the imaging engine
   * @return A new imaging engine for this descriptor.
   */
  public abstract ALcdImagingEngine createImagingEngine(Map<String, Object> aEngineContext);
}
