package com.luciad.view;

import com.luciad.gui.ILcdIcon;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdPropertyChangeSource;
import com.luciad.util.ILcdSelection;

import java.io.Serializable;

/**
 * A layer represents a view of an {@link com.luciad.model.ILcdModel}. In this role, its main concerns
 * are to display the objects of the model, to select objects from the model,
 * and to edit the objects of the model.
 * <p/>
 * Additionally, a layer can be added to a {@link ILcdLayered},
 * in which case visibility, select-ability, and edit-ability can be
 * controlled by setting its visible, selectable, or editable property to true or false.
 * <p/>
 * A layer can be listened to using a {@link java.beans.PropertyChangeListener}.
 * <p/>
 * Note that, because this interface extends {@link ILcdSelection}, a layer remembers which of
 * its objects are selected.
 * <p/>
 * <b>Important:</b> The ILcdLayer interface does not expose any painting methods.
 */
public interface ILcdLayer extends ILcdPropertyChangeSource, ILcdSelection, Serializable {

  /**
   * Returns the {@link com.luciad.model.ILcdModel} that keeps track of this layer's data.
   *
   * @return the model that supports this layer, or null when there is none.
   */
  public ILcdModel getModel();

  /**
   * Returns <code>true</code> if this layer is actually visible.
   * <p/>The value of this property has nothing to do with the visibility of the
   * objects of this layers' {@link #getModel()}. A layer
   * should make available and support a value of <code>true</code>. A
   * layer can implement different values but it should err on the safe side
   * when implementing only one value without influencing the selectable and editable
   * parameters.
   * @return true if this <code>ILcdLayer</code> is visible, otherwise false.
   */
  public boolean isVisible();

  /**
   * Sets the visibility of this layer. A layer
   * should make available and support a setting of <code>true</code>. A
   * layer can implement different settings but it should err on the safe side
   * when implementing only one setting without influencing the selectable and editable
   * parameters.
   * @param aVisible if true, makes this <code>ILcdLayer</code> visible.
   */
  public void setVisible( boolean aVisible );

  /**
   * Returns true if select-ability is supported by this layer.
   * @return true if select-ability is supported by this layer.
   */
  public boolean isSelectableSupported();

  /**
   * Returns <code>true</code> if the objects of this model can be
   * selected in this layer (for the moment, if not the isSelectableSupported method
   * would return false, this value does not make sense).
   * <p/>The value of this property has nothing to do with the select-ability of the
   * objects of this layer's {@link #getModel()}. A layer
   * should make available and support a value of <code>true</code>. A
   * layer can implement different values but it should err on the safe side
   * when implementing only one value without influencing the visibility or editable
   * parameter.
   * @return True if the objects of this model can be selected in this layer, otherwise false.
   */
  public boolean isSelectable();

  /**
   * Sets the select-ability of the objects from this model. A layer
   * should make available and support a setting of <code>true</code>. A
   * layer can implement different settings but it should err on the safe side
   * when implementing only one setting without influencing the selectable and editable
   * parameters.
   * @param aSelectable If true, sets the select-ability of the objects from this model to true.
   * @see #isSelectableSupported()
   */
  public void setSelectable( boolean aSelectable );

  /**
   * Returns true if this layer supports editing.
   * @return true if this layer supports editing.
   */
  public boolean isEditableSupported();

  /**
   * Returns <code>true</code> if the objects of this layer can be edited (for the
   * moment, if not the isEditableSupported method would return false, this
   * value does not make sense).
   * <p/>The value of this property has nothing to do with the editable of the
   * objects of this layer's {@link #getModel()}. A layer
   * should make available and support a value of <code>true</code>. A
   * layer can implement different values but it should err on the safe side
   * when implementing only one value without influencing the visibility or selectable
   * parameter.
   * @return true if the objects of this layer can be edited.
   */
  public boolean isEditable();

  /**
   * Sets the object editability. A layer
   * should make available and support a setting of <code>true</code>. A
   * layer can implement different values but it should err on the safe side
   * when implementing only one setting without influencing the visibility or selectable
   * parameter.
   * @param aEditable if true, sets the objects of this layer editable.
   * @see #isEditableSupported()
   */
  public void setEditable( boolean aEditable );

  /**
   * Updates the state information about the given object with respect to this layer. For every given object,
   * the selection state is updated according to the value of the given selected parameter.
   * @param aObject the given object.
   * @param aSelected the selection state.
   * @param aSelectionType the type of the selection.
   */
  public void selectObject( Object aObject, boolean aSelected, int aSelectionType );

  /**
   * Fires the changes that were collected since the last event to all of its listeners.
   */
  public void fireCollectedSelectionChanges();

  /**
   * Clears the selection of this layer.
   * @param aSelectionType the type of the selection.
   */
  public void clearSelection( int aSelectionType );

  /**
   * Returns the label of this layer.
   * @return the label of this layer.
   */
  public String getLabel();

  /**
   * Sets the label of this layer.
   * @param aLabel the label of this layer.
   */
  public void setLabel( String aLabel );

  /**
   * Returns an icon for this layer.
   * @return an icon for this layer.
   */
  public ILcdIcon getIcon();

  /**
   * Sets an icon for this layer.
   * @param aIcon an icon for this layer.
   */
  public void setIcon( ILcdIcon aIcon );
}
