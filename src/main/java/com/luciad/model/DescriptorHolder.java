package com.luciad.model;

/**
 * <p>Interface for {@link ModelDescriptor}s that refer to a specific {@link DataSource}</p>
 *
 * <pre>
 * {@code
 *   ModelDescriptor descriptor = model.getModelDescriptor();
 *   if (descriptor instanceof DescriptorHolder) {
 *     DescriptorHolder<?> dataSourceModelDescriptor = (DescriptorHolder<?>) descriptor;
 *     DataSource dataSource = dataSourceModelDescriptor.getDescriptor();
 *     // use data source
 *   }
 * }
 * </pre>
 *
 *
 * @param <T> the type of the wrapped {@link DataSource}
 */
public interface DescriptorHolder<T extends DataSource> extends ModelDescriptor {

  /**
   * Returns the data source that this model descriptor refers to.
   */
  T getDescriptor();
}
