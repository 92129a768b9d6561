package com.luciad.format.s57;

import com.luciad.util.ILcdCloneable;
import com.luciad.util.ILcdFeatured;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Implementation of ILcdS57Identifier interface.
 */
public class TLcdS57Identifier implements ILcdS57Identifier, ILcdCloneable, ILcdFeatured, Serializable {

  static final long serialVersionUID = -3347540247952629073L;

  private TLcdS57ObjectClassDescriptor objectClassDescriptor; // can be any valid S-57 object class descriptor
  /**
   * Lookups stop early once a larger code is passed, so every path that changes this array must
   * keep it sorted by code.
   */
  private ILcdS57Attribute[] attributes; // an ordered array of attributes, sorted on (increasing) attribute code
  private int identifier;

  /**
   * Constructs a new identifier given an S-57 object class code and an array of attributes.
   *
   * @param aObjectClassCode the object class code.
   * @param aAttributes      the set of attributes.
   */
  public TLcdS57Identifier( int aObjectClassCode, ILcdS57Attribute[] aAttributes ) {
    // Placeholder descriptor with no attribute class descriptors, so getFeatureCount returns 0 for
    // identifiers built this way.
    objectClassDescriptor = new TLcdS57ObjectClassDescriptor( aObjectClassCode, "", new TLcdS57AttributeClassDescriptor[0], null );
    attributes = aAttributes;
    // -1 marks an identifier for which no number was supplied.
    identifier = -1;
  }

  /**
   * Constructs a new identifier given an object class descriptor and an array of attributes.
   *
   * @param aObjectClassDescriptor the object class descriptor.
   * @param aAttributes            the set of attributes.
   */
  public TLcdS57Identifier( TLcdS57ObjectClassDescriptor aObjectClassDescriptor,
                            ILcdS57Attribute[] aAttributes ) {
    // A null descriptor is replaced by an empty one with code 0, so getS57ObjectClass never
    // dereferences null.
    if ( aObjectClassDescriptor == null ) {
      aObjectClassDescriptor = new TLcdS57ObjectClassDescriptor( 0, "", new TLcdS57AttributeClassDescriptor[0],
                                                                 null );
    }
    objectClassDescriptor = aObjectClassDescriptor;
    attributes = aAttributes;
    identifier = -1;
  }

  /**
   * Constructs a new identifier given an object class descriptor an array of attributes,
   * and an identifier.
   *
   * @param aObjectClassDescriptor the object class descriptor.
   * @param aAttributes            the set of attributes.
   * @param aIdentifier            the identifier.
   */
  public TLcdS57Identifier( TLcdS57ObjectClassDescriptor aObjectClassDescriptor,
                            ILcdS57Attribute[] aAttributes,
                            int aIdentifier ) {
    if ( aObjectClassDescriptor == null ) {
      aObjectClassDescriptor = new TLcdS57ObjectClassDescriptor( 0, "", new TLcdS57AttributeClassDescriptor[0],
                                                                 null );
    }
    objectClassDescriptor = aObjectClassDescriptor;
    attributes = aAttributes;
    identifier = aIdentifier;
  }

  /**
   * Returns the identifier number.
   *
   * @return the identifier number.
   */
  public int getId() {
    return identifier;
  }

  /**
   * Returns the object class descriptor of this identifier.
   *
   * @return the object class descriptor of this identifier.
   */
  public TLcdS57ObjectClassDescriptor getObjectClassDescriptor() {
    return objectClassDescriptor;
  }

  /**
   * Adds the specified (S57) attribute to this identifier.
   * When an attribute with the same attribute code is added, the previous one is removed.
   *
   * @param aAttribute an S-57 attribute of this identifier.
   */
  public void addAttribute( ILcdS57Attribute aAttribute ) {
    // Removing the old attribute first keeps attribute codes unique in the array.
    ILcdS57Attribute existingAttribute = getS57AttributeForCode( aAttribute.getCode() );
    if ( existingAttribute != null ) {
      removeAttribute( existingAttribute );
    }

    // Inserts before the first larger code to keep the array sorted; for example codes {3, 7} plus
    // 5 give {3, 5, 7}. Fails on a null attribute array.
    for ( int i = 0; i < attributes.length; i++ ) {
      if ( attributes[i].getCode() > aAttribute.getCode() ) {
        insertAttribute( i, aAttribute );
        return;
      }
    }
    // No larger code was found, so the attribute is appended at the end.
    insertAttribute( attributes.length, aAttribute );
  }

