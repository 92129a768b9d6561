package com.luciad.internal.samples.lucy.tableview;

import com.luciad.model.ILcdModel;

import java.util.Collection;

import javax.swing.table.TableModel;

/**
 * Table model whose rows stand for objects. getObjectAt and getRowIndex translate between a row
 * index and its object. getOriginalModel supplies the data and getDisplayModel the model that is
 * shown; nothing here requires them to be the same model. The reference methods return objects of
 * this table that link to or from a given object.
 */
public interface ExtendedTableModel extends TableModel {

  /**
   * Returns the object at the given row, from the original model.
   *
   * @param aRow a row
   *
   * @return the object at the given row
   */
  Object getObjectAt(int aRow);

  /**
   * Returns the row at which the given object is.
   *
   * @param aEditedObject an object
   *
   * @return the row at which the given object is
   */
  int getRowIndex(Object aEditedObject);

  /**
   * Returns the given row, from the original model.
   *
   * @param aRow a row
   *
   * @return a row
   */
  Object getElementAt(int aRow);

  /**
   * Returns a human-readable String to identify the given row.
   *
   * @param aRow a row
   *
   * @return a human-readable String to identify the given row
   */
  String getRowLabel(int aRow);

  /**
   * Returns the model used by this TableModel to get its data.
   *
   * @return a model
   */
  ILcdModel getOriginalModel();

  /**
   * Returns the model that is displayed.
   *
   * @return a model
   */
  ILcdModel getDisplayModel();

  /**
   * Returns a Collection that contains objects in the TableModel, which somehow reference the given Object.
   *
   * @param aElement an Object that might be referenced by other Objects somehow.
   *
   * @return a Collection of Objects from the model that reference the given Object
   */
  Collection<Object> getIncomingReferences(Object aElement);

  /**
   * Returns a Collection that contains objects in the TableModel, which are somehow referenced by the given Object.
   *
   * @param aElement an Object that might reference other Objects somehow.
   *
   * @return a Collection of Objects from the model that are referenced by the given Object
   */
  Collection<Object> getOutgoingReferences(Object aElement);
}
