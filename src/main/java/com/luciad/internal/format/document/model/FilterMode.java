/*
 * Filter choices held by Texture's min, mag and mip filter fields.
 */
package com.luciad.internal.format.document.model;

public enum FilterMode {

  NONE, NEAREST, LINEAR, NEAREST_MIPMAP_NEAREST, LINEAR_MIPMAP_NEAREST, NEAREST_MIPMAP_LINEAR, LINEAR_MIPMAP_LINEAR;
}
