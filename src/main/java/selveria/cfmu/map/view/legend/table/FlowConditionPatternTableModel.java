/*
 * Builds a legend grid showing how each kind of flow condition location element is drawn for each
 * map location type. Rows are the LocationElementType values. After a label column, the columns
 * are the MapLocationType values; both lists are captured once in the constructor. getValueAt
 * first returns null for combinations that are not drawn. For the others, getIcon wraps a dummy
 * flow condition in a dummy element of the row's kind and asks the matching restriction style in
 * MapProperties for a paint, a point icon or a stroke.
 */
package selveria.cfmu.map.view.legend.table;

import selveria.cfmu.airspace.iem.PointType;
import selveria.cfmu.cua.domain.env.AerodromeType;
import selveria.cfmu.cua.domain.env.AirspaceType;
import selveria.cfmu.cua.domain.env.LocationElementType;
import selveria.cfmu.cua.domain.env.MapLocationType;
import selveria.cfmu.map.model.aerodrome.IAerodrome;
import selveria.cfmu.map.model.restriction.FlowConditionElementAerodromeAtom;
import selveria.cfmu.map.model.restriction.FlowConditionElementSignificantPointAtom;
import selveria.cfmu.map.model.sigpoint.ISignificantPoint;
import selveria.cfmu.map.settings.MapProperties;
import selveria.cfmu.map.view.gxyview.painter.style.AirSpaceColorModel;
import selveria.cfmu.map.view.gxyview.painter.style.DefaultAirRouteStrokeSet;
import selveria.cfmu.map.view.gxyview.painter.style.IconHolder;
import selveria.cfmu.map.view.gxyview.painter.style.PointStyle;
import selveria.cfmu.map.view.gxyview.painter.style.RestrictionColorSet;
import selveria.cfmu.map.view.legend.table.dummyobject.DummyAerodrome;
import selveria.cfmu.map.view.legend.table.dummyobject.DummyAirSpaceFlowConditionElement;
import selveria.cfmu.map.view.legend.table.dummyobject.DummyFlowCondition;
import selveria.cfmu.map.view.legend.table.dummyobject.DummyFlowConditionElement;
import selveria.cfmu.map.view.legend.table.dummyobject.DummySignificantPoint;

import java.awt.Color;
import java.awt.Paint;

import javax.swing.Icon;

public class FlowConditionPatternTableModel extends AbstractTypeTableModel
{

  private static final long serialVersionUID = 1L;
  /**
   * Single stroke icon reused by every element type that reaches the last branch of getIcon. Its
   * open flag and paint are rewritten on each call, so a returned value must be painted before the
   * next such cell is fetched.
   */
  private LegendStrokeIcon legendStroke = new LegendStrokeIcon(new
      DefaultAirRouteStrokeSet());
  /**
   * Column types, one for each column after the first; its length sets the column count.
   */
  private Enum<MapLocationType>[] type;
  /**
   * Row types, in the declaration order of LocationElementType; its length is the row count.
   */
  private Enum<LocationElementType>[] elementType;

  public FlowConditionPatternTableModel(MapProperties aMapProperties)
  {
    super(aMapProperties);
    // Set only here, so no legend stroke ever draws the CDR update line.
    legendStroke.setDrawCdrUpdateLine(false);

    type = MapLocationType.values();
    elementType = LocationElementType.values();
  }

  @Override
  public int getColumnCount()
  {
    // One label column plus one column per location type; with n types, the icon columns are 1 to
    // n and column c shows type[c - 1].
    return type.length + 1;
  }

  @Override
  public int getRowCount()
  {
    return elementType.length;
  }

  @Override
  public Object getValueAt(int aRowIndex,
                           int aColumnIndex)
  {
    if (aColumnIndex == 0)
    {
      // Column 0 returns the enum constant itself, which matches the Enum column class.
      return elementType[aRowIndex];
    }
    else if (aColumnIndex - 1 < type.length)
    {
      /**
       * EXITING is only shown for airspaces.
       */
      if (type[aColumnIndex - 1].equals(MapLocationType.EXITING) &&
          !elementType[aRowIndex].equals(LocationElementType.AIRSPACE))
      {
        // The EXITING check runs first, so an EXITING column is blank for every row except
        // AIRSPACE, including the border and route portion rows handled next.
        return null;
      }
      /**
       * Airspace borders and RTPORTION elements are only shown for CROSSING.
       */
      else if (elementType[aRowIndex].equals(LocationElementType.AIRSPACE_BORDER)
               || elementType[aRowIndex].equals(LocationElementType.RTPORTION_IDRELEVANT)
               || elementType[aRowIndex].equals(LocationElementType.RTPORTION_POINTLIST))
      {
        // For example, with aColumnIndex 3 the type tested is type[2]; any type other than
        // CROSSING gives a blank cell for these rows.
        if (type[aColumnIndex - 1].equals(MapLocationType.CROSSING))
        {
          return getIcon(
              type[aColumnIndex - 1],
              elementType[aRowIndex]);
        }
        else
        {
          return null;
        }
      }
      /**
       * SID_STAR only exist for DEPARTING, ARRIVAL and DEPARTING_ARRIVAL.
       */
      else if (elementType[aRowIndex].equals(LocationElementType.SID_STAR))
      {
        if (type[aColumnIndex - 1].equals(MapLocationType.ARRIVAL)
            || type[aColumnIndex - 1].equals(MapLocationType.DEPARTING)
            || type[aColumnIndex - 1].equals(MapLocationType.DEPARTING_ARRIVAL))
        {
          return getIcon(
              type[aColumnIndex - 1],
              elementType[aRowIndex]);
        }
        else
        {
          return null;
        }
      }
      // Every row and column pair that passes the three filters above gets an icon.
      return getIcon(
          type[aColumnIndex - 1],
          elementType[aRowIndex]);
    }
    // Reached only for a column index above the number of location types.
    return "?";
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
    if (aColumnIndex - 1 < type.length)
    {
      // Headers use each MapLocationType's String.valueOf text, in enum order.
      return String.valueOf(type[aColumnIndex - 1]);
    }
    return "?";
  }

