/*
 * Presents an S-57 feature's attributes as a data object. Each data property carries an attribute
 * annotation whose descriptor supplies the code for looking up an attribute in the identifier, and
 * the type that parses its string value. Writes are accepted only when the identifier is a
 * TLcdS57Identifier, storing values as new string attributes or removing them on null. The
 * featured methods forward to the identifier when it is featured and otherwise throw. Clone copies
 * the identifier only when it is a TLcdS57Identifier.
 */
package com.luciad.format.s57;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdUnknownDataTypes;
import com.luciad.internal.datamodel.TLinDataObjectHelper;
import com.luciad.util.ILcdCloneable;
import com.luciad.util.ILcdFeatured;

import java.util.Collections;

/**
 * Represents a S-57 feature. A S-57 feature can either be a point, a line
 * or an area geometry associated with
 * a {@link ILcdS57Identifier data dictionary reference}.
 *<p>
 *<b>Note:</b> editing values through the
 *{@link ILcdDataObject} interface is only supported if the identifier is an instance of
 *{@link TLcdS57Identifier}.
 *</p>
 */
public class TLcdS57FeatureObject implements ILcdDataObject, ILcdS57Depth, ILcdCloneable, ILcdFeatured {

  /**
   * Set only through setIdentifier; the data type, values and features all come from it.
   */
  private ILcdS57Identifier identifier;
  private int group;
  /**
   * Null means no relationships: the count is 0 and getRelationship throws.
   */
  private ILcdS57Relationship[] relationships;

  /**
   * Returns the data type of this feature, if the identifier is an instance of
   * {@link TLcdS57Identifier}. Otherwise, this method returns
   * {@link TLcdUnknownDataTypes#UNKNOWN_TYPE}.
   *
   * @return the data type of this feature that is described by the identifier.
   */
  @Override
  public TLcdDataType getDataType() {
    // Any other identifier type yields the unknown type, even if it carries attributes.
    return identifier instanceof TLcdS57Identifier
           ? ( ( TLcdS57Identifier ) identifier ).getObjectClassDescriptor().getDataType()
           : TLcdUnknownDataTypes.UNKNOWN_TYPE;
  }

  // Implementations for ILcdDataObject.

  @Override
  public Object getValue( TLcdDataProperty aProperty ) {
    TLinDataObjectHelper.validateProperty( this, aProperty );

    TLcdS57AttributeClassDescriptor attributeDescriptor = getAttributeDescriptor( aProperty );

    ILcdS57Attribute attribute = identifier.getS57AttributeForCode( attributeDescriptor.getCode() );
    if ( attribute != null ) {
      // The stored value is a string; the descriptor's type turns it into the typed value.
      return attributeDescriptor.getType().parse( attribute.getStringValue(), true );
    } else {
      // An absent attribute reads as an empty list for collection properties and as null
      // otherwise.
      return aProperty.isCollection() ? Collections.emptyList() : null;
    }
  }

  public Object getValue( String aPropertyName ) {
    return TLinDataObjectHelper.getValue( this, aPropertyName );
  }

  @Override
  public void setValue( TLcdDataProperty aProperty, Object aValue ) {
    TLinDataObjectHelper.validateProperty( this, aProperty );

    TLcdS57AttributeClassDescriptor attributeDescriptor = getAttributeDescriptor( aProperty );

    // The descriptor is resolved before this check, so with a non-editable identifier an
    // unannotated property throws IllegalArgumentException rather than
    // UnsupportedOperationException.
    if ( identifier instanceof TLcdS57Identifier ) {
      TLcdS57Identifier editableIdentifier = ( TLcdS57Identifier ) identifier;
      if ( aValue != null ) {
        // Any value is stored through its toString form, so an Integer 3 becomes the attribute
        // string 3.
        editableIdentifier.addAttribute( new TLcdS57Attribute( attributeDescriptor, aValue.toString() ) );
      } else {
        // Null clears the attribute: the existing one with this code is looked up and removed, and
        // nothing happens when there is none.
        ILcdS57Attribute existingAttribute = editableIdentifier.getS57AttributeForCode( attributeDescriptor.getCode() );
        if ( existingAttribute != null ) {
          editableIdentifier.removeAttribute( existingAttribute );
        }
      }
    } else {
      throw new UnsupportedOperationException( "Editing is only supported if the identifier of this object is an instance of TLcdS57Identifier." );
    }
  }

  public void setValue( String aPropertyName, Object aValue ) {
    TLinDataObjectHelper.setValue( this, aPropertyName, aValue );
  }

  public boolean hasValue( TLcdDataProperty aProperty ) {
    return TLinDataObjectHelper.hasValue( this, aProperty );
  }

