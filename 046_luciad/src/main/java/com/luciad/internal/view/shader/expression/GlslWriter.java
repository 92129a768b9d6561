/*
 * Translates an expression tree into a GLSL expression string and collects what the surrounding
 * shader must declare: attributes, uniforms, the built-in functions used and an ordered list of
 * icons. generate resets only the output text and the collections keep growing, so one writer can
 * translate several expressions and then emit one set of declarations and function sources. Icon
 * constants are written as their index in the icon list, so getIcons is read after all generate
 * calls and matched by position.
 */
package com.luciad.internal.view.shader.expression;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.util.expression.Attribute;
import com.luciad.internal.util.expression.BuiltinAttribute;
import com.luciad.internal.util.expression.ExpressionNode;
import com.luciad.internal.util.expression.ExpressionVisitor;
import com.luciad.internal.util.expression.Parameter;
import com.luciad.internal.view.opengl.shader.glsl.GlslUtil;
import com.luciad.util.expression.Expression;
import com.luciad.util.expression.TLcdExpressionFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

public class GlslWriter implements ExpressionVisitor {

  private final Collection<Parameter> uniforms = new HashSet<>();
  private final Collection<Attribute> attributes = new HashSet<>();
  /**
   * Keys of the form name~typeName, so an attribute is recorded once per name and type pair even
   * when several Attribute objects describe it.
   */
  private final Set<String> attributeKeys = new HashSet<>();
  private final Collection<BuiltinFunction> usedFunctions = new HashSet<>();
  private final List<ILcdIcon> icons = new ArrayList<>();

  private StringBuilder output = new StringBuilder();

  public String generate(Expression aExpression) {
    output = new StringBuilder();
    ((ExpressionNode) aExpression).visit(this);
    return output.toString();
  }

  public Collection<Attribute> getAttributes() {
    return attributes;
  }

  public Collection<Parameter> getUniforms() {
    return uniforms;
  }

  public Collection<BuiltinFunction> getUsedFunctions() {
    return usedFunctions;
  }

  /**
   * Emits one declaration per name: if the same name was collected with two types, only the one
   * met first in the set's iteration order is declared.
   */
  public String buildAttributeDeclarations() {
    StringBuilder output = new StringBuilder();
    Set<String> passed = new HashSet<>();
    for (Attribute attr : getAttributes()) {
      if (!passed.contains(attr.getName())) {
        output.append("attribute ").append(GlslUtil.attributeTypeName(attr.getType())).append(" ").append(GlslUtil.prefixedName(attr.getName(), "a"))
            .append(";\n");
        passed.add(attr.getName());
      }
    }
    return output.toString();
  }

  public String buildUniformDeclarations() {
    StringBuilder output = new StringBuilder();
    for (Parameter uniform : getUniforms()) {
      output.append("uniform ").append(GlslUtil.uniformTypeName(uniform.getType())).append(" ").append(GlslUtil.prefixedName(uniform.getName(), "u"))
          .append(";\n");
    }
    return output.toString();
  }

  /**
   * Functions without a source are plain GLSL functions or operators and need no definition;
   * custom ones get their text followed by a blank line.
   */
  public String buildFunctionSources() {
    StringBuilder output = new StringBuilder();
    for (BuiltinFunction bfn : getUsedFunctions()) {
      if (bfn.getSource() != null) {
        output.append(bfn.getSource()).append("\n\n");
      }
    }
    return output.toString();
  }

  public List<ILcdIcon> getIcons() {
    return icons;
  }

  private StringBuilder append(String aStr) {
    return output.append(aStr);
  }

  @Override
  public <T> void appendBuiltinAttribute(BuiltinAttribute aAttribute) {
    // Only these two attribute types have GLSL names; any other type falls through to the
    // exception.
    switch (aAttribute.getAttributeType()) {
      case WORLD_POSITION:
        append("(worldPosition)");
        return;
      case VIEW_POSITION:
        append("(viewPosition)");
        return;
    }

    throw new IllegalArgumentException("Cannot handle attribute \"" + aAttribute.getAttributeType().name() + "\"");
  }

  @Override
  public void appendFunction(String aFunctionName, ExpressionNode... aArguments) {
    // The lookup uses the enum constant name, such as VIEW_SIZE_TO_WORLD, not the GLSL name.
    BuiltinFunction fn = BuiltinFunction.valueOf(aFunctionName);
    if (fn == null) {
      throw new IllegalStateException("Cannot handle function \"" + aFunctionName + "\"");
    } else if (!usedFunctions.contains(fn)) {
      usedFunctions.add(fn);
    }
    // Infix operators go between the arguments inside parentheses, so ADD with a, b, c becomes
    // (a+b+c); other functions are written as calls like clamp(x, lo, hi).
    if (fn.isInfix()) {
      append("(");
      for (int i = 0; i < aArguments.length; i++) {
        if (i != 0) {
          append(fn.getName());
        }
        aArguments[i].visit(this);
      }
      append(")");
    } else {
      append(fn.getName()).append("(");
      for (int i = 0; i < aArguments.length; i++) {
        if (i != 0) {
          append(", ");
        }
        aArguments[i].visit(this);
      }
      append(")");
    }
  }

