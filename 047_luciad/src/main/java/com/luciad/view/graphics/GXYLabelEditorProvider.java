package com.luciad.view.graphics;

import java.io.Serializable;

/**
 * <code>GXYLabelEditorProvider</code> is an interface to provide label editors for
 * specified objects.
 *
 */
public interface GXYLabelEditorProvider extends Serializable, Cloneable {
  /**
   * Returns the corresponding GXYLabelEditor for the specified object.
   * @param aObject The object to get an editor for or <code>null</code>.
   * @return The corresponding {@link GXYLabelEditor} for the specified object.
   */
  public GXYLabelEditor getGXYLabelEditor(Object aObject);

  /**
   * Returns a clone of this editor provider.
   * @return a clone of this editor provider.
   */
  public Object clone();
}
