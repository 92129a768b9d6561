/*
 * Pairs a mesh with the model entry that describes it, as passed between sanitize steps.
 */
package com.luciad.internal.sanitize.step;

import com.luciad.internal.mesh.model.Mesh;
import com.luciad.internal.mesh.model.ModelEntry;

import java.util.UUID;

public class SanitizeItem {
    private final Mesh mesh;
    private final ModelEntry model;

    public SanitizeItem( Mesh mesh, ModelEntry model ) {
        this.mesh = mesh;
        this.model = model;
    }

    /**
     * Builds an entry keyed by a random UUID string, so every call yields a distinct key.
     */
    public static SanitizeItem ofMesh( Mesh mesh) {
        String id = UUID.randomUUID().toString();
        ModelEntry entry = new ModelEntry( id, mesh );
        return new SanitizeItem( mesh, entry );
    }

    public Mesh getMesh() {
        return mesh;
    }

    public ModelEntry getModel() {
        return model;
    }
}
