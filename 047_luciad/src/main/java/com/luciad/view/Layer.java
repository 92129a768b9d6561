package com.luciad.view;

import com.luciad.gui.ILcdIcon;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdPropertyChangeSource;
import com.luciad.util.Selection;

import java.io.Serializable;

/**
 * A layer holds a model and has visibility, selection and editing properties, a label and an icon.
 *
 * @see LayerContainer
 * @see LayerGroup
 * @see Layered
 */

public abstract interface Layer extends ILcdPropertyChangeSource, Selection<Object>, Serializable {

  /**
   * Returns the model of the layer.
   *
   * @return the model of the layer
   */
  ILcdModel getModel();

  /**
   * Returns whether or not the layer is visible.
   *
   * @return <code>true</code> if and only if this layer is visible, <code>false</code> otherwise.
   */
  boolean isVisible();

  /**
   * Sets whether or not the layer is visible.
   *
   * @param aVisible <code>true</code> for a visible layer, <code>false</code> for a non-visible layer.
   */
  void setVisible(boolean aVisible);

  /**
   * Returns whether this layer supports selection.
   *
   * @return true if this layer supports selection.
   */
  boolean isSelectableSupported();

  /**
   * Returns whether the objects of the layer are selectable.
   *
   * @return whether or not the layer is selectable.
   */
  boolean isSelectable();

  /**
   * Sets whether the objects of the layer are selectable.
   *
   * @param aEventsEnabled true to make the layer selectable.
   * @see #isSelectable
   */
  void setSelectable(boolean aEventsEnabled);

  /**
   * Returns whether this layer supports editing.
   *
   * @return true if this layer supports editing.
   */
  boolean isEditableSupported();

  /**
   * Returns whether the objects of the layer are editable.
   *
   * @return true if the layer is editable.
   * @see #isEditableSupported()
   */
  boolean isEditable();

  /**
   * Sets whether the objects of the layer are editable.
   *
   * @see #isEditable()
   */
  void setEditable(boolean aEditableFlag);

  /**
   * Sets the selected state of the given object.
   *
   * @param aSelectedObject the object to select or deselect.
   * @param aSelectedFlag   true to select, false to deselect.
   * @param aSelectIndex    the selection index.
   */
  void selectObject(Object aSelectedObject, boolean aSelectedFlag, int aSelectIndex);

  /**
   * Fires the collected selection changes.
   *
   * @see #selectObject(Object, boolean, int)
   */
  void fireCollectedSelectionChanges();

  /**
   * Clears the selection.
   *
   * @param aSelectionIndex the selection index.
   */
  void clearSelection(int aSelectionIndex);

  /**
   * Returns the label of the layer.
   *
   * @return the label of the layer.
   */
  String getLabel();

  /**
   * Sets the label of the layer.
   *
   * @param aLabel the new label for the layer.
   */
  void setLabel(String aLabel);

  /**
   * Returns the icon of the layer.
   *
   * @return the icon of the layer.
   */
  ILcdIcon getIcon();

  /**
   * Sets the icon of the layer.
   *
   * @param aIcon the new icon for the layer.
   */
  void setIcon(ILcdIcon aIcon);
}
