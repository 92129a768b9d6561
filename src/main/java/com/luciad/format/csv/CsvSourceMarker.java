/*
 * Declares an empty package-private interface in the CSV format package.
 */
package com.luciad.format.csv;

interface CsvSourceMarker {
}
