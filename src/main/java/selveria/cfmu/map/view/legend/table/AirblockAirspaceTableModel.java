/*
 * Supplies a three-column legend table of airspace and airblock types: a text label, an icon in
 * the default colors, and an icon in the selection colors. Rows come from a fixed static
 * descriptor array, so row order and count are set when the class loads. Each icon cell gets its
 * colors from the map properties' airspace color model, which must be a DefaultAirSpaceColorModel.
 * The colors are written into one shared icon instance, and that same instance is returned for
 * every icon cell.
 */
package selveria.cfmu.map.view.legend.table;

import selveria.cfmu.cua.domain.env.AirspaceType;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.map.settings.MapProperties;
import selveria.cfmu.map.view.gxyview.painter.style.DefaultAirSpaceColorModel;
import selveria.cfmu.map.view.legend.table.dummyobject.DummyType;

import javax.swing.Icon;

public class AirblockAirspaceTableModel extends AbstractTypeTableModel
{

  private static final long serialVersionUID = -7009509007059616781L;
  /**
   * One descriptor per row, in display order; each label is the type's String.valueOf text. The
   * third argument is true only for the sector configuration row, whose type is a DummyType rather
   * than an airspace type, and it is passed to the color model as its configuration flag. Adding
   * an entry here is enough to add a row, since the row count is the array length.
   */
  private static final RowDescriptor ROW_DESCRIPTORS[] = new RowDescriptor[]
      {
      new RowDescriptor(String.valueOf(AirspaceType.SECTOR),
                        AirspaceType.SECTOR,
                        false),
      new RowDescriptor(String.valueOf(AirspaceType.ELEMENTARY_SECTOR),
                        AirspaceType.ELEMENTARY_SECTOR,
                        false),
      new RowDescriptor(String.valueOf(AirspaceType.COMPOSED_SECTOR),
                        AirspaceType.COMPOSED_SECTOR,
                        false),
      new RowDescriptor(String.valueOf(AirspaceType.AUA),
                        AirspaceType.AUA,
                        false),
      new RowDescriptor(String.valueOf(AirspaceType.CLUSTER),
                        AirspaceType.CLUSTER,
                        false),
      new RowDescriptor(String.valueOf(DummyType.SECTOR_CONFIGURATION),
                        DummyType.SECTOR_CONFIGURATION,
                        true),
      new RowDescriptor(String.valueOf(AirspaceType.AUAG),
                        AirspaceType.AUAG,
                        false),
      new RowDescriptor(String.valueOf(AirspaceType.REGION),
                        AirspaceType.REGION,
                        false),
      new RowDescriptor(String.valueOf(AirspaceType.IR),
                        AirspaceType.IR,
                        false),
      new RowDescriptor(String.valueOf(AirspaceType.NAS),
                        AirspaceType.NAS,
                        false),
      new RowDescriptor(String.valueOf(AirspaceType.AREA),
                        AirspaceType.AREA,
                        false),
      new RowDescriptor(String.valueOf(AirspaceType.ERSA),
                        AirspaceType.ERSA,
                        false),
      new RowDescriptor(String.valueOf(AirspaceType.CRSA),
                        AirspaceType.CRSA,
                        false),
      new RowDescriptor(String.valueOf(AirspaceType.AOI),
                        AirspaceType.AOI,
                        false),
      new RowDescriptor(String.valueOf(AirspaceType.AOP),
                        AirspaceType.AOP,
                        false),
      new RowDescriptor(String.valueOf(AirspaceType.ERAS),
                        AirspaceType.ERAS,
                        false),
      new RowDescriptor(String.valueOf(AirspaceType.CRAS),
                        AirspaceType.CRAS,
                        false),
      new RowDescriptor(String.valueOf(EnvObjectType.AIRBLOCK),
                        EnvObjectType.AIRBLOCK,
                        false),
      };
  
  /**
   * Single icon reused by every icon cell. Each getIcon call overwrites its fill and border, so a
   * value returned from getValueAt must be painted before the next icon cell is requested.
   */
  private LegendPaintIcon legenIcon = new LegendPaintIcon();

  public AirblockAirspaceTableModel(MapProperties aMapProperties)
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
    return ROW_DESCRIPTORS.length;
  }

  @Override
  public Object getValueAt(int aRowIndex,
                           int aColumnIndex)
  {
    // There are 18 descriptors, so a row index outside 0 to 17 throws
    // ArrayIndexOutOfBoundsException.
    RowDescriptor rowDescriptor = ROW_DESCRIPTORS[aRowIndex];
    if (aColumnIndex == 0)
    {
      return rowDescriptor.enumDescription;
    }
    // Column 1 gives the default icon and column 2 the selected one; any other non-zero column is
    // also treated as unselected. For example, row 0 and column 2 give the SECTOR icon with the
    // selection border color as its outline.
    boolean selected = aColumnIndex == 2;
    return getIcon(rowDescriptor.displayType,
                   selected,
                   rowDescriptor.configuration);
  }

  @Override
  public Class<?> getColumnClass(int aColumnIndex)
  {
    if (aColumnIndex == 0)
    {
      return Enum.class;
    }
    return Icon.class;
  }

  @Override
  public String getColumnName(int aColumnIndex)
  {
    if (aColumnIndex == 0)
    {
      return "TYPE";
    }
    if (aColumnIndex == 1)
    {
      return "DEFAULT";
    }
    // Any column index other than 0 and 1 gets this header.
    return "SELECTED";
  }

  private Icon getIcon(Enum aType,
                       boolean aSelected,
                       boolean aConfiguration)
  {
    // The cast requires the configured color model to be a DefaultAirSpaceColorModel; any other
    // implementation fails here with ClassCastException.
    DefaultAirSpaceColorModel airSpaceColorModel = (DefaultAirSpaceColorModel)getMapProperties().getAirSpaceColorModel();
    // Both states fill with the type's border color. They differ only in the outline, which uses
    // the selection border color when selected and the plain border color otherwise.
    if (aSelected)
    {
      legenIcon.setFillPaint(airSpaceColorModel.getBorderColor(aType,
                                                               aConfiguration));
      legenIcon.setBorderColor(airSpaceColorModel.getSelectionBorderColor(aType,
                                                                          aConfiguration));
    }
    else
    {
      legenIcon.setFillPaint(airSpaceColorModel.getBorderColor(aType,
                                                               aConfiguration));
      legenIcon.setBorderColor(airSpaceColorModel.getBorderColor(aType,
                                                                 aConfiguration));
    }
    return legenIcon;
  }

  /**
   * Pairs a row's label, wrapped with its type in an EnumDescription for column 0, with the type
   * passed to the color model and the configuration flag. No field is reassigned after
   * construction.
   */
  private static class RowDescriptor
  {
    private EnumDescription enumDescription;
    private Enum displayType;
    private boolean configuration;

    public RowDescriptor(String aDisplayName,
                         Enum aDisplayType,
                         boolean aConfiguration)
    {
      enumDescription = new EnumDescription(aDisplayType,
                                            aDisplayName);
      displayType = aDisplayType;
      configuration = aConfiguration;
    }
  }
}
