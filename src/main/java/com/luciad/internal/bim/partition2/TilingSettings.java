/*
 * Declares tiling options as static fields, each pairing a property key with a default value and
 * sharing one logger; the class keeps no instance state, so callers read the fields directly.
 */
package com.luciad.internal.bim.partition2;

import com.luciad.internal.SystemProperty;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

/**
 * useInstancingProperty selects the retention filters in BranchTileFactory and forces
 * instance-only objects to REPLACE refinement. SingleRootTileFactory also passes it into its tile.
 */
public class TilingSettings {

  /**
   * Must stay declared above the property fields that pass it in, since Java rejects that forward
   * reference in their initializers.
   */
  private static final Logger LOG = LoggerFactory.getLogger(TilingSettings.class);

  protected static final SystemProperty<Boolean> doubleSidedProperty = SystemProperty.ofBoolean("com.luciad.internal.bim.tile.doubleSided", true, LOG);
  protected static final SystemProperty<Integer> tilingVersionProperty = SystemProperty.ofInteger("com.luciad.bim.tiling.version", 1, LOG);


  /**
   * Unlike the two fields above, this one is public and non-final, so other code can replace it;
   * the default is false.
   */
  public static SystemProperty<Boolean> useInstancingProperty = SystemProperty.ofBoolean("com.luciad.bim.tiling.useInstancing", false, LOG);

  public static SystemProperty<Boolean> detectInstancesProperty = SystemProperty.ofBoolean("com.luciad.bim.tiling.detectInstances", false, LOG);

  protected static SystemProperty<Boolean> simplifyTemplatesProperty = SystemProperty.ofBoolean("com.luciad.bim.tiling.simplifyTemplates", false, LOG);
}
