/*
 * Declares a package-private interface that has no members.
 */
package com.luciad.lucy.format;

interface FormatExtension {
}
