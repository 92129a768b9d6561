/*
 * Describes PIM waypoint data with two String attributes. A single static TLcdDataModel is built
 * once, when the class loads, from a placeholder descriptor, the namespace, the type name and
 * PimWaypoint. Every instance returns that same shared model and reports its declared types as
 * element types.
 */
package com.luciad.lucy.addons.pim;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataType;

import java.util.Set;

class PimWaypointModelDescriptor extends com.luciad.model.TLcdDataModelDescriptor
        implements com.luciad.model.ILcdDataModelDescriptor {

  private static final String NAMESPACE = "http://www.luciad.com/datamodel/PIM/1.0/PIMWayPoint";
  private static final String dataTypeName = "PIMWayPointDataType";

  static final TLcdDataModel dataModel;

  /**
   * Index-matched with ATTRIBUTE_TYPES. Both arrays are declared above the static block, so they
   * are already set when the placeholder instance built there calls the constructor; moving them
   * below would pass null.
   */
  private static final String[] ATTRIBUTE_NAMES = {"PIM Id", "WayPointId"};
  private static final Class[] ATTRIBUTE_TYPES = {String.class, String.class};

  static {

    // Runs once at class load; the placeholder name, alias and type only serve to build the shared
    // model.
    dataModel = com.luciad.internal.d.n.a( new PimWaypointModelDescriptor("dummy", "dummy", "dummy"),
                                                    NAMESPACE, dataTypeName, PimWaypoint.class, new TLcdDataModel[0] );

  }


  public PimWaypointModelDescriptor( String aElementName, String aElementAlias, String aElementType ) {
    super( aElementName, aElementAlias, aElementType, ATTRIBUTE_NAMES, ATTRIBUTE_TYPES );
  }

  public TLcdDataModel getDataModel() {
    return dataModel;
  }

  public Set<TLcdDataType> getModelElementTypes() {
    // Every instance reports the same set, because the model is static.
    return getDataModel().getDeclaredTypes();
  }

  public Set<TLcdDataType> getModelTypes() {
    return null;
  }
}
