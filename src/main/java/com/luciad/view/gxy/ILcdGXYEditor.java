/*
 * Declares an editor that is cloneable, serializable and a source of property changes, and that
 * works on one object at a time: setObject must come before edit or acceptSnapTarget.
 */
package com.luciad.view.gxy;

import com.luciad.util.ILcdCloneable;
import com.luciad.util.ILcdPropertyChangeSource;

import java.awt.Graphics;
import java.io.Serializable;

/**
 * Edits or creates the object given to {@link #setObject} from the user input in a context: the
 * mode says what kind of edit (translation, reshaping, creation) is asked for.
 */
public interface ILcdGXYEditor extends ILcdPropertyChangeSource, ILcdCloneable, Serializable {

  void setObject(Object aObject);

  Object getObject();

  boolean edit(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext);

  boolean acceptSnapTarget(Graphics aGraphics, ILcdGXYContext aGXYContext);

  int getCreationClickCount();

  String getDisplayName();
}
