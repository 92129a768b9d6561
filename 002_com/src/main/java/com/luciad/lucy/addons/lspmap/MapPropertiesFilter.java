/*
 * Accepts only String keys that begin with "mapProperties.", the prefix under which the workspace
 * codec stores map-property entries; every other key, and any non-String object, is rejected.
 */
package com.luciad.lucy.addons.lspmap;

import com.luciad.util.ILcdFilter;

class MapPropertiesFilter implements ILcdFilter {
  final LspMapWorkspaceCodec owner;

  MapPropertiesFilter(LspMapWorkspaceCodec owner) {
    this.owner = owner;
  }

  @Override
  public boolean accept(Object aKey) {
    return aKey instanceof String && ((String) aKey).startsWith("mapProperties.");
  }
}
