/*
 * Holds a mesh together with an IndexRemapping in final fields, each handed back unchanged by its
 * getter.
 */
package com.luciad.internal.index.remap;

import com.luciad.internal.mesh.model.Mesh;

public class MappingPair {
    private final Mesh mesh;
    private final IndexRemapping remapping;

    public MappingPair(Mesh mesh, IndexRemapping remapping) {
        this.mesh = mesh;
        this.remapping = remapping;
    }

    public Mesh getMesh() {
        return mesh;
    }

    public IndexRemapping getRemapping() {
        return remapping;
    }
}
