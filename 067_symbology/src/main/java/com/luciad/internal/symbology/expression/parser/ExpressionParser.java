/*
 * Turns symbology condition text into a tree of Or, And and In conditions, and also evaluates
 * arithmetic formulas against a data object's numeric properties. parse2 splits the text on OR,
 * each group on AND, and each part on IN. The left side of IN is looked up as a data type by name;
 * the right side is tokenised into values whose form depends on that type: a string, an enum
 * entry, or an operator plus a number. evaluateFormula works separately: it reduces bracket groups
 * first, then splits recursively on the lowest-precedence operator. Every failure is reported as
 * an ExpressionException.
 */
package com.luciad.internal.symbology.expression.parser;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.internal.symbology.catalog.SymbologyScale;
import com.luciad.internal.symbology.expression.condition.AndConditions;
import com.luciad.internal.symbology.expression.condition.CalculatedComparisonCondition;
import com.luciad.internal.symbology.expression.condition.Condition;
import com.luciad.internal.symbology.expression.condition.ComparisonCondition;
import com.luciad.internal.symbology.expression.condition.EnumValueCondition;
import com.luciad.internal.symbology.expression.condition.InCondition;
import com.luciad.internal.symbology.expression.condition.OrConditions;
import com.luciad.internal.symbology.expression.condition.SpecialValue;
import com.luciad.internal.symbology.expression.condition.StringValueCondition;
import com.luciad.internal.symbology.expression.condition.ValueSet;
import com.luciad.internal.symbology.style.EnumValue;
import com.luciad.internal.symbology.style.StyleDef;
import com.luciad.internal.symbology.style.ValueType;
import com.luciad.internal.util.NullChecks;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Expression parser that can handle expressions described in {@link ExpressionToken}.
 */
public class ExpressionParser {

    /**
     * Parses an expression into Or-Conditions of And-Conditions.
     * An empty expression or "0" yields a single empty And-Condition.
     */
    public static OrConditions parse2(String expression) {
        if (NullChecks.isNullOrEmpty(expression) || expression.equals("0")) {
            return new OrConditions(Collections.singletonList(
                    new AndConditions(Collections.emptyList())));
        }

        // The OR pattern is case-insensitive and bounded by word breaks, so "[A] IN (X) or [B] IN
        // (Y)" splits in two but a name like "COLOR" does not; each resulting group is trimmed and
        // parsed as one And group.
        Stream<String> andGroups = Stream.of(expression.split(ExpressionToken.OR.getRegex()));
        return new OrConditions(andGroups
                .map(group -> group.trim())
                .map(ExpressionParser::parseAndGroup)
                .collect(Collectors.toList()));
    }

    private static AndConditions parseAndGroup(String exp) {
        Objects.requireNonNull(exp);
        // Every AND-separated part must be an In condition, so a part without IN fails with an
        // exception from parseCondition.
        List<InCondition> inConditions = Stream.of(exp.split(ExpressionToken.AND.getRegex()))
                                               .map(String::trim)
                                               .map(ExpressionParser::parseCondition)
                                               .collect(Collectors.toList());
        return new AndConditions(inConditions);
    }

    private static InCondition parseCondition(String exp) {
        Objects.requireNonNull(exp);
        // find only confirms that a standalone IN word exists somewhere in the part before it is
        // split.
        Pattern pattern = Pattern.compile(ExpressionToken.IN.getRegex());
        Matcher matcher = pattern.matcher(exp);
        if (!matcher.find()) {
            throw new ExpressionException(
                    ExpressionToken.IN.getSymbol() + " token missing from " + ExpressionToken.IN.getSymbol() + " expression '" + exp + "'");
        }

        // The limit of 2 splits at the first IN only, so "[SCCAT] IN (NONE)" gives "[SCCAT] " and
        // " (NONE)", and any later IN stays inside the value list.
        String[] inParts = exp.split(ExpressionToken.IN.getRegex(), 2);
        if (inParts.length < 2) {
            throw new ExpressionException("Malformed " + ExpressionToken.IN.getSymbol() + " expression '" + exp + "'");
        }

        StyleDef attribute = parseDataType(inParts[0].trim());
        ValueSet values = parseValueSet(attribute, inParts[1].trim().trim());

        return new InCondition(attribute, values);
    }

    /**
     * Requires square brackets around the identifier and strips exactly one character from each
     * end, so "[SCCAT]" looks up "SCCAT" in the catalog's data type map. The token's regex text
     * serves as a literal prefix and suffix here because for these tokens it is a single bracket.
     * An unknown name throws rather than yielding null.
     */
    private static StyleDef parseDataType(String identifier) {
        if (!identifier.startsWith(ExpressionToken.IDENTIFIER_START.getRegex())) {
            throw new ExpressionException("identifier '" + identifier + "' should start with '" + ExpressionToken.IDENTIFIER_START.getSymbol() + "'");
        }
        if (!identifier.endsWith(ExpressionToken.IDENTIFIER_END.getRegex())) {
            throw new ExpressionException("identifier '" + identifier + "' should end with '" + ExpressionToken.IDENTIFIER_END.getSymbol() + "'");
        }

        String typeName = identifier.substring(1, identifier.length() - 1);
        if (!SymbologyScale.getDataTypes().containsKey(typeName)) {
            throw new ExpressionException(
                    "Could not find a data type with type name '" + typeName + "' in the feature data dictionary");
        }

        return SymbologyScale.getDataTypes().get(typeName);
    }

