/*
 * Supplies the legend for route catalogue and alternate flight profiles in three columns: the
 * name, an icon in the row's preference color, and a yellow selected-state icon. Colors are read
 * from PreferenceService on each call, and a fresh LegendFlightIcon is built for each icon cell.
 */
package selveria.cfmu.map.view.legend.table;

import selveria.cfmu.chmi.preference.CommonPreferences;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.map.settings.MapProperties;

import java.awt.Color;

import javax.swing.Icon;

public class FlightOtherTableModel extends AbstractTypeTableModel
{

  private static final long serialVersionUID = 999509973989789178L;
  /**
   * Index 0 maps to the route catalogue color and index 1 to the alternate route color in
   * getValueAt.
   */
  private static final String ROW_NAMES[] = new String[]
      {
        "Route Catalogue",
        "Alternate"
      };

  public FlightOtherTableModel(MapProperties aMapProperties)
  {
    super(aMapProperties);
  }

  @Override
  public int getColumnCount()
  {
    return 3;
  }

  @Override
  public int getRowCount()
  {
    return ROW_NAMES.length;
  }

  @Override
  public Object getValueAt(int aRowIndex,
                           int aColumnIndex)
  {
    Color flight_color = null;
    switch (aColumnIndex)
    {
      case 0:
        return ROW_NAMES[aRowIndex];
      case 1:
        switch (aRowIndex)
        {
          case 0:
            flight_color = PreferenceService.getValue(CommonPreferences.ATFM_ROUTE_CATALOG_COLOR);
            break;
          case 1:
            flight_color = PreferenceService.getValue(CommonPreferences.ATFM_ALTERNATE_ROUTE_COLOR);
            break;
          default:
            // Reached only for row indices other than 0 and 1.
            flight_color = Color.BLACK;
        }
        break;
      default:
        // Column 2 and any higher index give the yellow selected icon.
        flight_color = Color.YELLOW;
    }
    LegendFlightIcon legendIcon = new LegendFlightIcon(flight_color);
    return legendIcon;

  }

  @Override
  public Class<?> getColumnClass(int columnIndex)
  {
    if (columnIndex == 0)
    {
      return Enum.class;
    }
    return Icon.class;
  }

  @Override
  public String getColumnName(int column)
  {
    if (column == 0)
    {
      return "Other flight profiles";
    }
    else if (column == 1)
    {
      return "Default";
    }
    else if (column == 2)
    {
      return "Selected";
    }
    else
    {
      // Any column outside 0 to 2 gets a placeholder header.
      return "?";
    }
  }

}
