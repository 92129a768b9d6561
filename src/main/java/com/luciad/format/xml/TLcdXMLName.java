package com.luciad.format.xml;

import javax.xml.namespace.QName;

/**
 * <code>TLcdXMLName</code> represents an element or attribute name in an XML document and consists of a
 * local name and a namespace.
 */
public final class TLcdXMLName {

  /**
   * Shared by all threads. NameCache has no locking of its own, so every access goes through the
   * synchronized getInstance.
   */
  private static final NameCache cache = new NameCache();

  private String namespaceURI;
  private String localName;

  private int hash;
  private QName qName;

  /**
   * Returns a XMLName instance for the given namespace URI and local name.
   *
   * @param aNamespaceURI The namespace URI
   * @param aLocalName    The local name
   *
   * @return a newly created or recycled XML name object.
   */
  public static synchronized TLcdXMLName getInstance( String aNamespaceURI, String aLocalName ) {
    // A null namespace is stored as the empty string, so getInstance(null, "a") and
    // getInstance("", "a") return the same object.
    if ( aNamespaceURI == null ) {
      aNamespaceURI = "";
    }
    // Equal strings always yield the same instance, which equals relies on. A null local name
    // fails in computeHash.
    TLcdXMLName name = cache.find( aNamespaceURI, aLocalName );
    if ( name == null ) {
      name = new TLcdXMLName( aNamespaceURI, aLocalName );
      cache.put( name );
    }
    return name;
  }

  public static synchronized TLcdXMLName getInstance(QName aQName) {
    // Not cached: each call returns a new instance that keeps the QName, and equals compares such
    // names by value.
    return new TLcdXMLName(aQName.getNamespaceURI(), aQName.getLocalPart(), aQName);
  }
  private TLcdXMLName( String aNameSpaceURI, String aLocalName ) {
    // Interned, so all names in one namespace share one String.
    this.namespaceURI = aNameSpaceURI.intern();
    this.localName = aLocalName;
    this.hash = computeHash( namespaceURI, localName );
  }

  private TLcdXMLName( String aNameSpaceURI, String aLocalName, QName aQName ) {
    this.namespaceURI = aNameSpaceURI.intern();
    this.localName = aLocalName;
    this.hash = computeHash( namespaceURI, localName );
    //Keeps the original QName so that asQName returns it.
    this.qName = aQName;
  }

  /**
   * Returns the local name of this XML name.
   *
   * @return The local name of this XML name.
   */
  public String getLocalName() {
    return localName;
  }

  /**
   * Returns the namespace URI of this XML name, which is the empty
   * string for no namespace URI.
   *
   * @return The namespace URI of this XML name.
   */
  public String getNameSpaceURI() {
    return namespaceURI;
  }

  public QName asQName() {
    // Names without a stored QName build a new one on each call.
    return qName != null ? qName : new QName( namespaceURI, localName );
  }

  /**
   * Returns true when the specified object is an XML name with the same namespace URI and local name.
   *
   * @param obj the reference object with which to compare.
   *
   * @return <code>true</code> if this object is the same as the obj
   *         argument; <code>false</code> otherwise.
   */
  public boolean equals( Object obj ) {
    if ( this == obj ) {
      return true;
    } else if ( obj != null && obj.getClass() == TLcdXMLName.class ) {
      TLcdXMLName that = (TLcdXMLName) obj;
      // Names without a QName come from the cache, so they are only equal when identical.
      if ( qName == null && that.qName == null ) {
        return false;
      }
      if ( this.namespaceURI != null ? !this.namespaceURI.equals( that.namespaceURI ) : that.namespaceURI != null ) {
        return false;
      }
      if ( this.localName != null ? !this.localName.equals( that.localName ) : that.localName != null ) {
        return false;
      }
      return true;
    } else {
      return false;
    }
  }

  /**
   * Returns a hash code value for this XML name.
   *
   * @return hash code for this object.
   */
  public int hashCode() {
    return hash;
  }

