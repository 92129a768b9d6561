package com.luciad.internal.tiling;

import com.luciad.internal.mesh.MeshFormat;
import com.luciad.internal.mesh.model.face.MaterialProvider;
import com.luciad.internal.mesh.model.face.MeshFaceBuilder;
import com.luciad.internal.material.RepeatMode;
import com.luciad.internal.mesh.model.Mesh;
import com.luciad.internal.mesh.model.TreeNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Center for tiling criteria such as mesh size
 */
class TileCriteria {

    // faces with a larger max UV extent are not counted against the texture budget
    private static final int MAX_TEXTURE_EXTENT = 5000;

    private TileCriteria() {
        throw new IllegalStateException("Static class, cannot be instantiated");
    }

    /**
     * Leaf criterion for BVH generation: is criterion for vertices and textures, but not bounding box, because the method works recursively on the data contained within the bounding box.
     *
     * @param aMesh the mesh contained in the current tile
     * @param s     a MeshFormat entity containing the config
     * @return true if the node is a leaf
     */
    static boolean isLeaf(Mesh aMesh, MeshFormat s) {
        // A null mesh counts as a leaf. The && binds tighter than ||, so both budgets must hold
        // for a non-null mesh.
        return aMesh == null || fitsVertexBudget(aMesh, s) && fitsTextureBudget(aMesh, s);
    }

    static boolean fitsVertexBudget(Mesh aMesh, MeshFormat s) {
        return aMesh.getVertexCount() <= s.getConfig().getMaxVertexCount();
    }

    /**
     * Check the accumulated texture space of all faces inside the provided tiles. The tile size is considered to be at most the size of a maxTextureSize but because of margins the actual available texture space could be a little bit less. Here we only check that all faces fit in the maxTextureSize, but there's no guarantee that they can be packed followed these constraints without ever exceeding the available space.
     *
     * @param aMesh a tile mesh that will be checked against the texture budget
     * @param s     a MeshFormat entity containing the config
     */
    static boolean fitsTextureBudget(Mesh aMesh, MeshFormat s) {
        // Meshes with repeating textures always pass, so only the vertex budget can split them.
        if (RepeatMode.from(aMesh).isRepeating()) {
            // we don't support tiling with repeating textures
            return true;
        }

        int size = s.getConfig().getMaxTextureSize();
        int faceTotalTextureSize = 0;
        boolean fitsTextureBudget = true;
        for (int g = 0, gCount = aMesh.getTriangleCount(); g < gCount; g++) {
            MaterialProvider material = aMesh.getTriangle(g);
            // Faces whose UV extent is above MAX_TEXTURE_EXTENT are not counted. Their UVs all
            // collapse to the first UV index, and the mesh itself is changed in place.
            if (material.isValid() && material.getMaxUvExtent() > MAX_TEXTURE_EXTENT) {
                // point all UV indices of the face to its first UV index
                MeshFaceBuilder geometryBuilder = material.toBuilder();
                int defaultUvIndex = material.getUvIndex(0);
                for (int j = 0; j < material.getUvIndices().size(); j++) {
                    geometryBuilder.setUvIndex(j, defaultUvIndex);
                }
                aMesh.replaceTriangle(material, geometryBuilder);
            } else {
                // For now, we don't check that the meshes can be really packed in the texture space
                faceTotalTextureSize += material.getTextureArea();
                // Only 75% of the square texture is allowed, leaving room for margins. For
                // example, a size of 2048 allows 3145728 units of area. The loop keeps going after
                // a failure so every large face is still rewritten.
                if (faceTotalTextureSize > 0.75 * size * size) {
                    fitsTextureBudget = false;
                }
            }
        }
        return fitsTextureBudget;
    }

    /**
     * Loads the meshes referred to by the payloads of the children of the given tree node, and removes them from the store.
     *
     * @param aNode which contains the payload referring to the meshes.
     * @param s     The MeshFormat entity to take the store from.
     * @return the loaded meshes
     */
    static List<Mesh> collectChildMeshes(TreeNode<String> aNode, MeshFormat s) {
        List<Mesh> result = new ArrayList<>();

        for (TreeNode<String> child : aNode.getChildren()) {
            // A child whose mesh cannot be loaded is skipped. A null load throws
            // NullPointerException, which is not caught here.
            try {
                result.add(Objects.requireNonNull(s.getStore().load(child.getPayload())));
                s.getStore().remove(child.getPayload());
            } catch (IOException e) {
                continue;
            }
        }
        return result;
    }
}
