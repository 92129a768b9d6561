package com.luciad.internal.samples.lucy.tableview;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.lucy.ILcyLucyEnv;

import javax.swing.JTable;

import org.jdesktop.swingx.renderer.StringValue;

/**
 * Renderer for cells that are related to data properties.
 *
 */
public class DataPropertyRenderer extends ColumnRendererBase {
  /**
   * Creates a renderer for the given application.
   *
   * @param aApplication the application for which a table is being constructed.
   */
  public DataPropertyRenderer(ILcyLucyEnv aApplication) {
    super(aApplication, 4);
  }

  /**
   * Creates a renderer using the given string converter.
   * @param aConverter String converter to be used
   */
  public DataPropertyRenderer(StringValue aConverter) {
    super(aConverter, 4);
  }

  @Override
  protected TLcdDataProperty getDataProperty(JTable aTable, int row, int column) {
    if (aTable.getModel() instanceof ModelFactoryWrapper) {
      // The view column is converted to a model column, so reordered columns resolve to the right
      // identifier.
      Object lValue = ((ModelFactoryWrapper) aTable.getModel()).getColumnIdentifier(aTable.convertColumnIndexToModel(column));
      // The identifier is a property path, and the cell shows its last element: for [address,
      // street] that is street. Identifiers that are not arrays give null.
      return lValue instanceof TLcdDataProperty[] ? ((TLcdDataProperty[]) lValue)[((TLcdDataProperty[]) lValue).length - 1] : null;
    }
    return null;
  }
}
