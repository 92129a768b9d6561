package com.luciad.format.svg;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.model.TLcdModelDescriptor;

import java.util.HashSet;
import java.util.Set;

/**
 * Model descriptor for the SVG model encoder and decoder
 */
public class TLcdSVGModelDescriptor extends TLcdModelDescriptor implements ILcdSVGModelDescriptor {

  /**
   * Creates a new SVG model descriptor with default settings.
   */
  public TLcdSVGModelDescriptor() {
  }

  /**
   * Creates a new SVG model descriptor with the given source name, type name, and display name.
   *
   * @param aSourceName   the source name
   * @param aTypeName     the type name
   * @param aDisplayName  the display name
   */
  public TLcdSVGModelDescriptor(String aSourceName,
                                String aTypeName,
                                String aDisplayName) {
    super(aSourceName, aTypeName, aDisplayName);
  }

  /**
   * Creates a new SVG model descriptor with the given source name and display name.
   *
   * @param aSourceName   the source name
   * @param aDisplayName  the display name
   */
  public TLcdSVGModelDescriptor(String aSourceName,
                                String aDisplayName) {
    // The type name is always "svg" for this constructor.
    super(aSourceName, "svg", aDisplayName);
  }

  @Override
  public TLcdDataModel getDataModel() {
    return TLcdSVGDataTypes.getDataModel();
  }

  @Override
  public Set<TLcdDataType> getModelElementTypes() {
    // A new set is built on every call, so callers may change it without affecting this
    // descriptor.
    Set<TLcdDataType> dataTypes = new HashSet<TLcdDataType>();
    dataTypes.add(TLcdSVGDataTypes.ArcBandType);
    dataTypes.add(TLcdSVGDataTypes.BoundsType);
    dataTypes.add(TLcdSVGDataTypes.CircleType);
    dataTypes.add(TLcdSVGDataTypes.EllipseType);
    dataTypes.add(TLcdSVGDataTypes.LineType);
    dataTypes.add(TLcdSVGDataTypes.PathType);
    dataTypes.add(TLcdSVGDataTypes.PointType);
    dataTypes.add(TLcdSVGDataTypes.PolygonType);
    dataTypes.add(TLcdSVGDataTypes.PolylineType);
    dataTypes.add(TLcdSVGDataTypes.ShapelistType);
    dataTypes.add(TLcdSVGDataTypes.TextType);
    dataTypes.add(TLcdSVGDataTypes.UnknownShapeType);
    return dataTypes;
  }

  @Override
  public Set<TLcdDataType> getModelTypes() {
    // Returns null rather than an empty set; callers must check for null.
    return null;
  }
}
