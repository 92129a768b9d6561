/*
 * INPUT skips copying back to the originals; OUTPUT skips the initial copy into temporaries.
 */
package com.luciad.internal.view.opengl.binding.lwjgl;

public enum BufferDirection {
  INPUT,
  OUTPUT,
  BOTH
}
