package com.luciad.internal.index.remap;

import com.luciad.internal.mesh.model.Mesh;

import java.util.Arrays;

/**
 * Representation of a way to map from a source mesh to a target.
 * <p>
 * After indexing a mesh, the final mesh may contain fewer vertices than the original one.
 * To have the metadata of the old mesh align with the final one, the indices should be remapped.
 * This class aids in that by keeping, for each source index, the matching target index.
 */
public class IndexRemapping {

    /**
     * Entry i holds the target index for source index i; -1 marks a source vertex with no target
     * and is kept as -1 by append.
     */
    private final int[] indices;
    private final Mesh source;
    private Mesh target;

    /**
     * Maps every source position index to itself, so the array length equals the source position
     * count.
     */
    public static IndexRemapping identity(Mesh source, Mesh target) {
        final int[] indices = new int[source.getPositionCount()];
        for (int i = 0; i < indices.length; i++) {
            indices[i] = i;
        }
        return new IndexRemapping(source, target, indices);
    }

    public IndexRemapping(Mesh source, Mesh target, int[] indices) {
        this.source = source;
        this.target = target;
        // A private copy, so later writes to the caller's array do not change this mapping.
        this.indices = Arrays.copyOf(indices, indices.length);
    }

    /**
     * Map <code>other</code> on this {@code IndexRemapping} to skip the intermediate mesh
     *
     * @param other A mapping from this object <strong>target</strong> a new target mesh
     */
    public void append(IndexRemapping other) {
        // Reference comparison: other must start at exactly this mapping's current target mesh.
        if (other.source != target) {
            throw new IllegalStateException("Cannot combine mapping " + other + " with " + this);
        }
        // Composes in place. If this maps 5 to 2 and other maps 2 to 7, entry 5 becomes 7. Entries
        // already -1 are skipped, and a -1 in other carries over.
        target = other.target;
        for (int i = 0; i < indices.length; i++) {
            int index = indices[i];
            if (index != -1) {
                indices[i] = other.indices[index];
            }
        }
    }

    /**
     * Both meshes are compared by reference, not by equals.
     */
    public boolean connects(Mesh other, Mesh target) {
        return source == other && this.target == target;
    }

    /**
     * Returns the internal array, not a copy; writes to it change this mapping.
     */
    public int[] getIndices() {
        return indices;
    }

    @Override
    public String toString() {
        return "TLcdIndexRemapping{" + source + " => " + target + "}";
    }
}
