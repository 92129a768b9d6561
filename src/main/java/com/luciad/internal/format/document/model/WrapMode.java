/*
 * Wrap choices held by Texture's S and T wrap fields.
 */
package com.luciad.internal.format.document.model;

public enum WrapMode {

  WRAP, MIRROR, CLAMP, BORDER, NONE;
}
