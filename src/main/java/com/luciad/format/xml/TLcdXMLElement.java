package com.luciad.format.xml;

import com.luciad.util.ILcdAssocSet;
import com.luciad.util.ILcdFeatured;
import com.luciad.util.ILcdFeaturedDescriptor;
import com.luciad.util.ILcdFeaturedDescriptorProvider;

import java.util.Vector;

/**
 * Default implementation of the <code>ILcdXMLEditableElement</code> interface.
 * This class implements the <code>ILcdFeatured</code> interface, which allows to
 * specify a dynamic descriptor (feature layout) on it. Features are retrieved from
 * the child element whose local name matches the feature name; they cannot be set.
 *
 */
public class TLcdXMLElement implements ILcdXMLEditableElement, ILcdFeatured, ILcdFeaturedDescriptorProvider {

  private TLcdXMLName elementName;
  /**
   * attributeNames and attributeValues are null together or have the same length, entry i of one
   * pairing with entry i of the other. setAttribute and removeAttribute always replace both arrays
   * at once.
   */
  private TLcdXMLName[] attributeNames;
  private Object[] attributeValues;
  /**
   * Created on the first add or set of content. A null vector counts as no content.
   */
  private Vector content;
  /**
   * Null until set. Without it the element reports no features and getFeature throws.
   */
  private ILcdFeaturedDescriptor featuredDescriptor;

  /**
   * Returns the <code>TLcdXMLName</code> of this element.
   *
   * @return The <code>TLcdXMLName</code> identifying this element.
   */
  public TLcdXMLName getName() {
    return elementName;
  }

  /**
   * Returns the <code>TLcdXMLName</code> of the indexed attribute.
   *
   * @param aIndex The index of the attribute.
   *
   * @return The <code>TLcdXMLName</code> identifying the indexed attribute.
   */
  public TLcdXMLName getAttributeName( int aIndex ) {
    // A null array means no attribute was ever set, so every index is out of range.
    if ( attributeNames == null ) {
      throw new IndexOutOfBoundsException();
    }
    return attributeNames[aIndex];
  }

  /**
   * Returns the value of the indexed attribute.
   *
   * @param aIndex The index of the attribute.
   *
   * @return The value object of the indexed attribute.
   */
  public Object getAttributeValue( int aIndex ) {
    if ( attributeValues == null ) {
      throw new IndexOutOfBoundsException();
    }
    return attributeValues[aIndex];
  }

  /**
   * Returns the value of the attribute with the given <code>TLcdXMLName</code>.
   *
   * @param aAttributeName The name of the attribute that we're interested in.
   *
   * @return The attribute value object or null if no such attribute could be found
   *         for this element.
   */
  public Object getAttributeValue( TLcdXMLName aAttributeName ) {
    // Linear scan in insertion order. If a name was set twice, the first value wins.
    int attr_count = getAttributeCount();
    for ( int i = 0; i < attr_count; i++ ) {
      if ( aAttributeName.equals( getAttributeName( i ) ) ) {
        return getAttributeValue( i );
      }
    }
    return null;
  }

  /**
   * Returns the number of attributes of this element.
   *
   * @return The attribute count.
   */
  public int getAttributeCount() {
    if ( attributeValues == null ) {
      return 0;
    } else {
      return attributeValues.length;
    }
  }

  /**
   * Returns the indexed content of this element.
   *
   * @param aIndex The index of the content.
   *
   * @return The indexed content.
   * @throws IndexOutOfBoundsException if no such element can be found.
   */
  public Object getContent( int aIndex ) {
    if ( content == null ) {
      throw new IndexOutOfBoundsException();
    }

    return content.elementAt( aIndex );
  }

  /**
   * Returns the number of children of this element.
   *
   * @return The number of child elements of this XML element.
   */
  public int getContentCount() {
    if ( content == null ) {
      return 0;
    } else {
      return content.size();
    }
  }

  /**
   * Returns the indexed content of this element with the given name. For instance, object
   * <pre>
   * &lt;parent>
   * &lt;kid attr="value0"/>
   * &lt;kid attr="value1"/>
   * &lt;grandchild/>
   * &lt;kid attr="value2"/>
   * &lt;parent/>
   * </pre>
   * <p/>
   * getContent(kid, 1) = object &lt;kid attr="value1"/>.
   *
   * @param aChildName The name of the child we're interested in.
   * @param aIndex     The index of the child we're interested in.
   *
   * @return The content object
   * @throws IndexOutOfBoundsException if no such element can be found.
   * @see #getContent(int)
   */
  public Object getContent( TLcdXMLName aChildName, int aIndex ) {
    // Only child elements with an equal name are counted, so text or other children in between
    // don't shift the index. A negative index never reaches zero, so it ends in the exception,
    // like an index past the last match.
    if ( content != null ) {
      int size = content.size();
      for ( int count = 0; count < size; count++ ) {
        Object content = this.content.elementAt( count );
        if ( content instanceof ILcdXMLElement ) {
          if ( ( (ILcdXMLElement) content ).getName().equals( aChildName ) ) {
            if ( aIndex == 0 ) {
              return content;
            } else {
              aIndex--;
            }
          }
        }
      }
    }
    throw new IndexOutOfBoundsException();
  }

