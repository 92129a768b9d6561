package com.luciad.datamodel.expression;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * A language that defines a string representation, based on dotted property names
 * and function calls, for queries on data object structures.
 * An expression is always evaluated in a context, which is based on a root data object.
 * <p/>
 * An expression in this language can be one of the following:
 * <ul>
 *  <li>a property expression: this is simply a single property name or a dot
 *                             separated list of property names.
 *                             Optionally, a property name or list of dotted property names
 *                             can be followed by a square bracket delimited integer index, to
 *                             query (indexed) content of list properties.</li>
 *  <li>a literal expression: this is a string enclosed in single quotes.</li>
 *  <li>a function call expression: this is the name of a registered function, followed by
 *                                  a comma separated list of expressions representing the
 *                                  arguments in parentheses.</li>
 * </ul>
 * <p>
 * Special characters to this language are single quote (for literals), comma (to separate
 * function arguments), open and closing parentheses (for the start and end of the
 * argument list of functions), dot (to separate property names) and square brackets (for indices).
 * @see com.luciad.datamodel.expression.TLcdDataObjectExpressionLanguage.Function
 * @see com.luciad.datamodel.expression.ALcdDataObjectExpressionLanguage
 */
public class TLcdDataObjectExpressionLanguage extends ALcdDataObjectExpressionLanguage {

  /**
   * A function that can be registered in this language and invoked from a function call expression.
   */
  public static interface Function {
    /**
     * Evaluates this function for the given argument values and context.
     *
     * @param aParameters      the evaluated values of the argument expressions of the function call
     * @param aContext         the context in which the expression is evaluated
     * @return the result of the function
     */
    Object evaluate(List<?> aParameters, TLcdDataObjectExpressionContext aContext);
  }

  /**
   * Compiled expressions look up their function when compile runs. Entries added or replaced later
   * only affect expressions compiled afterwards.
   */
  private Map<String, Function> fFunctions = new HashMap<>();

  /**
   * Returns the map of functions known to this language, mapping function names onto
   * function handlers.
   *
   * @return the functions map
   */
  public Map<String, Function> getFunctions() {
    // Returns the live map: functions are registered by putting them into it.
    return fFunctions;
  }

  /**
   * Every call builds a fresh parser, so compiled expressions are independent of each other.
   */
  public ILcdDataObjectExpression compile(String aExpression) {
    return new ExpressionParser(getFunctions()).parse(aExpression);
  }

  /**
   * Sets the given value as the new value for the given property expression.
   *
   * @param aExpression Expression in this language
   * @param aRoot Root data object for this expression
   * @param aNewValue New value for this expression within the scope of the root object
   * @throws IllegalArgumentException If the expression is empty or an intermediate value is not a data object
   * @throws NullPointerException If an intermediate value is null
   */
  public void update(String aExpression, ILcdDataObject aRoot, Object aNewValue) {
    // Only dots separate tokens here, so the expression may hold plain property names only,
    // without indices, literals or function calls. StringTokenizer skips empty tokens, so "a..b"
    // behaves like "a.b".
    StringTokenizer st = new StringTokenizer(aExpression, ".");
    int tokens = st.countTokens();

    // Covers both the empty string and a string made only of dots.
    if (tokens <= 0) {
      throw new IllegalArgumentException("Empty expression!");
    }

    ILcdDataObject current = aRoot;
    // Walks every token but the last; the last one names the property to set on the object
    // reached.
    for (int i = 0; i < tokens - 1; i++) {
      String token = st.nextToken();
      // Looks properties up by name, unlike evaluation, which resolves them through the data type.
      Object value = current.getValue(token);
      if (value instanceof ILcdDataObject) {
        current = (ILcdDataObject) value;
      } else if (value == null) {
        throw new NullPointerException("Trying to set value on null data object (" + aExpression + ").");
      } else {
        throw new IllegalArgumentException("Invalid expression: " + aExpression + "!");
      }
    }

    current.setValue(st.nextToken(), aNewValue);
  }

  /**
   * Creates an expression that can be used to get a value from a data object.
   * For example, value could be determined by passing the returned expression to the
   * {@link TLcdDataObjectExpressionLanguage#evaluate(String, ILcdDataObject)} method.
   * The supplied array of properties must be a series of properties that belong to one another.
   * For example:
   * <pre>
   *   String expression = TLcdDataObjectExpressionLanguage.createExpression(personType,
   *                                                                      addressProperty,
   *                                                                      streetProperty);
   *   Object valueReturned = new TLcdDataObjectExpressionLanguage().evaluate(expression, person);
   *   // The valueReturned is the street of the address of the person.
   * </pre>
   *
   * @param aDataType   The type of the description object. It forms the base of the expression about to be created
   * @param aProperties One or more properties to insert into the expression
   * @return A String instance
   * @throws IllegalArgumentException If the data type is null, if the list of properties is null or empty or if
   *                                  any of the properties does not belong to the preceding data type
   */
  public static String createExpression(TLcdDataType aDataType, TLcdDataProperty... aProperties) {
    // A null element in aProperties fails with a NullPointerException below, not with this
    // exception.
    if (aDataType == null) {
      throw new IllegalArgumentException("The parameter aDataType can't be null.");
    }

    if (aProperties == null || aProperties.length == 0) {
      throw new IllegalArgumentException("To create an expression, at least one data property is needed.");
    }

    StringBuilder builder = new StringBuilder();
    TLcdDataType currentType = aDataType;
    for (int i = 0; i < aProperties.length; i++) {
      TLcdDataProperty property = aProperties[i];
      // Assignability is accepted in either direction, so a property declared on a subtype of the
      // current type is also allowed. For person, address, street the result is "address.street".
      if (!property.getDeclaringType().isAssignableFrom(currentType) &&
          !currentType.isAssignableFrom(property.getDeclaringType())) {
        throw new IllegalArgumentException("Can't create a valid expression: the declaring type of property " + property.getName() + " does not extend " + currentType.getName() + "!");
      } else {
        if (i != 0) {
          builder.append('.');
        }
        builder.append(property.getName());
        // The next property must belong to this property's type, which chains the path.
        currentType = property.getType();
      }
    }

    return builder.toString();
  }

  /**
   * Returns an array of data properties that are reachable through the given data
   * type and according to the given expression. The array always contains at least
   * one property.
   *
   * @param aDataType   The data type.
   * @param aExpression The expression to be tested
   * @return An array of data properties
   * @throws IllegalArgumentException If the expression is empty or invalid
   */
  public static TLcdDataProperty[] getExpressionProperties(TLcdDataType aDataType, String aExpression) throws IllegalArgumentException {
    // Only dotted names are understood, as in update; an index like "[0]" makes the lookup fail
    // and raises the invalid expression error.
    StringTokenizer st = new StringTokenizer(aExpression, ".");
    int tokens = st.countTokens();

    if (tokens <= 0) {
      throw new IllegalArgumentException("Empty expression!");
    }

    List<TLcdDataProperty> properties = new ArrayList<>(tokens);
    // A null data type fails with a NullPointerException at the first lookup.
    TLcdDataType current = aDataType;
    while (st.hasMoreTokens()) {
      TLcdDataProperty property = current.getProperty(st.nextToken());
      if (property != null) {
        properties.add(property);
        // Each step moves on to the type of the property just found, so "address.street" returns
        // the address and street properties, in that order.
        current = property.getType();
      } else {
        throw new IllegalArgumentException("Invalid expression: " + aExpression + "!");
      }
    }

    return properties.toArray(new TLcdDataProperty[properties.size()]);
  }
}