  private void insertAttribute( int aIndex, ILcdS57Attribute aAttribute ) {
    ILcdS57Attribute[] newAttributes = new ILcdS57Attribute[attributes.length + 1];
    System.arraycopy( attributes, 0, newAttributes, 0, aIndex );
    newAttributes[aIndex] = aAttribute;
    System.arraycopy( attributes, aIndex, newAttributes, aIndex + 1, attributes.length - aIndex );
    attributes = newAttributes;
  }

  /**
   * Removes the specified (S57) attribute from this identifier.
   *
   * @param aAttribute an S-57 attribute of this identifier.
   */
  public void removeAttribute( ILcdS57Attribute aAttribute ) {
    for ( int i = 0; i < attributes.length; i++ ) {
      // Matches by identity, not equals, so an equal but distinct attribute instance is reported
      // as absent.
      if ( attributes[i] == aAttribute ) {
        ILcdS57Attribute[] newAttributes = new ILcdS57Attribute[attributes.length - 1];
        System.arraycopy( attributes, 0, newAttributes, 0, i );
        System.arraycopy( attributes, i + 1, newAttributes, i, attributes.length - i - 1 );
        attributes = newAttributes;
        return;
      }
    }
    // Unknown attributes are rejected instead of being ignored.
    throw new IllegalArgumentException( "The specified attribute is not part of this S-57 identifier." );
  }

  // Implementation of ILcdS57Identifier.
  @Override
  public int getS57ObjectClass() {
    return objectClassDescriptor.getCode();
  }

  // Implementation of ILcdS57Identifier.
  @Override
  public int getS57AttributeCount() {
    // A null array counts as no attributes here, although addAttribute and getFeature would fail
    // on it.
    return attributes != null ? attributes.length : 0;
  }

  // Implementation of ILcdS57Identifier.
  @Override
  public ILcdS57Attribute getS57Attribute( int aIndex ) {
    return attributes[aIndex];
  }

  // Implementation of ILcdS57Identifier.
  @Override
  public ILcdS57Attribute getS57AttributeForCode( int aRequestedCode ) {
    int attributeCount = getS57AttributeCount();
    for ( int i = 0; i < attributeCount; i++ ) {
      ILcdS57Attribute attribute = attributes[i];
      int code = attribute.getCode();
      if ( code == aRequestedCode ) {
        return attribute;
      } else if ( code > aRequestedCode ) {
        return null;
      }
    }
    return null;
  }

  // Implementation of ILcdS57Identifier.
  @Override
  public boolean isSimilar( ILcdS57Identifier aIdentifier ) {
    if ( aIdentifier.getS57ObjectClass() != this.getS57ObjectClass() ) {
      return false;
    }

    // One-directional: every attribute of this identifier must be matched in the other, but extra
    // attributes in the other identifier are ignored.
    for ( int index = 0; index < getS57AttributeCount(); index++ ) {
      ILcdS57Attribute thisAttribute = getS57Attribute( index );
      if ( !matchesAttribute( aIdentifier, thisAttribute ) ) {
        return false;
      }
    }

    return true;
  }

