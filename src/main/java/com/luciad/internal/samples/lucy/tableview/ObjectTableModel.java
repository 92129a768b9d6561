/*
 * Turns the elements that the base table model loads into rows, with columns taken either from the
 * property paths of the model's first element data type or from the features of a featured model's
 * descriptor. A cell read first looks in a map of uncommitted values keyed by (element, column),
 * and otherwise follows the column's property path through nested data objects. A write either
 * stores the value in that map and repaints the cell, or drops it from the map and writes it into
 * the element under the model's write lock, then fires the collected model change. Every write
 * reports the "changesPending" property, which is true while the map is not empty.
 */
package com.luciad.internal.samples.lucy.tableview;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.samples.lucy.treetableview.TreeNodeKey;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.model.ILcdDataModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.ogc.filter.model.ILcdOGCSortBy;
import com.luciad.ogc.filter.model.TLcdOGCFilterFactory;
import com.luciad.ogc.filter.model.TLcdOGCSortBy;
import com.luciad.ogc.filter.model.TLcdOGCSortProperty;
import com.luciad.util.ILcdFeatured;
import com.luciad.util.ILcdFeaturedDescriptor;
import com.luciad.util.concurrent.TLcdLockUtil;
import com.luciad.view.ILcdLayer;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SortOrder;

/**
 * The table model of the table view: a row for each element that {@link ModelBasedTableModel}
 * loads, and a column for each property path of the model's element type (see
 * {@link DataPropertyMappings}) or, for a featured model, for each feature. While the layer is
 * editable, cells are edited through {@link EditableTableModel}: a committed value is written into
 * the element under the model's write lock, an uncommitted one is kept and shown until it is
 * committed.
 */
class ObjectTableModel extends ModelBasedTableModel<Object> implements EditableTableModel {

  /**
   * Decides whether cells are editable; when it is null, no cell is editable.
   */
  private final ILcdLayer layer;
  /**
   * Picks the mode of every method: null means the featured branch, non-null means the property
   * path branch.
   */
  private final TLcdDataType dataType;
  /**
   * One path per column; empty for featured models, so their column count comes from the featured
   * descriptor instead.
   */
  private final List<TLcdDataProperty[]> propertyMappings;
  /**
   * Set only when dataType is null.
   */
  private final ILcdFeaturedDescriptor featuredDescriptor;
  /**
   * (element, column) to the value set without commit.
   */
  private final Map<List<Object>, Object> uncommittedValues = new HashMap<>();
  /**
   * Fires the "changesPending" events to listeners added through addPropertyChangeListener.
   */
  private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

  ObjectTableModel(ILcdModel aModel, ILcdLayer aLayer, TableViewLogic aTableViewLogic, int aNumberOfElementsLimit, ILcyLucyEnv aLucyEnv) {
    super(aModel, aLayer, aTableViewLogic, aNumberOfElementsLimit, aLucyEnv);
    layer = aLayer;
    ILcdModel model = getOriginalModel();
    if (DataPropertyMappings.canHandleModel(model)) {
      // Only the first element type is used; it is the type the sort properties are built against
      // in createSortBy.
      dataType = ((ILcdDataModelDescriptor) model.getModelDescriptor()).getModelElementTypes().iterator().next();
      propertyMappings = DataPropertyMappings.getModelPropertyMappings(model);
      featuredDescriptor = null;
    } else {
      dataType = null;
      propertyMappings = Collections.emptyList();
      featuredDescriptor = (ILcdFeaturedDescriptor) model.getModelDescriptor();
    }
  }

  /**
   * @return the property path of the given column, or null for the columns of a featured model
   */
  TLcdDataProperty[] getPropertyPath(int aColumn) {
    // A null result tells callers such as the cell editor provider that the column has no
    // property.
    return dataType == null ? null : propertyMappings.get(aColumn);
  }

  @Override
  public int getColumnCount() {
    return dataType == null ? featuredDescriptor.getFeatureCount() : propertyMappings.size();
  }

  @Override
  public String getColumnName(int aColumn) {
    return dataType == null ? featuredDescriptor.getFeatureName(aColumn) : TreeNodeKey.getPathDisplayName(propertyMappings.get(aColumn));
  }

  @Override
  public Class<?> getColumnClass(int aColumn) {
    if (dataType == null) {
      return featuredDescriptor.getFeatureClass(aColumn);
    }
    TLcdDataProperty[] path = propertyMappings.get(aColumn);
    // The column class is the instance class of the path's last property, so a path whose last
    // property has type Double gives Double.class.
    return path[path.length - 1].getType().getInstanceClass();
  }

  @Override
  protected Object getCellValue(Object aDomainObject, int aColumnIndex) {
    // Arrays.asList compares by content, so a key built anew here finds an entry stored under an
    // equal (element, column) pair.
    List<Object> cell = Arrays.asList(aDomainObject, aColumnIndex);
    // containsKey is used rather than a null check, so an uncommitted null is shown as null
    // instead of falling back to the element's value.
    return uncommittedValues.containsKey(cell) ? uncommittedValues.get(cell) : getCommittedValue(aDomainObject, aColumnIndex);
  }

  private Object getCommittedValue(Object aElement, int aColumn) {
    if (dataType == null) {
      return ((ILcdFeatured) aElement).getFeature(aColumn);
    }
    TLcdDataProperty[] path = propertyMappings.get(aColumn);
    // Returns null when the path breaks off before its last property; such a cell then reads as
    // null.
    Object owner = getOwner(aElement, path);
    return owner == null ? null : ((ILcdDataObject) owner).getValue(path[path.length - 1]);
  }

