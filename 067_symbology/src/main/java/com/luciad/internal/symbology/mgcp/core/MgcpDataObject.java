/*
 * Holds a feature's attributes in a name-keyed map and exposes them as a data object whose type
 * declares a string FCODE and a GEOM property. Both forms of getValue, setValue and hasValue read
 * and write that same map, the TLcdDataProperty forms using only the property's name, so keys not
 * declared in the type are accepted too. createModel wraps this object in a model with a geodetic
 * reference, while getBounds, getGeometryType and toString all read the GEOM entry.
 */
package com.luciad.internal.symbology.mgcp.core;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.internal.symbology.style.q;
import com.luciad.model.E;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.K;
import com.luciad.model.aa;
import com.luciad.model.ILcdModel;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ac;
import com.luciad.shape.h;
import com.luciad.shape.i;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.af;
import com.luciad.shape.shape2D.ag;
import com.luciad.util.az;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class MgcpDataObject implements ILcdDataObject, h {
  public static final String DATA_MODEL_NAME = "sampleMGCPDataModel";
  public static final String DATA_TYPE_NAME = "sampleMGCPDataType";

  private final TLcdDataModel dataModel;
  private final TLcdDataType dataType;
  private final TLcdGeodeticReference modelReference;

  private Map<String, Object> properties;

  public MgcpDataObject(Map<String, Object> properties) {
    // The map is stored as given, not copied, so later changes by the caller show up here and
    // setValue writes into the caller's map.
    this.properties = properties;
    // Each instance builds its own data model through createDataModel, and dataType is looked up
    // by name in it.
    this.dataModel = createDataModel();
    this.dataType = dataModel.getDeclaredType(DATA_TYPE_NAME);
    this.modelReference = new TLcdGeodeticReference();
  }

  public MgcpDataObject() {
    this(new HashMap<>());
  }

  private static TLcdDataModel createDataModel() {
    final TLcdDataModelBuilder builder = new TLcdDataModelBuilder("sampleMGCPDataModel");
    TLcdDataTypeBuilder typeBuilder = builder.typeBuilder(DATA_TYPE_NAME);
    typeBuilder.addProperty("FCODE", TLcdCoreDataTypes.STRING_TYPE);
    typeBuilder.addProperty("GEOM", ac.UVx);
    typeBuilder.annotateFromFactory(type -> new az(type.getProperty("GEOM")));
    return builder.createDataModel();
  }

  public static aa createModelDescriptor() {
    // Builds a fresh data model rather than reusing one from an instance, so the descriptor's type
    // is a separate object from any instance's dataType.
    TLcdDataModel model = createDataModel();
    TLcdDataType type = model.getDeclaredType(DATA_TYPE_NAME);
    return new K(
        "styler",
        "MGCP",
        "MGCP Symbols",
        model,
        Collections.singleton(type),
        Collections.singleton(type)
    );
  }

  public ILcdModel createModel() {
    K descriptor = new K(
        "styler",
        "MGCP",
        "MGCP Symbols",
        dataModel,
        Collections.singleton(dataType),
        Collections.singleton(dataType)
    );
    ILcdModel model = new E(modelReference, descriptor);
    // The object adds itself, so the returned model holds this same instance and sees later
    // setValue changes.
    model.addElement(this, 2);
    return model;
  }

  public Map<String, Object> getProperties() {
    return properties;
  }

  public ILcdModelReference getModelReference() {
    return modelReference;
  }

  @Override
  public TLcdDataType getDataType() {
    return dataType;
  }

  @Override
  public Object getValue(TLcdDataProperty dataProperty) {
    return properties.get(dataProperty.getName());
  }

  @Override
  public Object getValue(String propertyName) {
    return properties.get(propertyName);
  }

  @Override
  public void setValue(TLcdDataProperty dataProperty, Object value) {
    properties.put(dataProperty.getName(), value);
  }

  @Override
  public void setValue(String propertyName, Object value) {
    properties.put(propertyName, value);
  }

  @Override
  public boolean hasValue(TLcdDataProperty dataProperty) {
    return properties.containsKey(dataProperty.getName());
  }

  @Override
  public boolean hasValue(String propertyName) {
    return properties.containsKey(propertyName);
  }

  @Override
  public i getBounds() {
    // Throws NullPointerException when GEOM is absent and ClassCastException when its value is not
    // an h.
    h shape = (h) getValue("GEOM");
    return shape.getBounds();
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    Map<String, Object> props = getProperties();
    // FCODE and the geometry type come first, then each remaining entry in the map's iteration
    // order; e.g. FCODE=X1 and TXT=Bridge with no GEOM give "FCODE=X1,TXT=Brid".
    sb.append(props.get("FCODE") != null ? "FCODE=" + props.get("FCODE") + "," : "");
    sb.append(getGeometryType().isPresent() ? "GEOM=" + getGeometryType().get() + "," : "");
    for (String property : props.keySet()) {
      if (!property.equals("FCODE") && !property.equals("GEOM")) {
        // A null value under any other key makes toString throw NullPointerException.
        String value = props.get(property).toString();
        if (!property.equals("TXT")) {
          sb.append(property).append("=").append(value).append(",");
        } else {
          // Only TXT is cut, to its first four characters, or fewer when it is shorter.
          int endIndex = Math.min(4, value.length());
          sb.append(property).append("=").append(value, 0, endIndex).append(",");
        }
      }
    }
    int lastComma = sb.lastIndexOf(",");
    // When nothing was appended there is no comma, and the empty string is returned.
    return lastComma < 0 ? sb.toString() : sb.substring(0, lastComma);  // Skip last comma
  }

  public Optional<q> getGeometryType() {
    // Only three concrete GEOM classes are recognized; any other value yields empty.
    Object value = getProperties().get("GEOM");
    if (value == null) {
      return Optional.empty();
    }

    if (value instanceof TLcdLonLatPoint) {
      return Optional.of(q.POINTS);
    }

    if (value instanceof af) {
      return Optional.of(q.POLYGON);
    }

    if (value instanceof ag) {
      return Optional.of(q.POLYLINE);
    }

    return Optional.empty();
  }
}
