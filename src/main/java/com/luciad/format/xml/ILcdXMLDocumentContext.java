package com.luciad.format.xml;

public interface ILcdXMLDocumentContext {
  /**
   * Type-safe enum for context property scopes:
   * <ul>
   * <li>Global - The context property is shared between all XML elements.</li>
   * <li>Descendants - The context property is shared among the descendants of an XML element.</li>
   * <li>Local - The context property is shared among the direct children of an XML element.</li>
   * </ul>
   */
  public static final class Scope {
    /**
     * The constructor is private, so these three are the only instances and scopes can be compared
     * with ==.
     */
    public static final Scope GLOBAL = new Scope();
    public static final Scope DESCENDANTS = new Scope();
    public static final Scope LOCAL = new Scope();

    private Scope() {
    }
  }

  // Adds a property to the document context.

  public void put(Object key, Object value, Scope scope);

  // Get a property from the document context.

  public Object get(Object key, Scope scope);

  // Called around the visit of an element's attributes and contents.
  
  public void startElement();

  public void endElement();
}
