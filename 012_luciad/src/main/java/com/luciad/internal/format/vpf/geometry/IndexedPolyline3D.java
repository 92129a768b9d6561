/*
 * 3D polyline of class al over a supplied coordinate sequence, tagged with its source record and
 * secondary index packed into one int by PackedIds and unpacked on each getter call.
 */
package com.luciad.internal.format.vpf.geometry;

import com.luciad.shape.b.al;
import com.luciad.shape.b.y;

/**
 * Polyline implementation with 3D support that exposes an indexed feature ID.
 */
class IndexedPolyline3D extends al implements IndexedFeature {

    private int packedIndex;

    public IndexedPolyline3D(int recordIndex, int secondaryRecordIndex, y sequence) {
        super(sequence);
        // FeatureGeometryFactory passes the feature class id as recordIndex and the table record
        // as secondaryRecordIndex.
        this.packedIndex = PackedIds.pack(recordIndex, secondaryRecordIndex);
    }

    public int getRecordIndex() {
        return PackedIds.highBits(packedIndex);
    }

    public int getSecondaryIndex() {
        return PackedIds.lowBits(packedIndex);
    }

    @Override
    public int getPackedIndex() {
        return packedIndex;
    }
}
