/*
 * Three anchor constants, used as the anchor of each text symbol.
 */
package com.luciad.internal.symbology.mgcp;

public enum TextAnchor {
  M, L, U
}
