/*
 * Produces label text by passing an object to the LabelFormatter. That object is the one held by a
 * TargetKey when the key is one and holds a non-null object; otherwise it is the candidate itself.
 * Equality and hashing include the formatter.
 */
package com.luciad.internal.ogc.sld.composite;

import com.luciad.internal.ogc.sld.styling.label.LabelFormatter;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.label.text.provider.LabelProvider;

import java.util.Objects;

/**
 * Label provider for text labels. The labels are computed by the {@link #labelFormatter},
 * using the object of a {@link TargetKey} when one is given.
 */
public class TextLabelProvider extends LabelProvider {

  private LabelFormatter labelFormatter;

  TextLabelProvider(LabelFormatter aFormatter) {
    labelFormatter = aFormatter;
  }

  @Override
  public String[] getText(Object aCandidate, Object aKey, TLspContext aLayer) {
    // For example, a TargetKey holding object X formats X. A plain key, or a TargetKey with a null
    // object, formats aCandidate.
    if (aKey instanceof TargetKey && ((TargetKey) aKey).getObject() != null) {
      return labelFormatter.format(((TargetKey) aKey).getObject());
    }
    return labelFormatter.format(aCandidate);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    TextLabelProvider that = (TextLabelProvider) o;
    return Objects.equals(labelFormatter, that.labelFormatter);
  }

  @Override
  public int hashCode() {
    // Combines the superclass hash with the formatter, matching the fields compared in equals.
    return Objects.hash(super.hashCode(), labelFormatter);
  }
}
