/*
 * Produces label text from data objects by evaluating each configured expression on the object
 * with an expression language, one text line per expression. The builder holds the expressions and
 * the language, which defaults to a TLcdDataObjectExpressionLanguage. build passes the builder to
 * the protected constructor, and asBuilder goes back through all. The expressions array is cloned
 * when set on the builder, when the style is made and when it is read, so no caller shares the
 * style's array.
 */
package com.luciad.view.lightspeed.painter.label.style;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.expression.ALcdDataObjectExpressionLanguage;
import com.luciad.datamodel.expression.TLcdDataObjectExpressionLanguage;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.ALspStyle;

import java.util.Arrays;

/**
 * Label text style for data objects: each expression is evaluated on the data object with the
 * expression language, and gives one line of label text. Objects that are no data objects get
 * their string form.
 */
public class TLspDataObjectLabelTextProviderStyle extends ALspLabelTextProviderStyle {

  private final String[] expressions;
  private final ALcdDataObjectExpressionLanguage dataObjectExpressionLanguage;

  protected TLspDataObjectLabelTextProviderStyle(Builder<?> aBuilder) {
    super();
    expressions = aBuilder.expressions.clone();
    dataObjectExpressionLanguage = aBuilder.dataObjectExpressionLanguage;
  }

  public static Builder<?> newBuilder() {
    return new Builder<>();
  }

  @Override
  public Builder<?> asBuilder() {
    return newBuilder().all(this);
  }

  /**
   * @return the expressions, one per line of label text
   */
  public String[] getExpressions() {
    return expressions.clone();
  }

  public ALcdDataObjectExpressionLanguage getDataObjectExpressionLanguage() {
    return dataObjectExpressionLanguage;
  }

  @Override
  public String[] getText(Object aDomainObject, Object aSubLabelID, TLspContext aContext) {
    if (!(aDomainObject instanceof ILcdDataObject)) {
      return super.getText(aDomainObject, aSubLabelID, aContext);
    }
    String[] text = new String[expressions.length];
    for (int i = 0; i < expressions.length; i++) {
      Object value = dataObjectExpressionLanguage.evaluate(expressions[i], (ILcdDataObject) aDomainObject);
      // A null result becomes an empty line, so the text always has as many lines as there are
      // expressions; with no expressions it is an empty array.
      text[i] = value == null ? "" : String.valueOf(value);
    }
    return text;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!super.equals(o)) {
      return false;
    }
    TLspDataObjectLabelTextProviderStyle that = (TLspDataObjectLabelTextProviderStyle) o;
    // The language is compared only by its class, so two styles using different instances of one
    // language class are equal; hashCode hashes that same class to stay consistent.
    return Arrays.equals(expressions, that.expressions) &&
           dataObjectExpressionLanguage.getClass().equals(that.dataObjectExpressionLanguage.getClass());
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + Arrays.hashCode(expressions);
    result = 31 * result + dataObjectExpressionLanguage.getClass().hashCode();
    return result;
  }

  public static class Builder<B extends Builder<B>> extends ALspLabelTextProviderStyle.Builder<B> {

    private String[] expressions = new String[0];
    private ALcdDataObjectExpressionLanguage dataObjectExpressionLanguage = new TLcdDataObjectExpressionLanguage();

    protected Builder() {
    }

    public B expressions(String... aExpressions) {
      expressions = aExpressions.clone();
      return (B) this;
    }

    public B dataObjectExpressionLanguage(ALcdDataObjectExpressionLanguage aDataObjectExpressionLanguage) {
      dataObjectExpressionLanguage = aDataObjectExpressionLanguage;
      return (B) this;
    }

    @Override
    public B all(ALspStyle aStyle) {
      // Styles of other types leave this builder unchanged.
      if (aStyle instanceof TLspDataObjectLabelTextProviderStyle) {
        TLspDataObjectLabelTextProviderStyle style = (TLspDataObjectLabelTextProviderStyle) aStyle;
        // The private fields are read directly, and expressions clones the array once more.
        expressions(style.expressions);
        dataObjectExpressionLanguage(style.dataObjectExpressionLanguage);
      }
      return (B) this;
    }

    @Override
    public TLspDataObjectLabelTextProviderStyle build() {
      return new TLspDataObjectLabelTextProviderStyle(this);
    }
  }
}
