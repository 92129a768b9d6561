package com.luciad.internal.lucy.style;

/**
 * Extension of {@link StyledLayer}, which requires the style
 * to be a {@link PropertiesLayerStyle}.
 */
public interface PropertiesStyledLayer extends StyledLayer {

  /**
   * Narrows the return type so callers can reach getProperties without a cast.
   */
  @Override
  PropertiesLayerStyle getStyle();
}
