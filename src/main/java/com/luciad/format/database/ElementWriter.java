/*
 * Writes or appends enumerations of elements to the table its descriptor names, and offers flush.
 */
package com.luciad.format.database;

import java.io.IOException;
import java.util.Enumeration;

public interface ElementWriter {
    void setDescriptor(DatabaseDescriptor descriptor);

    void writeElements(Enumeration elements) throws IOException;

    void appendElements(Enumeration elements) throws IOException;

    void flush() throws IOException;
}
