/*
 * Reads the elements of a described table: all elements within given bounds, those matching a
 * filter string, or those matching a given enumeration, each returned as a closeable enumeration.
 */
package com.luciad.format.database;

import com.luciad.shape.ILcdBounds;
import com.luciad.util.enumeration.CloseableEnumeration;

import java.io.IOException;
import java.util.Enumeration;

public interface ElementReader {
    void setDescriptor(DatabaseDescriptor descriptor);

    CloseableEnumeration queryBounds(ILcdBounds bounds) throws IOException;

    CloseableEnumeration queryByFilter(String filter) throws IOException;

    CloseableEnumeration readElements(Enumeration elements) throws IOException;

    CloseableEnumeration readElementsFrom(Enumeration elements) throws IOException;
}
