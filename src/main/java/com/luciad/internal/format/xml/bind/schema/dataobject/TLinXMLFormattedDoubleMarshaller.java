package com.luciad.internal.format.xml.bind.schema.dataobject;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.ILcdXMLDatatypeMarshaller;

import java.math.BigDecimal;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * This marshaller encodes double values with a bounded number of digits before and after the comma.
 */
public class TLinXMLFormattedDoubleMarshaller implements ILcdXMLDatatypeMarshaller<Double> {
  private final int minDigitsBeforeComma;
  private final int maxDigitsBeforeComma;
  private final int minDigitsAfterComma;
  private final int maxDigitsAfterComma;
  /**
   * Half a unit in the last kept decimal place. With 2 digits after the comma it is 0.005, which
   * rounds 1.234 to 1.239 and then cuts it to 1.23.
   */
  private final double roundingOffset;

  /**
   * Create a custom XML encoder responsible for formatting the double values.
   *
   * @param aMinDigitsBeforeComma
   *          minimum number of digits before the comma.
   * @param aMaxDigitsBeforeComma
   *          maximum number of digits before the comma.
   * @param aMinDigitsAfterComma
   *          minimum number of digits after the comma.
   * @param aMaxDigitsAfterComma
   *          maximum number of digits after the comma.
   */
  public TLinXMLFormattedDoubleMarshaller(int aMinDigitsBeforeComma, int aMaxDigitsBeforeComma, int aMinDigitsAfterComma, int aMaxDigitsAfterComma) {
    minDigitsBeforeComma = aMinDigitsBeforeComma;
    maxDigitsBeforeComma = aMaxDigitsBeforeComma;
    minDigitsAfterComma = aMinDigitsAfterComma;
    maxDigitsAfterComma = aMaxDigitsAfterComma;

    //This values its used to round numbers.
    double round = 0.5;
    for (int i = 0; i < maxDigitsAfterComma; i++) {
      round /= 10;
    }
    roundingOffset = round;
  }

  /**
   * Converts the given value to a string respecting how many positions there are after and before the comma.
   * @param aValue
   *          The number to be used.
   * @return  The number converted with a fixed length decsribed by the minDigitsBeforeComma and minDigitsAfterComma
   */
  private String formatValue(double aValue) {
    // Round the value
    if (aValue < 0) {
      aValue -= roundingOffset;
    } else {
      aValue += roundingOffset;
    }

    // Double.toString can produce scientific notation, such as 1.0E-5. It is expanded to plain
    // notation because the digit counting below does not handle exponents.
    String result = Double.toString(aValue);
    if (result.indexOf('E') >= 0) {
      result = new BigDecimal(result).toPlainString();
    }

    int digitsAfterComma = 0;
    int digitsBeforeComma;
    int index = result.indexOf('.');
    if (index > 0) {
      digitsAfterComma = result.length() - index - 1;
      digitsBeforeComma = index;
    } else {
      digitsBeforeComma = result.length();
    }
    // The minus sign was counted as a digit before the comma.
    if (aValue < 0) {
      digitsBeforeComma--;
    }


    if (digitsAfterComma > maxDigitsAfterComma) {
      if (maxDigitsAfterComma == 0) {
        // With no decimals allowed, the dot is cut off as well.
        result = result.substring(0, index);
      } else {
        result = result.substring(0, index + 1 + maxDigitsAfterComma);
      }
      digitsAfterComma = maxDigitsAfterComma;
    }

    while (digitsAfterComma < minDigitsAfterComma) {
      result += "0";
      digitsAfterComma++;
    }

    if (digitsAfterComma > 0) {
      // Trailing zeros are removed only down to the minimum, so 1.50 stays 1.50 when the minimum
      // is 2.
      result = trimTrailingZeros(result, digitsAfterComma);
    }

    if (digitsBeforeComma > maxDigitsBeforeComma) {
      throw new IllegalArgumentException("Value " + aValue + " has more digits then allowed.");
    }

    while (digitsBeforeComma < minDigitsBeforeComma) {
      if (aValue >= 0) {
        result = "0" + result;
      } else {
        // Leading zeros go after the minus sign. For example, -5 with a minimum of 2 becomes -05.
        result = "-0" + result.substring(1);
      }
      digitsBeforeComma++;
    }

    return result;
  }

  /**
   * Removes trailing zeros beyond the minimum number of digits after the comma, and a dangling dot.
   *
   * @param aResult the formatted number
   * @param aDigitsAfterComma the current number of digits after the comma
   */
  private String trimTrailingZeros(String aResult, int aDigitsAfterComma) {
    int index = aResult.length() - 1;
    // The loop stops at the minimum count, so it never crosses the dot while that minimum is above
    // zero.
    while (aDigitsAfterComma > minDigitsAfterComma && aResult.charAt(index) == '0') {
      index--;
      aDigitsAfterComma--;
    }
    // When every decimal was trimmed, the dangling dot is dropped: 3.0 becomes 3.
    if (aResult.charAt(index) == '.') {
      index--;
    }
    index++;
    if (index == aResult.length()) {
      return aResult;
    }
    return aResult.substring(0, index);
  }

  @Override
  public String marshal(Double aValue, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    return formatValue(aValue);
  }
}
