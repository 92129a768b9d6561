package com.luciad.format.asterix;

/**
 * <p>This class represents mapped integer values.<br>
 *
 * In a number of ASTERIX fields the value consists of an integer value that has a specific meaning.
 * This class provides direct access to the integer but combines this with a description of what the
 * integer value represents.
 * 
 * This class can thus be used to encapsulate numbers taken from an ASTERIX field.</p>
 * 
 * This class implements a number of operations typical to integer numbers:
 *   <UL>
 *     <LI>toString
 *     <LI>equals
 *     <LI>hashCode 
 *   </UL>
 */
public class TLcdASTERIXMappedInteger extends Number {
  /**
   * Number value wrapped with an optional description; a null description means the plain integer
   * is shown.
   */
  private int value;
  private String valueDescription;

  /**
   * Creates an ASTERIX mapped integer.
   * @param aValue the integer value
   * @param aValueDescription the description of this value
   */
  public TLcdASTERIXMappedInteger(int aValue, String aValueDescription) {
    this.value = aValue;
    this.valueDescription = aValueDescription;
  }

  /**
   * Retrieves the ASTERIX integer value description.
   * @return the description of the integer value, or the value as a string if there is no description
   */      
  public String getValueDescription() {
    // Falls back to the decimal text, so toString never returns null; for example, value 7 with no
    // description gives "7".
    return valueDescription != null ? valueDescription : stringValue();
  }


  @Override
  public String toString() {
    return getValueDescription();
  }

  @Override
  public double doubleValue() {
    return (double)value;
  }

  @Override
  public float floatValue() {
    return (float)value;
  }

  @Override
  public long longValue() {
    return (long)value;
  }

  @Override
  public int intValue() {
    return value;
  }
  
  /**
   * Returns the value as a string.
   * @return the value as a string
   */
  public String stringValue() {
    return Integer.toString(value);
  }
  
  
  @Override
  public boolean equals(Object obj)
  {
    if (obj == this) {
      return true;
    } else if (obj instanceof TLcdASTERIXMappedInteger) {
      TLcdASTERIXMappedInteger mi = (TLcdASTERIXMappedInteger) obj;
      // Equality needs both the integer and the description to match, with two null descriptions
      // counted as equal; the same value with different descriptions is not equal.
      if (((valueDescription == null && mi.valueDescription == null) || (valueDescription != null && valueDescription.equals(mi.valueDescription))) && value == mi.value) {
        return true;
      }
    }
    return false;
  }
  
  @Override
  public int hashCode()
  {
    // Sum of the value and the description hash, null counting as 0, which stays consistent with
    // equals; int overflow just wraps.
    int vValueHashCode = value;
    int vDescriptionHashCode = 0;
    if (valueDescription != null) {
      vDescriptionHashCode = valueDescription.hashCode();
    }
    return vValueHashCode + vDescriptionHashCode;
  }
}