  /**
   * @return the data object that holds the last property of the path, or null when a property on
   *         the way has no data object
   */
  private static Object getOwner(Object aElement, TLcdDataProperty[] aPath) {
    Object owner = aElement;
    // Walks all properties but the last and stops as soon as a value is not a data object; for a
    // path [a, b, c] it reads a and then b, and the value of b owns c.
    for (int i = 0; i < aPath.length - 1 && owner instanceof ILcdDataObject; i++) {
      owner = ((ILcdDataObject) owner).getValue(aPath[i]);
    }
    return owner instanceof ILcdDataObject ? owner : null;
  }

  /**
   * A cell is editable while the layer is editable, and when the element holds the cell's property
   * (or can set the feature).
   */
  @Override
  public boolean isCellEditable(int aRow, int aColumn) {
    if (layer == null || !layer.isEditableSupported() || !layer.isEditable()) {
      return false;
    }
    Object element = getObjectAt(aRow);
    // A data model cell is editable only when every property before the last holds a data object,
    // so the write in setCellValue has an owner.
    return dataType == null ? ((ILcdFeatured) element).canSetFeature(aColumn) : getOwner(element, propertyMappings.get(aColumn)) != null;
  }

  @Override
  public void setValueAt(Object aValue, int aRow, int aColumn) {
    // JTable edits always commit.
    setCellValue(aValue, aRow, aColumn, true);
  }

  @Override
  public void setCellValue(Object aValue, int aRow, int aColumn, boolean aCommit) {
    // Taken before the map changes so the event compares old and new state; PropertyChangeSupport
    // fires nothing when both are equal.
    boolean oldChangesPending = isChangesPending();
    Object element = getObjectAt(aRow);
    List<Object> cell = Arrays.asList(element, aColumn);
    if (aCommit) {
      // A commit discards any pending value for the cell, so later reads come from the element.
      uncommittedValues.remove(cell);
      ILcdModel model = getOriginalModel();
      try (TLcdLockUtil.Lock lock = TLcdLockUtil.writeLock(model)) {
        if (dataType == null) {
          ((ILcdFeatured) element).setFeature(aColumn, aValue);
        } else {
          TLcdDataProperty[] path = propertyMappings.get(aColumn);
          ((ILcdDataObject) getOwner(element, path)).setValue(path[path.length - 1], aValue);
        }
        // FIRE_LATER only collects the change while the lock is held.
        model.elementChanged(element, ILcdModel.FIRE_LATER);
      } finally {
        // The lock is already released here, because try-with-resources closes it before the
        // finally block runs; the collected change is fired even when setting the value throws.
        model.fireCollectedModelChanges();
      }
    } else {
      uncommittedValues.put(cell, aValue);
      // Only the uncommitted path updates the cell itself; the committed path reports through the
      // model change.
      fireTableCellUpdated(aRow, aColumn);
    }
    propertyChangeSupport.firePropertyChange("changesPending", oldChangesPending, isChangesPending());
  }

  @Override
  public boolean hasUncommittedChanges() {
    // Unlike isChangesPending, this counts only entries whose value differs from what the element
    // now holds: typing a value and then the original one back keeps changes pending but reports
    // no uncommitted change.
    return uncommittedValues.entrySet().stream().anyMatch(
        entry -> !Objects.equals(entry.getValue(), getCommittedValue(entry.getKey().get(0), (Integer) entry.getKey().get(1))));
  }

  @Override
  public boolean isChangesPending() {
    return !uncommittedValues.isEmpty();
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener aListener) {
    propertyChangeSupport.addPropertyChangeListener(aListener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener aListener) {
    propertyChangeSupport.removePropertyChangeListener(aListener);
  }

  @Override
  public Object getElementAt(int aRow) {
    return getObjectAt(aRow);
  }

  /**
   * @return the value of the first column, as text
   */
  @Override
  public String getRowLabel(int aRow) {
    // String.valueOf turns a null first cell into the text "null".
    return String.valueOf(getValueAt(aRow, 0));
  }

  /**
   * Sorts on the property paths of the table's sorted columns; featured models are not sorted.
   */
  @Override
  protected ILcdOGCSortBy createSortBy(JTable aTable) {
    TLcdOGCSortBy sortBy = new TLcdOGCSortBy();
    if (dataType != null && aTable.getRowSorter() != null) {
      for (RowSorter.SortKey key : aTable.getRowSorter().getSortKeys()) {
        // UNSORTED keys are skipped, and the other keys keep the sorter's priority order.
        if (key.getSortOrder() != SortOrder.UNSORTED) {
          // The row sorter's keys carry model column indexes, which is what propertyMappings is
          // indexed by.
          sortBy.addSortProperty(new TLcdOGCSortProperty(TLcdOGCFilterFactory.property(dataType, propertyMappings.get(key.getColumn())),
                                                         key.getSortOrder() == SortOrder.ASCENDING ? TLcdOGCSortProperty.ASCENDING : TLcdOGCSortProperty.DESCENDING));
        }
      }
    }
    // Null when there is nothing to sort on, for example a featured model or keys that are all
    // UNSORTED.
    return sortBy.getSortProperties().isEmpty() ? null : sortBy;
  }
}
