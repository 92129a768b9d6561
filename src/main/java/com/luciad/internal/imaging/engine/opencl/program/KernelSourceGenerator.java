/*
 * Writes the OpenCL text for one image operator. generate emits the helper code of the
 * definition's compilation unit, then a wrapper kernel named applyFilter that evaluates the user's
 * kernel function for each destination pixel and writes the result. The overrides adapt the
 * default output to OpenCL: they drop the kernel qualifier from declarations, mark image
 * parameters read_only and array or pointer parameters global, and turn unsized arrays into
 * pointers. They also add a transformation parameter after every image parameter, and a
 * transformation argument after every image argument passed on from a parameter.
 */
package com.luciad.internal.imaging.engine.opencl.program;

import com.luciad.internal.imaging.filter.TLinImageKernelDefinition;
import com.luciad.internal.imaging.lang.ELinCishTokenType;
import com.luciad.internal.imaging.lang.TLinCishDefaultCodeGenerator;
import com.luciad.internal.imaging.lang.TLinCishToken;
import com.luciad.internal.imaging.lang.ast.ALinCishASTNode;
import com.luciad.internal.imaging.lang.ast.ALinCishDeclarator;
import com.luciad.internal.imaging.lang.ast.ALinCishExpression;
import com.luciad.internal.imaging.lang.ast.TLinCishArrayDeclarator;
import com.luciad.internal.imaging.lang.ast.TLinCishCallExpression;
import com.luciad.internal.imaging.lang.ast.TLinCishConstructorExpression;
import com.luciad.internal.imaging.lang.ast.TLinCishDeclaration;
import com.luciad.internal.imaging.lang.ast.TLinCishDeclarationSpecifiers;
import com.luciad.internal.imaging.lang.ast.TLinCishFunctionDefinition;
import com.luciad.internal.imaging.lang.ast.TLinCishIdentifier;
import com.luciad.internal.imaging.lang.ast.TLinCishIdentifierDeclarator;
import com.luciad.internal.imaging.lang.ast.TLinCishInitDeclarator;
import com.luciad.internal.imaging.lang.ast.TLinCishInitializer;
import com.luciad.internal.imaging.lang.ast.TLinCishParameterDeclaration;
import com.luciad.internal.imaging.lang.ast.TLinCishPointerDeclarator;
import com.luciad.internal.imaging.lang.ast.TLinCishType;
import com.luciad.internal.imaging.lang.ast.TLinCishVariableExpression;
import com.luciad.util.collections.TLcdArrayList;

import java.util.List;

/**
 * Extends the default code generator to write OpenCL kernel code.
 */
class KernelSourceGenerator extends TLinCishDefaultCodeGenerator<KernelSourceGenerator> {

  /**
   * reset clears the output of any earlier call, so one generator can be reused. The wrapper must
   * come after the helpers because it calls the user function by name.
   */
  public String generate(TLinImageKernelDefinition aKernelDefinition) {
    reset();

    //write helper functions
    visit(aKernelDefinition.getCompilationUnit());

    //write kernel method
    writeKernelFunction(aKernelDefinition.getKernelFunction());

    return getCode();
  }

  /**
   * Writes the kernel method for the filter.
   *
   * @param aFunctionDefinition the kernel methods definition.
   */
  private void writeKernelFunction(TLinCishFunctionDefinition aFunctionDefinition) {
    //kernel function name
    String name = aFunctionDefinition.getName().getName();
    //kernel parameters
    List<? extends TLinCishParameterDeclaration> parameters = aFunctionDefinition.getParameters();

    append("\n");

    //Function declaration.
    append("kernel void ").append("applyFilter");
    //Parameters
    append("(");
    visitCommaSeparated(parameters);
    // The separator is only needed when user parameters come before the output image.
    if (parameters.size() > 0) {
      append(", ");
    }
    append("write_only image2d_t out");
    appendImageTransformParam("out");
    append(") {\n");
    //function body

    append("  int2 outCoord = dest_coord();\n");
    // Only pixels that the output image contains, according to out and its transformation, are
    // computed and written.
    append("  if(image_contains_i_for_write_only_image(out, out_trans, outCoord)) {\n");

    //the user defined kernel method is run for every destination pixel.

    //create argument list for method call
    List<ALinCishExpression> params = new TLcdArrayList<>();

    // Each parameter is passed on under its own name; image parameters get their _trans argument
    // in appendArguments.
    for (int i = 0; i < parameters.size(); i++) {
      TLinCishParameterDeclaration param = parameters.get(i);
      params.add(new TLinCishVariableExpression(param.getName(), param));
    }

    append("    ");
    // Built as an AST node and visited rather than appended as text, so the call goes through the
    // visit overrides. For example, a function blur(image2d_t src, float r) is called as blur(src,
    // src_trans, r), and its result is stored in a float4 named outValue.
    new TLinCishDeclaration(new TLinCishDeclarationSpecifiers(new TLinCishToken("float4", ELinCishTokenType.Identifier)),
                                         new TLinCishInitDeclarator(new TLinCishIdentifierDeclarator(new TLinCishIdentifier(new TLinCishToken("outValue", ELinCishTokenType.Identifier))), new TLinCishInitializer(new TLinCishCallExpression(new TLinCishIdentifier(new TLinCishToken(name, ELinCishTokenType.Identifier)), params, null)))).accept(this);
    append("\n");
    // The user function's result is converted with the output transformation before it is written.
    append("    outValue = denormalize_pixel(outValue, out_trans);\n");
    append("    write_imagef(out, outCoord, outValue);\n");

    append("  }\n");

    append("}\n");
  }

