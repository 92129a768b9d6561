package com.luciad.internal.lucy.addons.tea;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.converter.PropertyConverter;

/**
 * Forwards encoding and decoding of the style properties to the style adapter of the format.
 */
class WrapperListener implements PropertyConverter {

  final StyledFileFormat owner;

  /**
   * Constructs the listener.
   *
   * @param owner the underlying styled file format.
   */
  WrapperListener(StyledFileFormat owner) {
    this.owner = owner;
  }

  @Override
  public void encode(ALcyProperties props) {
    // No codec is available here, so the style adapter receives null and must accept it.
    owner.getStyleAdapter().encode(null, props);
  }

  @Override
  public void decode(ALcyProperties props) {
    // Same null codec as encode.
    owner.getStyleAdapter().decode(null, props);
  }
}