  /**
   * Returns <code>true</code> if the given <code>aIdentifier</code> contains an attribute with the same code as
   * <code>aAttribute</code>. From those attributes with the same code, it must have the same or a masking value.
   *
   * @param aIdentifier an <code>ILcdS57Identifier</code>
   * @param aAttribute an <code>ILcdS57Attribute</code>
   */
  private boolean matchesAttribute( ILcdS57Identifier aIdentifier, ILcdS57Attribute aAttribute ) {
    int code = aAttribute.getCode();
    for ( int index = 0; index < aIdentifier.getS57AttributeCount(); index++ ) {
      ILcdS57Attribute otherAttribute = aIdentifier.getS57Attribute( index );
      if ( otherAttribute.getCode() == code ) {
        // found attribute with same code
        if ( aAttribute.getStringValue().equals( "" ) || otherAttribute.equals( aAttribute ) ) {
          return true;
        }
      } else if ( otherAttribute.getCode() > code ) {
        // we've passed by the current attribute
        return false;
      }
    }
    return false;
  }

  // Implementation of ILcdFeatured interface.
  @Override
  public boolean canSetFeature( int aIndex ) {
    return false;
  }

  // Implementation of ILcdFeatured interface.
  @Override
  public Object getFeature( int aIndex ) throws IndexOutOfBoundsException {
    // Feature indices follow the descriptor's attribute class descriptors, not this array; an
    // attribute missing for that code yields null.
    int code = objectClassDescriptor.getAttributeClassDescriptor( aIndex ).getCode();
    for ( int i = 0; i < attributes.length; i++ ) {
      ILcdS57Attribute attribute = attributes[i];
      if ( attribute.getCode() == code ) {
        final String value = attribute.getStringValue();
        return objectClassDescriptor.getAttributeClassDescriptor( aIndex ).getType().parse( value, false );
      }
    }
    return null;
  }

  // Implementation of ILcdFeatured interface.
  @Override
  public int getFeatureCount() {
    return objectClassDescriptor.getAttributeClassDescriptorCount();
  }

  // Implementation of ILcdFeatured interface.
  @Override
  public void setFeature( int aIndex, Object aFeature ) throws IllegalArgumentException {
    throw new IllegalArgumentException();
  }

  /**
   * Compares the given object with this identifier.
   *
   * @param   o   the object to compare with.
   * @return  {@code true} if the object is the same as this object; {@code false}
   *          otherwise.
   */
  @Override
  public boolean equals( Object o ) {
    if ( this == o ) {
      return true;
    }
    if ( o == null || getClass() != o.getClass() ) {
      return false;
    }
    TLcdS57Identifier that = (TLcdS57Identifier) o;
    if ( objectClassDescriptor != null ? !objectClassDescriptor.equals( that.objectClassDescriptor ) : that.objectClassDescriptor != null ) {
      return false;
    }
    // Order-sensitive comparison; this holds up only because both arrays are kept sorted by code.
    return Arrays.equals( attributes, that.attributes );

  }

  /**
   * Returns a hash code value for the identifier.
   *
   * @return a hash code value for the identifier.
   */
  @Override
  public int hashCode() {
    int result = 17;
    result = 31 * result + ( objectClassDescriptor != null ? objectClassDescriptor.hashCode() : 0 );
    result = 31 * result + Arrays.hashCode( attributes );
    return result;
  }

  /**
   * Returns a string representation of the feature.
   *
   * @return a string representation of the feature.
   */
  @Override
  public String toString() {
    StringBuffer buffer = new StringBuffer();
    buffer.append( "object class=" ).append( getS57ObjectClass() ).append( ", attributes(code/value)={" );
    for ( int i = 0; i < getS57AttributeCount(); i++ ) {
      ILcdS57Attribute attr = getS57Attribute( i );
      buffer.append( "(" ).append( attr.getCode() ).append( "/" ).append( attr.getStringValue() ).append( ")" );
    }
    buffer.append( "}" );
    return buffer.toString();
  }

  @Override
  public Object clone() {
    try {
      TLcdS57Identifier clone = (TLcdS57Identifier) super.clone();
      // The array is copied so adding or removing attributes on the clone leaves this identifier
      // untouched, but the attribute objects themselves are shared.
      clone.attributes = Arrays.copyOf( attributes, attributes.length );
      return clone;
    }
    catch ( CloneNotSupportedException e ) {
      throw new RuntimeException( e );
    }
  }
}
