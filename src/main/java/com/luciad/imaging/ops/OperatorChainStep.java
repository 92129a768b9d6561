/*
 * Declares a package-private interface with no members.
 */
package com.luciad.imaging.ops;

interface OperatorChainStep {
}
