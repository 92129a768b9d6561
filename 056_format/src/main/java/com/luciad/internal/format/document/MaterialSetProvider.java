package com.luciad.internal.format.document;

import com.luciad.internal.format.collada.document.common.Material;

import java.util.List;

/**
 * Three material lists, exposed as primary, secondary and tertiary sets; this interface fixes no
 * rule on how they relate.
 */
public interface MaterialSetProvider {

  /**
   * Returns the primary materials
   *
   * @return primary material set
   */
  List<Material> getPrimaryMaterials();

  /**
   * Returns the secondary materials
   *
   * @return secondary material set
   */
  List<Material> getSecondaryMaterials();

  /**
   * Returns the tertiary materials
   *
   * @return tertiary material set
   */
  List<Material> getTertiaryMaterials();
}