  @Override
  public void visit(TLinCishDeclarationSpecifiers aSpecifiers) {
    boolean first = true;
    //write all specifier tokens except the kernel qualifier
    for (TLinCishToken token : aSpecifiers.getTokens()) {
      // Leaving out the kernel qualifier makes the user's kernel function an ordinary function, so
      // applyFilter is the only kernel entry point in the generated code.
      if (!token.getType().equals(ELinCishTokenType.Kernel)) {
        if (!first) {
          append(" ");
        }
        append(token.getText());
        first = false;
      }
    }
  }

  @Override
  public void visit(TLinCishCallExpression aNode) {
    aNode.getChild(TLinCishCallExpression.NAME).accept(this);
    append("(");
    List<? extends ALinCishASTNode> nodes = aNode.getChildren(TLinCishCallExpression.ARGUMENT_EXPRESSION);
    appendArguments(nodes);
    append(")");
  }

  @Override
  public void visit(TLinCishConstructorExpression aNode) {
    append("(");
    aNode.getChild(TLinCishConstructorExpression.TYPE).accept(this);
    append(")(");
    List<? extends ALinCishASTNode> nodes = aNode.getChildren(TLinCishConstructorExpression.ARGUMENT_EXPRESSION);
    appendArguments(nodes);
    append(")");
  }

  /**
   * Commas go between arguments, and each image parameter's transformation is inserted right after
   * it. This keeps calls in line with the extra transformation parameter declared for each image
   * parameter.
   */
  private void appendArguments(List<? extends ALinCishASTNode> aNodes) {
    if (!aNodes.isEmpty()) {
      for (int i = 0; i < aNodes.size(); i++) {
        ALinCishASTNode node = aNodes.get(i);

        if (i > 0) {
          append(", ");
        }

        node.accept(this);

        //if we're passing an image as a parameter, also pass the corresponding transformation
        if (node instanceof TLinCishVariableExpression) {
          TLinCishVariableExpression var = (TLinCishVariableExpression) node;
          ALinCishASTNode def = var.getDefinition();
          // Only variables that name a parameter get a transformation; an image held in a local
          // variable has no _trans companion.
          if (def instanceof TLinCishParameterDeclaration) {
            TLinCishType type = ((TLinCishParameterDeclaration) def).getType();
            if (type.getName().equals("image2d_t")) {
              append(", ");
              append(transformParamName(var.getName().getName()));
            }
          }
        }
      }
    }
  }

  @Override
  public void visit(TLinCishParameterDeclaration parameterDeclaration) {
    TLinCishType type = parameterDeclaration.getType();
    boolean isImage = type.getName().equals("image2d_t");

    if (isImage) {
      append("read_only ");
    }

    ALinCishDeclarator declarator = parameterDeclaration.getChild(TLinCishParameterDeclaration.DECLARATOR);
    // Array and pointer parameters refer to buffers, so they are placed in the global address
    // space.
    if (declarator instanceof TLinCishArrayDeclarator || declarator instanceof TLinCishPointerDeclarator) {
      append("global ");
    }

    super.visit(parameterDeclaration);

    if (isImage) {
      appendImageTransformParam(parameterDeclaration.getName().getName());
    }
  }

  @Override
  public void visit(TLinCishArrayDeclarator aDeclarator) {
    ALinCishDeclarator declarator = aDeclarator.getChild(TLinCishArrayDeclarator.DECLARATOR);
    ALinCishExpression size = aDeclarator.getChild(TLinCishArrayDeclarator.SIZE);
    // An unsized array such as float v[] is written as a pointer, so with the global prefix the
    // parameter reads as global float * v; sized arrays keep the default output.
    if (size == null) {
      append("* ");
      if (declarator != null) {
        visitSubDeclarator(declarator);
      }
    } else {
      super.visit(aDeclarator);
    }
  }

  private KernelSourceGenerator appendImageTransformParam(String aImageParamName) {
    return append(", constant transformation_t* ").append(transformParamName(aImageParamName));
  }

  /**
   * Image src pairs with src_trans, and the output image out with out_trans.
   */
  private String transformParamName(String aImageParamName) {
    return aImageParamName + "_trans";
  }
}
