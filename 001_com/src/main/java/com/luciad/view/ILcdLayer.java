package com.luciad.view;

import com.luciad.gui.ILcdIcon;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdPropertyChangeSource;
import com.luciad.util.ILcdSelection;

import java.io.Serializable;

/**
 * Layer interface between model and gui. Each layer handles a model.
 */
public interface ILcdLayer extends ILcdPropertyChangeSource, ILcdSelection<Object>, Serializable {

  /**
   * Returns the model associated with this layer.
   */
  public ILcdModel getModel();

  /**
   * Returns <code>true</code> if the layer is visible, <code>false</code> otherwise.
   */
  public boolean isVisible();

  /**
   * Sets whether the layer is to be made visible or not.
   * @param b a boolean that indicates whether the layer should be made visible.
   */
  public void setVisible(boolean b);

  /**
   * Returns <code>true</code> if the layer supports a selectable switch,
   * <code>false</code> otherwise.
   */
  public boolean isSelectableSupported();

  /**
   * Returns <code>true</code> if the layer is selectable, <code>false</code> otherwise.
   * @return <code>true</code> if the layer is selectable, <code>false</code> otherwise.
   * @see #isSelectableSupported()
   */
  public boolean isSelectable();

  /**
   * Sets whether the layer is selectable or not.
   * @param b a boolean that indicates whether the layer should be selectable.
   */
  public void setSelectable(boolean b);

  /**
   * Returns <code>true</code> if the layer supports an editable switch,
   * <code>false</code> otherwise.
   */
  public boolean isEditableSupported();

  /**
   * Returns <code>true</code> if the layer is editable, <code>false</code> otherwise.
   * @return <code>true</code> if the layer is editable, <code>false</code> otherwise.
   * @see #isEditableSupported()
   */
  public boolean isEditable();

  /**
   * Sets whether the layer is editable or not.
   * @param b a boolean that indicates whether the layer should be editable.
   */
  public void setEditable(boolean b);

  /**
   * Selects or deselects aObject based on aSelect.
   *
   * @param aObject the object to select or deselect.
   * @param aSelect a boolean that indicates if the object should be selected (true)
   *                or deselected (false).
   * @param aFlag   an int specifying which objects will be selected or deselected.
   */
  public void selectObject(Object aObject, boolean aSelect, int aFlag);

  /**
   * Fires a selection changed event with all selection changes collected so far.
   */
  public void fireCollectedSelectionChanges();

  /**
   * Deselects all objects currently marked as selected.
   * @param aFlag an int specifying which objects will be deselected.
   */
  public void clearSelection(int aFlag);

  /**
   * Returns a label for this layer.
   * This can be any name for the layer.
   */
  public String getLabel();

  /**
   * Sets the label for this layer.
   *
   * @param aLabel a String that is the name of the layer.
   */
  public void setLabel(String aLabel);

  /**
   * Returns the icon used for this layer, <code>null</code> if no icon is used.
   */
  public ILcdIcon getIcon();

  /**
   * Sets the icon used for this layer.
   * @param icon the icon associated with this layer.
   */
  public void setIcon(ILcdIcon icon);

}
