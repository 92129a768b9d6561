/*
 * Data object over the transaction response type that carries a version, a code and a message as
 * strings, nested request operations, size limits, an exception list and three result item lists.
 * Each of the nine fields binds to one declared property by position, and every getter casts the
 * stored value back to the type its setter accepts.
 */
package com.luciad.internal.ogc.wfs.common.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.ogc.wfs.common.xml.SchemaTypes;

public class ServiceException extends TLcdDataObject {

  TLcdDataProperty version;
  TLcdDataProperty details;
  TLcdDataProperty code;
  TLcdDataProperty message;
  TLcdDataProperty firstRef;
  TLcdDataProperty secondRef;
  TLcdDataProperty firstLink;
  TLcdDataProperty secondLink;
  TLcdDataProperty thirdLink;

  public ServiceException() {
    this(SchemaTypes.TRANSACTION_RESPONSE_TYPE);
  }

  public ServiceException(TLcdDataType aDataType) {
    super(aDataType);
    // Indexes 0 through 8 must match the declaration order of the transaction response type;
    // adding or reordering a property there rebinds every later field, and a type with fewer than
    // nine declared properties makes this constructor throw IndexOutOfBoundsException.
    version = SchemaTypes.TRANSACTION_RESPONSE_TYPE.getDeclaredProperties().get(0);
    details = SchemaTypes.TRANSACTION_RESPONSE_TYPE.getDeclaredProperties().get(1);
    code = SchemaTypes.TRANSACTION_RESPONSE_TYPE.getDeclaredProperties().get(2);
    message = SchemaTypes.TRANSACTION_RESPONSE_TYPE.getDeclaredProperties().get(3);
    firstRef = SchemaTypes.TRANSACTION_RESPONSE_TYPE.getDeclaredProperties().get(4);
    secondRef = SchemaTypes.TRANSACTION_RESPONSE_TYPE.getDeclaredProperties().get(5);
    firstLink = SchemaTypes.TRANSACTION_RESPONSE_TYPE.getDeclaredProperties().get(6);
    secondLink = SchemaTypes.TRANSACTION_RESPONSE_TYPE.getDeclaredProperties().get(7);
    thirdLink = SchemaTypes.TRANSACTION_RESPONSE_TYPE.getDeclaredProperties().get(8);
  }


  public String getVersion(){
    return ((String) getValue(version));
  }

  public void setVersion(String aVersion){
    setValue(version, aVersion);
  }


  public RequestOperations getDetails(){
    // Details holds a nested RequestOperations object, whose own three entries are reached through
    // it.
    return ((RequestOperations) getValue(details));
  }

  public void setDetails(RequestOperations aDetails){
    setValue(details, aDetails);
  }


  public String getCode(){
    return ((String) getValue(code));
  }

  public void setCode(String aCode){
    setValue(code, aCode);
  }


  public String getMessage(){
    return ((String) getValue(message));
  }

  public void setMessage(String aMessage){
    setValue(message, aMessage);
  }


  public SizeLimits getFirstRef(){
    // The first reference carries width and height limits as a SizeLimits object.
    return ((SizeLimits) getValue(firstRef));
  }

  public void setFirstRef(SizeLimits aFirstRef){
    setValue(firstRef, aFirstRef);
  }


  public ExceptionList getSecondRef(){
    return ((ExceptionList) getValue(secondRef));
  }

  public void setSecondRef(ExceptionList aSecondRef){
    setValue(secondRef, aSecondRef);
  }


  public ResultItemList getFirstLink(){
    // The three link properties share the ResultItemList type and differ only in position: 6, 7 or
    // 8.
    return ((ResultItemList) getValue(firstLink));
  }

  public void setFirstLink(ResultItemList aFirstLink){
    setValue(firstLink, aFirstLink);
  }


  public ResultItemList getSecondLink(){
    return ((ResultItemList) getValue(secondLink));
  }

  public void setSecondLink(ResultItemList aSecondLink){
    setValue(secondLink, aSecondLink);
  }


  public ResultItemList getThirdLink(){
    return ((ResultItemList) getValue(thirdLink));
  }

  public void setThirdLink(ResultItemList aThirdLink){
    setValue(thirdLink, aThirdLink);
  }

}