  /**
   * Returns the number of children with the specified name.
   *
   * @param aChildName The name of the child elements we're looking for.
   *
   * @return The number of child elements with the given name.
   */
  public int getContentCount( TLcdXMLName aChildName ) {
    // Uses the same matching rule as getContent(TLcdXMLName, int), so valid indices there run from
    // 0 to this count minus one.
    if ( content == null ) {
      return 0;
    } else {
      int count = 0;
      int size = content.size();
      for ( int i = 0; i < size; i++ ) {
        Object content = this.content.elementAt( i );
        if ( content instanceof ILcdXMLElement ) {
          if ( ( (ILcdXMLElement) content ).getName().equals( aChildName ) ) {
            count++;
          }
        }
      }
      return count;
    }
  }

  /**
   * Sets the name of this element.
   *
   * @param aName The name of the element
   */
  public void setName( TLcdXMLName aName ) {
    elementName = aName;
  }

  /**
   * Appends an attribute with the specified name and value.
   *
   * @param aTLcdXMLName The name of the attribute
   * @param aObject      The attribute value object
   */
  public void setAttribute( TLcdXMLName aTLcdXMLName, Object aObject ) {
    // The first attribute starts from empty arrays, so the copy below serves both cases.
    if ( attributeNames == null ) {
      attributeNames = new TLcdXMLName[0];
      attributeValues = new Object[0];
    }

    // Each call copies both arrays into arrays one longer. There is no duplicate check, so setting
    // an existing name adds a second entry rather than replacing it.
    TLcdXMLName[] attribute_names = new TLcdXMLName[attributeNames.length + 1];
    Object[] attribute_values = new Object[attributeNames.length + 1];

    System.arraycopy( attributeNames, 0, attribute_names, 0, attributeNames.length );
    System.arraycopy( attributeValues, 0, attribute_values, 0, attributeValues.length );

    attribute_names[attributeNames.length] = aTLcdXMLName;
    attribute_values[attributeNames.length] = aObject;


    attributeNames = attribute_names;
    attributeValues = attribute_values;
  }

  /**
   * Removes the specified attribute if it exists.
   *
   * @param aName The name of the attribute
   */
  public void removeAttribute( TLcdXMLName aName ) {
    if ( attributeValues == null ) {
      return;
    }
    // Only the first attribute with an equal name is removed. Example: for names [a, b, c],
    // removing b (i = 1) copies a, then copies c into slot 1 of a length-2 array.
    for ( int i = 0; i < attributeValues.length; i++ ) {
      if ( aName.equals( attributeNames[i] ) ) {
        TLcdXMLName[] attribute_names = new TLcdXMLName[attributeNames.length - 1];
        Object[] attribute_values = new Object[attributeNames.length - 1];

        System.arraycopy( attributeNames, 0, attribute_names, 0, i );
        System.arraycopy( attributeValues, 0, attribute_values, 0, i );

        System.arraycopy( attributeNames, i + 1, attribute_names, i, attribute_names.length - i );
        System.arraycopy( attributeValues, i + 1, attribute_values, i, attribute_names.length - i );

        attributeNames = attribute_names;
        attributeValues = attribute_values;
        return;
      }
    }
  }

  /**
   * Adds content to the end of this element.
   *
   * @param aObject The content object.
   */
  public void addContent( Object aObject ) {
    if ( content == null ) {
      content = new Vector();
    }
    content.addElement( aObject );
  }

  /**
   * Sets the content of this element.
   *
   * @param aIndex  The index of the content.
   * @param aContent The content object.
   */
  public void setContent(int aIndex, Object aContent) {
    // Creating the vector doesn't make any index valid. On empty content setElementAt throws for
    // every index, so this only replaces existing entries.
    if (content == null) {
      content = new Vector();
    }
    content.setElementAt(aContent, aIndex);
  }

  /**
   * Removes the content at the specified index of this element.
   *
   * @param aIndex The index of the content.
   */
  public void removeContent(int aIndex) {
    if (content == null) {
      throw new IndexOutOfBoundsException();
    }
    content.removeElementAt(aIndex);
  }

  /**
   * Adds an object at the specified index. The index may be as high as the current number of children.
   *
   * @param aIndex   The index of the content.
   * @param aContent The content object.
   */
  public void addContent( int aIndex, Object aContent ) {
    // The index may equal getContentCount() to append. A larger or negative index makes
    // insertElementAt throw.
    if ( content == null ) {
      content = new Vector();
    }
    content.insertElementAt( aContent, aIndex );
  }

  /**
   * Returns the number of features of this XML element.
   * This is either the number of features in the featured descriptor or zero if no
   * descriptor was set.
   *
   * @return The number of features.
   */
  public int getFeatureCount() {
    if ( getFeaturedDescriptor() == null ) {
      return 0;
    } else {
      return getFeaturedDescriptor().getFeatureCount();
    }
  }

