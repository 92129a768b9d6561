package com.luciad.model;

/**
 * <p>Interface for {@link ModelDescriptor}s that refer to a specific {@link ILcdDataSource}</p>
 *
 * <pre>
 * {@code
 *   ModelDescriptor descriptor = model.getModelDescriptor();
 *   if (descriptor instanceof DescriptorHolder) {
 *     DescriptorHolder<?> dataSourceModelDescriptor = (DescriptorHolder<?>) descriptor;
 *     ILcdDataSource dataSource = dataSourceModelDescriptor.getDescriptor();
 *     // use data source
 *   }
 * }
 * </pre>
 *
 *
 * @param <T> the type of the wrapped {@link ILcdDataSource}
 */
public interface DescriptorHolder<T extends ILcdDataSource> extends ILcdModelDescriptor {

  /**
   * Returns the data source that this model descriptor refers to.
   */
  T getDescriptor();
}