    /**
     * After checking the surrounding parentheses, splits the inner text on commas; tokens keep any
     * surrounding spaces. The HashSet drops conditions that compare equal, so "(A,B,A)" on a
     * STRING attribute yields two conditions.
     */
    private static ValueSet parseValueSet(StyleDef attribute, String values) {
        if (!values.startsWith(ExpressionToken.IN_OPEN.getRegex())) {
            throw new ExpressionException(
                    "The valid values list '" + values + "' should start with '" + ExpressionToken.IN_OPEN.getSymbol() + "'");
        }

        if (!values.endsWith(ExpressionToken.IN_CLOSE.getRegex())) {
            throw new ExpressionException(
                    "The valid values list '" + values + "' should end with '" + ExpressionToken.IN_CLOSE.getSymbol() + "'");
        }

        //remove '(' and ')'
        String valuesList = values.substring(1, values.length() - 1);
        StringTokenizer tokenizer = new StringTokenizer(valuesList, ExpressionToken.IN_SEPARATOR.getRegex());

        Set<Condition> valueSet = new HashSet<>();
        while (tokenizer.hasMoreTokens()) {
            valueSet.add(parseValue(attribute, tokenizer.nextToken()));
        }

        return new ValueSet(valueSet);
    }

    /**
     * The attribute type decides the form. STRING values are taken whole, even with spaces. For
     * other types a value is split on whitespace: one part means an enum name, and two parts mean
     * an operator and a number, so "> 5" is passed on as operator ">" and number "5".
     */
    private static Condition parseValue(StyleDef attribute, String value) {
        if (attribute.getType() == ValueType.STRING) {
            return parseStringValue(attribute, value);
        } else {
            String[] parts = value.split("\\s");
            if (parts.length == 1) {
                return parseEnumValue(attribute, value);
            } else if (parts.length == 2) {
                return parseComparison(attribute, parts[0], parts[1]);
            } else {
                throw new ExpressionException(
                        "Invalid value string within '" + ExpressionToken.IN.getSymbol() + "' expression '" + value + "'");
            }
        }
    }

    private static Condition parseStringValue(StyleDef attribute, String value) {
        return new StringValueCondition(attribute, value);
    }

    private static EnumValueCondition parseEnumValue(StyleDef attribute, String value) {
        // Reached for any non-STRING type when the value has no whitespace, so a single token on a
        // DOUBLE attribute is rejected here.
        if (attribute.getType() != ValueType.ENUM) {
            throw new ExpressionException("A non-comparison condition can only be applied to ENUM data types. '" + attribute.getName() + "' is of type " + attribute.getType().name());
        }

        // Declared entries of the attribute are searched first; the special unknown and other
        // values are consulted only when none matches, so a declared entry with the same name
        // takes precedence.
        Optional<EnumValue> enumC = attribute.getValues().stream()
                                             .filter(v -> v.matchesName(value)).findAny();
        if (!enumC.isPresent()) {
            if (SpecialValue.UNKNOWN_VALUE.matchesName(value)) {
                enumC = Optional.of(SpecialValue.UNKNOWN_VALUE);
            } else if (SpecialValue.OTHER_VALUE.matchesName(value)) {
                enumC = Optional.of(SpecialValue.OTHER_VALUE);
            } else {
                throw new ExpressionException(
                        "Could not find a value for data type with type name '" + attribute.getName() +
                        "' matching the value string '" + value + "' in the feature data dictionary");
            }
        }

        return new EnumValueCondition(attribute, enumC.get());
    }

    private static Condition parseComparison(StyleDef attribute, String operator, String value) {
        // ENUM attributes reach this check when a value has two parts, and are rejected.
        if (attribute.getType() != ValueType.DOUBLE && attribute.getType() != ValueType.CALCULATED) {
            throw new ExpressionException("A comparison condition can only be applied to DOUBLE or CALCULATED data types. '" + attribute.getName() + "' is of type " + attribute.getType()
                                                                                                                                                                                       .name());
        }

        Optional<ComparisonOperator> comparisonOperator = ComparisonOperator
                .fromSymbol(operator);
        if (!comparisonOperator.isPresent()) {
            throw new ExpressionException("Did not recognise comparison operator '" + operator + "'. Only use operators defined in " + ComparisonOperator.class.getSimpleName());
        }

        final Number valueNumber;
        try {
            // The US locale fixes the decimal separator to a dot, so "2.5" parses as 2.5 whatever
            // the default locale is.
            valueNumber = NumberFormat.getInstance(Locale.US).parse(value);
            // CALCULATED attributes get their own condition class; both kinds receive the
            // operator, the value as a double and a fresh US-locale NumberFormat.
            if (attribute.getType() == ValueType.CALCULATED) {
                return new CalculatedComparisonCondition(attribute, comparisonOperator.get(), valueNumber.doubleValue(),
                                                         NumberFormat.getInstance(Locale.US));
            } else {
                return new ComparisonCondition(attribute, comparisonOperator.get(), valueNumber.doubleValue(),
                                               NumberFormat.getInstance(Locale.US));
            }
        } catch (NumberFormatException | ParseException e) {
            // A ParseException, thrown when the text does not start with a number, is rewrapped
            // here with the original kept as cause.
            throw new ExpressionException("Failed to parse comparison value '" + value + "' to a Number", e);
        }
    }

