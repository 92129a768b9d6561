package com.luciad.io.transport;

import java.net.URI;

/**
 * An access point is a named location, a service, a file or a server for instance.
 */
public class AccessPoint {

  /**
   * Both fields may be null; the constructor checks neither, and toString then prints "null" for
   * them.
   */
  private final String name;
  private final URI uri;

  /**
   * Creates a new access point.
   * @param aName a name for the access point
   * @param aURI the location of the access point
   */
  public AccessPoint( String aName, URI aURI ) {
    name = aName;
    uri = aURI;
  }

  /**
   * Returns the name of this access point.
   * @return the name of this access point
   */
  public String getName(){
    return name;
  }

  /**
   * Returns the location of this access point.
   * @return the location of this access point
   */
  public URI getURI(){
    return uri;
  }

  /**
   * Returns a string representation of this access point.
   * @return a string representation of this access point
   */
  @Override
  public String toString(){
    return name + " " + uri;
  }
}
