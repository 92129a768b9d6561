package com.luciad.internal.index.remap;

/**
 * Notified of the index changes after a mesh has been reindexed.
 */
@FunctionalInterface
public interface ReindexListener {

    /**
     * @param remapping Describes the relation between the old and the new index set associated with the mesh being reindexed.
     */
    void onReindex(IndexRemapping remapping);

}
