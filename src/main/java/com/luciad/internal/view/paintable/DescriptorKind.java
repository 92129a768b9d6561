package com.luciad.internal.view.paintable;

/**
 * The kind of a style descriptor; it takes part in the equality of {@link LayerKey}s. Keys made
 * without a kind have kind {@link #UNKNOWN}.
 */
public enum DescriptorKind {
  /** The kind of descriptors for which no kind was given. */
  UNKNOWN
}
