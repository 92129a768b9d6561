package com.luciad.format.pol;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.model.TLinDataModelDescriptorUtil;
import com.luciad.model.ILcdDataModelDescriptor;
import com.luciad.model.TLcdFeaturedModelDescriptor;
import com.luciad.shape.ILcdBounds;

import java.util.HashSet;
import java.util.Set;

/**
 * Specialization of {@link com.luciad.model.TLcdFeaturedModelDescriptor} for POL files.
 * Contains POL-specific information, for example, the type table and the bounds used in the source file.
 */
public class TLcdPOLModelDescriptor extends TLcdFeaturedModelDescriptor implements ILcdDataModelDescriptor {

  /**
   * These field names are the feature attributes passed to the super constructor. fieldTypes must
   * have the same length and order.
   */
  private static final String[] fieldNames = new String[]{"Name", "Type", "MinAlt", "MaxAlt", "TrackCount"};
  private static final Class[] fieldTypes = new Class[]{String.class, String.class, String.class, String.class, String.class};

  private ILcdBounds viewBounds;
  private ILcdPOLTypeTable typeTable;

  /**
   * Creates a POL model descriptor with the given path, type name, display name and ILcdPOLTypeTable.
   *
   * @param aSourceName       the path to the POL file
   * @param aTypeName         the name of the POL format
   * @param aDisplayName      the name for user display
   * @param aTypeTable        the type table used in the source file
   * @param aViewBounds       the bounds used in the source file
   */
  public TLcdPOLModelDescriptor( String aSourceName,
                                 String aTypeName,
                                 String aDisplayName,
                                 ILcdPOLTypeTable aTypeTable,
                                 ILcdBounds aViewBounds ) {
    // The type table and view bounds are kept as given, not copied. Later changes made by the
    // decoder stay visible through this descriptor.
    super(aSourceName, aTypeName, aDisplayName, fieldNames, fieldTypes );
    this.typeTable = aTypeTable;
    viewBounds = aViewBounds;
  }

  public ILcdPOLTypeTable getTypeTable() {
    return typeTable;
  }

  public ILcdBounds getViewBounds() {
    return viewBounds;
  }

  /**
   * Every POL descriptor returns the same shared data model.
   */
  public TLcdDataModel getDataModel() {
    return TLcdPOLDataTypes.getDataModel();
  }

  public Set<TLcdDataType> getModelElementTypes() {
    // A new set is built on each call, so callers may change it without affecting the descriptor.
    HashSet<TLcdDataType> dataTypeHashSet = new HashSet<TLcdDataType>();
    dataTypeHashSet.add(TLcdPOLDataTypes.PolGeometryType);
    return dataTypeHashSet;
  }

  public Set<TLcdDataType> getModelTypes() {
    return TLinDataModelDescriptorUtil.getModelTypes(TLcdPOLDataTypes.PolGeometryType);
  }
}