  private Icon getIcon(Enum<MapLocationType> aMapLocationType,
                       Enum<LocationElementType> aLocationElementType)
  {
    // Every cell uses the same dummy condition arguments; only the location type, taken from the
    // column, varies. The row's element type then chooses the branch below.
    DummyFlowCondition flowCondition = new DummyFlowCondition(aMapLocationType,
                                                              1,
                                                              null,
                                                              true,
                                                              true);

    if (aLocationElementType == LocationElementType.AIRSPACE_BORDER)
    {
      AirSpaceColorModel restrictionAirSpaceColorModel = getMapProperties().
          getRestrictionAirSpaceColorModel();
      DummyFlowConditionElement flowConditionElement = new
          DummyFlowConditionElement(
              aLocationElementType,
              flowCondition);
      // The border icon combines the model's fill paint with its transparent fill color and is
      // built new on each call, unlike the shared stroke.
      Paint paint = restrictionAirSpaceColorModel.getFillPaint(flowConditionElement);
      Color color = restrictionAirSpaceColorModel.getTransparentFillColor(flowConditionElement);
      return new LegendPaintIcon(paint, color, 100, 100);
    }
    else if (aLocationElementType == LocationElementType.AIRSPACE)
    {
      AirSpaceColorModel restrictionAirSpaceColorModel = getMapProperties().
          getRestrictionAirSpaceColorModel();
      // The airspace case uses a dummy AREA airspace that carries the flow condition and the row's
      // element type, and it uses only the model's fill paint.
      DummyAirSpaceFlowConditionElement airspace = new
          DummyAirSpaceFlowConditionElement(
              AirspaceType.AREA,
              null,
              0,
              0,
              flowCondition,
              aLocationElementType);
      return new LegendPaintIcon(restrictionAirSpaceColorModel.getFillPaint(
          airspace), 100, 100);
    }
    else if (aLocationElementType == LocationElementType.SIGNIFICANT_POINT)
    {
      // A dummy PWP point is wrapped in a significant point atom tied to the flow condition, so
      // the restriction dossier point style picks the icon from both of them.
      ISignificantPoint point = new DummySignificantPoint(PointType.PWP, null,
                                                          false);
      FlowConditionElementSignificantPointAtom flowElement = new
          FlowConditionElementSignificantPointAtom(LocationElementType.
                                                   SIGNIFICANT_POINT, point, 0,
                                                   0);

      flowElement.setFlowCondition(flowCondition);
      PointStyle pointStyle = getMapProperties().
          getRestrictionDossierPointTypeStyle();
      // The cast requires the point style to return an IconHolder; the size comes from
      // getIconSize, which this class inherits.
      return ((IconHolder)pointStyle.getIcon(point,
                                             flowElement,
                                             getIconSize())).getIcon();
    }
    else if (aLocationElementType == LocationElementType.AERODROME ||
             aLocationElementType == LocationElementType.SET_OF_AERODROME)
    {
      IAerodrome point = new DummyAerodrome(AerodromeType.AD);
      // Both aerodrome rows build an atom typed AERODROME, so SET_OF_AERODROME shows the same icon
      // as AERODROME.
      FlowConditionElementAerodromeAtom flowElement = new
          FlowConditionElementAerodromeAtom(
              LocationElementType.AERODROME, point, 0, 0);

      flowElement.setFlowCondition(flowCondition);
      PointStyle pointStyle = getMapProperties().
          getRestrictionDossierPointTypeStyle();
      return ((IconHolder)pointStyle.getIcon(point,
                                             flowElement,
                                             getIconSize())).getIcon();
    }
    else
    {
      // Point-list route portions set the open flag to 1, and every other row reaching this branch
      // sets it to 0.
      if (aLocationElementType.equals(LocationElementType.RTPORTION_POINTLIST))
      {
        legendStroke.setIsOpen(1);
      }
      else
      {
        legendStroke.setIsOpen(0);
      }
      RestrictionColorSet colorSet = getMapProperties().getRestrictionDossierColorSet();
      // The stroke takes the dummy condition's unselected restriction color, so stroke rows differ
      // between columns only where the color set depends on the location type.
      Paint p = colorSet.getColor(flowCondition, false);
      legendStroke.setFirstPaint(p);
    }
    // The shared stroke is returned only from the final branch; every earlier branch returns its
    // own icon.
    return legendStroke;
  }
}
