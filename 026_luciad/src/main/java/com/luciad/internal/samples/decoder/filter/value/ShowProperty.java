/*
 * Exposes a Boolean "Show" property per feature, true when the feature's code is in the style's
 * code array. Reading delegates to CodeSetMatcher, which reads the same array through aQP. Writing
 * true appends the code, and writing false removes it. Both writes build a new array and pass it
 * back through the style's t method.
 */
package com.luciad.internal.samples.decoder.filter.value;

import com.luciad.format.s52.K;
import com.luciad.internal.samples.decoder.filter.Feature;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShowProperty extends PropertyAccessor{

  private final K style;
  private final CodeSetMatcher matcher;

  public ShowProperty(K aStyle) {
    super("Show", Boolean.class);
    style = aStyle;
    matcher = new CodeSetMatcher(style);
  }

  public Object isShown(Feature feature) {
    return matcher.matches(feature);
  }

  public void setShown(Object value, Feature feature) {
    // A null value fails here with a NullPointerException when it is unboxed.
    if ((Boolean)value) {
      addCode(feature);
    } else {
      removeCode(feature);
    }
  }

  private void addCode(Feature feature) {
    int[] relevantCodes = style.aQP();
    if (relevantCodes == null) {
      // With no array yet, a one-element array holding just this code is created.
      style.t(new int[] {feature.getCode()});
    } else {
      // The copy grows by one slot for the new code, e.g. {3,7} with code 5 becomes {3,7,5}.
      relevantCodes = Arrays.copyOf(relevantCodes, relevantCodes.length+1);
      relevantCodes[relevantCodes.length-1] = feature.getCode();
      style.t(relevantCodes);
    }
  }

  private void removeCode(Feature feature) {
    int[] relevantCodes = style.aQP();
    if (relevantCodes == null) {
      return;
    }
    List<Integer> codes = new ArrayList<>();
    // Every copy of the code is dropped, e.g. {3,7,7} with code 7 becomes {3}; removing the only
    // code leaves an empty array rather than null.
    for (int code : relevantCodes) {
      if (code != feature.getCode()) {
        codes.add(code);
      }
    }
    relevantCodes = new int[codes.size()];
    for (int i = 0; i < codes.size(); i++) {
      relevantCodes[i] = codes.get(i);
    }
    style.t(relevantCodes);
  }


  @Override
  public void setValue(Object aValue, Object aT) {
    setShown(aValue, (Feature)aT);
  }

  @Override
  public Object getValue(Object aT) {
    return isShown((Feature)aT);
  }
}
