/*
 * Describes POL models in two ways: as features with five named string fields, and through the
 * data model from PolDataTypes, whose single element type is the POL geometry type. It also
 * carries a type table for color indices and the bounds handed in for the view, both returned as
 * given.
 */
package com.luciad.format.pol;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.model.ModelTypeSets;
import com.luciad.model.DataModelDescriptor;
import com.luciad.model.FeatureModelDescriptor;
import com.luciad.shape.ILcdBounds;

import java.util.HashSet;
import java.util.Set;

/**
 * This {@link DataModelDescriptor} describes {@link MutablePolEntry} model elements.
 */
public class PolModelDescriptor extends FeatureModelDescriptor implements DataModelDescriptor {

  // Model names
  final static String FORMAT_NAME = "POL File";

  /**
   * The order must match PolShape.getFeature: indices 0–3 are name, type, min and max altitude
   * text. Index 4, TrackCount, is always returned as an empty string.
   */
  private final static String FIELD_NAMES[] = {"Name", "Type", "MinAlt", "MaxAlt", "TrackCount"};

  /**
   * There is one type per field name, so this array must stay the same length as FIELD_NAMES.
   */
  private final static Class FIELD_TYPES[] = {String.class, String.class, String.class, String.class, String.class};

  private ILcdBounds viewBounds;
  private PolTypeTable colorIndexMap;

  public PolModelDescriptor(String aTypeName,
                            String aLabel,
                            String aDescription,
                            PolTypeTable aColorIndexMap,
                            ILcdBounds aViewBounds) {
    super(aTypeName, aLabel, aDescription, FIELD_NAMES, FIELD_TYPES);
    colorIndexMap = aColorIndexMap;
    viewBounds = aViewBounds;
  }

  public PolTypeTable getColorIndexMap() {
    return colorIndexMap;
  }

  public ILcdBounds getViewBounds() {
    return viewBounds;
  }

  @Override
  public TLcdDataModel getDataModel() {
    return PolDataTypes.getDataModel();
  }

  @Override
  public Set<TLcdDataType> getModelElementTypes() {
    // A new set is built on each call, so a caller that modifies it does not affect later results.
    Set<TLcdDataType> result = new HashSet<TLcdDataType>();
    result.add(PolDataTypes.GEOMETRY_TYPE);
    return result;
  }

  @Override
  public Set<TLcdDataType> getModelTypes() {
    return ModelTypeSets.getModelTypes(PolDataTypes.GEOMETRY_TYPE);
  }
}
