package com.luciad.internal.ogc.wfs.common.model;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.ogc.wfs.common.xml.SuperWFSDataTypes;

import java.net.URI;
import java.util.List;

/**
 * <p>Java class for TransactionType complex type.</p>
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.</p>
 * <p/>
 * <pre>
 * &lt;complexType name="TransactionType">
 *   &lt;complexContent>
 *     &lt;extension base="{http://www.opengis.net/wfs/2.0}BaseRequestType">
 *       &lt;sequence>
 *         &lt;element ref="{http://www.opengis.net/fes/2.0}AbstractTransactionAction" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *       &lt;attribute name="lockId" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="releaseAction" type="{http://www.opengis.net/wfs/2.0}AllSomeType" default="ALL" />
 *       &lt;attribute name="srsName" type="{http://www.w3.org/2001/XMLSchema}anyURI" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
public class TLinWFSTransaction extends TLinWFSBaseRequest {

  /**
   * Indices follow the type's declared order, where the three attributes come before the action
   * list; this differs from the schema fragment above, which lists the element first.
   */
  TLcdDataProperty LOCK_ID_PROPERTY = SuperWFSDataTypes.TransactionType.getDeclaredProperties().get(0);
  TLcdDataProperty RELEASE_ACTION_PROPERTY = SuperWFSDataTypes.TransactionType.getDeclaredProperties().get(1);
  TLcdDataProperty SRS_NAME_PROPERTY = SuperWFSDataTypes.TransactionType.getDeclaredProperties().get(2);
  TLcdDataProperty ABSTRACT_TRANSACTION_ACTION_PROPERTY = SuperWFSDataTypes.TransactionType.getDeclaredProperties().get(3);

  public TLinWFSTransaction() {
    this(SuperWFSDataTypes.TransactionType);
  }

  /**
   * Constants come from TransactionType, so aType is expected to be that type or one derived from
   * it.
   */
  public TLinWFSTransaction(TLcdDataType aType) {
    super(aType);
  }

  /**
   * Gets the value of the lockId property.
   */
  public String getLockId() {
    // Null when no lockId is set.
    return (String) getValue(LOCK_ID_PROPERTY);
  }

  /**
   * Sets the value of the lockId property.
   */
  public void setLockId(String aValue) {
    setValue(LOCK_ID_PROPERTY, aValue);
  }

  /**
   * Gets the value of the releaseAction property.
   */
  public ELinWFSAllSome getReleaseAction() {
    ELinWFSAllSome result = (ELinWFSAllSome) getValue(RELEASE_ACTION_PROPERTY);
    // An unset releaseAction reads as ALL, matching the schema default; setReleaseAction(null)
    // brings back that default.
    if (result == null) {
      result = ELinWFSAllSome.fromValue("ALL");
    }
    return result;
  }

  /**
   * Sets the value of the releaseAction property.
   */
  public void setReleaseAction(ELinWFSAllSome aValue) {
    setValue(RELEASE_ACTION_PROPERTY, aValue);
  }

  /**
   * Gets the value of the srsName property.
   */
  public URI getSrsName() {
    // Null when unset; unlike releaseAction, no default is substituted.
    return (URI) getValue(SRS_NAME_PROPERTY);
  }

  /**
   * Sets the value of the srsName property.
   */
  public void setSrsName(URI aValue) {
    setValue(SRS_NAME_PROPERTY, aValue);
  }

  /**
   * Gets the value of the abstractTransactionAction property.
   */
  public List<TLinWFSAbstractTransactionAction> getAbstractTransactionAction() {
    //noinspection unchecked
    return (List<TLinWFSAbstractTransactionAction>) getValue(ABSTRACT_TRANSACTION_ACTION_PROPERTY);
  }

}
