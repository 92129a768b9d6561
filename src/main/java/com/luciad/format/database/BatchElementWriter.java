/*
 * An element writer that can also write a whole enumeration as one batch.
 */
package com.luciad.format.database;

import java.io.IOException;
import java.util.Enumeration;

public interface BatchElementWriter extends ElementWriter {
    void writeElementsBatch(Enumeration elements) throws IOException;
}
