/*
 * Resolves a label of the form @field@ to the text of that field in one data object, and returns
 * any other label, or null, unchanged. When the format map holds a StyleDef for the field, that
 * StyleDef decides the text. A format with listed values gives the name of a matching value. A
 * format without listed values may turn out-of-range numbers or the Unknown condition into the
 * unknown value's name. Without a format, the value's own toString is used.
 */
package com.luciad.internal.symbology.label.text;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.internal.datamodel.DataObjectUtil;
import com.luciad.internal.symbology.expression.condition.OrConditions;
import com.luciad.internal.symbology.expression.condition.SpecialValue;
import com.luciad.internal.symbology.expression.parser.ExpressionParser;
import com.luciad.internal.symbology.style.EnumValue;
import com.luciad.internal.symbology.style.StyleDef;
import com.luciad.internal.symbology.style.ValueType;

import java.util.Map;

/**
 * Implementation of {@link PlaceholderResolver} which converts a data object to label using
 * the field formats that were passed as input. This code makes the link between the styling elements & the
 * underlying data.
 */
public class DataObjectPlaceholderResolver implements PlaceholderResolver {

  private final ILcdDataObject dataObject;
  private final Map<String, StyleDef> fieldFormats;

  public DataObjectPlaceholderResolver(ILcdDataObject dataObject, Map<String, StyleDef> fieldFormats) {
    this.dataObject = dataObject;
    this.fieldFormats = fieldFormats;
  }

  @Override
  public String resolve(String label) {
    String resolved = label;

    // The whole string must start and end with @, so "@NAM@" yields field "NAM", while "@NAM" or
    // "x@NAM@" stay as they are and the lone "@" does not match.
    if (label != null && label.matches("@.*@")) {
      String fieldName = label.substring(1, label.length() - 1);
      // A field the data object lacks, or whose value is unset, resolves to the unknown value.
      if (!DataObjectUtil.hasProperty(dataObject, fieldName) || dataObject.getValue(fieldName) == null) {
        resolved = SpecialValue.UNKNOWN_VALUE.getName();
      } else {
        Object value = dataObject.getValue(fieldName);

        // A field without an entry in the format map is shown as its raw value.
        StyleDef attribute = fieldFormats.get(fieldName);
        if (attribute == null) {
          resolved = value.toString();

        } else if (attribute.getValues().isEmpty()) {
          // DOUBLE fields outside -32764..32764 count as unknown: -32765 gives the unknown name,
          // 100.5 gives "100.5".
          if (attribute.getType().equals(ValueType.DOUBLE)) {
            OrConditions lowerThan = ExpressionParser.parse2("[" + fieldName + "] IN (< -32764)");
            OrConditions greaterThan = ExpressionParser.parse2("[" + fieldName + "] IN (> 32764)");
            if (lowerThan.matches(dataObject) || greaterThan.matches(dataObject)) {
              resolved = SpecialValue.UNKNOWN_VALUE.getName();
            } else {
              resolved = value.toString();
            }
          } else {
            // Non-double fields without listed values are tested against the parsed Unknown
            // condition.
            OrConditions unknown = ExpressionParser.parse2("[" + fieldName + "] IN (Unknown)");
            if (unknown.matches(dataObject)) {
              resolved = SpecialValue.UNKNOWN_VALUE.getName();
            } else {
              resolved = value.toString();
            }
          }
        } else {
          // Any listed value that matches the field value supplies the name; if none matches, the
          // unknown value's name is used.
          EnumValue enumValue = attribute.getValues().stream()
                                         .filter(val -> val.matches(value))
                                         .findAny()
                                         .orElse(SpecialValue.UNKNOWN_VALUE);
          resolved = enumValue.getName();
        }
      }
    }

    return resolved;
  }

}
