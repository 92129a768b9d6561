package com.luciad.fusion.tilestore;

import com.luciad.fusion.tilestore.descriptor.AssetDescriptor;
import com.luciad.fusion.tilestore.descriptor.AssetLookup;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Implementation of {@link AssetLookup} that provides an in-memory
 * look up of metadata by ID.
 *
 * @param <R> the type identifier for the descriptor object
 */
public class MetadataIndex<R extends AssetDescriptor> implements AssetLookup {

    private final Map<String, R> metadataByName;

    /**
     * Create a metadata index object.
     * @param meta the meta data objects
     */
    public MetadataIndex(Collection<? extends R> meta) {
        // Built once at construction; later changes to the given collection do not affect the
        // index.
        Map<String, R> index = new HashMap<>();
        for (R descriptor : meta) {
            // For duplicate IDs the later descriptor replaces the earlier one.
            index.put(descriptor.getId(), descriptor);
        }
        metadataByName = index;
    }

    @Override
    public R findAsset(String id) {
        // Null for an unknown ID.
        return metadataByName.get(id);
    }

    @Override
    public String toString() {
        return metadataByName.keySet().toString();
    }
    
}
