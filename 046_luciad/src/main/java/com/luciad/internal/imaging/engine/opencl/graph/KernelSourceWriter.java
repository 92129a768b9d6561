/*
 * Renders a filter program as OpenCL source: the prelude function as written, then a kernel entry
 * point that computes one output pixel by calling the program's main function. Each image2d_t
 * parameter is declared read_only with an extra transformation pointer. Every call or cast that
 * passes such a parameter also passes its transformation, so declarations and calls stay in step.
 * Unsized arrays and pointers become global pointers.
 */
package com.luciad.internal.imaging.engine.opencl.graph;

import com.luciad.internal.imaging.codegen.SourceWriter;
import com.luciad.internal.imaging.codegen.Token;
import com.luciad.internal.imaging.codegen.TokenType;
import com.luciad.internal.imaging.codegen.ast.ArraySize;
import com.luciad.internal.imaging.codegen.ast.ArrayType;
import com.luciad.internal.imaging.codegen.ast.AstNode;
import com.luciad.internal.imaging.codegen.ast.CallExpression;
import com.luciad.internal.imaging.codegen.ast.CastExpression;
import com.luciad.internal.imaging.codegen.ast.DeclarationSpecifiers;
import com.luciad.internal.imaging.codegen.ast.DeclarationStatement;
import com.luciad.internal.imaging.codegen.ast.Declarator;
import com.luciad.internal.imaging.codegen.ast.FunctionDefinition;
import com.luciad.internal.imaging.codegen.ast.IdentifierExpression;
import com.luciad.internal.imaging.codegen.ast.InitDeclarator;
import com.luciad.internal.imaging.codegen.ast.Initializer;
import com.luciad.internal.imaging.codegen.ast.ParameterDeclaration;
import com.luciad.internal.imaging.codegen.ast.PointerType;
import com.luciad.internal.imaging.codegen.ast.TypeSpecifier;
import com.luciad.internal.imaging.codegen.ast.VariableReference;
import com.luciad.internal.imaging.filter.FilterProgram;
import com.luciad.util.collections.CompactList;

import java.util.List;

/**
 * Specialized source renderer for synthesizing the OpenCL image kernel used by this engine.
 */
class KernelSourceWriter extends SourceWriter<KernelSourceWriter> {

  /**
   * The entry point name of every generated kernel; the stage's main function keeps its own name
   * and is called from it.
   */
  public static final String KERNEL_NAME = "applyFilter";

  /**
   * Clears earlier output so one writer can be reused, then writes the prelude followed by the main
   * function wrapped as a kernel named KERNEL_NAME.
   */
  public String generateSource(FilterProgram aRootStage) {
    reset();

    aRootStage.getPreludeFunction().accept(this);
    writeKernelFunction(aRootStage.getMainFunction());

    return toSource();
  }

  private void writeKernelFunction(FunctionDefinition aFunc) {
    String stageFunctionName = aFunc.getIdentifier().getName();
    List<ParameterDeclaration> params = aFunc.getParameters();

    // For a main function with one image2d_t parameter src, the header lists src, then src_trans,
    // then out and out_trans.
    append("\n");
    append("kernel void ")
            .append(KERNEL_NAME)
            .append("(");
    writeParameters(params);
    // The separator is written only when parameters exist, so a parameterless main yields just out
    // and out_trans.
    if (params.size() > 0) {
      append(", ");
    }
    append("write_only image2d_t out");
    writeTransformationParam("out");
    append(") {\n");

    append("  int2 outCoord = dest_coord();\n");
    // The body runs only when the guard call returns true for outCoord.
    append("  if(image_contains_i_for_write_only_image(out, out_trans, outCoord)) {\n");

    // Each parameter is passed straight through by name; wrapping them as VariableReference lets
    // writeArguments add the matching _trans argument for images.
    List<VariableReference> arguments = new CompactList<VariableReference>();
    for (int i = 0; i < params.size(); ++i) {
      ParameterDeclaration pp = params.get(i);
      arguments.add(new VariableReference(pp.getIdentifier(), pp));
    }

    append("    ");
    // Builds the statement float4 outValue = f(args) as syntax nodes and renders it with this
    // writer, so argument expansion applies.
    new DeclarationStatement(new DeclarationSpecifiers(
            new Token[]{new Token("float4", TokenType.IDENTIFIER)}),
            new InitDeclarator[]{
                    new InitDeclarator(new Declarator(new IdentifierExpression(new Token("outValue", TokenType.IDENTIFIER))),
                            new Initializer(
                                    new CallExpression(
                                            new IdentifierExpression(new Token(stageFunctionName, TokenType.IDENTIFIER)),
                                            arguments, null))
                    )
            }).accept(this);

    append("\n");
    append("    outValue = denormalize_pixel(outValue, out_trans);\n");
    append("    write_imagef(out, outCoord, outValue);\n");
    append("  }" + "\n");
    append("}" + "\n");
  }

