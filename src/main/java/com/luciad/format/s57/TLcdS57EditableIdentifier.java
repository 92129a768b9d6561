/*
 * Holds an S-57 object class descriptor plus an ordered, editable list of attributes, with at most
 * one attribute per code because each addition first removes any attribute with the same code.
 * Lookups by code scan the list in order. Similarity checks compare this identifier's attributes
 * against another identifier's. The featured view reads values through the descriptor's attribute
 * class descriptors and cannot be written.
 */
package com.luciad.format.s57;

import com.luciad.util.ILcdFeatured;

import java.util.ArrayList;
import java.util.List;

/**
 * The basic implementation of the <code>ILcdS57Identifier</code> interface.
 * It allows you to extend the number of S-57 attributes of the current identifier by adding and
 * removing them.
 */
public class TLcdS57EditableIdentifier implements ILcdS57Identifier, ILcdFeatured {

  private TLcdS57ObjectClassDescriptor objectClassDescriptor;
  /**
   * Attributes keep insertion order, except that a replaced attribute's successor goes to the end.
   * Index access, equals, hashCode and toString all follow this order.
   */
  private List<ILcdS57Attribute> attributes = new ArrayList<ILcdS57Attribute>();

  public TLcdS57EditableIdentifier( int aObjectClassCode ) {
    // Builds a descriptor from just the code and an empty attribute class descriptor array.
    objectClassDescriptor = new TLcdS57ObjectClassDescriptor(
        aObjectClassCode, "", new TLcdS57AttributeClassDescriptor[]{}, null
    );
  }

  public TLcdS57EditableIdentifier( TLcdS57ObjectClassDescriptor aObjectClassDescriptor ) {
    objectClassDescriptor = aObjectClassDescriptor;
  }

  /**
   * Returns the <code>TLcdS57ObjectClassDescriptor</code> describing this <code>TLcdS57EditableIdentifier</code>.
   *
   * @return the <code>TLcdS57ObjectClassDescriptor</code>.
   */
  public TLcdS57ObjectClassDescriptor getObjectClassDescriptor() {
    return objectClassDescriptor;
  }

  /**
   * Adds an <code>ILcdS57Attribute</code>.
   *
   * @param aAttribute The to add <code>ILcdS57Attribute</code>.
   */
  public void addAttribute( ILcdS57Attribute aAttribute ) {
    // Replacement example: with attribute codes [5, 7, 9], adding a new code-7 attribute removes
    // the old one and appends the new one, giving [5, 9, 7]. The found attribute is in the list,
    // so removeAttribute does not throw here.
    ILcdS57Attribute existingAttribute = getS57AttributeForCode( aAttribute.getCode() );
    if ( existingAttribute != null ) {
      removeAttribute( existingAttribute );
    }
    attributes.add( aAttribute );
  }

  /**
   * Removes an <code>ILcdS57Attribute</code>.
   *
   * @param aAttribute The to remove <code>ILcdS57Attribute</code>.
   *
   * @throws IllegalArgumentException when the given attribute is not part of this identifier.
   */
  public void removeAttribute( ILcdS57Attribute aAttribute ) {
    // List.remove matches by equals, so an equal but distinct attribute instance is also removed;
    // the exception is thrown only when no element is equal.
    if ( !attributes.remove( aAttribute ) ) {
      throw new IllegalArgumentException( "The specified attribute is not part of this S-57 identifier." );
    }
  }

  // Implementations for ILcdS57Identifier.

  @Override
  public int getS57ObjectClass() {
    return objectClassDescriptor.getCode();
  }

  @Override
  public int getS57AttributeCount() {
    return attributes.size();
  }

  @Override
  public ILcdS57Attribute getS57Attribute( int aIndex ) {
    return attributes.get( aIndex );
  }

  @Override
  public ILcdS57Attribute getS57AttributeForCode( int aCode ) {
    // Returns the first attribute with the code, or null when none has it; addAttribute relies on
    // that null to skip removal.
    for ( int i = 0; i < getS57AttributeCount(); i++ ) {
      if ( getS57Attribute( i ).getCode() == aCode ) {
        return getS57Attribute( i );
      }
    }
    return null;
  }

