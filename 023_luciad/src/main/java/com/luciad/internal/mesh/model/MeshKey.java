/*
 * Holds one metadata key/value pair for a Mesh, where the key may be null and the value may not.
 * Equality and hash cover both fields, so reindex can merge equal entries; encode writes key then
 * value as nullable strings, the order MetadataEntryReader reads.
 */
package com.luciad.internal.mesh.model;

import com.luciad.internal.tiled3d.cache.disk.BinaryIo;
import com.luciad.internal.tiled3d.cache.disk.Writable;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Objects;

/**
 * Bean for metadata key/value entries.
 */
public class MeshKey implements Writable {

    // May be null
    private final String key;

    private final String value;

    public MeshKey(String key, String value) {
        this.key = key;
        // no support for null values
        this.value = Objects.requireNonNull(value);
    }

    public static MetadataEntryReader createReader() {
        return new MetadataEntryReader();
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MeshKey that = (MeshKey) o;
        // The constructor rejects a null value, so calling value.equals cannot throw;
        // Objects.equals covers a null key.
        return Objects.equals(key, that.key) && value.equals(that.value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(key, value);
    }

    @Override
    public void encode(OutputStream out) throws IOException {
        DataOutputStream dos = new DataOutputStream(out);
        BinaryIo.writeNullableString(dos, getKey());
        BinaryIo.writeNullableString(dos, Objects.requireNonNull(getValue()));
    }

}
