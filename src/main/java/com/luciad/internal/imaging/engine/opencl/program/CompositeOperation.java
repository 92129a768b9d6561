/*
 * Runs the composite kernel that merges input images into one output. buildNode first builds each
 * input's GPU image, then creates the kernel and binds the output, sized from the output node's
 * extended rectangle. It then rebinds the kernel's image and metadata arguments for each input in
 * turn. Input 0 always covers the whole output, while each later input covers only the region its
 * corners map to.
 */
package com.luciad.internal.imaging.engine.opencl.program;

import com.luciad.internal.imaging.engine.opencl.ClImage;
import com.luciad.internal.imaging.lang.ast.TLinCishParameterDeclaration;
import com.luciad.internal.imaging.operator.util.TLinImageOperatorUtil;
import com.luciad.internal.util.TLinMath;
import com.luciad.internal.view.lightspeed.resources.opencl.TLinCLKernel;

import java.awt.Rectangle;
import java.util.List;

public class CompositeOperation extends ImageKernelProgram {

  private final ImageProgramSupport[] inputs;
  private final CompiledKernel kernel;

  public CompositeOperation(ImageProgramSupport[] aInputs, CompiledKernel aKernel) {
    inputs = aInputs;
    kernel = aKernel;
  }

  public ImageProgramSupport[] getInputs() {
    return inputs;
  }

  public CompiledKernel getKernel2() {
    return kernel;
  }

  @Override
  public CLImageBinding buildNode(
          CLContext2 aCLContext,
          ProgramBinding aCLImageFilter,
          ClImage aOutputCLImage) {
    ClProgram.ImageParameter outParam = kernel.getOutputParameter();
    ClImageNode outputNode = aCLImageFilter.getNodes().get(outParam.getNodeIndex2());
    Rectangle outputRectangle = outputNode.getExtendedRectangle();

    // An output parameter must always be produced; an intermediate with an empty region skips all
    // kernel work.
    if (outParam.getQualifier() == ClProgram.ParameterQualifier.OUTPUT || outputRectangle.width > 0 && outputRectangle.height > 0) {
      CLImageBinding[] inputImages = new CLImageBinding[inputs.length];
      for (int i1 = 0; i1 < inputs.length; i1++) {
        // Inputs get a null output image, so each allocates its own.
        inputImages[i1] = inputs[i1].buildNode(aCLContext, aCLImageFilter, null);
      }

      TLinCLKernel clKernel = aCLContext.createKernel(kernel.getSourceCode(), kernel.getKernelName());

      List<TLinCishParameterDeclaration> kernelParams = kernel.getOpKernel().getDefinition().getKernelFunction().getParameters();
      // Output arguments start at index 2, after the input image at 0 and its metadata at 1.
      CLImageBinding outImage = setupOutput(aCLContext, outParam, outputNode, clKernel, 2, aOutputCLImage);

      List<ClProgram.ProgramParameter> inParams = kernel.getInputParameters();
      for (int i1 = 0; i1 < inParams.size(); i1++) {
        ClProgram.ImageParameter param = (ClProgram.ImageParameter) inParams.get(i1);
        CLImageBinding inputImage = inputImages[i1];
        ClImageNode inputNode = aCLImageFilter.getNodes().get(param.getNodeIndex2());
        KernelArgMetadata imageMetadata = createInputMetadata(inputNode, inputImage, outputNode);
        String imageName = kernelParams.get(0).getName().getName();
        // Arguments 0 and 1 are overwritten on each pass, so the same kernel object is rebound for
        // every input in turn.
        aCLContext.setKernelArg(clKernel, 0, KernelArgType.IMAGE_2D, inputImage.getCLImage());
        setInputMetadata(aCLContext, clKernel, 1, imageMetadata, imageName);
        int x;
        int y;
        int w;
        int h;
        // The first input spans the full output, which is why createExpanded moves the main tile
        // to index 0.
        if (i1 == 0) {
          x = y = 0;
          w = outputRectangle.width;
          h = outputRectangle.height;
        } else {
          Rectangle ir = inputImage.getRectangle();
          // Maps the input's corners into output pixels, then rounds outward with a small
          // tolerance: x0f=-3.2 floors to -4 and clamps to 0, while 99.9999999 ceils to 100 rather
          // than growing by a pixel.
          float x0f = imageMetadata.getDerivativeX(0, 0);
          float y0f = imageMetadata.getDerivativeY(0, 0);
          float x1f = imageMetadata.getDerivativeX(ir.width, ir.height);
          float y1f = imageMetadata.getDerivativeY(ir.width, ir.height);
          int x0 = TLinImageOperatorUtil.floorWithTolerance(x0f, 1.e-6);
          int y0 = TLinImageOperatorUtil.floorWithTolerance(y0f, 1.e-6);
          int x1 = TLinImageOperatorUtil.ceilWithTolerance(x1f, 1.e-6);
          int y1 = TLinImageOperatorUtil.ceilWithTolerance(y1f, 1.e-6);
          x = TLinMath.clamp(x0, 0, outputRectangle.width);
          y = TLinMath.clamp(y0, 0, outputRectangle.height);
          w = TLinMath.clamp(x1, 0, outputRectangle.width) - x;
          h = TLinMath.clamp(y1, 0, outputRectangle.height) - y;
        }
        // An input whose mapped region lies fully outside the output gets no region arguments.
        if (w > 0 && h > 0) {
          aCLContext.setKernelArgInts(clKernel, x, y, w, h);
        }
      }
      return outImage;
    } else {
      // Keeps the extended image and rectangle so downstream steps still see the node's geometry.
      return new CLImageBinding(aCLContext.createEmptyImage(), null, outputNode.getExtendedImage(), outputRectangle);
    }
  }

  @Override
  public String describe(ProgramBinding aCLImageFilter) {
    // Nests each input's description indented by two spaces, so nested composites form a readable
    // tree.
    StringBuilder sb = new StringBuilder();
    sb.append("Composite{").append("\n");
    for (ImageProgramSupport input : inputs) {
      String[] lines = input.describe(aCLImageFilter).split("\n");
      for (String line : lines) {
        sb.append("  ").append(line).append("\n");
      }
    }
    sb.append("}");
    return sb.toString();
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("Composite{").append("\n");
    for (ImageProgramSupport input : inputs) {
      String[] lines = input.toString().split("\n");
      for (String line : lines) {
        sb.append("  ").append(line).append("\n");
      }
    }
    sb.append("}");
    return sb.toString();
  }
}
