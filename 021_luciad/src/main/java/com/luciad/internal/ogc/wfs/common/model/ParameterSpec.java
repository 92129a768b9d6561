/*
 * Typed view over a data object of SchemaTypes.propertyNameType with a qualified name, a resolve
 * mode, criteria, a description and a timeout. The property handles are public static, so other
 * code can address these properties directly on any data object of this type. When nothing is
 * stored, the getters for mode, criteria and timeout substitute defaults: ResolveScope "none", the
 * string "*" and 300.
 */
package com.luciad.internal.ogc.wfs.common.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.xml.bind.schema.TLcdXMLBuiltInDatatypeConverter;
import com.luciad.internal.ogc.wfs.common.xml.SchemaTypes;

import javax.xml.namespace.QName;

/**
 * <p>Internal use only.</p>
 */
public class ParameterSpec extends TLcdDataObject {
  /**
   * qualifiedName is taken from getProperties() while the other four use getDeclaredProperties(),
   * so index 0 in the two lists need not name the same property.
   */
  public static final TLcdDataProperty qualifiedName = SchemaTypes.propertyNameType.getProperties().get(0);
  public static final TLcdDataProperty mode = SchemaTypes.propertyNameType.getDeclaredProperties().get(0);
  public static final TLcdDataProperty criteria = SchemaTypes.propertyNameType.getDeclaredProperties().get(1);
  public static final TLcdDataProperty description = SchemaTypes.propertyNameType.getDeclaredProperties().get(2);
  public static final TLcdDataProperty timeout = SchemaTypes.propertyNameType.getDeclaredProperties().get(3);

  public ParameterSpec() {
    this(SchemaTypes.propertyNameType);
  }

  public ParameterSpec(TLcdDataType aDataType) {
    super(aDataType);
  }

  public QName getQualifiedName() {
    return (QName) getValue(qualifiedName);
  }

  public void setQualifiedName(QName qualifiedName) {
    // this.qualifiedName resolves to the static handle; the parameter only shadows it by name.
    setValue(this.qualifiedName, qualifiedName);
  }

  public ResolveScope getMode() {
    ResolveScope value = (ResolveScope) getValue(mode);
    if (value == null) {
      return ResolveScope.fromValue("none");
    }
    return value;
  }

  public void setMode(ResolveScope mode) {
    setValue(this.mode, mode);
  }

  public Object getCriteria() {
    Object value = getValue(criteria);
    if (value == null) {
      // An unset criteria reads as the wildcard string "*", so this getter never returns null.
      return "*";
    }
    return value;
  }

  public void setCriteria(Object criteria) {
    setValue(this.criteria, criteria);
  }

  public String getDescription() {
    return (String) getValue(description);
  }

  public void setDescription(String description) {
    setValue(this.description, description);
  }

  public long getTimeout() {
    Long value = (Long) getValue(timeout);
    if (value == null) {
      // With no stored value this parses the literal "300" on each call and returns 300; a stored
      // 0 is returned as 0, not replaced.
      return TLcdXMLBuiltInDatatypeConverter.parseLong("300");
    }
    return value;
  }

  public void setTimeout(long timeout) {
    setValue(this.timeout, timeout);
  }

}
