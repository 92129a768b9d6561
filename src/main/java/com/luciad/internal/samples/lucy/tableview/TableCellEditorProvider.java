/*
 * Decides for each view column whether the table can edit its cells, and builds the editor, both
 * from the last property of the column's path in an ObjectTableModel. Boolean cells share one
 * check-box editor. Other editable types get a new formatted field editor on each call,
 * right-aligned for numeric types, and that editor won't stop editing until its text parses.
 */
package com.luciad.internal.samples.lucy.tableview;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.internal.lucy.text.FormatFactory;
import com.luciad.internal.samples.lucy.util.FormattedValueField;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.util.iso19103.UnitOfMeasureAnnotation;

import java.awt.Component;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellEditor;

/**
 * {@link CellEditorProvider} that edits the cells of an {@link ObjectTableModel} by the type of
 * their property: booleans with a check box, and numbers, strings, dates and measures in a text
 * field with the format of the property (see {@link FormatFactory}). Other cells get no editor.
 */
class TableCellEditorProvider implements CellEditorProvider {

  /**
   * The types for which the format factory has a format of their own.
   */
  private static final List<Class<?>> FORMATTED_TYPES = Arrays.asList(Double.class, Float.class, Long.class, Integer.class, Short.class, String.class, Date.class);

  /**
   * One instance serves the boolean cells of every table that asks this provider.
   */
  private final TableCellEditor booleanEditor = new BooleanCellEditorRenderer();
  private final ILcyLucyEnv lucyEnv;

  public TableCellEditorProvider(ILcyLucyEnv aLucyEnv) {
    lucyEnv = aLucyEnv;
  }

  @Override
  public boolean isCellEditable(JTable aTable, int aRow, int aColumn) {
    TLcdDataProperty property = getProperty(aTable, aColumn);
    // Columns without a property path and collection properties are never edited here.
    if (property == null || property.isCollection()) {
      return false;
    }
    Class<?> type = property.getType().getInstanceClass();
    // A Double property passes through FORMATTED_TYPES; a property of any other class passes only
    // when it carries a unit of measure annotation.
    return Boolean.class.equals(type) || FORMATTED_TYPES.contains(type) || property.isAnnotationPresent(UnitOfMeasureAnnotation.class);
  }

  @Override
  public TableCellEditor getCellEditor(JTable aTable, int aRow, int aColumn) {
    // Expects a column with a property, which isCellEditable has checked.
    TLcdDataProperty property = getProperty(aTable, aColumn);
    Class<?> type = property.getType().getInstanceClass();
    if (Boolean.class.equals(type)) {
      return booleanEditor;
    }
    // A new field per call, with the format that FormatFactory creates for the property.
    FormattedValueField field = new FormattedValueField(FormatFactory.createFormat(property, true, lucyEnv), lucyEnv);
    if (NumericTypes.isNumeric(type)) {
      field.setHorizontalAlignment(SwingConstants.RIGHT);
    }
    return new FormatCellEditor(field);
  }

  /**
   * @return the last property of the path of the given view column, or null when the table shows
   *         no property there
   */
  private static TLcdDataProperty getProperty(JTable aTable, int aColumn) {
    if (!(aTable.getModel() instanceof ObjectTableModel)) {
      return null;
    }
    // The view index is converted because the table's columns can be moved, while paths are
    // indexed by model column.
    TLcdDataProperty[] path = ((ObjectTableModel) aTable.getModel()).getPropertyPath(aTable.convertColumnIndexToModel(aColumn));
    return path == null ? null : path[path.length - 1];
  }

  /**
   * Edits the value in a formatted field: the value is parsed when editing stops, and editing
   * does not stop while the text cannot be parsed.
   */
  private static final class FormatCellEditor extends DefaultCellEditor {

    private final FormattedValueField field;

    FormatCellEditor(FormattedValueField aField) {
      super(aField);
      field = aField;
    }

    @Override
    public Component getTableCellEditorComponent(JTable aTable, Object aValue, boolean aIsSelected, int aRow, int aColumn) {
      // The field is filled from the cell value each time editing starts, so no text is left over
      // from an earlier cell.
      field.setValue(aValue);
      return field;
    }

    @Override
    public Object getCellEditorValue() {
      return field.getValue();
    }

    @Override
    public boolean stopCellEditing() {
      try {
        // commitEdit parses the text into the field's value; on a ParseException the method
        // returns false before the base class ends editing, so the editor stays open.
        field.commitEdit();
      } catch (ParseException e) {
        return false;
      }
      return super.stopCellEditing();
    }
  }
}
