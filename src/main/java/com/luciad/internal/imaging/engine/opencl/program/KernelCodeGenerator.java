/*
 * Turns a kernel definition into OpenCL text. It first emits the compilation unit through the
 * inherited visitor, with overrides that adapt parameters, call arguments and constructor syntax.
 * It then appends an applyFilter kernel that calls the kernel function once per output pixel. Each
 * image2d_t parameter gets a read_only qualifier and a companion transformation pointer named
 * after it plus _trans, both in declarations and at call sites, so the function's signature and
 * the call from applyFilter stay in step. Text accumulates in inherited state, which generate
 * resets first.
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
 * This code generator creates code for one kernel. It creates parameters
 * that are specific for images (such as the image transformation) and adapts the kernel
 * parameters such that they match CL memory spaces.
 * (e.g. a float[] becomes a global float*).
 */
class KernelCodeGenerator extends TLinCishDefaultCodeGenerator<KernelCodeGenerator> {

  public static final String APPLY_FILTER_NAME = "applyFilter";

  KernelCodeGenerator() {
  }

  /**
   * reset discards text from an earlier call, so one instance could be reused. The wrapper is
   * emitted after the compilation unit because it calls a function defined there.
   */
  public String generate(TLinImageKernelDefinition aKernelDefinition) {
    this.reset();
    this.visit(aKernelDefinition.getCompilationUnit());
    generateKernelFunction(aKernelDefinition.getKernelFunction());
    String code = getCode();
    return code;
  }

  /**
   * Generates a kernel holder function that calls the wrapped kernel for every image output pixel.
   */
  private void generateKernelFunction(TLinCishFunctionDefinition aFunctionDefinition) {
    // For a kernel function float4 f(image2d_t src, float k), this emits roughly kernel void
    // applyFilter(read_only image2d_t src, constant transformation_t* src_trans, float k,
    // write_only image2d_t out, constant transformation_t* out_trans). Its body, inside the bounds
    // check, holds float4 outValue = f(src, src_trans, k);.
    String name = aFunctionDefinition.getName().getName();

    List<? extends TLinCishParameterDeclaration> parameters = aFunctionDefinition.getParameters();
    append("\n");
    append("kernel void ").append(APPLY_FILTER_NAME).append("(");
    visitCommaSeparated(parameters);

    // The separating comma is added only when there are user parameters, so a parameterless kernel
    // gives applyFilter(write_only image2d_t out, ...).
    if (parameters.size() > 0) {
      append(", ");
    }
    append("write_only image2d_t out");
    appendImageTransformParameter("out");
    append(") {\n");
    append("  int2 outCoord = dest_coord();\n");
    // Work items whose coordinate falls outside the output image write nothing. out_trans is the
    // parameter appended just above.
    append("  if(image_contains_i_for_write_only_image(out, out_trans, outCoord)) {\n");
    List<ALinCishExpression> params = new TLcdArrayList<ALinCishExpression>();
    // Each parameter becomes a variable expression linked back to its declaration. This lets
    // appendArguments recognise image parameters and add their _trans argument.
    for (int i = 0; i < parameters.size(); i++) {
      TLinCishParameterDeclaration param = parameters.get(i);
      params.add(new TLinCishVariableExpression(param.getName(), param));
    }

    // float4 outValue = <kernel>(<all kernel parameters>);
    append("    ");
    // The call is built as an AST and visited rather than written as text, so it goes through
    // visit(TLinCishCallExpression) and image arguments get their transformation appended.
    new TLinCishDeclaration(new TLinCishDeclarationSpecifiers(new TLinCishToken[]{new TLinCishToken("float4",
                                                                                ELinCishTokenType.Identifier)}),
                            new TLinCishInitDeclarator[]{new TLinCishInitDeclarator(
                                new TLinCishIdentifierDeclarator(
                                    new TLinCishIdentifier(new TLinCishToken("outValue", ELinCishTokenType.Identifier))),
                                new TLinCishInitializer(new TLinCishCallExpression(
                                    new TLinCishIdentifier(new TLinCishToken(name, ELinCishTokenType.Identifier)),
                                    params,
                                    null)))}).accept(this);
    append("\n");
    append("    outValue = denormalize_pixel(outValue, out_trans);\n");
    append("    write_imagef(out, outCoord, outValue);\n");
    append("  }\n");
    append("}\n");
  }

