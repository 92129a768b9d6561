/*
 * Declares a cloneable lookup from a domain object to the editor of its label.
 */
package com.luciad.view.gxy;

import com.luciad.util.ILcdCloneable;

/**
 * Gives the label editor to edit the label of a domain object with.
 */
public interface ILcdGXYLabelEditorProvider extends ILcdCloneable {

  ILcdGXYLabelEditor getGXYLabelEditor(Object aObject);
}
