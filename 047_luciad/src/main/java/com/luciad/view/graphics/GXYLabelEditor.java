package com.luciad.view.graphics;

import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.util.ILcdPropertyChangeSource;
import com.luciad.view.LabelLocation;

import java.awt.Graphics;

/**
 * This interface defines the hooks necessary to support label editing and label creation.
 * A label editor supports multiple labels, each of which may consist of several sublabels.
 *
 */
public interface GXYLabelEditor extends ILcdPropertyChangeSource, Cloneable {
  /**
   * Flag signaling the first additional flag.
   */
  public final static int LABEL_EDITOR_FLAG_64 = 1 << 6;
  /**
   * Flag signaling the second additional flag.
   */
  public final static int LABEL_EDITOR_FLAG_128 = 1 << 7;
  /**
   * Flag signaling the third additional flag.
   */
  public final static int LABEL_EDITOR_FLAG_256 = 1 << 8;
  /**
   * Flag signaling the fourth additional flag.
   */
  public final static int LABEL_EDITOR_FLAG_512 = 1 << 9;
  /**
   * Flag signaling the fifth additional flag.
   */
  public final static int LABEL_EDITOR_FLAG_1024 = 1 << 10;

  /**
   * Sets the label location for the current object.
   *
   * @param aLabelLocation The label location or <code>null</code>.
   */
  void setLabelLocation(LabelLocation aLabelLocation);

  /**
   * Returns the current label location of the current object.
   *
   * @return The current label location of the current object
   */
  LabelLocation getLabelLocation();

  /**
   * Sets the object for which this label editor provides a label, if any.
   *
   * @param aObject the object for which this label editor provides a label, can be null.
   */
  void setObject(Object aObject);

  /**
   * Returns the object for which this label editor provides a label.
   *
   * @return the object for which this label editor provides a label, can be null.
   */
  Object getObject();

  /**
   * Creates / interacts with the label.
   *
   * @param aGraphics    The specified graphics to paint on.
   * @param aLabelEditorFlags The flags determine how the label is edited.
   * @param aLabelContext       The context containing information about the label.
   * @return whether the label was edited.
   */
  public boolean editLabel(Graphics aGraphics, int aLabelEditorFlags, ILcdGXYContext aLabelContext);

  /**
   * Gets the number of clicks needed for label creation.
   *
   * @return The number of clicks.
   */
  public int getLabelCreationClickCount();

  /**
   * Accepts the provided label context as a potential snap target for label snap.
   *
   * @param aGraphics     The graphics for the label.
   * @param aLabelContext The label context for the label.
   * @return true if the target should be accepted, false otherwise.
   */
  public boolean acceptSnapTargetForLabel(Graphics aGraphics, ILcdGXYContext aLabelContext);

  /**
   * Returns the display name to be used in user interfaces.
   *
   * @return The display name.
   */
  String getDisplayName();

  /**
   * Creates and returns a copy of this object.
   *
   * @return A clone of this instance.
   */
  public Object clone();

  /**
   * Sets the index of the label being painted or edited.
   * @param aLabelIndex The label index.
   */
  public void setLabelIndex(int aLabelIndex);

  /**
   * Returns the index of the label being painted or edited.
   * @return The label index.
   */
  public int getLabelIndex();

  /**
   * Returns the number of labels that this editor can create.
   * @param aGraphics The graphics to be used to compute this.
   * @param aLabelContext The context for which we want to get the label count.
   * @return The number of labels.
   */
  public int getLabelCount(Graphics aGraphics, ILcdGXYContext aLabelContext);

  /**
   * Returns the index of the sublabel being painted or edited for a given label index.
   * @return the index of the sublabel being painted or edited.
   */
  public int getSubLabelIndex();

  /**
   * Sets the index of the sublabel being painted or edited for a given label index.
   * @param aSubLabelIndex The sublabel index.
   */
  public void setSubLabelIndex(int aSubLabelIndex);

  /**
   * Returns the number of sublabels for the given label index.
   * @param aLabelIndex The index of the label to get the sublabel count for.
   * @return The number of sublabels.
   */
  public int getSubLabelCount(int aLabelIndex);

}
