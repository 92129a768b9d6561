/*
 * Turns an expression tree into a GLSL source expression while collecting what the surrounding
 * shader needs: attributes, uniform parameters, the helper functions used and the icons referred
 * to. toGlsl resets only the output buffer, so the collections grow across calls and the
 * declaration getters describe every expression this instance has written; call them after the
 * last toGlsl. Each operand is emitted in parentheses, so precedence does not depend on the
 * enclosing GLSL. Maps over icons become an index into the shared icon list, other maps become
 * nested conditionals, and icon constants become their float position in that list.
 */
package com.luciad.internal.view.lightspeed.layer.plots.expressions;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.util.expression.ALinAttribute;
import com.luciad.internal.util.expression.ILinExpression;
import com.luciad.internal.util.expression.ILinExpressionVisitor;
import com.luciad.internal.util.expression.TLinPainterAttribute;
import com.luciad.internal.util.expression.TLinParameter;
import com.luciad.internal.view.lightspeed.layer.plots.TLinGLTypeAdapter;
import com.luciad.util.expression.ILcdExpression;
import com.luciad.util.expression.TLcdExpressionFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

public class GlslExpressionWriter implements ILinExpressionVisitor {

  private final Collection<TLinParameter> parameters = new HashSet<TLinParameter>();
  private final Collection<ALinAttribute> attributes = new HashSet<ALinAttribute>();
  /**
   * Keys have the form name~typeName, so the same name with a different type counts as a new
   * attribute and is added to attributes again.
   */
  private final Set<String> attributeKeys = new HashSet<String>();
  private final Collection<ExpressionFunction> functions = new HashSet<ExpressionFunction>();
  /**
   * Icons in the order they were met; a position in this list is the icon id that the emitted GLSL
   * works with.
   */
  private final List<ILcdIcon> iconMap = new ArrayList<ILcdIcon>();
  private StringBuilder output = new StringBuilder();

  public String toGlsl(ILcdExpression aExpression){
    output = new StringBuilder();
    ((ILinExpression)aExpression).visit(this);
    return output.toString();
  }

  public Collection<ALinAttribute> getCollectedAttributes() {
    return attributes;
  }

  public Collection<TLinParameter> getCollectedParameters() {
    return parameters;
  }

  public Collection<ExpressionFunction> getFunctions() {
    return functions;
  }

  public String getAttributeDeclarations() {
    StringBuilder aHeader = new StringBuilder();
    Set<String> emittedAttributes = new HashSet<>();
    for (ALinAttribute attribute : getCollectedAttributes()) {
      // Two attributes with one name but different types may both be collected; only the first met
      // in HashSet iteration order is declared, so each name is declared once.
      if (!emittedAttributes.contains(attribute.getName())) {
        aHeader.append("attribute ").
            append(TLinGLTypeAdapter.glslAttributeType(attribute.getType())).
            append(" ").
            append(TLinGLTypeAdapter.glslName(attribute.getName(), "a")).
            append(";\n");
        emittedAttributes.add(attribute.getName());
      }
    }
    return aHeader.toString();
  }

  public String getParameterDeclarations() {
    StringBuilder stringBuilder = new StringBuilder();
    for (TLinParameter parameter : getCollectedParameters()) {
      stringBuilder.
          append("uniform ").
          append(TLinGLTypeAdapter.glslParameterType(parameter.getType())).
          append(" ").
          append(TLinGLTypeAdapter.glslName(parameter.getName(), "u")).
          append(";\n");
    }
    return stringBuilder.toString();
  }

  public String getFunctionDefinitions() {
    StringBuilder aHeader = new StringBuilder();
    for (ExpressionFunction func : getFunctions()) {
      // Functions with a null definition add nothing; every other definition is followed by a
      // blank line.
      if (func.getDefinition() != null) {
        aHeader.append(func.getDefinition()).append("\n\n");
      }
    }

    return aHeader.toString();
  }

  public List<ILcdIcon> getIconMap() {
    return iconMap;
  }

  private StringBuilder append(String aText) {
    return output.append(aText);
  }

  @Override
  public <T> void painterAttribute(TLinPainterAttribute aAttribute) {
    switch (aAttribute.getAttribute()) {
    case WORLD_POSITION:
      append("(worldPosition)");
      break;
    case VIEW_POSITION:
      append("(viewPosition)");
      break;
    default:
      throw new IllegalArgumentException("Cannot handle attribute \"" + aAttribute.getAttribute().name() + "\"");
    }
  }

  @Override
  public void function(String aFunctionName, ILinExpression... aParameters) {
    ExpressionFunction function = ExpressionFunction.valueOf(aFunctionName);
    if (function == null) {
      throw new IllegalStateException("Cannot handle function \"" + aFunctionName + "\"");
    }
    if (!functions.contains(function)) {
      functions.add(function);
    }
    // Infix functions put their name between operands, so parameters p0, p1, p2 give (p0 NAME p1
    // NAME p2); others give NAME(p0, p1, p2). With no parameters the result is () or NAME().
    if (function.isInfix()) {
      append("(");
      for (int i = 0; i < aParameters.length; i++) {
        if (i != 0) {
          append(function.getName());
        }
        aParameters[i].visit(this);
      }
      append(")");
    } else {
      append(function.getName()).append("(");
      for (int i = 0; i < aParameters.length; i++) {
        if (i != 0) {
          append(", ");
        }
        aParameters[i].visit(this);
      }
      append(")");
    }
  }

