package com.luciad.internal.fusion.tilestore.metadata;

import com.luciad.fusion.tilestore.metadata.ALfnResourceMetadata;
import com.luciad.fusion.tilestore.metadata.ILfnResourceMetadataResolver;

/**
 * Fallback resolver that knows no resources: every lookup returns null.
 */
public final class DefaultResourceMetadataResolver implements ILfnResourceMetadataResolver {

  /**
   * Holder idiom: the instance is created on first use of getInstance or orDefault, with thread
   * safety from class initialization.
   */
  private static class InstanceHolder {
    private static final DefaultResourceMetadataResolver INSTANCE = new DefaultResourceMetadataResolver();
  }

  private DefaultResourceMetadataResolver() {
  }

  @Override
  public ALfnResourceMetadata getResourceMetadata(String aId) {
    return null;
  }

  /**
   * Returns the singleton instance of this class.
   *
   * @return the singleton instance of this class.
   */
  public static ILfnResourceMetadataResolver getInstance() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * Returns the given resource metadata resolver, or the singleton instance of <code>DefaultResourceMetadataResolver</code> if {@code null}.
   *
   * @param aResolver an <code>ILfnResourceMetadataResolver</code>.
   * @return the given resource metadata resolver, or the singleton instance of <code>DefaultResourceMetadataResolver</code> if {@code null}.
   */
  public static ILfnResourceMetadataResolver orDefault(ILfnResourceMetadataResolver aResolver) {
    // Lets callers keep a non-null resolver without checking for null themselves.
    if (aResolver == null) {
      return InstanceHolder.INSTANCE;
    }
    return aResolver;
  }
}