  @Override
  public <I extends Number, T> void appendMinimum(ExpressionNode<I> aSelector, ExpressionNode<T>[] aSubExpressions, ExpressionNode<T> aFallback) {
    if (tryAppendIcons(aSelector, aSubExpressions, aFallback)) {
      return;
    }
    // Builds the chain from the last case inwards, and each test compares the selector with the
    // case index within 0.001. With two cases, selector 0 gives case 0, else 1 gives case 1, else
    // the fallback; the built tree is then written by visiting it.
    ExpressionNode<T> result = aFallback;
    for (int i = aSubExpressions.length - 1; i >= 0; i--) {
      Expression condition = TLcdExpressionFactory.equal(aSelector, (ExpressionNode) TLcdExpressionFactory.constant((float) i), 0.001f);
      result = (ExpressionNode<T>) TLcdExpressionFactory.ifThenElse(condition, aSubExpressions[i], result);
    }
    result.visit(this);
  }

  /**
   * Stores the fallback at base = icons.size(), the n cases at base+1 to base+n and the fallback
   * again at base+n+1, then writes clamp(selector + base + 1, base, base + n + 1). With base 3 and
   * two cases, selector 0 gives 4 (case 0), and selector -2 or 9 clamps to 3 or 6, both the
   * fallback. Icons added before a non-icon case is found stay in the list.
   */
  private <I extends Number, T> boolean tryAppendIcons(ExpressionNode<I> aSelector, ExpressionNode<T>[] aSubExpressions, ExpressionNode<T> aFallback) {
    // check if all expressions are icons
    ILcdIcon fallbackIcon = findIcon(aFallback);
    if (fallbackIcon == null) {
      return false;
    }
    float iconSelector = icons.size();
    icons.add(fallbackIcon);
    for (ExpressionNode<T> sub : aSubExpressions) {
      ILcdIcon icon = findIcon(sub);
      if (icon == null) {
        return false;
      }
      icons.add(icon);
    }
    icons.add(fallbackIcon);

    // limit and cast iconID
    Expression<Float> iconID = TLcdExpressionFactory.add(aSelector, TLcdExpressionFactory.constant(iconSelector + 1f));
    iconID = TLcdExpressionFactory.clamp(iconID, TLcdExpressionFactory.constant(iconSelector), TLcdExpressionFactory.constant(iconSelector + aSubExpressions.length + 1f));

    ((ExpressionNode) iconID).visit(this);

    return true;
  }

  private ILcdIcon findIcon(ExpressionNode aExpression) {
    // IconFinder reacts only to the visited node itself, so only a node that is an icon constant
    // yields an icon; anything else leaves null.
    AtomicReference<ILcdIcon> result = new AtomicReference<>(null);
    aExpression.visit(new IconFinder(this, result));
    return result.get();
  }

  public <T> void appendConditional(ExpressionNode<Boolean> aCondition, ExpressionNode<T> aTrue, ExpressionNode<T> aFalse) {
    append("(");
    aCondition.visit(this);
    append(" ? ");
    aTrue.visit(this);
    append(" : ");
    aFalse.visit(this);
    append(")");
  }

  @Override
  public <T> void appendAttribute(Attribute<T> aAttribute) {
    if (!attributeKeys.contains(aAttribute.getName() + "~" + aAttribute.getType().getName())) {
      attributes.add(aAttribute);
      attributeKeys.add(aAttribute.getName() + "~" + aAttribute.getType().getName());
    }
    // A boolean attribute is compared with 0.5, which turns its numeric value into a GLSL bool.
    if (Boolean.class.isAssignableFrom(aAttribute.getType())) {
      append("( ").append(GlslUtil.prefixedName(aAttribute.getName(), "a")).append(" > 0.5 )");
    } else {
      append(GlslUtil.prefixedName(aAttribute.getName(), "a"));
    }
  }

  @Override
  public <T> void appendUniform(Parameter<T> aParameter) {
    uniforms.add(aParameter);
    append(GlslUtil.prefixedName(aParameter.getName(), "u"));
  }

  @Override
  public <T> void appendConstant(T aValue) {
    if (aValue instanceof ILcdIcon) {
      // The icon's index in the list becomes its ID, so the first icon collected is written
      // float(0).
      int iconID = icons.size();
      icons.add((ILcdIcon) aValue);
      append("float(" + iconID + ")");
    } else {
      append("(" + GlslUtil.toLiteral(aValue) + ")");
    }
  }

}
