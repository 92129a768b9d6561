package com.luciad.view.graphics;

import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.util.Buffer3;
import com.luciad.util.ILcdPropertyChangeSource;

import java.awt.Graphics;
import java.io.Serializable;

/**
 * This interface defines the hooks necessary to support creation and editing of objects.
 *
 */
public interface GXYEditor extends ILcdPropertyChangeSource, Buffer3, Serializable {
  /**
   * Flag signaling the first additional flag.
   */
  public final static int EDITOR_FLAG_64 = 1 << 6;
  /**
   * Flag signaling the second additional flag.
   */
  public final static int EDITOR_FLAG_128 = 1 << 7;
  /**
   * Flag signaling the third additional flag.
   */
  public final static int EDITOR_FLAG_256 = 1 << 8;
  /**
   * Flag signaling the fourth additional flag.
   */
  public final static int EDITOR_FLAG_512 = 1 << 9;
  /**
   * Flag signaling the fifth additional flag.
   */
  public final static int EDITOR_FLAG_1024 = 1 << 10;

  /**
   * Sets the object to create or edit.
   * @param aObject Object to create / edit.
   */
  void setObject(Object aObject);

  /**
   * Returns the object this instance is working on.
   * @return The object this instance is working on.
   */
  Object getObject();

  /**
   * Creates / interacts with the object.
   *
   * @param aGraphics    Specified graphics to paint on.
   * @param aEditorFlags The flags determine how <code>GXYEditor</code> interacts with the object.
   * @param aLabelContext       The context in which the object is edited.
   * @return whether the object was edited.
   */
  boolean edit(Graphics aGraphics, int aEditorFlags, ILcdGXYContext aLabelContext);

  /**
   * Gets the number of clicks needed for creation.
   * @return The number of clicks.
   */
  int getCreationClickCount();

  /**
   * Accepts the given object as potential snap target.
   * @param aGraphics The graphics.
   * @param aLabelContext The context.
   * @return true if the target should be accepted, false otherwise.
   */
  boolean acceptSnapTarget(Graphics aGraphics, ILcdGXYContext aLabelContext);

  /**
   * Returns the display name to be used in user interfaces.
   *
   * @return The display name.
   */
  String getDisplayName();
}
