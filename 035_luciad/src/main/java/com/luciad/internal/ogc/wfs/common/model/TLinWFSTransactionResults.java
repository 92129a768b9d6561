package com.luciad.internal.ogc.wfs.common.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.ogc.wfs.common.xml.SuperWFSDataTypes;

import java.util.List;

/**
 * <p/>
 * <pre>
 * &lt;complexType name="TransactionResultsType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Action" type="{http://www.opengis.net/wfs/2.0}ActionType" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
public class TLinWFSTransactionResults extends TLcdDataObject {

  /**
   * The only declared property; the schema allows zero or more Action elements, so callers should
   * handle an empty list.
   */
  TLcdDataProperty ACTION_PROPERTY = SuperWFSDataTypes.TransactionResultsType.getDeclaredProperties().get(0);

  public TLinWFSTransactionResults() {
    this(SuperWFSDataTypes.TransactionResultsType);
  }

  /**
   * Constants come from TransactionResultsType, so aType is expected to be that type or one
   * derived from it.
   */
  public TLinWFSTransactionResults(TLcdDataType aType) {
    super(aType);
  }

  /**
   * Gets the value of the action property.
   */
  public List<TLinWFSAction> getAction() {
    //noinspection unchecked
    return (List<TLinWFSAction>) getValue(ACTION_PROPERTY);
  }

}
