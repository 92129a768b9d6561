package com.luciad.internal.format.s101.model;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.format.s101.model.adapter.CompositeCurveShape;
import com.luciad.internal.format.s101.model.adapter.CurveShape;
import com.luciad.internal.format.s101.model.adapter.MultiPointShape;
import com.luciad.internal.format.s101.model.adapter.PointShape;
import com.luciad.internal.format.s101.model.adapter.SurfaceShape;
import com.luciad.internal.shape.shape2D.ReversedCurve;
import com.luciad.internal.shape.shape2D.TLinReversedPolyline;
import com.luciad.shape.CompositeShape;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Wrapper around a {@link Feature} that exposes it as an {@link ILcdDataObject} with an {@link ILcdShape} geometry.
 */
public class TLcdS101Feature implements ILcdDataObject, ILcdBounded {
  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdS101Feature.class);

  private final String fDataSetName;
  private final Feature fFeature;
  private final ILcdShape fShape;
  private final WeakReference<DataSet> fDataSet;

  /**
   * Uses "default" as the data set name, which only shows up in getDataSetName and in the message
   * thrown by getDataSet.
   */
  public TLcdS101Feature(DataSet aDataSet, Feature aFeature) {
    this(aDataSet, "default", aFeature);
  }

  public TLcdS101Feature(DataSet aDataSet, String aDataSetName, Feature aFeature) {
    fDataSetName = aDataSetName;
    fFeature = aFeature;

    // Each raw association and the vector holding them are deleted right after use, so the native
    // copies are released here and no native objects are kept by this wrapper.
    SpatialAssociationVector spatialAssociations = fFeature.getSpatialAssociationsRaw();
    var shapes = spatialAssociations.stream()
        .map(sa -> {
          // A null entry becomes a null element of the shape list, so a feature with one null
          // association gets a null shape.
          if (sa == null) {
            return null;
          }
          ILcdShape shape = toLcdShape(sa.getReferenceRaw());
          // Only polylines and curves can be reversed; any other shape is kept in its stored
          // direction and only a warning is logged.
          if (sa.getOrientation() == Orientation.Reverse) {
            if (shape instanceof ILcdPolyline) {
              shape = new TLinReversedPolyline((ILcdPolyline) shape);
            } else if (shape instanceof ILcdCurve) {
              shape = new ReversedCurve((ILcdCurve) shape);
            } else {
              sLogger.warn(this + " geometry could not be reversed: " + shape.getClass().getName());
            }
          }
          sa.delete();
          return shape;
        })
        .toList();
    spatialAssociations.delete();

    // No associations gives a null shape, one gives that shape itself, and several are wrapped in
    // a CompositeShape in association order.
    if (!shapes.isEmpty()) {
      if (shapes.size() == 1) {
        fShape = shapes.get(0);
      } else {
        CompositeShape compositeShape = new CompositeShape();
        shapes.forEach(compositeShape::addShape);
        fShape = compositeShape;
      }
    } else {
      fShape = null;
    }
    // Held weakly, so this feature does not keep its data set alive; getDataSet throws once it has
    // been collected.
    fDataSet = new WeakReference<>(aDataSet);
  }

  /**
   * Converts a geometry of the native JNI library (see {@link Shape}) into an {@link ILcdShape}.
   *
   * @param aShape a shape of the native JNI library
   * @return the converted {@link ILcdShape}
   */
  public static ILcdShape toLcdShape(Shape aShape) {
    // Every shape type is mapped here, so a new native type needs a new case before this switch
    // compiles.
    return switch (aShape.getType()) {
      case POINT -> new PointShape(aShape.asPoint());
      case MULTIPOINT -> new MultiPointShape(aShape.asMultiPoint());
      case CURVE -> new CurveShape(aShape.asCurve());
      case COMPOSITE_CURVE -> new CompositeCurveShape(aShape.asCompositeCurve());
      case SURFACE -> new SurfaceShape(aShape.asSurface());
    };
  }

  @Override
  public String toString() {
    // Lists the record id and each member of a shape collection, so log lines show the geometry
    // parts one by one.
    StringBuilder sb = new StringBuilder(fFeature.getType() + "=" + fFeature.getFeatureRecordId());
    ILcdShape shape = getShape();
    if (shape == null) {
      sb.append("; null");
    } else if (shape instanceof ILcdShapeList) {
      ILcdShapeList shapeCollection = (ILcdShapeList) shape;
      for (int i = 0; i < shapeCollection.getShapeCount(); i++) {
        sb.append("; ").append(shapeCollection.getShape(i).toString());
      }
    } else {
      sb.append("; ").append(shape);
    }
    return sb.toString();
  }

  public String getDataSetName() {
    return fDataSetName;
  }

  /**
   * Returns the wrapped {@link Feature}.
   *
   * @return the wrapped feature
   */
  public Feature getFeature() {
    return fFeature;
  }

  /**
   * Throws instead of returning null when the data set has been garbage collected.
   */
  public DataSet getDataSet() {
    DataSet result = fDataSet.get();
    if (result == null) {
      throw new IllegalStateException("Feature " + getFeature().getFeatureRecordId() + " in " + fDataSetName + " has no DataSet");
    }
    return result;
  }

  /**
   * Returns the {@link ILcdShape} that corresponds to the geometry of the wrapped feature.
   *
   * @return the {@link ILcdShape} that corresponds to the geometry of the wrapped feature, or {@code null} if it has none
   */
  public ILcdShape getShape() {
    return fShape;
  }

  /**
   * {@inheritDoc}
   * This implementation retrieves the bounds of the shape returned by {@link #getShape()}. If that shape is {@code null}, {@code null} is returned.
   */
  @Override
  public ILcdBounds getBounds() {
    // Features without geometry are logged at debug level and return null bounds, which callers
    // must accept.
    if (fShape == null) {
      sLogger.debug("Feature " + fFeature.getFeatureRecordId() + " (" + fFeature.getType() + ") has no geometry");
      return null;
    }
    return fShape.getBounds();
  }


  // ILcdDataObject implementation
  @Override
  public TLcdDataType getDataType() {
    return TLcdS101DataModel.get().getDeclaredType(fFeature.getType());
  }

  @Override
  public Object getValue(TLcdDataProperty aDataProperty) {
    return getValue(aDataProperty.getName());
  }

  /**
   * Attributes whose declared type is a data object are built recursively from children of the
   * same name; all other attributes are read as strings.
   */
  private Object getAttributeValue(Attribute aAttribute) {
    TLcdDataType dataType = TLcdS101DataModel.get().getDeclaredType(aAttribute.getName());
    if (dataType != null && ILcdDataObject.class.isAssignableFrom(dataType.getInstanceClass())) {
      TLcdDataObject dataObject = new TLcdDataObject(dataType);
      for (TLcdDataProperty property : dataType.getDeclaredProperties()) {
        var children = aAttribute.getChildrenRaw();
        List<Object> values = children
            .stream()
            .filter(child -> child.getName().equals(property.getName()))
            .map(this::getAttributeValue)
            .toList();
        children.delete();
        if (property.getCollectionType() == TLcdDataProperty.CollectionType.LIST) {
          dataObject.setValue(property, values);
        } else {
          // A non-list property takes the first matching child, or null when there is none, so
          // extra children are dropped.
          dataObject.setValue(property, values.isEmpty() ? null : values.get(0));
        }
      }
      return dataObject;
    } else {
      String stringValue = aAttribute.getValue();
      // An empty string reads as no value, the same as a missing attribute.
      if ("".equals(stringValue)) {
        return null;
      }
      SimpleAttribute simpleAttribute = TLcdS101DataModel.getFeatureCatalog()
          .getSimpleAttributes()
          .get(aAttribute.getName());

      // The code is parsed as an int and replaced by its listed label. An unknown code gives null,
      // and a non-numeric string throws NumberFormatException.
      if ("enumeration".equals(simpleAttribute.getValueType())) {
        int value = Integer.parseInt(stringValue);
        stringValue = simpleAttribute.getListedValues().stream()
            .filter(l -> l.getCode() == value)
            .map(ListedValue::getLabel)
            .findFirst()
            .orElse(null);
      }

      return stringValue;
    }
  }

  /**
   * This implementation retrieves the value from the wrapped feature by:
   * <ul>
   * <li>Retrieving the {@link Attribute}s (see {@link Feature#getAttributesRaw()}) from the wrapped feature that match the given {@code aPropertyName}</li>
   * <li>Converting each of the found {@code Attributes} to a value</li>
   * </ul>
   * If the resulting {@code List} is empty, {@code null} is returned.<br/>
   * If the declared type ({@link TLcdDataType#getProperty(java.lang.String)}) of the given property has a collection type ({@link TLcdDataProperty.CollectionType}) of {@link TLcdDataProperty.CollectionType#LIST}, the resulting {@code List} is returned.
   * In all other cases the first value in the {@code List} is returned.
   * If the given {@code aPropertyName} is the special String {@code _lcd_geometry},
   * this implementation will return the geometry of this feature ({@link #getShape()}).
   */
  @Override
  public Object getValue(String aPropertyName) {
    // Checked before the data type lookup, so the geometry is returned even though no such
    // property is declared.
    if ("_lcd_geometry".equals(aPropertyName)) {
      return fShape;
    }
    // The collection type is read before the attributes are fetched, so an undeclared property
    // name fails before any native vector is allocated.
    TLcdDataProperty.CollectionType collectionType = getDataType().getProperty(aPropertyName).getCollectionType();
    AttributeVector attributes = fFeature.getAttributesRaw();
    var values = attributes.stream()
        .filter(a -> a.getName().equals(aPropertyName))
        .map(this::getAttributeValue)
        .toList();
    // Releases the native vector; the converted values no longer depend on it.
    attributes.delete();

    if (values.isEmpty()) {
      return null;
    }

    if (collectionType == TLcdDataProperty.CollectionType.LIST) {
      return values;
    }
    return values.get(0);
  }

  @Override
  public boolean hasValue(TLcdDataProperty aDataProperty) {
    return hasValue(aDataProperty.getName());
  }

  @Override
  public boolean hasValue(String aPropertyName) {
    if ("_lcd_geometry".equals(aPropertyName)) {
      return fShape != null;
    }
    // Only checks that an attribute with this name exists; an attribute with an empty value still
    // counts, even though getValue returns null for it.
    AttributeVector attributes = fFeature.getAttributesRaw();
    boolean result = attributes.stream()
        .anyMatch(a -> a.getName().equals(aPropertyName));
    attributes.delete();
    return result;
  }

  @Override
  public void setValue(TLcdDataProperty aDataProperty, Object aValue) {
    // The wrapped feature is read-only through this class.
    throw new UnsupportedOperationException();
  }

  @Override
  public void setValue(String aPropertyName, Object aValue) {
    throw new UnsupportedOperationException();
  }

}
