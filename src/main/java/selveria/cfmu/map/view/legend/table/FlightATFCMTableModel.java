/*
 * Supplies a three-column legend of ATFCM flight profile kinds: the row name, an icon in the
 * preference color for the default state, and a yellow icon for the selected state. Colors are
 * read from PreferenceService on each getValueAt call, so a changed preference is picked up the
 * next time a cell is requested. Each icon cell gets a newly built LegendFlightIcon.
 */
package selveria.cfmu.map.view.legend.table;

import selveria.cfmu.chmi.preference.CommonPreferences;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.map.settings.MapProperties;

import java.awt.Color;

import javax.swing.Icon;

public class FlightATFCMTableModel extends AbstractTypeTableModel
{

  private static final long serialVersionUID = -693934618922657155L;
  private static final String ROW_NAMES[] = new String[]
      {
        "Estimated",
        "Calculated",
        "Actual",
        "CPR confirmed"
      };

  public FlightATFCMTableModel(MapProperties aMapProperties)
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
    // Profiles are dotted unless the row is CPR confirmed. Row 3 turns this off in both icon
    // columns, so its default and selected icons are solid.
    boolean dotted = true;
    switch (aColumnIndex)
    {
      case 0:
        return ROW_NAMES[aRowIndex];
      case 1:
        switch (aRowIndex)
        {
          case 0:
            flight_color = PreferenceService.getValue(CommonPreferences.ATFM_ESTIMATED_PROFILE_COLOR);
            break;
          case 1:
            flight_color = PreferenceService.getValue(CommonPreferences.ATFM_REGULATED_PROFILE_COLOR);
            break;
          case 2:
            flight_color = PreferenceService.getValue(CommonPreferences.ATFM_ACTUAL_PROFILE_COLOR);
            break;
          case 3:
            // CPR confirmed: actual profile color, solid line
            flight_color = PreferenceService.getValue(CommonPreferences.ATFM_ACTUAL_PROFILE_COLOR);
            dotted = false;
            break;
          // Reached only for row indices outside 0 to 3.
          default:
            flight_color = Color.BLACK;
        }
        break;
      // Column 2, and any higher index, shows the selected state in yellow for every row; row 3
      // still keeps its solid line.
      default:
        flight_color = Color.YELLOW;
        if (aRowIndex == 3)
        {
          dotted = false;          
        }
    }
    LegendFlightIcon legendIcon = new LegendFlightIcon(flight_color, dotted);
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
      return "ATFCM flight profiles";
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
