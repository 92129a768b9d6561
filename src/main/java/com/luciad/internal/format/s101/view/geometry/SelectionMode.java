/*
 * Choice between Largest and Smallest, held by SizeRule.
 */
package com.luciad.internal.format.s101.view.geometry;

enum SelectionMode {
  Largest,
  Smallest
}
