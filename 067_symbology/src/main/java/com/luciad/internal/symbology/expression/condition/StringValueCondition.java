/*
 * Tests a text attribute of a data object against one string. Normally the string must occur as a
 * case-sensitive substring of the data text. When the string is the name of the unknown or other
 * special value, the data text is instead checked against a small list of placeholder spellings.
 * The parser creates one of these for every value of a STRING attribute, and matches is then
 * called with the attribute being styled.
 */
package com.luciad.internal.symbology.expression.condition;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.internal.data.DataObjectUtil;
import com.luciad.internal.symbology.style.EnumValue;
import com.luciad.internal.symbology.style.StyleDef;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

/**
 * Matches if the attribute with STRING type name contains the specified String value
 */
public class StringValueCondition extends Condition {
    public StringValueCondition(StyleDef attribute, String value) {
        super(attribute);
        this.value = value;
    }

    @Override
    public Optional<EnumValue> findValue() {
        // String conditions have no enum counterpart, so callers relying on an enum value get
        // nothing here.
        return Optional.empty();
    }

    @Override
    public String getValueText() {
        return value;
    }

    @Override
    public boolean matches(ILcdDataObject dataObject, StyleDef attribute, Set<EnumValue> attributeValues) {
        if (!getAttribute().equals(attribute)) {
            return false;
        }
        if (!DataObjectUtil.hasValue(dataObject, getAttribute().getName())) {
            return SpecialValue.UNKNOWN_VALUE.getName().equals(value);
        }

        Object dataValue = dataObject.getValue(getAttribute().getName());
        if (dataValue instanceof String) {
            if (value.equals(SpecialValue.UNKNOWN_VALUE.getName())) {
                // Before lookup the text is lower-cased, trimmed and stripped of inner spaces, so
                // " Un Known " becomes "unknown" and counts as unknown.
                return unknownValues.contains(((String) dataValue).toLowerCase().trim().replaceAll(" ", ""));
            } else if (value.equals(SpecialValue.OTHER_VALUE.getName())) {
                // Any string that does not normalise to a placeholder counts as other, including
                // an empty one.
                return !unknownValues.contains(((String) dataValue).toLowerCase().trim().replaceAll(" ", ""));
            } else {
                return ((String) dataValue).contains(value);
            }
        } else {
            return false;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        StringValueCondition that = (StringValueCondition) o;
        return Objects.equals(value, that.value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(value);
    }

    @Override
    public String toString() {
        return value;
    }

    //Values that represent that the value is unknown and should be mapped to SpecialValue.UNKNOWN_VALUE
    private static final List<String> unknownValues = Collections.unmodifiableList(Arrays.asList("unknown", "unk", "n_a", "0"));

    /**
     * Compared case-sensitively both against the data text and against the special value names.
     */
    private final String value;
}
