/*
 * Describes SVG models: it reports the shared SVG data model and the element types that the
 * model's shapes may have.
 */
package com.luciad.format.svg;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.model.DisplayNames;

import java.util.HashSet;
import java.util.Set;

/**
 * <p>Implementation of {@link SvgModelContract}.</p>
 */
public class SvgModel extends DisplayNames implements SvgModelContract {

  public SvgModel() {
  }

  public SvgModel(String aDisplayName, String aPrefix, String aUri) {
    super(aDisplayName, aPrefix, aUri);
  }

  public SvgModel(String aDisplayName, String aUri) {
    // Uses svg as the prefix when only a display name and URI are given.
    super(aDisplayName, "svg", aUri);
  }

  @Override
  public TLcdDataModel getDataModel() {
    return SvgDataTypes.getDataModel();
  }

  @Override
  public Set<TLcdDataType> getModelElementTypes() {
    // A new set is built on each call, so changes a caller makes to it do not reach later calls;
    // it holds all twelve types declared in SvgDataTypes.
    HashSet types = new HashSet();
    types.add(SvgDataTypes.ARC_BAND_TYPE);
    types.add(SvgDataTypes.BOUNDS_TYPE);
    types.add(SvgDataTypes.CIRCLE_TYPE);
    types.add(SvgDataTypes.ELLIPSE_TYPE);
    types.add(SvgDataTypes.LINE_TYPE);
    types.add(SvgDataTypes.PATH_TYPE);
    types.add(SvgDataTypes.POINT_TYPE);
    types.add(SvgDataTypes.POLYGON_TYPE);
    types.add(SvgDataTypes.POLYLINE_TYPE);
    types.add(SvgDataTypes.SHAPE_LIST_TYPE);
    types.add(SvgDataTypes.TEXT_TYPE);
    types.add(SvgDataTypes.UNKNOWN_SHAPE_TYPE);

    return types;
  }

  @Override
  public Set<TLcdDataType> getModelTypes() {
    return null;
  }
}
