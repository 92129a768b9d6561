/*
 * Runs one OpenCL kernel over the images produced by its input operations. buildNode builds each
 * input recursively, creates the kernel and binds its arguments in parameter order. It then sets
 * up the output image and passes the output size. describe and toString render the same input tree
 * as indented text, with values and with parameter ids respectively.
 */
package com.luciad.internal.imaging.engine.opencl.program;

import com.luciad.internal.imaging.engine.opencl.ClImage;
import com.luciad.internal.view.lightspeed.resources.opencl.TLinCLKernel;

import java.awt.Rectangle;
import java.util.List;

public class SingleKernelOperation extends ImageKernelProgram {

  private final ImageProgramSupport[] inputOperations;
  private final CompiledKernel kernel;

  public SingleKernelOperation( ImageProgramSupport[] aInputs, CompiledKernel aKernel ) {
    inputOperations = aInputs;
    kernel = aKernel;
  }

  public ImageProgramSupport[] getInputOperations() {
    return inputOperations;
  }

  public CompiledKernel getKernel() {
    return kernel;
  }

  @Override
  public ImageProgramSupport.CLImageBinding buildNode( ImageProgramSupport.CLContext2 aCLContext, ProgramBinding aCLImageFilter, ClImage aOutputCLImage ) {
    ClProgram.ImageParameter outParam = kernel.getOutputParameter();
    ClImageNode outputNode = aCLImageFilter.getNodes().get( outParam.getNodeIndex() );
    Rectangle outputRectangle = outputNode.getExtendedRectangle();
    // Only a non-OUTPUT node with an empty extended area, such as 0x5, takes this shortcut, and it
    // skips building the inputs and the kernel; the final output always runs the kernel.
    if ( outParam.getQualifier() != ClProgram.ParameterQualifier.OUTPUT && ( outputRectangle.width <= 0 || outputRectangle.height <= 0 ) ) {
      //special case: empty area for a non-output node, return an empty image
      return new ImageProgramSupport.CLImageBinding( aCLContext.createEmptyImage(), null, outputNode.getExtendedImage(), outputRectangle );
    }

    //create input images
    ImageProgramSupport.CLImageBinding[] inputImages = new ImageProgramSupport.CLImageBinding[ inputOperations.length ];
    for ( int index = 0; index < inputOperations.length; index++ ) {
      // A null output image is passed so that each input sets up its own result rather than
      // writing into this node's target.
      inputImages[ index ] = inputOperations[ index ].buildNode( aCLContext, aCLImageFilter, null );
    }
    TLinCLKernel clKernel = aCLContext.createKernel( kernel.getSourceCode(), kernel.getKernelName() );
    int imageId = 0;
    int argIndex = 0;
    List<ClProgram.ProgramParameter> inParams = kernel.getInputParameters();
    // Each image parameter takes two argument slots, the image and then its metadata; a scalar
    // takes one, or two if it is itself an image. For parameters [image, scalar, image], slots 0
    // to 4 are filled and the output starts at slot 5.
    for ( int index = 0; index < inParams.size(); index++ ) {
      ClProgram.ProgramParameter param = inParams.get( index );
      if ( param instanceof ClProgram.ImageParameter ) {
        ClProgram.ImageParameter imageParam = (ClProgram.ImageParameter) param;
        // imageId walks inputImages in the order in which image parameters appear in inParams, so
        // both sequences must list the image inputs in the same order.
        ImageProgramSupport.CLImageBinding inputImage = inputImages[ imageId++ ];
        ClImageNode inputNode = aCLImageFilter.getNodes().get( imageParam.getNodeIndex() );
        ImageKernelProgram.KernelArgMetadata imageMetadata = createInputMetadata( inputNode, inputImage, outputNode );
        aCLContext.setKernelArg( clKernel, argIndex++, KernelArgType.IMAGE_2D, inputImage.getCLImage() );
        // The parameter name is looked up by index into inParams, not by imageId.
        setInputMetadata( aCLContext, clKernel, argIndex++, imageMetadata, kernel.getParameterName( index ) );
      }
      else {
        Object paramValue = aCLImageFilter.getParameterValue( param );
        aCLContext.setKernelArg( clKernel, argIndex++, kernel.getParameterType( index ), paramValue );
        if ( kernel.getParameterType( index ) == KernelArgType.IMAGE_2D ) {
          // Image-typed values that are not node inputs, such as lookup tables, get metadata
          // derived from the value itself and an empty name.
          setInputMetadata( aCLContext, clKernel, argIndex++, createLookupMetadata( paramValue ), "" );
        }
      }
    }
    // setup output image
    ImageProgramSupport.CLImageBinding image = setupOutput( aCLContext, outParam, outputNode, clKernel, argIndex, aOutputCLImage );
    //output offset and dimensions
    aCLContext.setKernelArgInts( clKernel, 0, 0, outputRectangle.width, outputRectangle.height );
    return image;
  }

  @Override
  public String describe( ProgramBinding aCLImageFilter ) {
    StringBuilder sb = new StringBuilder();
    // Child descriptions are split into lines and each line is prefixed again, so a node nested n
    // levels deep is indented by 2n spaces.
    sb.append( "SingleKernel{" ).append( kernel.getOpKernel().getName() ).append( "}\n" );
    List<ClProgram.ProgramParameter> inParams = kernel.getInputParameters();
    if ( inParams.size() > 0 ) {
      int imageId = 0;
      for ( ClProgram.ProgramParameter param : inParams ) {
        if ( param instanceof ClProgram.ImageParameter ) {
          String[] lines = inputOperations[ imageId++ ].describe( aCLImageFilter ).split( "\n" );
          for ( String line : lines ) {
            sb.append( "  " ).append( line ).append( "\n" );
          }
        }
        else {
          Object paramValue = aCLImageFilter.getParameterValue( param );
          // A non-image parameter is shown with its bound value.
          sb.append( "  " ).append( "Param" ).append( paramValue ).append( "\n" );
        }
      }
    }
    else {
      // With no parameters, only the trailing newline of the header line is dropped.
      sb.setLength( sb.length() - 1 );
    }
    return sb.toString();
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append( "SingleKernel{" ).append( kernel.getOpKernel().getName() ).append( "\n" );
    List<ClProgram.ProgramParameter> inParams = kernel.getInputParameters();
    if ( inParams.size() > 0 ) {
      int imageId = 0;
      for ( ClProgram.ProgramParameter param : inParams ) {
        if ( param instanceof ClProgram.ImageParameter ) {
          String[] lines = inputOperations[ imageId++ ].toString().split( "\n" );
          for ( String line : lines ) {
            sb.append( "  " ).append( line ).append( "\n" );
          }
        }
        else {
          // Without a binding there are no values to show, so the parameter id is printed instead.
          sb.append( "  " ).append( "Param" ).append( param.getId() ).append( "\n" );
        }
      }
    }
    else {
      //remove last newline
      sb.setLength( sb.length() - 1 );
    }
    return sb.toString();
  }
}
