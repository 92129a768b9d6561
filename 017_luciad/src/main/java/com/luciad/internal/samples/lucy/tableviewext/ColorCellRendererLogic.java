package com.luciad.internal.samples.lucy.tableviewext;

import com.luciad.internal.samples.lucy.tableview.PimFormatV2;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * <p>Implementation of {@link PimFormatV2} that wraps a delegate.</p>
 *
 * <p>This class takes the cell renderers provided by the delegate,
 * and decorates them with an instance of {@link ColorCellRenderer}.</p>
 *
 * <p>This serves as an example on how to change the behavior of specific cell renderers.</p>
 */
public class ColorCellRendererLogic implements PimFormatV2 {

  /**
   * Each created renderer reads its color from this panel, so color changes apply to renderers
   * created afterwards.
   */
  private final ColorCustomizerPanel customizerPanel;
  private final PimFormatV2 delegate;

  public ColorCellRendererLogic(ColorCustomizerPanel aCustomizerPanel, PimFormatV2 aDelegate) {
    customizerPanel = aCustomizerPanel;
    delegate = aDelegate;
  }

  @Override
  public boolean isCellEditable(JTable aTable, int aRow, int aColumn) {
    // delegate editing behaviour to the default logic
    return delegate.isCellEditable(aTable, aRow, aColumn);
  }

  /**
   * A new wrapper is created on every call, so the delegate's renderer is always the one
   * decorated.
   */
  @Override
  public TableCellRenderer getCellRenderer(JTable aTable, int aRow, int aColumn) {
    // delegate getting cellrenderer to the default logic
    TableCellRenderer renderer = delegate.getCellRenderer(aTable, aRow, aColumn);

    // wrap it with our color cell renderer
    return new ColorCellRenderer(customizerPanel, renderer);
  }
}
