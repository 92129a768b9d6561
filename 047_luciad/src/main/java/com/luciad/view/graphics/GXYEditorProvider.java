package com.luciad.view.graphics;

import com.luciad.view.gxy.ILcdGXYEditor;
import java.io.Serializable;

/**
 * Provides editors for objects.
 */

public interface GXYEditorProvider<T extends ILcdGXYEditor> extends Serializable, Cloneable {
  /**
   * Returns an editor for the given object.
   *
   * @param aObject object to get an editor for or <code>null</code>.
   * @return an editor for the object.
   */
  public T getGXYEditor(Object aObject);

  /**
   * Returns a clone of this editor provider.
   *
   * @return a clone of the editor provider.
   */
  public Object clone();

}
