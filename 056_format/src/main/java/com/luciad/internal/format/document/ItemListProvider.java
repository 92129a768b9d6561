package com.luciad.internal.format.document;

import com.luciad.internal.format.collada.document.common.Material;

import java.util.List;

/**
 * Supplies one flat list of materials to whoever consumes the document.
 */
public interface ItemListProvider {

  /**
   * @return The list of materials
   */
  List<Material> getMaterials();
}
