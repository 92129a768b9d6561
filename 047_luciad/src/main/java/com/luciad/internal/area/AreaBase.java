/*
 * Requires each area to supply the RelateGeometry that holds its boundary rings.
 */
package com.luciad.internal.area;

import com.luciad.internal.g.topology.RelateGeometry;

public abstract class AreaBase implements Area2 {

  protected abstract RelateGeometry getTopology();
}