  /**
   * Returns a debug-worthy string representation of this XML name.
   * This method should be used for debugging or logging purposes only.
   *
   * @return a debug-worthy string representation of this XML name.
   */
  public String toString() {
    return namespaceURI + " " + localName;
  }

  private static int computeHash( String aNamespaceURI, String aLocalName ) {
    // Example: namespace "" (hash 0) and local name "a" (hash 97) give 0 + 31 * 97 = 3007. Both
    // getInstance methods use this, so equal names hash alike.
    return aNamespaceURI.hashCode() + 31 * aLocalName.hashCode();
  }

  private static class NameCache {
    /**
     * The hash table data.
     */
    private transient Node table[];

    /**
     * The total number of entries in the hash table.
     */
    private transient int size;

    /**
     * The table is rehashed when its size reaches this threshold.  (The
     * value of this field is (int)(capacity * loadFactor).)
     */
    private int threshold;

    /**
     * The load factor for the hashtable.
     */
    private float loadFactor;

    public NameCache() {
      this( 100, 0.75f );
    }


    /**
     * Constructs a new, empty hashtable with the specified initial
     * capacity and the specified load factor.
     */
    public NameCache( int initialCapacity, float loadFactor ) {
      // A zero capacity would make the modulo in find and put divide by zero.
      if ( initialCapacity == 0 ) {
        initialCapacity = 1;
      }

      this.loadFactor = loadFactor;
      table = new Node[initialCapacity];
      threshold = (int) ( initialCapacity * loadFactor );
    }

    public TLcdXMLName find( String aNamespaceUri, String aLocalName ) {
      Node tab[] = table;
      int hash = computeHash( aNamespaceUri, aLocalName );
      // Clearing the sign bit keeps the index non-negative for negative hashes.
      int index = ( hash & 0x7FFFFFFF ) % tab.length;
      for ( Node e = tab[index]; e != null; e = e.next ) {
        TLcdXMLName name = e.name;
        if ( e.name.hash == hash ) {
          if ( name.localName.equals( aLocalName ) ) {
            if ( name.namespaceURI.equals( aNamespaceUri ) ) {
              return name;
            }
          }
        }
      }
      return null;
    }

    /**
     * There is no check for an existing entry. getInstance calls find first under its lock, so
     * each name is stored once.
     */
    public Object put( TLcdXMLName key ) {
      Node tab[] = table;
      int hash = key.hashCode();
      int index = ( hash & 0x7FFFFFFF ) % tab.length;

      // With the defaults, capacity is 100 and threshold 75. The 76th put rehashes to 201 buckets
      // with threshold 150.
      if ( size >= threshold ) {
        // Rehash the table if the threshold is exceeded
        rehash();
        tab = table;
        index = ( hash & 0x7FFFFFFF ) % tab.length;
      }

      // Creates the new entry.
      Node e = tab[index];
      tab[index] = new Node( key, e );
      size++;
      return null;
    }

    /**
     * Rehashes the contents of the hashtable into a hashtable with a
     * larger capacity.  This method is called automatically when the
     * number of keys in the hashtable reaches the threshold.
     */
    protected void rehash() {
      int oldCapacity = table.length;
      Node oldMap[] = table;

      int newCapacity = oldCapacity * 2 + 1;
      Node newMap[] = new Node[newCapacity];


      threshold = (int) ( newCapacity * loadFactor );
      table = newMap;

      // Nodes are moved rather than copied, and each chain comes out reversed in its new bucket.
      for ( int i = oldCapacity; i-- > 0; ) {
        for ( Node old = oldMap[i]; old != null; ) {
          Node e = old;
          old = old.next;

          int index = ( e.name.hash & 0x7FFFFFFF ) % newCapacity;
          e.next = newMap[index];
          newMap[index] = e;
        }
      }
    }

    private static class Node {
      TLcdXMLName name;
      Node next;

      protected Node( TLcdXMLName key, Node next ) {
        this.name = key;
        this.next = next;
      }
    }
  }

}
