/*
 * Identifies one split file by its rounded cell coordinates and object name. It also carries that
 * file's mutable state: the per-file vertex, UV and normal counters and the last material library,
 * material and group written. Only the four final fields take part in equals and hashCode, so this
 * state can change while the key sits in a hash map.
 */
package com.luciad.internal.massaging.cache;

import com.luciad.internal.mesh.model.MeshKey;

import java.util.Objects;

class VertexKey {
  final  double         posX;
  final  double         posY;
  final  double         posZ;
  final  String         source;
  int    vertexIndex;
  int    uvIndex;
  int    normalIndex;
  String mtlLib;
  String useMtl;

             MeshKey              group;
  final PreemptiveSplitter splitter;

  VertexKey(PreemptiveSplitter splitter, double posX, double posY, double posZ, String source) {
    this.splitter = splitter;
    this.vertexIndex = 0;
    this.uvIndex = 0;
    this.normalIndex = 0;
    this.posX = posX;
    this.posY = posY;
    this.posZ = posZ;
    this.source = source;
  }

  public MeshKey getGroup() {
    return group;
  }

  public void setGroup(MeshKey group) {
    this.group = group;
  }

  @Override
  public int hashCode() {
    return Objects.hash(posX, posY, posZ, source);
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof VertexKey) {
      final VertexKey v = (VertexKey) o;
      // Whole-number coordinates from Math.round compare exactly with ==.
      return posX == v.posX
             && posY == v.posY
             && posZ == v.posZ
             && splitter.objectsEqual(source, v.source);
    }
    return false;
  }
}
