/*
 * Edits a float array as comma-separated text. setValue stores a private copy and fires no event.
 * setAsText splits the text on commas, parses the parts into a reused growable list, stores the
 * result and then fires the change itself.
 */
package com.luciad.beanedit;

import java.beans.PropertyEditorSupport;
import java.util.StringTokenizer;

@Deprecated
public class FloatArrayEditor extends PropertyEditorSupport {
  private float[] values;

  /**
   * Copies the array so that later changes to the caller's array do not show here. The base class
   * value is never set, which is why getValue is overridden.
   */
  public void setValue(Object theObject) {
    float[] values1 = (float[]) theObject;
    values = new float[values1.length];
    System.arraycopy(theObject, 0, values, 0, values.length);
  }

  public Object getValue() {
    return values;
  }

  /**
   * Example: {1.0, 2.5} gives "new float[] {1.0,2.5}", and an empty array gives "new float[] {}".
   */
  public String getJavaInitializationString() {
    StringBuilder theBuffer = new StringBuilder("new float[] {");
    for (int i = 0; i < values.length - 1; i++) {
      theBuffer.append(values[i]);
      theBuffer.append(',');
    }
    if (values.length > 0) {
      theBuffer.append(values[values.length - 1]);
    }
    theBuffer.append("}");

    return theBuffer.toString();
  }

  public String getAsText() {
    StringBuilder theBuffer = new StringBuilder();
    for (int i = 0; i < values.length - 1; i++) {
      theBuffer.append(values[i]);
      theBuffer.append(", ");
    }
    if (values.length > 0) {
      theBuffer.append(values[values.length - 1]);
    }

    return theBuffer.toString();
  }

  /**
   * Shared across calls and reset before each parse. toArray copies, so stored values never alias
   * its buffer.
   */
  FloatList floatList = new FloatList();

  public void setAsText(String theString)
      throws IllegalArgumentException {
    // Example: "1, 2.5" yields the tokens "1" and " 2.5". Float.parseFloat ignores the surrounding
    // whitespace, giving {1.0, 2.5}.
    StringTokenizer stringTokenizer = new StringTokenizer(theString, ",");

    floatList.reset();
    while (stringTokenizer.hasMoreTokens()) {
      floatList.add(Float.parseFloat(stringTokenizer.nextToken()));
    }
    setValue(floatList.toArray());
    firePropertyChange();
  }
}