  /**
   * Returns the indexed feature of this XML element.
   *
   * @param aIndex The index of the feature.
   *
   * @return The feature matching that specified in the feature layout descriptor.
   *         If there is no child element with the feature's name, null is returned.
   *         If the matching child is a simple element, its single content object is returned;
   *         if it is empty, null is returned. Otherwise the element itself is returned.
   * @throws IndexOutOfBoundsException if no featured descriptor is set.
   * @see #setFeaturedDescriptor(com.luciad.util.ILcdFeaturedDescriptor)
   */
  public Object getFeature( int aIndex ) throws IndexOutOfBoundsException {
    if ( getFeaturedDescriptor() == null ) {
      throw new IndexOutOfBoundsException();
    } else {
      String name = getFeaturedDescriptor().getFeatureName( aIndex );
      // Children are matched on local name only, ignoring the namespace, and the first match wins.
      for ( int i = 0; i < getContentCount(); i++ ) {
        Object content = getContent( i );
        if ( content instanceof ILcdXMLElement ) {
          if ( ( (ILcdXMLElement) content ).getName().getLocalName().equals( name ) ) {
            ILcdXMLElement element = (ILcdXMLElement) content;
            if ( isSimpleElement( element ) ) {
              return element.getContent( 0 );
            } else if ( isEmptyElement( element ) ) {
              return null;
            } else {
              return content;
            }
          }
        }
      }
      return null;
    }
  }

  private boolean isEmptyElement( ILcdXMLElement aElement ) {
    return aElement.getAttributeCount() == 0 && aElement.getContentCount() == 0;
  }

  /**
   * Returns true if the element represents a text fragment.
   *
   * @param aElement The element under consideration.
   * @return True if the element represents a text fragment, false otherwise.
   */
  public boolean isSimpleElement( Object aElement ) {
    // Anything that is not an element is not simple. An element with attributes is never simple,
    // even when its only content is text.
    if ( !( aElement instanceof ILcdXMLElement ) ) {
      return false;
    }
    ILcdXMLElement element = (ILcdXMLElement) aElement;
    return element.getAttributeCount() == 0 && element.getContentCount() == 1 && !( element.getContent( 0 ) instanceof ILcdXMLElement );
  }

  /**
   * Unsupported operation.
   *
   * @param aIndex   The index of the feature to be set.
   * @param aFeature The new feature value.
   *
   * @throws IllegalArgumentException always.
   */
  public void setFeature( int aIndex, Object aFeature ) throws IllegalArgumentException {
    throw new IllegalArgumentException( "Cannot set feature" );
  }

  /**
   * Tests if the specified feature of this featured is of a settable type.
   * Features of this element can never be set, so this always returns false.
   *
   * @param aIndex The index of the feature.
   *
   * @return false.
   */
  public boolean canSetFeature( int aIndex ) {
    return false;
  }

  /**
   * Returns the feature descriptor of the feature layout.
   * This descriptor defines how features of this XMLElement can be retrieved.
   * It may thus be used to interpret features of the element.
   *
   * @return The feature descriptor.
   * @see #setFeaturedDescriptor(com.luciad.util.ILcdFeaturedDescriptor)
   */
  public ILcdFeaturedDescriptor getFeaturedDescriptor() {
    return featuredDescriptor;
  }

  /**
   * Sets the specified feature descriptor as the feature layout
   * descriptor.
   * If no descriptor is set, getFeatureCount() returns 0 and getFeaturedDescriptor() returns null.
   *
   * @param aFeaturedDescriptor The featured descriptor to set.
   */
  public void setFeaturedDescriptor( ILcdFeaturedDescriptor aFeaturedDescriptor ) {
    featuredDescriptor = aFeaturedDescriptor;
  }

  /**
   * Returns the featured descriptor set on this element, regardless of the given featured.
   *
   * @param aFeatured The featured object; ignored.
   *
   * @return The feature descriptor.
   */
  public ILcdFeaturedDescriptor getFeaturedDescriptor( ILcdFeatured aFeatured ) {
    return featuredDescriptor;
  }

  /**
   * Convenience method to give a short toString description of this object.
   *
   * @return A short description of this object: <code>&lt;elementName></code>
   */
  public String toString() {
    // Returns the empty string when no name or local name is set. The namespace is never included.
    if ( elementName == null || elementName.getLocalName() == null ) {
      return "";
    } else {
      return elementName.getLocalName();
    }
  }

  /**
   * Creates an <code>ILcdXMLObjectFactory</code> instance that creates <code>TLcdXMLElement</code> objects.
   *
   * @return an <code>ILcdXMLObjectFactory</code> instance that creates <code>TLcdXMLElement</code> objects.
   */
  static ILcdXMLObjectFactory createObjectFactory() {
    // Ignores the element stack, attributes and context. Each call returns a new element with no
    // name, attributes or content, for the caller to fill in.
    return new ILcdXMLObjectFactory() {
      public Object createObject( ILcdXMLNameStack aElementStack, ILcdAssocSet aAttributes, ILcdXMLDocumentContext aContext ) {
        return new TLcdXMLElement();
      }
    };
  }

}