  @Override
  public boolean isSimilar( ILcdS57Identifier aIdentifier ) {
    if ( aIdentifier.getS57ObjectClass() != getS57ObjectClass() ) {
      return false;
    }

    // Only this identifier's attributes are checked, so the result is not symmetric: with no
    // attributes here, any identifier of the same object class is similar.
    for ( int index = 0; index < getS57AttributeCount(); index++ ) {
      ILcdS57Attribute thisAttribute = getS57Attribute( index );
      if ( !matchesAttribute( aIdentifier, thisAttribute ) ) {
        return false;
      }
    }

    return true;
  }

  // Implementations for ILcdFeatured.

  @Override
  public boolean canSetFeature( int aIndex ) {
    return false;
  }

  @Override
  public Object getFeature( int aIndex ) throws IndexOutOfBoundsException {
    // aIndex selects an attribute class descriptor, not a position in the attributes list. The
    // value is then found by code and parsed by that descriptor's type, or null when no attribute
    // has that code.
    int code = objectClassDescriptor.getAttributeClassDescriptor( aIndex ).getCode();
    for ( int i = 0; i < attributes.size(); i++ ) {
      if ( attributes.get( i ).getCode() == code ) {
        String value = attributes.get( i ).getStringValue();
        return objectClassDescriptor.getAttributeClassDescriptor( aIndex ).getType().parse( value, false );
      }
    }
    return null;
  }

  @Override
  public int getFeatureCount() {
    return objectClassDescriptor.getAttributeClassDescriptorCount();
  }

  @Override
  public void setFeature( int aIndex, Object aFeature ) throws IllegalArgumentException {
    throw new IllegalArgumentException();
  }

  @Override
  public boolean equals( Object o ) {
    if ( this == o ) return true;
    if ( o == null || getClass() != o.getClass() ) return false;

    TLcdS57EditableIdentifier that = (TLcdS57EditableIdentifier) o;

    if ( objectClassDescriptor != null ? !objectClassDescriptor.equals( that.objectClassDescriptor ) : that.objectClassDescriptor != null ) {
      return false;
    }
    // List equality is order-sensitive, so the same attributes in a different order are not equal.
    return attributes.equals( that.attributes );

  }

  @Override
  public int hashCode() {
    int result = 17;
    result = 31 * result + ( objectClassDescriptor != null ? objectClassDescriptor.hashCode() : 0 );
    // The hash follows the current attribute list, so it changes whenever an attribute is added or
    // removed.
    result = 31 * result + attributes.hashCode();
    return result;
  }

  public String toString() {
    StringBuffer buffer = new StringBuffer();
    buffer.append( "object class=" );
    buffer.append( this.getS57ObjectClass() );
    buffer.append( ", attributes(code/value)={" );
    // Produces, for example, object class=42, attributes(code/value)={(116/ABC)(5/3)}.
    for ( int i = 0; i < this.getS57AttributeCount(); i++ ) {
      ILcdS57Attribute attr = this.getS57Attribute( i );
      buffer.append( "(" ).append( attr.getCode() ).append( "/" ).append( attr.getStringValue() ).append( ")" );
    }
    buffer.append( "}" );

    return buffer.toString();
  }

  private boolean matchesAttribute( ILcdS57Identifier aIdentifier, ILcdS57Attribute aAttribute ) {
    for ( int index = 0; index < aIdentifier.getS57AttributeCount(); index++ ) {
      ILcdS57Attribute otherAttribute = aIdentifier.getS57Attribute( index );
      if ( otherAttribute.getCode() == aAttribute.getCode() ) {
        if ( aAttribute.getStringValue().equals( "" ) ) {
          return true;
        }
        if ( otherAttribute.getStringValue().equals( aAttribute.getStringValue() ) ) {
          return true;
        }
      }
    }
    return false;
  }
}
