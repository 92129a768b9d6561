/*
 * Describes the model for one VPF feature class: the data model, element types, field names and
 * bounds are all read from the feature class, given the element mode. Without a feature class each
 * query falls back to an empty or placeholder answer, such as the core data model, an empty type
 * set, -1 or "(?)". The geometry type is fixed at construction from the table's feature type.
 */
package com.luciad.format.vpf;

import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.model.DataModelDescriptor;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.FeaturedDescriptor;
import com.luciad.util.ModuleGuard;

import java.util.Collections;
import java.util.Set;

/**
 * Model descriptor for the features of a VPF feature class.
 */
public class VpfModel extends ILcdModelDescriptor implements DataModelDescriptor, FeaturedDescriptor {

  public static final String FORMAT_NAME = "VPF";

  static {
    ModuleGuard.check(new byte[]{-117, -9, 89, 109, -11, 112, 95});
  }

  /**
   * Geometry type codes; VpfPropertyHelper maps each of these to a property key suffix such as
   * ".area".
   */
  public static final int TYPE_POINT = 0;
  public static final int TYPE_LINE = 1;
  public static final int TYPE_AREA = 2;
  public static final int TYPE_TEXT = 3;
  public static final int TYPE_COMPLEX = 4;
  /**
   * Geometry type used when no feature class is set.
   */
  public static final int DEFAULT_GEOMETRY_TYPE = 5;

  public static final int MODE_ELEMENT_PER_ROW = 0;

  public static final int MODE_ELEMENT_PER_GEOMETRY_ALT = 1;

  public static final int FLAG_NONE = 0;

  public static final int FLAG_SET = 1;

  public static final int FLAG_EXTENDED = 2;

  private VPFTable featureClass;
  /**
   * Defaults to one element per geometry; only the package-private constructor can change it, and
   * it selects which data model and declared types the feature class returns.
   */
  private VpfElementMode elementMode = VpfElementMode.ELEMENT_PER_GEOMETRY;
  private int index;
  protected int geometryType = DEFAULT_GEOMETRY_TYPE;
  /**
   * Returned by getFeatureCount only when there is no feature class; set through setFeatureCount.
   */
  private int fallbackFeatureCount = 0;

  private ILcdBounds fBounds;

  public VpfModel() {
  }

  public VpfModel(String aLabel, String aDescription) {
    this(aLabel, FORMAT_NAME, aDescription, null);
  }

  public VpfModel(String aLabel, String aTypeName, String aDescription,
                  VPFTable aTable) {
    this(aLabel, aTypeName, aDescription, aTable, 0);
  }

  public VpfModel(String aLabel, String aTypeName, String aDescription,
                  VPFTable aTable, int aIndex) {
    super(aLabel, aTypeName, aDescription);
    featureClass = aTable;
    this.index = aIndex;
    // A null table gives DEFAULT_GEOMETRY_TYPE, 5, which matches none of the TYPE_ codes.
    this.geometryType = aTable != null ? aTable.getFeatureType() : DEFAULT_GEOMETRY_TYPE;
  }

  VpfModel(String aLabel, String aTypeName, String aDescription, VPFTable aTile, int aIndex, ILcdBounds aBounds,
           VpfElementMode aElementMode) {
    this(aLabel, aTypeName, aDescription, aTile, aIndex);
    fBounds = aBounds;
    elementMode = aElementMode;
  }

  public int getIndex() {
    return index;
  }

  public TLcdDataModel getDataModel() {
    return featureClass == null ? TLcdCoreDataTypes.getDataModel() : featureClass.getDataModel(elementMode);
  }

  public Set<TLcdDataType> getModelElementTypes() {
    return featureClass == null ? Collections.<TLcdDataType>emptySet() : featureClass.getDeclaredTypes(elementMode);
  }

  @Override
  public Set<TLcdDataType> getModelTypes() {
    return featureClass == null ? Collections.<TLcdDataType>emptySet() : featureClass.getDataModel(elementMode).getTypes();
  }

  public Class getColumnClass(int aColumn) {
    return featureClass != null ? featureClass.getVisibleColumnClass(aColumn) : null;
  }

  /**
   * With a feature class this is its visible column count, and setFeatureCount has no effect on
   * the result.
   */
  public int getFeatureCount() {
    return featureClass != null ? featureClass.getVisibleColumnCount() : fallbackFeatureCount;
  }

  /**
   * Linear scan over the visible column descriptions, returning the first exact, case-sensitive
   * match; aName must not be null when the feature class has columns.
   */
  public int getFieldIndex(String aName) {
    if (featureClass == null) {
      return -1;
    }
    for (int i = 0; i < featureClass.getVisibleColumnCount(); i++) {
      if (aName.equals(featureClass.getVisibleColumnDescription(i))) {
        return i;
      }
    }
    return -1;
  }

  public String getFieldName(int aColumn) {
    return featureClass != null ? featureClass.getVisibleColumnDescription(aColumn) : "(?)";
  }

  public int getGeometryType() {
    //geometry type is specified when initializing the model
    return geometryType;
  }

  public VPFTable getFeatureClass() {
    return featureClass;
  }

  /**
   * Explicit bounds win; otherwise the bounds are read through the feature class's owner database
   * chain, or null when there is no feature class.
   */
  public ILcdBounds getBounds() {
    if (fBounds != null) {
      return fBounds;
    } else if (featureClass == null) {
      return null;
    } else {
      return getFeatureClass().getOwnerDatabase().getDatabase().getBounds();
    }
  }

  public void setFeatureCount(int aFeatureCount) {
    this.fallbackFeatureCount = aFeatureCount;
  }
}