  /**
   * Tokens of the Kernel type are dropped, so applyFilter is the only function emitted with the
   * kernel qualifier and the kernel function becomes an ordinary function that applyFilter can
   * call. The remaining tokens are joined by single spaces.
   */
  public void visit(TLinCishDeclarationSpecifiers aSpecifiers) {
    boolean first = true;
    for (TLinCishToken token : aSpecifiers.getTokens()) {
      if (token.getType().equals(ELinCishTokenType.Kernel)) {
        continue;
      }
      if (!first) {
        append(" ");
      }
      append(token.getText());
      first = false;
    }
  }


  public void visit(TLinCishCallExpression aNode) {
    aNode.getChild(TLinCishCallExpression.NAME).accept(this);
    append("(");
    List<? extends ALinCishASTNode> nodes = aNode.getChildren(TLinCishCallExpression.ARGUMENT_EXPRESSION);
    appendArguments(nodes);
    append(")");
  }

  /**
   * Emits the OpenCL vector literal form, for example (float4)(a, b, c, d).
   */
  public void visit(TLinCishConstructorExpression aNode) {
    append("(");
    aNode.getChild(TLinCishConstructorExpression.TYPE).accept(this);
    append(")(");
    List<? extends ALinCishASTNode> nodes = aNode.getChildren(TLinCishConstructorExpression.ARGUMENT_EXPRESSION);
    appendArguments(nodes);
    append(")");
  }

  /**
   * After an argument that names an image2d_t parameter, this appends that image's transformation,
   * so f(src, k) becomes f(src, src_trans, k). That matches the extra parameter the declaration
   * override adds, for calls inside the compilation unit as well as in applyFilter.
   */
  private void appendArguments(List<? extends ALinCishASTNode> aNodes) {
    if (!aNodes.isEmpty()) {
      for (int i = 0; i < aNodes.size(); i++) {
        ALinCishASTNode node = aNodes.get(i);
        if (i > 0) {
          append(", ");
        }
        node.accept(this);

        if (node instanceof TLinCishVariableExpression) {
          TLinCishVariableExpression var = (TLinCishVariableExpression) node;
          ALinCishASTNode def = var.getDefinition();
          if (def instanceof TLinCishParameterDeclaration) {
            TLinCishType type = ((TLinCishParameterDeclaration) def).getType();
            if (type.getName().equals("image2d_t")) {
              append(", ");
              //append kernel param for the transformation
              append(transformName(var.getName().getName()));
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
    if (declarator instanceof TLinCishArrayDeclarator || declarator instanceof TLinCishPointerDeclarator) {
      append("global ");
    }
    super.visit(parameterDeclaration);
    if (isImage) {
      appendImageTransformParameter(parameterDeclaration.getName().getName());
    }
  }

  @Override
  public void visit(TLinCishArrayDeclarator aDeclarator) {
    ALinCishDeclarator declarator = aDeclarator.getChild(TLinCishArrayDeclarator.DECLARATOR);
    ALinCishExpression size = aDeclarator.getChild(TLinCishArrayDeclarator.SIZE);
    // An array without a size is written as a pointer, which together with the global prefix lets
    // the kernel take a buffer. Sized arrays keep the default output.
    if (size == null) {
      append("* ");
      if (declarator != null) {
        this.visitSubDeclarator(declarator);
      }
    } else {
      super.visit(aDeclarator);
    }
  }

  private KernelCodeGenerator appendImageTransformParameter(String aImageParamName) {
    // Shared by image parameters and the out image, so the naming always comes from transformName.
    return append(", constant transformation_t* ").append(transformName(aImageParamName));
  }

  private String transformName(String aImageParamName) {
    return aImageParamName + "_trans";
  }
}
