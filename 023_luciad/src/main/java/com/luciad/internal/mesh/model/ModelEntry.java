/*
 * Records a summary of a Mesh under a key: its bounds, position count and two values derived by
 * RepeatMode.from and MetallicRoughnessMode.fromTextures. All are taken once in the constructor,
 * and the bounds object is the one the mesh caches, not a copy.
 */
package com.luciad.internal.mesh.model;

import com.luciad.internal.material.MetallicRoughnessMode;
import com.luciad.internal.material.RepeatMode;
import com.luciad.shape.Bounded;
import com.luciad.shape.Bounds3D;

public class ModelEntry implements Bounded {

    private final String key;
    private final Bounds3D bounds;
    private final int vertexCount;
    private final RepeatMode style;
    private final MetallicRoughnessMode tessellation;

    public ModelEntry(String key, Mesh mesh) {
        this.key = key;
        // getBounds reindexes a dirty mesh first, so building an entry can change the mesh.
        this.bounds = mesh.getBounds();
        this.vertexCount = mesh.getPositionCount();
        this.style = RepeatMode.from(mesh);
        this.tessellation = MetallicRoughnessMode.fromTextures(mesh);
    }

    public String getKey() {
        return key;
    }

    public Bounds3D getBounds() {
        return bounds;
    }

    public int getVertexCount() {
        return vertexCount;
    }

    public RepeatMode getStyle() {
        return style;
    }

    public MetallicRoughnessMode getTessellation() {
        return tessellation;
    }

}
