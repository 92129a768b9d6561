/*
 * Models an XML element that is not bound to a specific class as a generic data object of the
 * built-in NodeType. The node holds its qualified name, an attribute list and a mixed content list
 * as three data properties, read and written through the inherited getValue and setValue. The
 * nested Attribute class pairs a qualified name with a raw value that may be any object.
 */
package com.luciad.internal.format.xml.bind.schema;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.xml.bind.schema.TLcdXMLBuiltInDataTypes;

import java.util.List;

import javax.xml.namespace.QName;

/**
 * A node in an unbound xml tree.
 */
public class TLinXMLNode extends TLcdDataObject {

  public static final TLcdDataType NODE_TYPE = TLcdXMLBuiltInDataTypes.getDataModel().getDeclaredType( "NodeType" );
  /**
   * The properties are taken by position from NodeType, so NAME, ATTRIBUTES and CONTENT rely on
   * that type declaring them in exactly this order.
   */
  public static final TLcdDataProperty NAME = NODE_TYPE.getProperties().get( 0 );
  public static final TLcdDataProperty ATTRIBUTES = NODE_TYPE.getProperties().get( 1 );
  public static final TLcdDataProperty CONTENT = NODE_TYPE.getProperties().get( 2 );

  public TLinXMLNode() {
    super( NODE_TYPE );
  }

  public List<Attribute> getAttributes() {
    // The cast is unchecked, so elements of another type only fail when they are read.
    return (List<Attribute>) getValue( ATTRIBUTES );
  }

  public List<Object> getContent() {
    return (List<Object>) getValue( CONTENT );
  }

  public QName getName() {
    return (QName) getValue( NAME );
  }

  public void setName( QName aName ) {
    setValue( NAME, aName );
  }

  public static class Attribute {

    private QName name;
    /**
     * Can be any object when set through the two-argument constructor, but only a String when set
     * through setValue.
     */
    private Object value;

    public Attribute( QName aName ) {
      name = aName;
    }

    public Attribute( QName aName, Object aValue ) {
      this( aName );
      this.value = aValue;
    }

    public QName getName() {
      return name;
    }

    public void setName( QName name ) {
      this.name = name;
    }

    public Object getRawValue() {
      return value;
    }

    public String getValue() {
      // Strings come back unchanged, other objects through toString, and a missing value as null.
      if ( value instanceof String ) {
        return (String) value;
      }
      else if (value != null ){
        return value.toString();
      }
      return null;
    }

    public void setValue( String aValue ) {
      value = aValue;
    }

    public String toString() {
      return name + "='" + value + "'";
    }

    public int hashCode() {
      final int prime = 31;
      int result = 1;
      result = prime * result + ( ( name == null ) ? 0 : name.hashCode() );
      result = prime * result + ( ( value == null ) ? 0 : value.hashCode() );
      return result;
    }

    public boolean equals( Object obj ) {
      if ( this == obj ) {
        return true;
      }
      if ( obj == null ) {
        return false;
      }
      // Compares classes exactly, so a subclass instance never equals a plain Attribute even with
      // the same name and value. Name and value are then compared null-safely, consistent with
      // hashCode.
      if ( this.getClass() != obj.getClass() ) {
        return false;
      }
      Attribute other = (Attribute) obj;
      if ( name == null ) {
        if ( other.name != null ) {
          return false;
        }
      }
      else if ( !name.equals( other.name ) ) {
        return false;
      }
      if ( value == null ) {
        return other.value == null;
      }
      else return value.equals( other.value );
    }
  }
}
