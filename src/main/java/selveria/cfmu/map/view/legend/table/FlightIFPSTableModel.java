/*
 * Supplies a three-column legend for IFPS flight profiles and proposed routes. The columns are the
 * row name, an icon in the row's preference color, and a yellow icon for the selected state.
 * Colors are looked up in PreferenceService on every call. Each icon cell gets a new
 * LegendFlightIcon built from the color only, unlike the ATFCM legend, which also passes a dotted
 * flag.
 */
package selveria.cfmu.map.view.legend.table;

import selveria.cfmu.chmi.preference.CommonPreferences;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.map.settings.MapProperties;

import java.awt.Color;

import javax.swing.Icon;

public class FlightIFPSTableModel extends AbstractTypeTableModel
{

  private static final long serialVersionUID = 5423861857902281606L;
  /**
   * Row order must match the case numbers in getValueAt: row 3 is the shorter proposed route and
   * row 4 the longer one.
   */
  private static final String ROW_NAMES[] = new String[]
      {
        "NM Estimated",
        "AO Estimated",
        "Proposed",
        "Proposed shorter",
        "Proposed longer"
      };

  public FlightIFPSTableModel(MapProperties aMapProperties)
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
            flight_color = PreferenceService.getValue(CommonPreferences.IFPS_NM_PROFILE_COLOR);
            break;
          case 1:
            flight_color = PreferenceService.getValue(CommonPreferences.IFPS_AO_PROFILE_COLOR);
            break;
          case 2:
            flight_color = PreferenceService.getValue(CommonPreferences.IFPS_PROPOSED_ROUTE_COLOR);
            break;
          case 3:
            flight_color = PreferenceService.getValue(CommonPreferences.IFPS_PROPOSED_SHORTER_ROUTE_COLOR);
            break;
          case 4:
            flight_color = PreferenceService.getValue(CommonPreferences.IFPS_PROPOSED_LONGER_ROUTE_COLOR);
            break;
          default:
            // Reached only for row indices outside 0 to 4.
            flight_color = Color.BLACK;
        }
        break;
      default:
        // The selected column looks the same for all five rows, because its color is always
        // yellow.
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
      return "IFPS flight profiles";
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
