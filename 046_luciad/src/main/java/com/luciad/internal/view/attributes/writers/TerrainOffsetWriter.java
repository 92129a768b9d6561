/*
 * Writes one float per vertex holding the terrain height under the centre of the object's bounds,
 * so all vertices of one object share one offset. setStyledObject computes the offset through a
 * HeightProvider that it builds on first use, writeVertex repeats the offset, and fill publishes
 * the buffer under TERRAIN_OFFSET and drops it. createHeightSource picks the provider: a flat one
 * when no terrain tile has several levels or no plain geo reference is available, an elevation
 * query in the object's reference when the datums match, and a ZOffsetFunction over a geodetic
 * reference with the view's datum when they differ.
 */
package com.luciad.internal.view.attributes.writers;

import com.luciad.earth.terrain.TerrainSelection;
import com.luciad.earth.tileset.TLcdEarthTile;
import com.luciad.internal.earth.geometry.Point3D;
import com.luciad.internal.view.paintable.StrokeContext;
import com.luciad.internal.view.render.capture.ViewScaleUtils;
import com.luciad.internal.view.vertex.BufferList;
import com.luciad.internal.view.lightspeed.resources.vertexarray.TLinVertexAttribute;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.DerivedGeoReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.height.HeightProvider;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.opengl.binding.ALcdGLBinding;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.display.DisplayState;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexAttribute.AttributeType;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexAttribute;
import com.luciad.view.lightspeed.quality.RenderingDelegate;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.nio.FloatBuffer;

/**
 * This class yields a vertex attribute for terrain offset
 */
public class TerrainOffsetWriter extends AttributeWriterBase {

  private static final Logger LOG = LoggerFactory.getLogger(RenderingDelegate.class);

  public static final ILspVertexAttribute TERRAIN_OFFSET = new TLinVertexAttribute("terrainOffset", ILspVertexAttribute.AttributeSemantics.OTHER, AttributeType.FLOAT, 1, 0, 0, false);

  private FloatBuffer buffer;
  private final StrokeContext renderContext;
  private HeightProvider heightSource;
  private float offset;
  private TLcdXYZPoint shapeFactory = new TLcdXYZPoint();

  /**
   * A null buffer is accepted; allocate then creates one.
   */
  public TerrainOffsetWriter(FloatBuffer buffer, StrokeContext renderContext) {
    this.buffer = buffer;
    this.renderContext = renderContext;
  }

  @Override
  public void allocate(int numberOfVertices, BufferList target) {
    // A supplied buffer is only cleared and reused, and it is not checked for room for
    // numberOfVertices; after fill nulls the field, later calls allocate a new buffer.
    if (buffer == null) {
      buffer = (renderContext.getBuffers() == null) ? ALcdGLBinding.getInstance().getNIOBufferFactory().newFloatBuffer(numberOfVertices) : renderContext.getBuffers().allocateFloatBuffer(numberOfVertices);
    } else {
      buffer.clear();
    }
  }

  @Override
  public void setStyledObject(StyledObject styledObject) {
    // Built on the first object and reused for all later ones, always with a null style target
    // provider, so the model reference is used.
    if (heightSource == null) {
      heightSource = createHeightSource(null, renderContext.getView());
    }
    ILcdBounds shape = styledObject.getShape();
    // Reset first, so an object without bounds or without a location gets offset 0.
    offset = 0;
    if (shape != null && shape.getLocation() != null) {
      // Works on a copy, so translating it leaves the bounds' own location unchanged.
      ILcd3DEditablePoint p = shape.getLocation().cloneAs3DEditablePoint();
      //determine the height of the object as the middle of its bounding box.
      p.translate2D(shape.getWidth() / 2, shape.getHeight() / 2);
      offset = (float) heightSource.getHeight(p);
      // A NaN height from the provider is stored as 0.
      if (Float.isNaN(offset)) {
        offset = 0f;
      }
    }
  }

  /**
   * Returns the offset computed for the most recent setStyledObject call.
   */
  public float getOffset() {
    return offset;
  }

  @Override
  public void writeVertex(int vertexIndex, Point3D vertex) {
    buffer.put(offset);
  }

  @Override
  public void fill(BufferList target) {
    buffer.clear();
    target.put(TerrainOffsetWriter.TERRAIN_OFFSET, buffer);
    // The published buffer is released here, so the next allocate creates a fresh buffer rather
    // than clearing and overwriting the one the target now holds.
    buffer = null;
  }

  public static HeightProvider createHeightSource(ALspStyleTargetProvider styleTargetProvider, TLspContext renderContext) {
    // Single-level terrain skips all reference handling and returns a flat provider.
    boolean hasMultipleLevels = TerrainOffsetWriter.hasMultipleLevels(renderContext);
    if (!hasMultipleLevels) {
      return new FlatHeightProvider();
    }

    ILcdGeoReference geoReference = null;
    // Without a style target provider, the model reference is used, and only when it is a geo
    // reference.
    if (styleTargetProvider == null) {
      if (renderContext.getModelReference() instanceof ILcdGeoReference) {
        geoReference = (ILcdGeoReference) renderContext.getModelReference();
      }
    } else {
      //we use the style target reference, not the model reference in this case.
      ILcdModelReference reference = styleTargetProvider.getStyleTargetReference(renderContext);
      if (reference instanceof ILcdGeoReference) {
        geoReference = (ILcdGeoReference) reference;
      }
    }
    // A missing geo reference, or a derived one, also falls back to the flat provider.
    if ((geoReference == null) || (geoReference instanceof DerivedGeoReference)) {
      return new FlatHeightProvider();
    }

    ILcdXYZWorldReference viewReference = renderContext.getXYZWorldReference();
    DisplayState displayState = renderContext.getView().getServices().getDisplayState();
    if ((viewReference instanceof ILcdGeoReference) && (!geoReference.getGeodeticDatum().equals(((ILcdGeoReference) viewReference).getGeodeticDatum()))) {
      //the datum of the object differs from the one of the view, so we get elevation values in a geodetic reference with the view's datum.
      ILcdGeodeticReference lonLatReferenceWithGeodeticDatum = new TLcdGeodeticReference(((ILcdGeoReference) viewReference).getGeodeticDatum());
      HeightProvider eleviRef = displayState.getElevationAt(lonLatReferenceWithGeodeticDatum, false);
      // Combines the object's reference, the geodetic reference with the view's datum and the
      // elevation sampled in that reference.
      return new ZOffsetFunction(geoReference, lonLatReferenceWithGeodeticDatum, eleviRef);
    } else {
      // get the elevation in the geo reference of the object.
      return displayState.getElevationAt(geoReference, false);
    }
  }

  /**
   * Determines whether any terrain entry of this view has more than one level.
   *
   * @param view the view context
   * @return True if multiple levels are present, otherwise false.
   */
  public static boolean hasMultipleLevels(TLspContext view) {
    // Returns true at the first selected tile with more than one level, and false when the
    // selection is empty or every tile has a single level.
    TerrainSelection level = ViewScaleUtils.getViewBridge(view.getView()).getTerrainSelection();
    for (TLcdEarthTile entry : ViewScaleUtils.getViewBridge(view.getView()).getTerrainSource().select(level, view, false, null)) {
      if (entry.getLevelCount() > 1) {
        return true;
      }
    }
    return false;
  }

}
