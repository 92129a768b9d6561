package com.luciad.internal.ogc.wfs.common.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.ogc.wfs.common.xml.SuperWFSDataTypes;

import java.util.List;

/**
 * <p/>
 * <p/>
 * <pre>
 * &lt;complexType name="TupleType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="member" type="{http://www.opengis.net/wfs/2.0}MemberPropertyType" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
public class TLinWFSTuple extends TLcdDataObject {

  /**
   * The only declared property; the schema requires at least one member, as minOccurs defaults to
   * 1, and this class does not check that.
   */
  TLcdDataProperty MEMBER_PROPERTY = SuperWFSDataTypes.TupleType.getDeclaredProperties().get(0);

  public TLinWFSTuple() {
    this(SuperWFSDataTypes.TupleType);
  }

  /**
   * Constants come from TupleType, so aType is expected to be that type or one derived from it.
   */
  public TLinWFSTuple(TLcdDataType aType) {
    super(aType);
  }

  /**
   * Gets the value of the member property.
   */
  public List<TLinWFSMemberProperty> getMember() {
    //noinspection unchecked
    return (List<TLinWFSMemberProperty>) getValue(MEMBER_PROPERTY);
  }

}
