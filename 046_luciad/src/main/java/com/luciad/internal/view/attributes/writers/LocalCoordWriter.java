package com.luciad.internal.view.attributes.writers;

import com.luciad.internal.earth.support.Point3D;
import com.luciad.internal.shape.ExtentShape;
import com.luciad.internal.view.vertex.BufferList;
import com.luciad.internal.view.vertex.VertexAttributes;
import com.luciad.internal.view.buffers.BufferAllocator;
import com.luciad.internal.view.buffers.BufferUtils;
import com.luciad.internal.view.paintable.StrokeContext;
import com.luciad.internal.view.plot.layer.GlslUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ShapeSupport;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.transformation.WorldToModelTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexAttribute.AttributeType;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexAttribute;

import java.nio.FloatBuffer;

/**
 * Writes local coordinate and extent float triplets to the vertex buffer as a
 * {@link AttributeType#OTHER} vertex attribute.
 */
public class LocalCoordWriter extends AttributeWriterBase {
  private final BufferAllocator vertexBuffers;
  private FloatBuffer outBuffer;
  private ILcdBounds extentBounds;
  private int extent;
  private ILcdModelXYZWorldTransformation modelTransformer;
  private ILcd3DEditablePoint scratchPoint = new TLcdXYZPoint();

  public LocalCoordWriter(StrokeContext aContext) {
    vertexBuffers = aContext.getBuffers();

    ILcdModelReference worldRef = (ILcdModelReference) aContext.getView().getXYZWorldReference();
    ILcdModelReference modelRef = aContext.getView().getModelReference();
    // The transformation runs from the view's XYZ world reference to the model reference, so
    // written points come out in model coordinates.
    modelTransformer = new WorldToModelTransformation(worldRef, modelRef);
  }

  @Override
  public void begin(int aVertexCount, BufferList aBufferList) {
    super.begin(aVertexCount, aBufferList);

    //Assume mapping is one vec2 into local coordinate space and one float to designate extent.
    int floatCount = aVertexCount * 3;
    // Three floats per vertex (local x, local y, extent), so 100 vertices need 300 floats.
    outBuffer = (FloatBuffer) BufferUtils.allocateForType(vertexBuffers, Float.class, floatCount, false);
  }

  @Override
  public void prepare(StyledObject aStyledObject) {
    super.prepare(aStyledObject);

    Object domainObject = aStyledObject.getDomainObject();
    // The domain object's shape must be an ExtentShape; any other shape fails this cast.
    ExtentShape shape = (ExtentShape) ShapeSupport.fromDomainObject(domainObject);
    extentBounds = shape.getExtentBounds();
    extent = shape.getExtent();
  }

  @Override
  public void write(int aVertexIndex, Point3D aPoint) {
    super.write(aVertexIndex, aPoint);

    // Every path writes exactly three floats, so a failed transformation writes zeros and later
    // vertices stay aligned.
    try {
      //Get local extent coordinates
      modelTransformer.transform(aPoint, scratchPoint);
      toLocalExtent(scratchPoint);
      // The extent is written after the two local coordinates as a float.
      outBuffer.put((float) (scratchPoint.getX()));
      outBuffer.put((float) (scratchPoint.getY()));

      //Write out extent.
      outBuffer.put(extent);

    } catch (TLcdOutOfBoundsException e) {
      outBuffer.put(0);
      outBuffer.put(0);
      outBuffer.put(0);
    }
  }

  /**
   * This method is intended to convert from the absolute model coordinates to
   * the local extent coordinates.
   */
  private void toLocalExtent(ILcd2DEditablePoint aPointShape2D) {
    // Maps the extent bounds onto 0..extent and flips y. With extent 4096, minY 0, height 100 and
    // y 25, y becomes 1024 and is stored as 4096 - 1 - 1024 = 3071.
    double x = (aPointShape2D.getX() - extentBounds.getMinX()) / extentBounds.getWidth() * extent;
    double y = (aPointShape2D.getY() - extentBounds.getMinY()) / extentBounds.getHeight() * extent;
    aPointShape2D.move2D(x, extent - 1 - y);
  }

  @Override
  public void end(BufferList aBufferList) {
    super.end(aBufferList);

    String uniformName = GlslUtil.toUniformName("LocalCoordinateWithExtent", "a");
    AttributeType type = GlslUtil.getComponentType(ILcdPoint.class, false, true);
    // The component count of 3 must match the three floats written per vertex.
    ILspVertexAttribute attribute = VertexAttributes.createAttribute(uniformName, AttributeType.OTHER, type, 3, false);

    // Resets the position so the attribute is read from the first vertex.
    outBuffer.clear();
    aBufferList.put(attribute, outBuffer);
  }
}
