/*
 * Presents one element's SAX attributes as a read-only ILcdAssocSet without copying them, keyed by
 * TLcdXMLName. setAttributes must be given the attributes before any query runs; every query then
 * reads that object directly. The two enumerations step over attributes whose qualified name
 * starts with "xmlns", while size, hasValue and getAssocs cover all of them. Every mutating or
 * cloning method throws UnsupportedOperationException.
 */
package com.luciad.format.xml;

import com.luciad.util.ILcdAssoc;
import com.luciad.util.ILcdAssocSet;
import com.luciad.util.TLcdAssoc;

import java.util.Enumeration;
import java.util.NoSuchElementException;

import org.xml.sax.Attributes;

// A utility class that helps wrap element attributes in an ILcdAssocSet
// avoids having to copy them into some other Set
class AttributesAssocSet implements ILcdAssocSet {
  private Attributes attributes = null;

  /**
   * Holds the reference, not a copy, so an enumeration that is still open reads whatever
   * attributes were set last.
   */
  public void setAttributes( Attributes aSAXAttributes ) {
    this.attributes = aSAXAttributes;
  }

  public void setAssocs( ILcdAssoc[] iLcdAssoc ) {
    throw new UnsupportedOperationException();
  }

  public ILcdAssocSet cloneAsILcdAssocSet() {
    throw new UnsupportedOperationException();
  }

  public void add( ILcdAssoc iLcdAssoc ) {
    throw new UnsupportedOperationException();
  }

  public Object remove( Object aKey ) {
    throw new UnsupportedOperationException();
  }

  public void removeAll() {
    throw new UnsupportedOperationException();
  }

  public void put( Object aKey, Object aValue ) {
    throw new UnsupportedOperationException();
  }

  public int size() {
    return attributes.getLength();
  }

  @Override
  public boolean hasValue( Object aObject ) {
    for ( int i = 0; i < size(); i++ ) {
      if ( attributes.getValue( i ).equals( aObject ) ) {
        return true;
      }
    }
    return false;
  }

  @Override
  public Object getValue( Object aKey ) {
    // The key must be a TLcdXMLName, or the cast throws. With an empty namespace URI the lookup
    // goes by qualified name; otherwise it goes by URI plus local name.
    TLcdXMLName name = (TLcdXMLName) aKey;
    if ( name.getNameSpaceURI().equals( "" ) ) {
      return attributes.getValue( name.getLocalName() );
    } else {
      return attributes.getValue( name.getNameSpaceURI(), name.getLocalName() );
    }
  }

  @Override
  public Enumeration<TLcdXMLName> keys() {
    return new NameEnumeration();
  }

  public Enumeration<String> elements() {
    return new ValueEnumeration();
  }

  @Override
  public ILcdAssoc[] getAssocs() {
    TLcdAssoc[] assocs = new TLcdAssoc[ size() ];
    for ( int i = 0; i < size(); i++ ) {
      // An attribute with no local name is keyed in the "xmlns" namespace under its qualified name
      // minus the prefix; for example, "xmlns:gml" becomes ("xmlns", "gml").
      if ( attributes.getLocalName( i ) == null || attributes.getLocalName( i ).equals( "" ) ) {
        assocs[ i ] = new TLcdAssoc( TLcdXMLName.getInstance( "xmlns", stripPrefix( attributes.getQName( i ) ) ), attributes.getValue( i ) );
      } else {
        assocs[ i ] = new TLcdAssoc( TLcdXMLName.getInstance( attributes.getURI( i ), attributes.getLocalName( i ) ), attributes.getValue( i ) );
      }
    }
    return assocs;
  }

  private class NameEnumeration implements Enumeration {
    /**
     * Starts at -1 so that the constructor's first skip moves to the first attribute that is not
     * "xmlns"-prefixed.
     */
    private int index = -1;

    public NameEnumeration() {
      skipXmlnsAttributes();
    }

    @Override
    public boolean hasMoreElements() {
      return index < attributes.getLength();
    }

    public TLcdXMLName nextName() {
      if ( hasMoreElements() ) {
        TLcdXMLName name = TLcdXMLName.getInstance( attributes.getURI( index ), attributes.getLocalName( index ) );
        skipXmlnsAttributes();
        return name;
      } else {
        throw new NoSuchElementException( "ILcdAssocSet Enumeration" );
      }
    }

    private void skipXmlnsAttributes() {
      index++;
      int length = attributes.getLength();
      while ( index < length && attributes.getQName( index ).startsWith( "xmlns" ) ) {
        index++;
      }
    }

    @Override
    public Object nextElement() {
      return nextName();
    }
  }

  private class ValueEnumeration implements Enumeration {
    private int index = -1;

    public ValueEnumeration() {
      skipXmlnsAttributes();
    }

    @Override
    public boolean hasMoreElements() {
      return index < attributes.getLength();
    }

    public String nextValue() {
      if ( hasMoreElements() ) {
        // The index is saved first because skipping moves this.index on to the next value.
        int index = this.index;
        skipXmlnsAttributes();
        return attributes.getValue( index );
      } else {
        throw new NoSuchElementException( "ILcdAssocSet Enumeration" );
      }
    }

    private void skipXmlnsAttributes() {
      index++;
      int length = attributes.getLength();
      while ( index < length && attributes.getQName( index ).startsWith( "xmlns" ) ) {
        index++;
      }
    }

    @Override
    public Object nextElement() {
      return nextValue();
    }
  }

  static String stripPrefix( String aQualifiedName ) {
    // Only a colon after the first character counts; for example, "a:b" gives "b", while ":b" and
    // "xmlns" come back unchanged.
    if ( aQualifiedName.indexOf( ":" ) > 0 ) {
      return aQualifiedName.substring( aQualifiedName.indexOf( ":" ) + 1 );
    } else {
      return aQualifiedName;
    }
  }
}
