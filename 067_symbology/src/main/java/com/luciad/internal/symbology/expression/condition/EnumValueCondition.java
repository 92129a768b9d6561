/*
 * Decides whether a data object's attribute value selects one enum entry. An absent value and any
 * Integer below -32764 count as the unknown special value, and a value outside the attribute's
 * known set counts as the other special value. The parser builds one of these for each enum token,
 * and callers pass the attribute being styled and its value set to matches.
 */
package com.luciad.internal.symbology.expression.condition;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.internal.data.DataObjectUtil;
import com.luciad.internal.symbology.style.EnumValue;
import com.luciad.internal.symbology.style.StyleDef;

import java.util.Objects;
import java.util.Optional;
import java.util.Set;

/**
 * Matches if the attribute with ENUM type name contains the specified ENUM value
 */
public class EnumValueCondition extends Condition {
    public EnumValueCondition(StyleDef attribute, EnumValue enumValue) {
        super(attribute);
        this.enumValue = enumValue;
    }

    @Override
    public Optional<EnumValue> findValue() {
        return Optional.of(enumValue);
    }

    @Override
    public String getValueText() {
        // Renders the ordinal in decimal, so an ordinal of 3 gives "3".
        return enumValue.getOrdinal() + "";
    }

    @Override
    public boolean matches(ILcdDataObject dataObject, StyleDef attribute, Set<EnumValue> attributeValues) {
        if (!getAttribute().equals(attribute)) {
            return false;
        }
        if (!DataObjectUtil.hasValue(dataObject, getAttribute().getName())) {
            return enumValue.equals(SpecialValue.UNKNOWN_VALUE);
        }

        Object value = dataObject.getValue(getAttribute().getName());
        // integers below -32764 are treated as an unknown value
        if (value instanceof Integer && ((Integer) value) < -32764) {
            return enumValue.equals(SpecialValue.UNKNOWN_VALUE);
        } else if (attributeValues.stream().noneMatch(v -> v.matches(value))) {
            return enumValue.equals(SpecialValue.OTHER_VALUE);
        } else {
            return enumValue.matches(value);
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
        EnumValueCondition that = (EnumValueCondition) o;
        return Objects.equals(enumValue, that.enumValue);
    }

    @Override
    public int hashCode() {
        // Hashes the same single field that equals compares, which keeps the two consistent.
        return Objects.hash(enumValue);
    }

    @Override
    public String toString() {
        return enumValue.toString();
    }

    private final EnumValue enumValue;
}
