/*
 * Turns data objects into label strings. Expression strings are compiled with an expression
 * language, and each compiled expression is then evaluated against the object. Setting the
 * expressions or the language recompiles them, which keeps compiledExpressions tied to the current
 * strings and language. retrieveLabels gives one string per expression: null results become empty
 * strings and collections are joined with commas. The copy constructor and clone share the
 * language but compile their own expressions.
 */
package com.luciad.internal.view.labeling;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.expression.ALcdDataObjectExpressionLanguage;
import com.luciad.datamodel.expression.ILcdDataObjectExpression;
import com.luciad.datamodel.expression.TLcdDataObjectExpressionLanguage;

import java.util.Collection;

/**
 * Retrieve the labels of data objects using data object expressions.
 */
public class TLinDataObjectLabelProvider implements Cloneable {

  private String[] expressions;
  private ALcdDataObjectExpressionLanguage expressionLanguage;
  /**
   * Starts empty, so retrieveLabels returns no labels until expressions are set;
   * compileExpressions also resets it to an empty array when the expression strings are null.
   */
  private ILcdDataObjectExpression[] compiledExpressions = new ILcdDataObjectExpression[0];

  public TLinDataObjectLabelProvider(ALcdDataObjectExpressionLanguage aLanguage) {
    this.expressionLanguage = aLanguage;
  }

  public TLinDataObjectLabelProvider() {
    this.expressionLanguage = new TLcdDataObjectExpressionLanguage();
  }

  public TLinDataObjectLabelProvider(TLinDataObjectLabelProvider aProvider) {
    this.expressionLanguage = aProvider.expressionLanguage;
    // Recompiles the source's expression strings with the same language instead of sharing its
    // compiled array; the string array itself is shared.
    this.applyExpressions(aProvider.expressions);
  }

  public String[] getExpressions() {
    return expressions;
  }

  public void setExpressions(String[] newExpression) {
    applyExpressions(newExpression);
  }

  private void applyExpressions(String[] newExpression) {
    expressions = newExpression;
    compileExpressions();
  }

  private void compileExpressions() {
    if (expressions != null) {
      compiledExpressions = new ILcdDataObjectExpression[expressions.length];
      for (int i = 0; i < expressions.length; i++) {
        // Compiles every expression eagerly, so any exception from compile propagates from the
        // setter rather than from retrieveLabels.
        compiledExpressions[i] = expressionLanguage.compile(expressions[i]);
      }
    } else {
      compiledExpressions = new ILcdDataObjectExpression[0];
    }
  }

  /**
   * <p>Returns the labels corresponding to a given object for the current set of data object expressions. If an expression
   * returns <code>null</code>, an empty string is returned as label.</p>
   *
   * @param aObject the object for which the labels are to be retrieved
   * @return a list of labels
   */
  public String[] retrieveLabels(Object aObject) {
    if (!(aObject instanceof ILcdDataObject)) {
      return new String[0];
    }

    if (this.compiledExpressions.length == 0) {
      return new String[0];
    }

    String[] labels = new String[this.compiledExpressions.length];
    for (int i = 0; i < labels.length; i++) {
      // A fresh context is created for each expression. For example, if the first expression
      // evaluates to null and the second to a list [a, b], the result is {"", "a,b"}.
      labels[i] = toString(this.compiledExpressions[i].evaluate(this.expressionLanguage.createContext((ILcdDataObject) aObject)));
    }

    return labels;
  }

  @SuppressWarnings("unchecked")
  private static String toString(Object aObject) {
    if (aObject == null) {
      return "";
    } else if (aObject instanceof Collection) {
      Collection<Object> objects = (Collection) aObject;
      StringBuilder builder = new StringBuilder();
      for (Object o : objects) {
        if (builder.length() > 0) {
          builder.append(',');
        }
        builder.append(toString(o));
      }
      return builder.toString();
    } else {
      return aObject.toString();
    }
  }

  @Override
  public TLinDataObjectLabelProvider clone() {
    final TLinDataObjectLabelProvider clone;
    try {
      clone = (TLinDataObjectLabelProvider) super.clone();
    } catch (CloneNotSupportedException e) {
      // not possible because this class is cloneable
      return null;
    }
    clone.expressionLanguage = expressionLanguage;
    // Copies the strings and recompiles them, giving the clone its own arrays; clone.expressions
    // still references this array at this point, so its length equals the source length.
    if (expressions != null) {
      String[] copy = new String[expressions.length];
      System.arraycopy(expressions, 0, copy, 0, clone.expressions.length);
      clone.setExpressions(copy);
    }
    return clone;
  }

  public ALcdDataObjectExpressionLanguage getExpressionLanguage() {
    return expressionLanguage;
  }

  public void setExpressionLanguage(ALcdDataObjectExpressionLanguage aExpressionLanguage) {
    this.expressionLanguage = aExpressionLanguage;
    // The existing expression strings are recompiled with the new language, so compiled forms from
    // the old language are dropped.
    compileExpressions();
  }
}
