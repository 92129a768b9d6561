/*
 * Declares ScanTarget as a package-private interface with no members.
 */
package com.luciad.scan;

interface ScanTarget {
}
