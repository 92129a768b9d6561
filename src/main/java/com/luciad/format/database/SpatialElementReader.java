/*
 * An element reader that can also query only the elements visible within given bounds.
 */
package com.luciad.format.database;

import com.luciad.shape.ILcdBounds;
import com.luciad.util.enumeration.CloseableEnumeration;

import java.io.IOException;

public interface SpatialElementReader extends ElementReader {
    CloseableEnumeration queryVisible(ILcdBounds bounds) throws IOException;
}
