package com.luciad.internal.lucy.map;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.lucy.util.Assertions;
import com.luciad.lucy.map.TLcyMapComponentFactory;
import com.luciad.lucy.map.UnwrappingEncoderMorpher;

/**
 * Utility class to register codecs.
 */
public class TreeNodeCodecRegistry {
  /**
   * Public and set from outside; getRegistry treats null as not yet loaded.
   */
  public static TreeNodeCodecRegistrar registry;

  private TreeNodeCodecRegistry() {
  }

  private static TreeNodeCodecRegistrar getRegistry() {
    if (registry != null) {
      return registry;
    }

    // load the factory class, whose initialization is expected to set the registry
    try {
      // Initializing the factory class is what sets the registry; the assertion checks that it
      // did.
      Class.forName("" + TLcyMapComponentFactory.class.getName());
    } catch (ClassNotFoundException e) {
      throw new RuntimeException(e);
    }

    Assertions.assertNotNull(registry, "Internal error!");

    return registry;
  }

  /**
   * Add a layer to the registry.
   */
  public static void addLayer(int aInAlt, ILcdIcon aIcon, UnwrappingEncoderMorpher aUnwrappingEncoderMorpher, TLcyMapComponentFactory aComponent) {
    getRegistry().addLayer(aInAlt, aIcon, aUnwrappingEncoderMorpher, aComponent);
  }
}
