package com.luciad.lucy.addons.decoders;

/**
 * A name paired with an index. Its string representation is the name.
 */
class NamedIndex
{

  private String name;
  private int index;

  /**
   * Creates a new NamedIndex object with the given name and index.
   */
  NamedIndex(String aName,
             int aIndex)
  {
    name = aName;
    index = aIndex;
  }

  public String getName()
  {
    return name;
  }

  public int getIndex()
  {
    return index;
  }

  /**
   * Returns the name, so list and combo renderers show only the name.
   */
  public String toString()
  {
    return name;
  }
}
