/*
 * Pairs an enum value with its display label. toString returns the label, so a table cell shows
 * the label while the value stays reachable through getEnumValue.
 */
package selveria.cfmu.map.view.legend.table;

public class EnumDescription
{

  private Enum enumValue;
  private String enumDescription;

  public EnumDescription(Enum aEnumValue,
                         String aDisplayName)
  {
    enumValue = aEnumValue;
    this.enumDescription = aDisplayName;
  }

  @Override
  public String toString()
  {
    return enumDescription;
  }

  public String getEnumDescription()
  {
    return enumDescription;
  }

  public Enum getEnumValue()
  {
    return enumValue;
  }
  
}
