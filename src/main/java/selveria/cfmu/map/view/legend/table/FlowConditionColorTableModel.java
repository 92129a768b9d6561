/*
 * Shows a one-row legend of four flow condition colors from the restriction dossier: selected,
 * reference location, included and not included. Each column builds a throwaway DummyFlowCondition
 * with matching flags and asks the restriction color set for its color. That color becomes both
 * the fill and the border of one shared icon.
 */
package selveria.cfmu.map.view.legend.table;

import selveria.cfmu.map.settings.MapProperties;
import selveria.cfmu.map.view.gxyview.painter.style.RestrictionColorSet;
import selveria.cfmu.map.view.legend.table.dummyobject.DummyFlowCondition;

import java.awt.Color;

import javax.swing.Icon;

public class FlowConditionColorTableModel extends AbstractTypeTableModel
{

  private static final long serialVersionUID = -4494025410024319288L;
  /**
   * Shared by all four cells and overwritten on every getIcon call, so the icon returned for one
   * cell must be painted before another cell is fetched.
   */
  private LegendPaintIcon legendIcon = new LegendPaintIcon();

  public FlowConditionColorTableModel(MapProperties aMapProperties)
  {
    super(aMapProperties);
  }

  @Override
  public int getColumnCount()
  {
    return 4;
  }

  @Override
  public int getRowCount()
  {
    /**
     * Only one row.
     */
    return 1;
  }

  @Override
  public Object getValueAt(int aRowIndex,
                           int aColumnIndex)
  {
    // Columns map to flag triples of included, reference location and selected. Column 0 has all
    // three true, column 1 drops selected, column 2 also drops reference location, and column 3
    // has all false. Column 2, for example, asks for the color of an included, non-reference,
    // unselected condition.
    if (aColumnIndex == 0)
    {
      return getIcon(
          true,
          true,
          true);
    }
    if (aColumnIndex == 1)
    {
      return getIcon(
          true,
          true,
          false);
    }
    if (aColumnIndex == 2)
    {
      return getIcon(
          true,
          false,
          false);
    }
    if (aColumnIndex == 3)
    {
      return getIcon(
          false,
          false,
          false);
    }
    // Columns past 3 get a text placeholder even though the column class is Icon.
    return "?";
  }

  @Override
  public Class<Icon> getColumnClass(int aColumnIndex)
  {
    return Icon.class;
  }

  @Override
  public String getColumnName(int aColumnIndex)
  {
    if (aColumnIndex == 0)
    {
      return "SELECTED";
    }
    if (aColumnIndex == 1)
    {
      return "REFERENCE LOCATION";
    }
    if (aColumnIndex == 2)
    {
      return "INCLUDED";
    }
    return "NOT INCLUDED";
  }

  private Icon getIcon(boolean aIncluded,
                       boolean aReferenceLocation,
                       boolean aSelected)
  {
    // Only the reference-location and included flags vary; the other constructor arguments are
    // null or zero for every cell.
    DummyFlowCondition condition = new DummyFlowCondition(null, 0, null, aReferenceLocation,
                                                          aIncluded);
    RestrictionColorSet colorSet = getMapProperties().getRestrictionDossierColorSet();
    Color color = colorSet.getColor(condition,
                                    aSelected);
    legendIcon.setBorderColor(color);
    legendIcon.setFillPaint(color);
    return legendIcon;
  }

}
