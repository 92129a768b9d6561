/*
 * A File whose length() returns a size fixed at construction instead of asking the file system.
 * This lets tar entries be created with the right size for data that exists only in memory.
 */
package com.luciad.internal.fusion.tilestore.coverage;

import java.io.File;

class SizedFile extends File {
    final long sizeBytes;

    SizedFile(String pathname, long sizeBytes) {
        super(pathname);
        this.sizeBytes = sizeBytes;
    }

    @Override
    public long length() {
        return sizeBytes;
    }
}
