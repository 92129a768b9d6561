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
 * A data model expression definition for extracting data from a data model. An example of such an expression is the string <code>"person.city"</code>.
 * When a {@link TLcdDataModel data model} contains a top-level data type <code>"person"</code>, the above expression evaluates to the value of the
 * data property <code>"city"</code> of that person.
 * <p>
 * For reuse of a single expression in different contexts, see <code>ILcdDataObjectExpression</code>.
 * </p>
 * <p>
 * You can extend the language with {@link Function functions}. The {@link #getFunctions() functions} available for that expression can be modified before calling
 * {@link #compile(String)}.
 * </p>
 */
public class TLcdDataObjectExpressionLanguage extends ALcdDataObjectExpressionLanguage {

  /**
   * Shared with every parser this language creates. Functions added after compile do not alter
   * FunctionExpressions that already resolved to null.
   */
  private Map<String, Function> functions = new HashMap<String, Function>();

  /**
   * Returns a mutable map containing the available functions for this language.
   *
   * @return a mutable map containing the available functions for this language
   */
  public Map<String, Function> getFunctions() {
    return functions;
  }

  @Override
  public ILcdDataObjectExpression compile(String aExpression) {
    // The function is looked up by name at parse time. An unknown name yields a null function,
    // which fails only at evaluation.
    return new ExpressionParser(getFunctions()).parse(aExpression);
  }

  /**
   * Updates the value in the given data object tree.
   *
   * @param aExpression The expression that identifies a value in the root
   * @param aRoot       The root object in which to update the value
   * @param aValue      The value to set
   */
  public void update(String aExpression, ILcdDataObject aRoot, Object aValue) {
    // Only dotted property paths are supported here, with no functions, indexes or literals.
    // Example: "a.b.c" walks a, then b, then sets c.
    StringTokenizer tokenizer = new StringTokenizer(aExpression, ".");
    int nbOfTokens = tokenizer.countTokens();
    if (nbOfTokens <= 0) {
      throw new IllegalArgumentException("Empty expression!");
    }
    ILcdDataObject dataObject = aRoot;
    // Every token but the last must resolve to a data object. The last token names the property to
    // set.
    for (int count = 0; count < nbOfTokens - 1; count++) {
      Object value = dataObject.getValue(tokenizer.nextToken());
      if (value instanceof ILcdDataObject) {
        dataObject = (ILcdDataObject) value;
      } else {
        if (value == null) {
          throw new NullPointerException("Trying to set value on null data object (" + aExpression + ").");
        } else {
          throw new IllegalArgumentException("Invalid expression: " + aExpression + "!");
        }
      }
    }
    dataObject.setValue(tokenizer.nextToken(), aValue);
  }

  /**
   * Creates an expression, for extracting data from the data model, using the sequence of data properties specified in an array.
   *
   * @param aDataType       The data type of the data object.
   * @param aDataProperties The data properties to get.
   * @return The corresponding expression to this array of data properties.
   * @throws IllegalArgumentException if Can't create a valid expression between the specified data type and the specified data properties.
   */
  public static String createExpression(TLcdDataType aDataType, TLcdDataProperty... aDataProperties) {
    if (aDataType == null) {
      throw new IllegalArgumentException("The parameter aDataType can't be null.");
    }
    if (aDataProperties == null || aDataProperties.length == 0) {
      throw new IllegalArgumentException("To create an expression, at least one data property is needed.");
    }
    StringBuffer expression = new StringBuffer();
    TLcdDataType parentType = aDataType;
    for (int i = 0; i < aDataProperties.length; i++) {
      TLcdDataProperty dataProperty = aDataProperties[i];
      // Either direction of assignability is accepted, so a property declared on a subtype of the
      // previous step's type is allowed.
      if (!dataProperty.getDeclaringType().isAssignableFrom(parentType) && !parentType.isAssignableFrom(dataProperty.getDeclaringType())) {
        throw new IllegalArgumentException("Can't create a valid expression: the declaring type of property " + dataProperty.getName() + " does not extend " + parentType.getName() + "!");
      }
      if (i != 0) {
        expression.append('.');
      }
      expression.append(dataProperty.getName());
      // The next property must belong to the value type of this one.
      parentType = dataProperty.getType();
    }
    return expression.toString();
  }

  /**
   * Gets the data properties contained in a data object expression, using the specified data type as the root type.
   *
   * @param aDataType   The root data type for the data properties.
   * @param aExpression The expression from which the data properties must be extracted.
   * @return The data properties contained in the specified data object expression.
   * @throws IllegalArgumentException when the expression contains invalid data properties.
   */
  public static TLcdDataProperty[] getExpressionProperties(TLcdDataType aDataType, String aExpression) throws IllegalArgumentException {
    // The first token is resolved on aDataType, and each later token on the previous property's
    // type.
    StringTokenizer tokenizer = new StringTokenizer(aExpression, ".");
    int nbOfTokens = tokenizer.countTokens();
    if (nbOfTokens <= 0) {
      throw new IllegalArgumentException("Empty expression!");
    }
    List<TLcdDataProperty> list = new ArrayList<TLcdDataProperty>(nbOfTokens);
    TLcdDataType dataType = aDataType;
    while (tokenizer.hasMoreTokens()) {
      TLcdDataProperty dataProperty = dataType.getProperty(tokenizer.nextToken());
      if (dataProperty == null) {
        throw new IllegalArgumentException("Invalid expression: " + aExpression + "!");
      }
      list.add(dataProperty);
      dataType = dataProperty.getType();
    }
    return list.toArray(new TLcdDataProperty[list.size()]);
  }

  /**
   * A user-defined function that can operate on the result of evaluated sub-expressions.
   */
  public interface Function {

    /**
     * Evaluates this function with the given arguments.
     *
     * @param aArguments The arguments for this function
     * @param aContext   The evaluation context for sub-expressions
     * @return the result of this function
     */
    public Object evaluate(List<?> aArguments, TLcdDataObjectExpressionContext aContext);
  }
}