  public boolean hasValue( String aPropertyName ) {
    return TLinDataObjectHelper.hasValue( this, aPropertyName );
  }

  // Implementation for ILcdFeatured.

  @Override
  public boolean canSetFeature( int aIndex ) {
    if ( identifier instanceof ILcdFeatured ) {
      return ( (ILcdFeatured) identifier ).canSetFeature( aIndex );
    }
    // When the identifier is not featured, even getFeatureCount throws, so callers cannot query
    // the count first to avoid the exception.
    throw new IndexOutOfBoundsException( "No features available" );
  }

  @Override
  public Object getFeature( int aIndex ) throws IndexOutOfBoundsException {
    if ( identifier instanceof ILcdFeatured ) {
      return ( (ILcdFeatured) identifier ).getFeature( aIndex );
    }
    throw new IndexOutOfBoundsException( "No features available" );
  }

  @Override
  public int getFeatureCount() {
    if ( identifier instanceof ILcdFeatured ) {
      return ( (ILcdFeatured) identifier ).getFeatureCount();
    }
    throw new IndexOutOfBoundsException( "No features available" );
  }

  @Override
  public void setFeature( int aIndex, Object aFeature ) throws IllegalArgumentException {
    if ( identifier instanceof ILcdFeatured ) {
      ( (ILcdFeatured) identifier ).setFeature( aIndex, aFeature );
      // The return stops the exception below from firing after a successful delegation.
      return;
    }
    throw new IndexOutOfBoundsException( "No features available" );
  }

  // Additional methods.

  @Override
  public void setIdentifier( ILcdS57Identifier aIdentifier ) {
    identifier = aIdentifier;
  }
  
  @Override
  public void setGroup( int aGroup ) {
    group = aGroup;
  }
  
  @Override
  public void setRelationships( ILcdS57Relationship[] aRelationships ) {
    relationships = aRelationships;
  }

  @Override
  public ILcdS57Identifier getIdentifier() {
    return identifier;
  }
  
  @Override
  public int getGroup() {
    return group;
  }

  /**
   * Returns a value that indicates if this feature is a point,
   * line or area feature.
   * @return a value that indicates if this feature is a point,
   * line or area feature.
   */
  @Override
  public int getShape() {
    return 3;
  }
  
  @Override
  public int getRelationshipCount() {
    return relationships == null ? 0 : relationships.length;
  }
  
  @Override
  public ILcdS57Relationship getRelationship( int aIndex ) {
    // A null array reports size 0 in the message. With an array, a bad index throws
    // ArrayIndexOutOfBoundsException from the array access.
    if ( relationships == null ) {
      throw new IndexOutOfBoundsException( "Index: " + aIndex + ", Size: 0" );
    }
    return relationships[aIndex];
  }

  @Override
  public Object clone() {
    try {
      TLcdS57FeatureObject clone = (TLcdS57FeatureObject) super.clone();
      // Only a TLcdS57Identifier is cloned; any other identifier is shared by the original and the
      // clone.
      if ( identifier instanceof TLcdS57Identifier ) {
        clone.identifier = (ILcdS57Identifier) ((TLcdS57Identifier) identifier).clone();
      }
      if ( relationships != null ) {
        // Array clone copies the references, so the clone gets its own array but shares the
        // relationship objects.
        clone.relationships = relationships.clone();
      }
      return clone;
    } catch ( CloneNotSupportedException e ) {
      throw new RuntimeException( getClass() + " not cloneable." );
    }
  }

  @Override
  public boolean equals( Object o ) {
    if ( this == o ) return true;
    if ( o == null || getClass() != o.getClass() ) return false;
    if ( !super.equals( o ) ) return false;

    TLcdS57FeatureObject that = (TLcdS57FeatureObject) o;

    if ( identifier != null ? !identifier.equals( that.identifier ) : that.identifier != null ) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (identifier != null ? identifier.hashCode() : 0);
    return result;
  }

  public String toString() {
    if ( identifier instanceof TLcdS57Identifier ) {
      // Uses the object class acronym when available; otherwise falls back to the identifier's own
      // string form.
      return ((TLcdS57Identifier) identifier).getObjectClassDescriptor().getAcronym();
    }

    return "S-57 line: " + identifier;
  }

  private TLcdS57AttributeClassDescriptor getAttributeDescriptor( TLcdDataProperty aProperty ) {
    // The annotation links a data property to its S-57 attribute class descriptor; a property
    // without it cannot be mapped to an attribute code.
    TLcdS57AttributeAnnotation annotation = aProperty.getAnnotation( TLcdS57AttributeAnnotation.class );
    if ( annotation != null ) {
      return annotation.getAttributeClassDescriptor();
    }
    throw new IllegalArgumentException( "The data model does not have the required S-57 annotations." );
  }
}
