/*
 * Declares a cloneable lookup from a domain object to its editor.
 */
package com.luciad.view.gxy;

import com.luciad.util.ILcdCloneable;

/**
 * Gives the editor to edit a domain object with.
 */
public interface ILcdGXYEditorProvider extends ILcdCloneable {

  ILcdGXYEditor getGXYEditor(Object aObject);
}
