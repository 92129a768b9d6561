package com.luciad.internal.ogc.wfs.common.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.xml.bind.schema.TLcdXMLBuiltInDatatypeConverter;
import com.luciad.internal.ogc.wfs.common.xml.SuperWFSDataTypes;

import javax.xml.namespace.QName;

/**
 * In memory representation of the {@link QName } type defined as:
 * <p/>
 * <pre>
 *  &lt;element name="PropertyName" type="qn:TLinWFSQName" substitutionGroup="ogc:expression"/>
 *  &lt;complexType name="TLinWFSQName">
 *     &lt;simpleContent>
 *       &lt;extension base="qn:QNameType">
 *       &lt;attribute name="resolve" type="qn:resolveValueType" default="none"/>
 *       &lt;attribute name="resolveDepth" type="ogc:positiveIntegerPlus1" default="*"/>
 *       &lt;attribute name="resolvePath" type="string"/>
 *       &lt;attribute name="resolveTimeout" type="nonNegativeInteger" default="300"/>
 *     &lt;/extension>
 *   &lt;/simpleContent>
 *  &lt;/complexType>
 * </pre>
 */
public class TLinWFSPropertyName extends TLcdDataObject {
  /**
   * The value comes from index 0 of all properties, including inherited ones, while the attributes
   * below are indexed among the declared properties only. All five indexes depend on the property
   * order in SuperWFSDataTypes.PropertyName.
   */
  public static final TLcdDataProperty VALUE_PROPERTY = SuperWFSDataTypes.PropertyName
      .getProperties().get(0);

  public static final TLcdDataProperty RESOLVE_PROPERTY = SuperWFSDataTypes.PropertyName
      .getDeclaredProperties().get(0);

  public static final TLcdDataProperty RESOLVE_DEPTH_PROPERTY = SuperWFSDataTypes.PropertyName
      .getDeclaredProperties().get(1);

  public static final TLcdDataProperty RESOLVE_PATH_PROPERTY = SuperWFSDataTypes.PropertyName
      .getDeclaredProperties().get(2);

  public static final TLcdDataProperty RESOLVE_TIMEOUT_PROPERTY = SuperWFSDataTypes.PropertyName
      .getDeclaredProperties().get(3);

  public TLinWFSPropertyName() {
    this(SuperWFSDataTypes.PropertyName);
  }

  public TLinWFSPropertyName(TLcdDataType aType) {
    super(aType);
  }

  public QName getValueObject() {
    return (QName) getValue(VALUE_PROPERTY);
  }

  public void setValueObject(QName aValue) {
    setValue(VALUE_PROPERTY, aValue);
  }

  /**
   * Get the 'resolve' attribute
   */
  public ELinWFSResolveValue getResolve() {
    // Unset means the schema default "none".
    ELinWFSResolveValue result = (ELinWFSResolveValue) getValue(RESOLVE_PROPERTY);
    if (result == null) {
      return ELinWFSResolveValue.fromValue("none");
    }
    return result;
  }

  /**
   * Set the 'resolve' attribute
   *
   * @param aValue the new 'resolve' attribute
   */
  public void setResolve(ELinWFSResolveValue aValue) {
    setValue(RESOLVE_PROPERTY, aValue);
  }

  /**
   * Get the 'resolve depth' attribute
   */
  public Object getResolveDepth() {
    Object result = getValue(RESOLVE_DEPTH_PROPERTY);
    // Unset means the schema default "*".
    if (result == null) {
      return "*";
    }
    return result;
  }

  /**
   * Set the 'resolve depth' attribute
   *
   * @param aValue the new 'resolve depth' attribute
   */
  public void setResolveDepth(Object aValue) {
    setValue(RESOLVE_DEPTH_PROPERTY, aValue);
  }

  /**
   * Get the 'resolve path' attribute
   */
  public String getResolvePath() {
    return (String) getValue(RESOLVE_PATH_PROPERTY);
  }

  /**
   * Set the 'resolve path' attribute
   *
   * @param aValue the new 'resolve path' attribute
   */
  public void setResolvePath(String aValue) {
    setValue(RESOLVE_PATH_PROPERTY, aValue);
  }

  /**
   * Get the 'resolve timeout' attribute
   */
  public long getResolveTimeout() {
    // The stored value must be a Long, as setResolveTimeout stores it; any other type fails this
    // cast.
    Long result = (Long) getValue(RESOLVE_TIMEOUT_PROPERTY);
    if (result == null) {
      // Unset means the schema default, so this returns 300.
      return TLcdXMLBuiltInDatatypeConverter.parseLong("300");
    }
    return result;
  }

  /**
   * Set the 'resolve timeout' attribute
   *
   * @param aValue the new 'resolve timeout' attribute
   */
  public void setResolveTimeout(long aValue) {
    setValue(RESOLVE_TIMEOUT_PROPERTY, Long.valueOf(aValue));
  }


}
