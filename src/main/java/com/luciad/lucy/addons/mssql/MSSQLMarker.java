/*
 * Declares an empty package-private interface that has no methods or constants.
 */
package com.luciad.lucy.addons.mssql;

interface MSSQLMarker {
}
