package com.luciad.band;

import com.luciad.internal.imaging.engine.ImagingEngineDescriptor;

/**
 * Descriptor for the imaging engine, for introspection, see {@link ImagingEngine#getDescriptor()}.
 */
public abstract class EngineDescriptor {

  /**
   * Restricts construction to ImagingEngineDescriptor subclasses; any other subclass fails with
   * IllegalArgumentException.
   */
  protected EngineDescriptor() {
    if (!ImagingEngineDescriptor.class.isAssignableFrom(getClass())) {
      throw new IllegalArgumentException("ALcdImagingEngine.Descriptor is not a user implementable class");
    }
  }

  /**
   * Returns the display name of the engine.
   *
   * @return the Display name
   */
  public abstract String getDisplayName();

  /**
   * Returns whether this engine is hardware accelerated.
   *
   * @return true if this engine is hardware accelerated.
   */
  public abstract boolean isHardwareAccelerated();

  @Override
  public String toString() {
    // Calls both abstract getters, so subclasses must answer them whenever toString is used.
    return "Descriptor{" +
           "DisplayName='" + getDisplayName() + '\'' +
           ", HWAccelerated=" + isHardwareAccelerated() +
           '}';
  }
}
