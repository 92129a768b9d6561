/*
 * Holds a list of IFC values, null until set, and passes itself to the model visitor through
 * visitIfcTimeSeriesValue.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.List;

public class TLinIfcTimeSeriesValue extends ALinIfc {

  private List<ILinIfcValue> listValues;

  public List<ILinIfcValue> getListValues() {
    return listValues;
  }

  public void setListValues( List<ILinIfcValue> aListValues ) {
    listValues = aListValues;
  }

  public void accept( ILcdModelVisitor aLcdModelVisitor ) {
    aLcdModelVisitor.visitIfcTimeSeriesValue( this );
  }
}