  @Override
  public <I extends Number, T> void map(ILinExpression<I> aIndexExpression, ILinExpression<T>[] aValues, ILinExpression<T> aDefault) {
    if (tryEmitIconMap(aIndexExpression, aValues, aDefault)) {
      return;
    }

    // unfold the map into a chain of nested conditionals on the index
    ILinExpression<T> expression = aDefault;
    // Built from the last value backwards so index 0 ends outermost: values [a, b] with default d
    // become (index == 0.0 ? a : (index == 1.0 ? b : d)). An empty values array emits just d.
    for (int i = aValues.length - 1; i >= 0; i--) {
      expression = (ILinExpression<T>) TLcdExpressionFactory.ifThenElse(
          TLcdExpressionFactory.eq(aIndexExpression, (ILinExpression) TLcdExpressionFactory.constant((float) i)),
          aValues[i],
          expression);
    }
    expression.visit(this);


  }

  // Icons are stored consecutively in the icon map, with the default icon on both ends,
  // so the index only needs to be offset and clamped.
  private <I extends Number, T> boolean tryEmitIconMap(ILinExpression<I> aIndexExpression, ILinExpression<T>[] aValues, ILinExpression<T> aDefault) {
    ILcdIcon defaultIcon = findIcon(aDefault);
    if (defaultIcon == null) {
      return false;
    }
    // Example: with two icons already in the list and three values, the default goes to 2, the
    // values to 3, 4 and 5, and the default again to 6. The index is shifted by 3 and clamped to
    // [2, 6], so index 0 picks 3, index 2 picks 5, and -1 or 7 land on a default.
    float iconMapOffset = iconMap.size();
    iconMap.add(defaultIcon);

    for (ILinExpression aValue : aValues) {
      ILcdIcon icon = findIcon(aValue);
      // When any value is not a plain icon constant, the map falls back to conditionals; icons
      // already added to the list in this call stay in it.
      if (icon == null) {
        return false;
      }
      iconMap.add(icon);
    }
    iconMap.add(defaultIcon);

    ILcdExpression<I> expression = TLcdExpressionFactory.add(aIndexExpression, TLcdExpressionFactory.constant(iconMapOffset + 1f));
    expression = TLcdExpressionFactory.clamp(expression, TLcdExpressionFactory.constant(iconMapOffset), TLcdExpressionFactory.constant(iconMapOffset + aValues.length + 1f));

    ((ILinExpression) expression).visit(this);

    return true;
  }

  private ILcdIcon findIcon(ILinExpression aExpression) {
    // The reference lets the anonymous visitor hand back a result from a local. Only the node's
    // own constant is inspected, so an icon nested inside a function, conditional or map is not
    // found and null is returned.
    final AtomicReference<ILcdIcon> result = new AtomicReference<>(null);
    aExpression.visit(new ILinExpressionVisitor() {
      @Override
      public void function(String aFunctionName, ILinExpression... aParameters) {
      }

      @Override
      public <T> void ifThenElse(ILinExpression<Boolean> aIfExpression, ILinExpression<T> aThenExpression, ILinExpression<T> aElseExpression) {
      }

      @Override
      public <T> void attribute(ALinAttribute<T> aAttribute) {
      }

      @Override
      public <T> void painterAttribute(TLinPainterAttribute aAttribute) {
      }

      @Override
      public <T> void parameter(TLinParameter<T> aParameter) {
      }

      @Override
      public <T> void constant(T aValue) {
        if (aValue instanceof ILcdIcon) {
          result.set((ILcdIcon) aValue);
        }
      }

      @Override
      public <I extends Number, T> void map(ILinExpression<I> aIndexExpression, ILinExpression<T>[] aValues, ILinExpression<T> aDefault) {
      }
    });
    return result.get();
  }

  @Override
  public <T> void ifThenElse(ILinExpression<Boolean> aIfExpression, ILinExpression<T> aThenExpression, ILinExpression<T> aElseExpression) {
    append("(");
    aIfExpression.visit(this);
    append(" ? ");
    aThenExpression.visit(this);
    append(" : ");
    aElseExpression.visit(this);
    append(")");
  }

  @Override
  public <T> void attribute(ALinAttribute<T> aAttribute) {
    // Attributes are recorded once per name and type pair, but the name is written into the output
    // on every use.
    if (!attributeKeys.contains(aAttribute.getName() + "~" + aAttribute.getType().getName())) {
      attributes.add(aAttribute);
      attributeKeys.add(aAttribute.getName() + "~" + aAttribute.getType().getName());
    }

    if (Boolean.class.isAssignableFrom(aAttribute.getType())) {
      // boolean attributes are compared against a 0.5 threshold
      append("( ").append(TLinGLTypeAdapter.glslName(aAttribute.getName(), "a")).append(" > 0.5 )");
    } else {
      append(TLinGLTypeAdapter.glslName(aAttribute.getName(), "a"));
    }
  }

  @Override
  public <T> void parameter(TLinParameter<T> aParameter) {
    // Parameters are offered to the set on every use; duplicates are decided by TLinParameter
    // equality.
    parameters.add(aParameter);
    append(TLinGLTypeAdapter.glslName(aParameter.getName(), "u"));
  }

  @Override
  public <T> void constant(T aValue) {
    if (aValue instanceof ILcdIcon) {
      // Each icon constant gets a new list entry even if the same icon appeared before; with an
      // empty list, the first icon emits float(0) and the next float(1).
      int id = iconMap.size();
      iconMap.add((ILcdIcon) aValue);
      append("float(" + id + ")");
    } else {
      append("(" + TLinGLTypeAdapter.glslValue(aValue) + ")");
    }
  }
}
