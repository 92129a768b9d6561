package com.luciad.internal.symbology.rule;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.internal.data.DataObjectUtil;
import com.luciad.internal.symbology.expression.condition.SpecialValue;
import com.luciad.internal.symbology.style.EnumValue;
import com.luciad.internal.symbology.style.StyleDef;
import com.luciad.ogc.expression.value.ValueProvider;

import java.util.Optional;

/**
 * Provides a readable label for an attribute of a data object.
 * <p/>
 * For an enumerated attribute this is the name of the matching enumeration value,
 * otherwise the value converted to a string.
 */
public class AttributeLabelProvider implements ValueProvider {

  private final StyleDef attribute;

  public AttributeLabelProvider(StyleDef attribute) {
    this.attribute = attribute;
  }

  public String getLabel(Object aElement) {
    // A missing attribute yields the Unknown name rather than an exception.
    if (!DataObjectUtil.hasAttribute(aElement, attribute.getName())) {
      return SpecialValue.UNKNOWN_VALUE.getName();
    }
    Object value = ((ILcdDataObject)aElement).getValue(attribute.getName());

    if (attribute.getValues().isEmpty()) {
      // The attribute has no enumeration defined, so we can just convert it to a string (e.g. for text attributes)
      return value == null ? SpecialValue.UNKNOWN_VALUE.getName() : value.toString();
    }

    // If several enumeration values accept the value, findAny may return any of them. When none
    // does, the Unknown name is returned.
    Optional<EnumValue> enumOption = attribute.getValues().stream()
                                              .filter(v -> v.matches(value))
                                              .findAny();

    return enumOption.orElse(SpecialValue.UNKNOWN_VALUE).getName();
  }

  @Override
  public Class<String> getValueClass() {
    return String.class;
  }

  @Override
  public Object getValue(Object aElement) {
    // ValueProvider entry point; it always yields a String, matching getValueClass.
    return getLabel(aElement);
  }
}
