package com.luciad.format.xml.bind.schema.dataobject;

import com.luciad.datamodel.ILcdAnnotation;
import com.luciad.datamodel.TLcdDataType;

import java.util.List;

/**
 * An annotation on a {@link TLcdDataType data type} indicating that the data type maps to a XML
 * Schema union type.
 *
 * @see TLcdXMLSchemaMappingAnnotation
 */
public class TLcdXMLSchemaUnionAnnotation implements ILcdAnnotation {

  private final List<TLcdDataType> members;

  /**
   * Creates an instance with the given member types.
   *
   * @param aMembers a list of member types.
   */
  public TLcdXMLSchemaUnionAnnotation(List<TLcdDataType> aMembers) {
    // The list is kept as passed in, without a copy or a null check; its order is the order
    // getMembers returns.
    this.members = aMembers;
  }

  /**
   * Returns the member types
   */
  public List<TLcdDataType> getMembers() {
    return members;
  }
}
