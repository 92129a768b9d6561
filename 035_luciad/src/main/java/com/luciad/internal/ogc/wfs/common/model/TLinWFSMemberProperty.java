package com.luciad.internal.ogc.wfs.common.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.ogc.wfs.common.xml.SuperWFSDataTypes;

import java.util.List;

/**
 * This class represents an XML element of type {@code wfs:MemberPropertyType} in a WFS XML schema.
 */
public class TLinWFSMemberProperty extends TLcdDataObject {

  /**
   * Handles are picked by position from MemberPropertyType, so indices 0 to 3 must follow its
   * declared order. Each accessor is bound only by that index.
   */
  TLcdDataProperty LINK_INFO_PROPERTY = SuperWFSDataTypes.MemberPropertyType.getDeclaredProperties().get( 0 );
  TLcdDataProperty LINKED_OBJECT_PROPERTY = SuperWFSDataTypes.MemberPropertyType.getDeclaredProperties().get( 1 );
  TLcdDataProperty STATE_PROPERTY = SuperWFSDataTypes.MemberPropertyType.getDeclaredProperties().get( 2 );
  TLcdDataProperty CONTENT_PROPERTY = SuperWFSDataTypes.MemberPropertyType.getDeclaredProperties().get( 3 );

  public TLinWFSMemberProperty() {
    this( SuperWFSDataTypes.MemberPropertyType );
  }

  public TLinWFSMemberProperty(TLcdDataType aType) {
    super( aType );
  }

  /**
   * Returns the link information of this member.
   *
   * @return a value of type {@link Object}.
   */
  public Object getLinkInfo() {
    // The cast to Object has no effect. linkInfo and linkedObject accept any value, so their type
    // is checked neither here nor in the setters.
    return (Object) getValue( LINK_INFO_PROPERTY );
  }

  /**
   * Sets the value of {@link #getLinkInfo() linkInfo}.
   */
  public void setLinkInfo( Object aValue ) {
    setValue( LINK_INFO_PROPERTY, aValue );
  }

  /**
   * Returns the linked object of this member.
   *
   * @return a value of type {@link Object}.
   */
  public Object getLinkedObject() {
    return (Object) getValue( LINKED_OBJECT_PROPERTY );
  }

  /**
   * Sets the value of {@link #getLinkedObject() linkedObject}.
   */
  public void setLinkedObject( Object aValue ) {
    setValue( LINKED_OBJECT_PROPERTY, aValue );
  }

  /**
   * Returns the state of the member.
   *
   * @return a value of type {@link TLinWFSStateValue}.
   */
  public TLinWFSStateValue getState() {
    // Returns null when unset. No default state is applied.
    return (TLinWFSStateValue) getValue( STATE_PROPERTY );
  }

  /**
   * Sets the value of {@link #getState() state}.
   */
  public void setState( TLinWFSStateValue aValue ) {
    setValue( STATE_PROPERTY, aValue );
  }

  /**
   * Returns the content of the member.
   *
   * @return a list of objects.
   */
  public List<Object> getContent() {
    // The cast is unchecked and the content list has no setter.
    return (List<Object>) getValue( CONTENT_PROPERTY );
  }

}