    /**
     * Evaluates an arithmetic formula with brackets, + - * / operators, numbers
     * and identifiers in square brackets that refer to numeric properties of the data object.
     */
    public static double evaluateFormula(String expression, ILcdDataObject dataObject) throws ExpressionException {
        // The bracket pattern's greedy first group places each match on the last opening bracket
        // whose contents hold no further brackets, so innermost groups are reduced first:
        // "2*(3+(4-1))" becomes "2*(3+3.0)", then "2*6.0".
        final Pattern bracketsExpression = Pattern.compile(ExpressionToken.BRACKETS.getRegex());
        Matcher matchBrackets = bracketsExpression.matcher(expression);

        //Replaces pieces of the formula that are in brackets (...) by evaluating their values first
        while (matchBrackets.matches()) {
            String bracketsEval = evaluateFormula(matchBrackets.group(2), dataObject) + "";
            expression = matchBrackets.group(1) + bracketsEval + matchBrackets.group(3);

            // A new matcher is needed because the expression string has been replaced; the loop
            // stops once no bracket pair is left.
            matchBrackets = Pattern.compile(ExpressionToken.BRACKETS.getRegex()).matcher(expression);
        }

        final String expressionNoSpacesOutside = expression.trim();
        try {
            // A plain number, with optional surrounding spaces, ends the recursion here.
            return Double.parseDouble(expressionNoSpacesOutside);
        } catch (NumberFormatException ex) {
            // Addition and subtraction are tried before multiplication and division, so the
            // lowest-precedence operator becomes the split point: "2+3*4" splits at "+" into 2 and
            // 12, giving 14. The greedy left group splits at the last operator, which makes chains
            // left-associative: "10-2-3" is (10-2)-3 = 5.
            Optional<Double> evaluationValues = evaluateOperation(ExpressionToken.ADDITIVE.getRegex(), expression, dataObject);
            if (evaluationValues.isPresent()) {
                return evaluationValues.get();
            }

            evaluationValues = evaluateOperation(ExpressionToken.MULTIPLICATIVE.getRegex(), expression, dataObject);
            if (evaluationValues.isPresent()) {
                return evaluationValues.get();
            }

            // Once no operator applies, what remains must be a single bracketed property name such
            // as "[DEPTH]", whose value must exist on the data object and be a Number.
            if (!expressionNoSpacesOutside.startsWith("[") || !expressionNoSpacesOutside.endsWith("]")) {
                throw new ExpressionException("Could not parse formula: " + expression);
            } else {
                String valueName = expressionNoSpacesOutside.substring(1, expressionNoSpacesOutside.length() - 1);
                if (!dataObject.hasValue(valueName)) {
                    throw new ExpressionException("Data object lacks property: " + valueName);
                }

                Object value = dataObject.getValue(valueName);
                if (!(value instanceof Number)) {
                    throw new ExpressionException("Could not parse formula: " + expression);
                }

                // Any Number subtype is widened to double, so an Integer 7 yields 7.0.
                return ((Number) value).doubleValue();
            }
        }
    }

    /**
     * Only the ADDITIVE and MULTIPLICATIVE patterns are passed here; both sides are evaluated
     * recursively before the operator is applied.
     */
    private static Optional<Double> evaluateOperation(String operation, String expression, ILcdDataObject dataObject) {
        final Matcher matcher = Pattern.compile(operation).matcher(expression);
        if (matcher.matches()) {
            double firstValue = evaluateFormula(matcher.group(1), dataObject);
            String operator = matcher.group(2);
            double secondValue = evaluateFormula(matcher.group(3), dataObject);

            // The captured operator is always one of the four characters from the pattern, so a
            // match always returns from one of these cases. Division follows double arithmetic,
            // giving Infinity or NaN for a zero divisor instead of throwing.
            switch (operator) {
                case "+":
                    return Optional.of(firstValue + secondValue);
                case "-":
                    return Optional.of(firstValue - secondValue);
                case "*":
                    return Optional.of(firstValue * secondValue);
                case "/":
                    return Optional.of(firstValue / secondValue);
            }
        }

        // Empty means the pattern did not match, which lets evaluateFormula try the next operator
        // class.
        return Optional.empty();
    }
}
