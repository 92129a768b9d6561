package com.luciad.internal.format.bufrview;

/**
 * Holds the static factory that ModelDescriptorBuilder.build() uses. build() calls it without a
 * null check, so setFactory must run before the first build.
 */
public final class ModelDescriptorFactoryHolder {

  private static ModelDescriptorFactory factory;

  /**
   * Get the {@link ModelDescriptorFactory} set by {@link #setFactory(ModelDescriptorFactory)}.
   *
   * @return the set {@link ModelDescriptorFactory} or null if none has been set
   */
  static ModelDescriptorFactory getFactory() {
    return factory;
  }

  /**
   * Sets the factory used by {@link ModelDescriptorBuilder} to create the model descriptor.
   *
   * @param factory the factory used by this class
   */
  public static void setFactory(ModelDescriptorFactory factory) {
    ModelDescriptorFactoryHolder.factory = factory;
  }
}
