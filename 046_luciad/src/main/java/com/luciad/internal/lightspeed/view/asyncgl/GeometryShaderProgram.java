package com.luciad.internal.lightspeed.view.asyncgl;

import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.lightspeed.shader.Shader;
import com.luciad.view.lightspeed.shader.ShaderProgram;
import com.luciad.view.lightspeed.shader.ShaderType;

/**
 * Shader program extension that allows configuring a geometry shader.
 */
public class GeometryShaderProgram extends ShaderProgram {

  private final GeometryInputType inputType;
  private final GeometryOutputType outputType;
  private final int maxVertices;

  /**
   * A geometry shader must be added before createAndAttach, which otherwise throws.
   */
  public GeometryShaderProgram(GeometryInputType inputType, GeometryOutputType outputType, int maxVertices) {
    this.inputType = inputType;
    this.outputType = outputType;
    this.maxVertices = maxVertices;
  }

  @Override
  public void createAndAttach(ILcdGL gl) {
    // Checked before super, so no program is set up without a geometry shader.
    if (!hasGeometryShader()) {
      throw new IllegalStateException("No geometry shader added.");
    }
    // Super function first.
    super.createAndAttach(gl);

    // Set the program parameters that are specific to this program type:
    // geometry input type, geometry output type and maximum number of output vertices.
    gl.glProgramParameteri(getID(), 35095, inputType.getID());
    gl.glProgramParameteri(getID(), 35096, outputType.getID());
    gl.glProgramParameteri(getID(), 35094, maxVertices);
  }

  /**
   * Any shader of type GEOMETRY counts, and more than one is not rejected.
   */
  private boolean hasGeometryShader() {
    for (Shader shader : getShaders()) {
      if (shader.getType() == ShaderType.GEOMETRY) {
        return true;
      }
    }
    return false;
  }

}
