package com.luciad.view.lightspeed.services.vertexarray;

/**
 * A vertex array that supports data to be dynamically updated.  After updates
 * a vertex array is considered to be dirty.  This can be checked by calling {@link #isDirty()}.
 * The dirty state can be cleared again by calling {@link #setDirty(boolean)}.
 *
 */
public interface ILspMutableVertexArray extends ILspVertexArray {

  /**
   * Indicates if the vertex array is dirty.
   * @return true if the vertex array is dirty, false otherwise.
   */
  boolean isDirty();

  /**
   * Clears/sets the dirty state of the vertex array.
   * @param aDirty true to make the vertex array dirty, false to clear the dirty state.
   */
  void setDirty(boolean aDirty);

}