  /**
   * Whitespace tokens are dropped and the rest are joined by single spaces; for example, the
   * tokens const, whitespace, float4 become const float4.
   */
  public void visit(DeclarationSpecifiers aStmt) {
    boolean aFirst = true;
    for (Token iter : aStmt.getTokens()) {
      if (iter.getType().equals(TokenType.WHITESPACE)) {
        continue;
      }

      if (!aFirst) {
        append(" ");
      }

      append(iter.getText());
      aFirst = false;
    }
  }

  public void visit(CallExpression aExpr) {
    aExpr.getChild(CallExpression.FUNCTION).accept(this);
    append("(");
    writeArguments(aExpr.getChildren(CallExpression.ARGUMENTS));
    append(")");
  }

  /**
   * Rendered as (type)(args), with image arguments expanded the same way as in calls.
   */
  public void visit(CastExpression aCastExpr) {
    append("(");
    aCastExpr.getChild(CastExpression.TYPE).accept(this);
    append(")(");
    writeArguments(aCastExpr.getChildren(CastExpression.ARGUMENTS));
    append(")");
  }

  private void writeArguments(List<? extends AstNode> args) {
    if (!args.isEmpty()) {
      for (int i = 0; i < args.size(); ++i) {
        AstNode arg = args.get(i);
        if (i > 0) {
          append(", ");
        }

        arg.accept(this);

        // Image arguments are followed by their transformation argument
        if (arg instanceof VariableReference) {
          VariableReference ref = (VariableReference) arg;
          AstNode refTarget = ref.getTarget();
          if ((refTarget instanceof ParameterDeclaration)) {
            ParameterDeclaration pp = (ParameterDeclaration) refTarget;
            // The check uses the declared type's name, so only image2d_t parameters gain a
            // transformation argument; for example, src becomes src, src_trans.
            if (pp.getTypeName().getName().equals("image2d_t")) {
              append(", ");
              append(transformationName(ref.getIdentifier().getName()));
            }
          }
        }
      }
    }
  }

  @Override
  public void visit(ParameterDeclaration aExpr) {
    boolean isImage = aExpr.getTypeName().getName().equals("image2d_t");
    if (isImage) {
      // Qualifiers are written before super.visit so they precede the type in the declaration.
      append("read_only ");
    }

    TypeSpecifier storage = aExpr.getChild(ParameterDeclaration.TYPE_SPECIFIER);
    // Array and pointer parameters are placed in global memory; for example, an unsized float[]
    // parameter gets global, then float and an asterisk, then its name.
    if (storage instanceof ArrayType || storage instanceof PointerType) {
      append("global ");
    }
    super.visit(aExpr);
    if (isImage) {
      writeTransformationParam(aExpr.getIdentifier().getName());
    }
  }

  @Override
  public void visit(ArrayType aType) {
    TypeSpecifier st = aType.getChild(ArrayType.ELEMENT_TYPE);
    ArraySize size = aType.getChild(ArrayType.SIZE);
    // An array without a size is written as its element type followed by a pointer; sized arrays
    // keep the default rendering.
    if (size == null) {
      if (st != null) {
        visit(st);
      }
      append("* ");
    } else {
      super.visit(aType);
    }
  }

  private KernelSourceWriter writeTransformationParam(String aImageName) {
    // Produces text such as , constant transformation_t* src_trans for image src; the leading
    // comma needs it to follow the image parameter directly.
    return append(", constant transformation_t* ").append(transformationName(aImageName));
  }

  private String transformationName(String aImageName) {
    return aImageName + "_trans";
  }
}
