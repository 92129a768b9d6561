/*
 * Keeps an array of expression strings alongside their compiled forms for a data-object expression
 * language, and recompiles whenever the strings or the language change. It evaluates each compiled
 * expression against a data object and returns one string per expression. Without an explicit
 * language, a TLcdDataObjectExpressionLanguage is created. Copies share the language but get their
 * own expression array and compiled forms.
 */
package com.luciad.internal.view.clip;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.expression.ALcdDataObjectExpressionLanguage;
import com.luciad.datamodel.expression.ILcdDataObjectExpression;
import com.luciad.datamodel.expression.TLcdDataObjectExpressionLanguage;

import java.util.Collection;

public class ExpressionSet implements Cloneable {

  private String[] expressions;

  private ALcdDataObjectExpressionLanguage language;
  /**
   * Starts empty so evaluate2 returns an empty array before any expressions are set;
   * compileExpressions never leaves it null.
   */
  private ILcdDataObjectExpression[] compiled = new ILcdDataObjectExpression[0];

  public ExpressionSet(ALcdDataObjectExpressionLanguage aLanguage) {
    language = aLanguage;
  }

  public ExpressionSet() {
    language = new TLcdDataObjectExpressionLanguage();
  }

  /**
   * Shares the same string array and language as aSet but compiles its own expressions.
   */
  public ExpressionSet(ExpressionSet aSet) {
    language = aSet.language;
    storeExpressions(aSet.expressions);
  }

  public String[] getExpressions() {
    return expressions;
  }

  public void setExpressions(String[] aNewExpressions) {
    storeExpressions(aNewExpressions);
  }

  private void storeExpressions(String[] aExpressions) {
    expressions = aExpressions;
    compileExpressions();
  }

  private void compileExpressions() {
    if (expressions != null) {
      compiled = new ILcdDataObjectExpression[expressions.length];
      for (int i = 0; i < expressions.length; i++) {
        compiled[i] = language.compile(expressions[i]);
      }
    } else {
      compiled = new ILcdDataObjectExpression[0];
    }
  }

  /**
   * Returns an empty array for input that is not an ILcdDataObject or when nothing is compiled.
   * Otherwise each result is stored at its expression's index, using a fresh context per
   * expression.
   */
  public String[] evaluate2(Object aDataObject) {
    if (!(aDataObject instanceof ILcdDataObject)) {
      return new String[0];
    }
    if (compiled.length == 0) {
      return new String[0];
    }
    String[] out = new String[compiled.length];
    for (int i = 0; i < out.length; i++) {
      Object o = compiled[i].evaluate(language.createContext((ILcdDataObject) aDataObject));
      out[i] = valueToString(o);
    }
    return out;
  }

  // Collections are joined with commas, null becomes the empty string.
  private static String valueToString(Object aObj) {
    // Nested collections are flattened recursively: [a, [b, null]] becomes "a,b,".
    if (aObj == null) {
      return "";
    }
    if (aObj instanceof Collection) {
      StringBuilder result = new StringBuilder();
      Collection collection = (Collection) aObj;
      for (Object o : collection) {
        if (result.length() > 0) {
          result.append(',');
        }
        result.append(valueToString(o));
      }
      return result.toString();
    }
    return aObj.toString();
  }

  /**
   * The shallow clone starts out sharing the array; giving it a copied array and recompiling keeps
   * later changes from leaking between the two objects.
   */
  public ExpressionSet copyWithExpressions() {
    ExpressionSet copy;
    try {
      copy = (ExpressionSet) super.clone();
    } catch (CloneNotSupportedException e) {
      return null;
    }

    copy.language = this.language;
    if (expressions != null) {
      String[] clonedExpressions = new String[expressions.length];
      System.arraycopy(expressions, 0, clonedExpressions, 0, copy.expressions.length);
      copy.setExpressions(clonedExpressions);
    }

    return copy;
  }

  public ALcdDataObjectExpressionLanguage getLanguage() {
    return language;
  }

  /**
   * Existing strings are recompiled at once with the new language.
   */
  public void setLanguage(ALcdDataObjectExpressionLanguage aLanguage) {
    this.language = aLanguage;
    compileExpressions();
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    return copyWithExpressions();
  }

}
