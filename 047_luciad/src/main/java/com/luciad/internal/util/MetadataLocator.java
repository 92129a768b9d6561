package com.luciad.internal.util;

/**
 * Holds the {@link MetadataAccessor} in use: the Metadata component's implementation when it is on the classpath,
 * else a dummy implementation.
 */
public abstract class MetadataLocator {

  private static MetadataAccessor accessor;

  static {
    // Loads the full implementation reflectively, so this class has no compile-time dependency on
    // it.
    try {
      MetadataAccessor metadataAccessor = Class.forName("com.luciad.internal.format.metadata.TLinISOMetadataAccessorImpl").asSubclass(MetadataAccessor.class).newInstance();
      setAccessor(metadataAccessor);
    }
    catch (Exception e) {
      setAccessor(new DummyMetadataAccessor());
    }
  }

  public static void setAccessor(MetadataAccessor aAccessor) {
    accessor = aAccessor;
  }

  public static MetadataAccessor getAccessor() {
    return accessor;
  }
}
