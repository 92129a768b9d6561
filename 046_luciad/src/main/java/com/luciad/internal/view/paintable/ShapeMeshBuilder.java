/*
 * Packs meshes and point sources into vertex, index and attribute buffers from the context's
 * allocator, and returns a StrokeModel that maps each object to its index and vertex range, or
 * null when nothing was written. createShapeMesh makes two passes: computeVertexRemap first counts
 * the used vertices, indices and primitives of every mesh so the buffers can be sized; then
 * writeShapeVertices and the index loops fill the buffers. Each mesh's compressed indices are
 * offset by the vertices written before it. createPointMesh writes two vertices per point, and
 * createOrientedPointMesh writes four quad corners per point with side attribute buffers. Both
 * trim their buffers when fewer points than aSize were written, and release them when none were.
 * Attribute writers and primitive listeners are called in a fixed order: allocate, startObject per
 * object, per-vertex calls, then finish.
 */
package com.luciad.internal.view.paintable;

import com.luciad.format.object3d.TLcd3DPrimitiveType;
import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.math.AngleUtil;
import com.luciad.internal.earth.geometry.Point3D;
import com.luciad.internal.lightspeed.view.geometry.text.AbstractMesh;
import com.luciad.internal.lightspeed.view.geometry.text.DoubleMesh;
import com.luciad.internal.samples.lightspeed.RotationHelper;
import com.luciad.internal.util.attributes.AttributeDescriptor;
import com.luciad.internal.view.attributes.writers.AttributeWriterBase;
import com.luciad.internal.view.attributes.writers.PrimitiveListener;
import com.luciad.internal.view.attributes.writers.StyledObject;
import com.luciad.internal.view.attributes.writers.TerrainOffsetWriter;
import com.luciad.internal.view.buffers.BufferAllocator;
import com.luciad.internal.view.buffers.BufferUtils;
import com.luciad.internal.view.buffers.PointWriter;
import com.luciad.internal.view.buffers.vertex.ObjectSet;
import com.luciad.internal.view.placement.IconStyleUtil;
import com.luciad.internal.view.placement.PointSource;
import com.luciad.internal.view.plot.layer.GlslUtil;
import com.luciad.internal.view.vertex.ArrayVertexData;
import com.luciad.internal.view.vertex.BufferList;
import com.luciad.internal.view.lightspeed.resources.vertexarray.TLinElementArray;
import com.luciad.internal.view.lightspeed.resources.vertexarray.TLinNonInterleavedVertexAttributeFactory;
import com.luciad.model.ILcdModel;
import com.luciad.projection.TLcdGeodetic;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.reference.ProjectedReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.OutOfBoundsException;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.XyzWorldReference;
import com.luciad.view.lightspeed.geometry.discretization.ALsp3DPrimitive;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexAttribute.AttributeType;
import com.luciad.view.lightspeed.services.vertexarray.TLspPrimitiveType;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexAttribute;

import java.awt.Color;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Utility class for converting a set of {@link AbstractMesh} into renderable data.
 */
public class ShapeMeshBuilder
{

  /**
   * Used for trace logging when a rotation cannot be computed and for warnings about null
   * attribute values.
   */
  private static final Logger LOG = LoggerFactory.getLogger( ShapeMeshBuilder.class );
  /**
   * Static, so it is shared by every call: a descriptor whose value is null is warned about only
   * the first time it is added here.
   */
  private static final Set<AttributeDescriptor> reportedNullAttributes = new ObjectSet<>();

  /**
   * Creates vertex data representing the given objects using the given meshes.
   *
   * @param aPrimitiveType the type of primitive to use
   * @param aObjects the objects represented by each of the meshes
   * @param aMeshes the meshes
   * @param aTextureWriters attribute writers for the per vertex attributes
   * @param aOutline true for creating outline data.
   * @param aContext the associated context.
   *
   * @return the allocated model, or null if no vertices were generated
   */
  static StrokeModel createShapeMesh( TLspPrimitiveType aPrimitiveType,
                                      Collection<Object> aObjects,
                                      List<AbstractMesh> aMeshes,
                                      List<AttributeWriterBase> aTextureWriters,
                                      List<PrimitiveListener> aPrimitiveListeners,
                                      boolean aOutline,
                                      ALspStyleTargetProvider aStyleTargetProvider,
                                      StrokeContext aContext ) {
    // Compute the number of vertices needed for each mesh
    List<int[]> _remaps = new ArrayList<>( aMeshes.size() );
    // These totals are summed over all meshes and size the shared vertex and index buffers before
    // any data is written.
    int _compressedVertexCount = 0;
    int _indexCount = 0;
    int _primitiveCount = 0;
    // The first mesh seen once the running vertex total is positive decides whether the whole
    // vertex buffer holds doubles or floats.
    AbstractMesh _sample = null;
    for ( int i = 0; i < aMeshes.size(); i++ ) {
      AbstractMesh _mesh = aMeshes.get( i );
      // null meshes keep a null remap, so the remaps stay aligned with the objects
      if ( _mesh != null ) {
        // There is one remap entry per original vertex; computeVertexRemap sets it to -1 when
        // unused, or else to the vertex's position in the compressed output.
        int[] _remap = new int[_mesh.getVertexCount()];
        // The result holds {compressed vertex count, index count, count of primitives of the
        // requested type}.
        int[] _result = computeVertexRemap( _mesh, aPrimitiveType.get3DPrimitiveType(), _remap );
        _compressedVertexCount += _result[0];
        _indexCount += _result[1];
        _primitiveCount += _result[2];

        if ( _sample == null && _compressedVertexCount > 0 ) {
          _sample = _mesh;
        }
        _remaps.add( _remap );
      }
      else {
        // The null placeholder keeps the remap list aligned with aMeshes and aObjects, because the
        // second pass walks all three in lockstep.
        _remaps.add( null );
      }
    }

    // When no mesh has a primitive of the requested type, nothing is allocated and the method
    // returns null.
    if ( _compressedVertexCount > 0 ) {
      // Initialize the index buffer
      boolean _outlined = TLspPrimitiveType.LINE_STRIP == aPrimitiveType;
      // Non-strip types share a single index buffer sized to the total index count. For
      // LINE_STRIP, one buffer per primitive is made in the second pass, which keeps each strip as
      // its own element list.
      IntBuffer[] _indexBuffers = null;
      int[] _indices = null;
      if ( !_outlined ) {
        _indexBuffers = new IntBuffer[1];
        _indexBuffers[0] = aContext.getBuffers().allocateIntBuffer( _indexCount );
        // _indices holds the element count of each index buffer, in step with _indexBuffers.
        _indices = new int[]{_indexCount};
      }
      else {
        _indexBuffers = new IntBuffer[_primitiveCount];
        // Slots are filled at position j in the second pass. j counts matching primitives across
        // all meshes, so it ends equal to _primitiveCount from the first pass.
        _indices = new int[_primitiveCount];
      }

      // Initialize the vertex buffer
      Buffer _vertexBuffer = _sample instanceof DoubleMesh ?
                             aContext.getBuffers().allocateDoubleBuffer( 3 * _compressedVertexCount ) :
                             aContext.getBuffers().allocateFloatBuffer( 3 * _compressedVertexCount );

      // Initialize vertex data
      ArrayVertexData _vertices = new ArrayVertexData( null, new TLinElementArray( _indexBuffers, _indices, aPrimitiveType ) );
      // Positions use three components, and the double flag follows the buffer type chosen from
      // the sample mesh.
      _vertices.put( TLinNonInterleavedVertexAttributeFactory.getDefaultNonInterleavedVertexPositionAttribute( 3, _vertexBuffer instanceof DoubleBuffer ), _vertexBuffer );

      // Initialize the per vertex attributes, if needed.
      for ( int i = 0; i < aTextureWriters.size(); i++ ) {
        // Writers and listeners size their own buffers from the compressed vertex count before any
        // object is started.
        aTextureWriters.get( i ).allocate( _compressedVertexCount, _vertices );
      }

      // Initialize the per vertex attributes, if needed.
      for ( int i = 0; i < aPrimitiveListeners.size(); i++ ) {
        aPrimitiveListeners.get( i ).allocate( _compressedVertexCount, _vertices );
      }

      boolean _curved;
      ILcdEllipsoid _ellipsoid;
      // A geocentric world reference means a curved earth, and flattening then needs its
      // ellipsoid. Otherwise flattening just zeroes z in writeShapeVertices.
      if ( aContext.getView().getXYZWorldReference() instanceof ILcdGeocentricReference ) {
        _curved = true;
        _ellipsoid = ( (ILcdGeocentricReference) aContext.getView().getXYZWorldReference() ).getDatum().getEllipsoid();
      }
      else {
        _curved = false;
        _ellipsoid = null;
      }

      // Initialize the model, ranges and fill the buffers
      StrokeModel _model = new StrokeModel( _vertices );
      // Keyed by identity, so equal but distinct objects each get their own range; the same
      // instance passed twice keeps only its last range.
      Map<Object, StrokeEntry> _ranges = new IdentityHashMap<>( aMeshes.size() );
      // _compressedIndex and _compressedVertex are the running starts of the next object's index
      // and vertex ranges. j is the next slot in the per-strip index buffers.
      int _compressedIndex = 0;
      int _compressedVertex = 0;
      int j = 0;
      // aObjects must yield at least as many elements as aMeshes, or next() throws
      // NoSuchElementException.
      Iterator<int[]> _remapsIt = _remaps.iterator();
      Iterator<Object> _shapesIt = aObjects.iterator();
      for ( int i = 0; i < aMeshes.size(); i++ ) {
        AbstractMesh _mesh = aMeshes.get( i );
        int[] _remap = _remapsIt.next();
        Object _sd = _shapesIt.next();

        ILcdModel _model2 = aContext.getView().getModel();
        // An object with a null mesh, or every object when the view has no model, gets no range
        // and does not advance the offsets.
        if ( _mesh != null && _model2 != null ) {
          StyledObject _styledObject = new StyledObject( _sd, _mesh, _model2, aStyleTargetProvider );
          // Flattening is applied only to outlines in a perspective view, and only when
          // EllipsoidUtil reports that the shape needs it.
          boolean _doFlatten = aOutline && aContext.isPerspective() &&
                               EllipsoidUtil.needsFlattening( _styledObject.getShape(), _model2.getModelReference() );

          // Write the per vertex attributes, if needed.
          for ( int k = 0; k < aTextureWriters.size(); k++ ) {
            // startObject must precede writeShapeVertices, because the writers' writeVertex calls
            // belong to the object started here.
            aTextureWriters.get( k ).startObject( _styledObject );
          }

          // Write the per vertex attributes, if needed.
          for ( int k = 0; k < aPrimitiveListeners.size(); k++ ) {
            // Listeners are started per object too. Their startPrimitive and processVertex calls
            // come only in the LINE_STRIP branch below.
            aPrimitiveListeners.get( k ).startObject( _styledObject );
          }

          // Fill the vertex buffer
          int _localCount = writeShapeVertices( aTextureWriters, _vertexBuffer, _mesh, _remap, _doFlatten, _curved, _ellipsoid );

          // Fill the index buffer
          int _nbIndices = 0;
          // Each element is remapped to its compressed position, then shifted past the vertices of
          // earlier objects. For example, element 7 with remap 3, after 10 earlier vertices, gives
          // index 13.
          if ( !_outlined ) {
            for ( int l = 0; l < _mesh.getPrimitiveCount(); l++ ) {
              ALsp3DPrimitive _primitive = _mesh.getPrimitive( l );
              // Primitives of other types are skipped here, just as computeVertexRemap did not
              // count them, so the index totals match.
              if ( _primitive.getPrimitiveType() == aPrimitiveType.get3DPrimitiveType() ) {
                // Add the indices
                for ( int m = 0; m < _primitive.getElementCount(); m++ ) {
                  int _idx = _remap[_primitive.getElement( m )];
                  _indexBuffers[0].put( _idx + _compressedVertex );
                  _nbIndices++;
                }
              }
            }
          }
          else {
            // A single point is reused for reading every source vertex of this mesh.
            Point3D ptSFCT = new Point3D();
            for ( int l = 0; l < _mesh.getPrimitiveCount(); l++ ) {
              ALsp3DPrimitive _primitive = _mesh.getPrimitive( l );
              if ( _primitive.getPrimitiveType() == aPrimitiveType.get3DPrimitiveType() ) {
                // Add the indices
                _indexBuffers[j] = aContext.getBuffers().allocateIntBuffer( _primitive.getElementCount() );
                _indices[j] = _primitive.getElementCount();
                for ( int k = 0; k < aPrimitiveListeners.size(); k++ ) {
                  aPrimitiveListeners.get( k ).startPrimitive( _primitive );
                }
                for ( int m = 0; m < _primitive.getElementCount(); m++ ) {
                  int _idx = _primitive.getElement( m );
                  // The mapping is the same as in the filled branch: compressed position plus the
                  // running vertex offset.
                  int _mappedIdx = _remap[_idx] + _compressedVertex;
                  _indexBuffers[j].put( _mappedIdx );
                  if ( !aPrimitiveListeners.isEmpty() ) {
                    // Intentionally get the index in the original to get the "Source" vertice
                    _mesh.getPositionSFCT( _idx, ptSFCT );
                    // Listeners get the final buffer index together with the unflattened source
                    // position, read by original vertex index.
                    for ( int k = 0; k < aPrimitiveListeners.size(); k++ ) {
                      aPrimitiveListeners.get( k ).processVertex( _mappedIdx, ptSFCT );
                    }
                  }
                  _nbIndices++;
                }
                // The rewind lets the strip's buffer be read from its start once it is filled.
                _indexBuffers[j].rewind();
                j++;
              }
            }
          }

          // Store the range used for the shape
          StrokeEntry _objectEntry = new StrokeEntry( _compressedIndex, _nbIndices,
                                                      _compressedVertex, _localCount,
                                                      null,
                                                      aOutline );
          // The entry records this object's index start and count and its vertex start and count
          // in the shared buffers.
          _ranges.put( _sd, _objectEntry );

          // Update counters
          _compressedVertex += _localCount;
          // The offsets advance only after the entry is stored, so the next object starts right
          // after this one.
          _compressedIndex += _nbIndices;
        }
      }

      // fill buffers
      for ( int i = 0; i < aTextureWriters.size(); i++ ) {
        // finish runs once, after every object has been written, so each writer and listener can
        // bind its collected data to _vertices.
        aTextureWriters.get( i ).finish( _vertices );
      }
      for ( int i = 0; i < aPrimitiveListeners.size(); i++ ) {
        aPrimitiveListeners.get( i ).finish( _vertices );
      }

      // Store the ranges in the model
      _model.putRanges( aStyleTargetProvider, StrokeModel.DEFAULT_STYLE_KEY, _ranges );

      // The model now holds the filled buffers and one range per written object.
      return _model;
    }
    else {
      // No vertex of the requested primitive type was found in any mesh.
      return null;
    }
  }

  /**
   * Writes one mesh's used vertices in remap order and returns how many were written. That count
   * must equal the mesh's compressed vertex count, because the next object's offsets are built on
   * it.
   */
  private static int writeShapeVertices( List<AttributeWriterBase> aTextureWriters, Buffer aVertexBuffer,
                                         AbstractMesh aMesh, int[] aRemap, boolean aDoFlatten, boolean aCurved, ILcdEllipsoid aEllipsoid ) {
    int _localCount = 0;
    // Check if we need to flatten or not
    if ( !aDoFlatten && aTextureWriters.isEmpty() ) {
      // Count the number of new vertices
      int _elementBreak = 0;
      // Fast path: contiguous runs of used vertices are bulk-copied with writeTo, and
      // _elementBreak marks the start of the current run. For remap [-1,0,1,-1,2] the copies are
      // writeTo(3,9) and writeTo(12,15), and 3 is returned.
      for ( int x = 0; x < aRemap.length; x++ ) {
        if ( aRemap[x] == -1 ) {
          _elementBreak++;
        }
        else {
          // A run ends at the mesh's last vertex or just before an unused one.
          if ( x == aRemap.length - 1 || aRemap[x + 1] == -1 ) {
            aMesh.writeTo( aVertexBuffer, 3 * _elementBreak, 3 * ( x + 1 ) );
            _elementBreak = x + 1;
          }

          // Increment count of new local vertices.
          _localCount++;
        }
      }
    }
    else {
      // Use this point to read the input vertices
      Point3D ptSFCT = new Point3D();

      // Put all vertices in the buffer.
      for ( int x = 0; x < aRemap.length; x++ ) {
        // Used vertices come out in ascending x, which is the same order in which
        // computeVertexRemap gave out compressed positions, so buffer slot and remap value agree.
        if ( aRemap[x] != -1 ) {
          // Flatten the shape if requested.
          aMesh.getPositionSFCT( x, ptSFCT );
          if ( aDoFlatten ) {
            if ( aCurved ) {
              // On a curved earth the point is moved with the ellipsoid through
              // EllipsoidUtil.flattenPoint.
              EllipsoidUtil.flattenPoint( ptSFCT, aEllipsoid );
            }
            else {
              // In a flat world, flattening means dropping the height.
              ptSFCT.z = 0;
            }
          }

          BufferUtils.putPoint( aVertexBuffer, ptSFCT );
          // Write per vertex attributes
          for ( int k = 0; k < aTextureWriters.size(); k++ ) {
            // Writers get the original vertex index and the point as written, flattened if
            // flattening applies.
            aTextureWriters.get( k ).writeVertex( x, ptSFCT );
          }
          _localCount++;
        }
      }
    }
    // The count excludes unused (-1) vertices.
    return _localCount;
  }

  /**
   * Fills in the remap array with the position of each vertex in the compressed array and returns the number of vertices, indices and primitives of the build mesh.
   * <p/>
   * The elements in the remap array of which the value equals -1, will not be part of the compressed mesh.
   */
  private static int[] computeVertexRemap( AbstractMesh aMesh, TLcd3DPrimitiveType aGeometryType, int[] aRemap ) {
    // Initialize the remap for all elements as unused
    for ( int i = 0; i < aMesh.getVertexCount(); i++ ) {
      // -1 marks a vertex unused until a matching primitive references it.
      aRemap[i] = -1;
    }

    // Mark all used values
    int _indexCount = 0;
    int _primitiveCount = 0;
    for ( int i = 0; i < aMesh.getPrimitiveCount(); i++ ) {
      ALsp3DPrimitive _p = aMesh.getPrimitive( i );
      if ( _p.getPrimitiveType() == aGeometryType ) {
        _primitiveCount++;
        for ( int j = 0; j < _p.getElementCount(); j++ ) {
          // Here 1 is only a "used" marker. A vertex shared by several elements is marked once,
          // but each reference counts as an index.
          aRemap[_p.getElement( j )] = 1;
          _indexCount++;
        }
      }
    }

    // Count the number of vertices that each sub part will occupy and set the remap table.
    int _count = 0;
    // Used vertices get ascending compressed positions in original order. With 5 vertices and one
    // primitive using 4,1,4, remap becomes [-1,0,-1,-1,1] and the result is {2,3,1}.
    for ( int i = 0; i < aRemap.length; i++ ) {
      if ( aRemap[i] != -1 ) {
        aRemap[i] = _count;
        _count++;
      }
    }

    // The caller sums these three counts over all meshes to size its buffers.
    return new int[]{_count, _indexCount, _primitiveCount};
  }

  /**
   * Creates vertex data representing the points of the given styled objects.
   *
   * @param aSets        the styled objects to render
   * @param aSize        the amount of points to be generated
   * @param aSelectable  true for a selectable representation
   * @param aStyleKey    key of the style of a single point
   *
   * @return the generated model.
   */
  static StrokeModel createPointMesh( List<StyledObjectSet> aSets, int aSize, boolean aClosed, boolean aVertical,
                                      StrokeContext aContext, Object aStyleKey, boolean aSelectable ) {
    // An empty list returns null without allocating anything.
    if ( !aSets.isEmpty() ) {
      // Initialize the vertex data
      BufferAllocator broker = aContext.getBuffers();

      // Initialize the vertex data
      TLinElementArray _indexData = new TLinElementArray( null, 0, TLspPrimitiveType.POINTS );
      // The index data starts empty and gets its single buffer only after the points are counted.
      ArrayVertexData _vertices = new ArrayVertexData( null, _indexData );
      // Ranges are added to this model as points are written.
      StrokeModel _model = new StrokeModel( _vertices );

      // Initialize the internal buffers
      Buffer _vertexBuffer = aContext.isSelectable() ?
                             broker.allocateDoubleBuffer( 3 * 2 * aSize ) :
                             broker.allocateFloatBuffer( 3 * 2 * aSize );

      // aSize is the upper bound on points. Each point gets two vertices, and each vertex gets one
      // style float (the height, then a copy of it).
      FloatBuffer _styleBuffer = broker.allocateFloatBuffer( 1 * 2 * aSize );
      // Two floats per point: putVertexAttributes writes a width or 0, and then the derived value
      // below is added.
      FloatBuffer _texCoordBuffer = broker.allocateFloatBuffer( 2 * aSize );

      // The writer is chosen to match the buffer's precision.
      PointWriter _pw = BufferUtils.createWriter( _vertexBuffer );

      int _next = 0;

      // Fill the buffers
      for ( int i = 0; i < aSets.size(); i++ ) {
        StyledObjectSet _set = aSets.get( i );
        // Objects and their styled counterparts are walked in the same order, one object per
        // styled entry.
        Iterator<?> _shapesIt = _set.getObjects().iterator();
        List<?> _styles = _set.getStyledObjects();
        for ( int j = 0; j < _styles.size(); j++ ) {
          // A null or pointless source is skipped but still consumes its object, keeping the two
          // iterators aligned.
          PointSource _ips = (PointSource) _styles.get( j );
          Object _shape = _shapesIt.next();

          // Skip if no point is found.
          if ( _ips == null || _ips.getPointCount() <= 0 ) {
            continue;
          }

          // test if there is a valid point in this shape
          boolean empty = true;
          // _first is the point index where this object's points begin, used for its range.
          int _first = _next;
          for ( int k = 0; k < _ips.getPointCount(); k++ ) {
            ILcdPoint _pt = _ips.getPoint( k );
            // A point whose x is NaN is skipped and takes no buffer slot.
            if ( Double.isNaN( _pt.getX() ) ) {
              continue;
            }
            empty = false;

            // Store in the buffers the point
            _pw.putPoint( _vertexBuffer, _pt );
            // Each point is written twice, so every point becomes two vertices.
            _pw.putPoint( _vertexBuffer, _pt );

            // This writes the height into the style buffer and a width or 0 into the terrain
            // offset buffer.
            putVertexAttributes( k, _ips, aVertical, _styleBuffer, _texCoordBuffer );

            // Reads back the height just written, at position - 1, so the second vertex gets the
            // same style value.
            float z = _styleBuffer.get( _styleBuffer.position() - 1 );

            _styleBuffer.put( z );
            // The second vertex's terrain offset is derived from the height: for a height of 25 it
            // is -10025.
            _texCoordBuffer.put( -Math.abs( z ) - 10000 );

            _next++;
          }

          // Vertex and index ranges are both counted in vertices, two per point. With _first 3 and
          // _next 5, both are start 6 and count 4.
          if ( !empty ) {
            // Store the range used for the shape
            StrokeEntry _range = new StrokeEntry( 2 * _first, 2 * ( _next - _first ),
                                                  2 * _first, 2 * ( _next - _first ),
                                                  null,
                                                  aSelectable );
            // Each range is stored under the style target provider of this object's own set.
            _model.putRange( _shape, _set.getStyleTargetProvider(), aStyleKey, _range );
          }
        }
      }

      // Check if initialized
      if ( _next > 0 ) {
        // Fill the indices buffer
        IntBuffer _indexBuffer = broker.allocateIntBuffer( 2 * _next );
        // The indices are the identity 0 … 2*_next-1, because vertices are already in draw order.
        for ( int j = 0; j < _indexBuffer.capacity(); j++ ) {
          _indexBuffer.put( j );
        }
        // The single index buffer and its size are filled into the element array created empty
        // above.
        _indexData.getData()[0] = _indexBuffer;
        _indexData.getSize()[0] = _indexBuffer.capacity();

        // If the generated is not the same that was allocated, trim the buffer.
        if ( aSize != _next ) {
          // When fewer points than aSize were written, the vertex and style buffers are cut to
          // their written length.
          _vertexBuffer = trimBuffer( _vertexBuffer, broker );
          _styleBuffer = trimBuffer( _styleBuffer, broker );
        }

        // Fill the vertex attributes
        if ( aContext.isSelectable() ) {
          // In a selectable context the vertex buffer holds doubles and is bound as
          // NORMAL_ATTRIBUTE; otherwise it holds floats and is bound as POSITION_ATTRIBUTE.
          _vertices.put( IconStyleUtil.NORMAL_ATTRIBUTE, _vertexBuffer );
        }
        else {
          _vertices.put( IconStyleUtil.POSITION_ATTRIBUTE, _vertexBuffer );
        }
        _vertices.put( PointElevationStyles.pointElevationStyle, _styleBuffer );
        _vertices.put( TerrainOffsetWriter.TERRAIN_OFFSET, _texCoordBuffer );

        return _model;
      }

      // Release the allocated buffers.
      broker.release( _vertexBuffer );
      broker.release( _styleBuffer );
      broker.release( _texCoordBuffer );
    }
    // This is reached for an empty list or when no point was written.
    return null;
  }

  /**
   * Builds quads: each valid point becomes four corner vertices at the same position. Per-corner
   * attributes include the corner id, the displacement factors, the icon id offset, an optional
   * height and terrain offset, and a direction offset for rotation.
   */
  static StrokeModel createOrientedPointMesh( List<StyledObjectSet> aSets, int aSize, boolean aDraped, boolean aHeight,
                                              boolean aVertical, boolean aSelectable,
                                              boolean aTerrainOffset, boolean aScreenRotation,
                                              float aFactorX, float aFactorY,
                                              int aIconIdOffset, StrokeContext aContext, Object aStyleKey,
                                              Collection<AttributeDescriptor> attributeDescriptors ) {
    // 4 corners × 3 coordinates = 12 values per point.
    int _len = 3 * 4;
    // can use double precision rendering -> use double precision temp array to fill in the buffer
    boolean _doublePrecision = aContext.isSelectable() && !aScreenRotation;
    // The float array is always needed, because rotation offsets are written in float even when
    // positions use double.
    double[] _vertexTempArrayDouble = _doublePrecision ? new double[_len] : null;
    float[] _vertexTempArrayFloat = new float[_len];
    Buffer _vertexBuffer = null;

    if ( !aSets.isEmpty() ) {
      RotationHelper _helper = null;

      // Initialize the vertex data
      TLinElementArray _indexData = new TLinElementArray( null, 0, TLspPrimitiveType.QUADS );
      ArrayVertexData _vertices = new ArrayVertexData( null, _indexData );

      // Initialize the internal buffers
      BufferAllocator broker = aContext.getBuffers();

      // The buffer is sized for aSize points of 12 values each; the point count is an upper bound.
      _vertexBuffer = ( _doublePrecision ? broker.allocateDoubleBuffer( aSize * _len ) : broker.allocateFloatBuffer( aSize * _len ) );
      // clear() puts position at 0, so the puts below start at the beginning of the buffer.
      _vertexBuffer.clear();

      // The height buffer exists only with aHeight, and the terrain offset buffer only with
      // aHeight and aTerrainOffset.
      FloatBuffer styleBuffer = aHeight ? broker.allocateFloatBuffer( aSize * 4 ) : null;
      FloatBuffer styleBuffer2 = aHeight && aTerrainOffset ? broker.allocateFloatBuffer( aSize * 4 ) : null;

      DoubleBuffer _vertexBufferDouble = _doublePrecision ? (DoubleBuffer) _vertexBuffer : null;
      FloatBuffer _vertexBufferFloat = _doublePrecision ? null : (FloatBuffer) _vertexBuffer;

      // Two floats (X and Y factor) per corner.
      FloatBuffer _maxViewDisplacementBuffer = broker.allocateFloatBuffer( aSize * 2 * 4 );
      FloatBuffer _iconIdOffsetBuffer = broker.allocateFloatBuffer( aSize * 4 );
      ByteBuffer _cornerBuffer = broker.allocateByteBuffer( aSize * 4 );
      FloatBuffer _rotatedVertexBuffer = broker.allocateFloatBuffer( aSize * _len );
      // Each attribute buffer holds one value per corner, that is 4 per point, times the component
      // count of its type.
      Map<AttributeDescriptor, Buffer> _attributeBuffers = createAttributeBuffers( broker, attributeDescriptors, aSize * 4 );

      // Create a new model
      StrokeModel _model = new StrokeModel( _vertices );
      int _next = 0;

      // Fill the buffers
      for ( int i = 0; i < aSets.size(); i++ ) {
        StyledObjectSet _set = aSets.get( i );
        Iterator<?> _shapesIt = _set.getObjects().iterator();
        List<?> _styles = _set.getStyledObjects();
        for ( int j = 0; j < _styles.size(); j++ ) {
          PointSource _ips = (PointSource) _styles.get( j );
          Object _shape = _shapesIt.next();

          // Skip if no point is found.
          if ( _ips == null ) {
            continue;
          }

          // Per-point rotation is done only when the call allows draping and the source itself is
          // draped.
          boolean _perVertexRotation = false;
          if ( aDraped && _ips.isDraped() ) {
            _perVertexRotation = true;
          }

          if ( _ips.getPointCount() <= 0 ) {
            continue;
          }

          int _workingCount = 0;
          for ( int p = 0; p < _ips.getPointCount(); p++ ) {
            ILcdPoint pPoint = _ips.getPoint( p );

            // Check if the point is not NaN
            if ( !Double.isNaN( pPoint.getX() ) ) {
              // A zero offset is the default, so points without rotation, or whose rotation fails,
              // get a zero direction.
              TLcdXYZPoint _perViewOffset = new TLcdXYZPoint( 0, 0, 0 );
              if ( _perVertexRotation ) {
                // The angle is read per point from the source.
                double aRotationAngleRadians = _ips.getDoubleAt( p );
                try {
                  TLcdXYZPoint rotation = new TLcdXYZPoint();
                  if ( aScreenRotation ) {
                    // Screen rotation: the direction point lies 10 units from the point, along the
                    // negated radians of the converted angle.
                    double angle = -Math.toRadians( AngleUtil.convertAngle( aRotationAngleRadians ) );
                    double length = 10;
                    rotation.move3D( pPoint.getX() + length * Math.cos( angle ), pPoint.getY() + length * Math.sin( angle ), pPoint.getZ() );
                  }
                  else {
                    // The helper is made lazily, once per call, and reused for every later point.
                    if ( _helper == null ) {
                      _helper = new RotationHelper();
                    }

                    XyzWorldReference _xyzRef = aContext.getView().getView().getXYZWorldReference();
                    // The angle is converted unless the world reference is projected.
                    if ( !( _xyzRef instanceof ProjectedReference ) ) {
                      aRotationAngleRadians = AngleUtil.convertAngle( aRotationAngleRadians );
                    }
                    // A geodetic reference with a TLcdGeodetic projection uses the datum-based
                    // computation; every other case uses the generic one.
                    if ( _xyzRef instanceof ILcdGeodeticReference && ( (ILcdGeodeticReference) _xyzRef ).getProjection() instanceof TLcdGeodetic ) {
                      _helper.computeGeodeticRotationPoint( null, pPoint, aRotationAngleRadians, ( (ILcdGeodeticReference) _xyzRef ).getGeodeticDatum(), aContext.getView().getWorldTransformation(), rotation );
                    }
                    else {
                      _helper.computeRotationPoint( pPoint, aRotationAngleRadians, aContext.getView().getWorldTransformation(), rotation );
                    }
                  }
                  // This turns the rotation point into an offset from the point. For a point
                  // (10,20,0) and rotation (13,24,0) the offset is (3,4,0).
                  rotation.translate3D( -pPoint.getX(), -pPoint.getY(), -pPoint.getZ() );
                  _perViewOffset = rotation;
                } catch ( OutOfBoundsException e ) {
                  // On failure, _perViewOffset stays zero, so the point is still written, only
                  // without a direction.
                  LOG.trace( "Out of bounds while computing rotation for: " + _shape, e );
                }
              }

              // Positions go in double precision only for selectable contexts without screen
              // rotation.
              if ( _doublePrecision ) {
                putCornerPositionsDouble( pPoint, _vertexTempArrayDouble, _vertexBufferDouble );
              }
              else {
                putCornerPositions( pPoint, _vertexTempArrayFloat, _vertexBufferFloat );
              }

              // Write the per corner attributes
              for ( int l = 0; l < 4; l++ ) {
                // Called once per corner, so the height and terrain offset buffers get four
                // entries per point, matching their aSize * 4 size.
                if ( aHeight ) {
                  putVertexAttributes( p, _ips, aVertical, styleBuffer, styleBuffer2 );
                }

                // Add this vertex
                _cornerBuffer.put( IconStyleUtil.QUAD_INDICES[l] );
                // The same X and Y factors are written for every corner of every point.
                _maxViewDisplacementBuffer.put( aFactorX );
                _maxViewDisplacementBuffer.put( aFactorY );
                // The int offset is stored as a float, once per corner.
                _iconIdOffsetBuffer.put( aIconIdOffset );
              }

              // Write additional style information
              putAttributeValues( _attributeBuffers, _shape, 4, _ips.getPointAt( p ) );

              // put the rotated vertices in a temporary buffer
              putCornerPositions( _perViewOffset, _vertexTempArrayFloat, _rotatedVertexBuffer );

              // Increase the offset for the vertices
              _next++;
              // Count the points written for this object
              _workingCount++;
            }
          }

          // Check if points have been placed
          if ( _workingCount > 0 ) {
            // Store the range used for the shape
            StrokeEntry _entry = new StrokeEntry( 4 * ( _next - _workingCount ), 4 * _workingCount,
                                                  4 * ( _next - _workingCount ), 4 * _workingCount,
                                                  null,
                                                  aSelectable );
            // Ranges count four vertices per point. With _next 7 after writing 2 points, the range
            // is start 20, count 8.
            _model.putRange( _shape, _set.getStyleTargetProvider(), aStyleKey, _entry );
          }
        }
      }

      // Check if initialized
      if ( _next > 0 ) {
        // Fill the indices buffer
        IntBuffer _indexBuffer = broker.allocateIntBuffer( 4 * _next );
        // The indices are the identity 0 … 4*_next-1, so every consecutive four form one quad.
        for ( int j = 0; j < _indexBuffer.capacity(); j++ ) {
          _indexBuffer.put( j );
        }
        _indexData.getData()[0] = _indexBuffer;
        _indexData.getSize()[0] = _indexBuffer.capacity();

        // If the generated is not the same that was allocated, trim the buffer.
        if ( aSize != _next ) {
          // Every buffer written per point is trimmed, so their lengths stay consistent with the
          // shorter index buffer.
          _vertexBuffer = trimBuffer( _vertexBuffer, broker );
          _cornerBuffer = trimBuffer( _cornerBuffer, broker );
          _maxViewDisplacementBuffer = trimBuffer( _maxViewDisplacementBuffer, broker );
          _rotatedVertexBuffer = trimBuffer( _rotatedVertexBuffer, broker );
          _iconIdOffsetBuffer = trimBuffer( _iconIdOffsetBuffer, broker );
          // replaceAll swaps each attribute buffer for its trimmed copy in place, so
          // writeAttributeBindings binds the copies.
          _attributeBuffers.replaceAll( ( aDescriptor, aBuffer ) -> trimBuffer( aBuffer, broker ) );
          if ( aHeight ) {
            styleBuffer = trimBuffer( styleBuffer, broker );
          }
          if ( aHeight && aTerrainOffset ) {
            styleBuffer2 = trimBuffer( styleBuffer2, broker );
          }
        }

        // Fill the vertex attributes
        if ( _doublePrecision ) {
          // The binding follows the precision: double positions are bound as NORMAL_ATTRIBUTE,
          // float positions as POSITION_ATTRIBUTE.
          _vertices.put( IconStyleUtil.NORMAL_ATTRIBUTE, _vertexBuffer );
        }
        else {
          _vertices.put( IconStyleUtil.POSITION_ATTRIBUTE, _vertexBuffer );
        }
        _vertices.put( IconStyleUtil.CORNER_ATTRIBUTE, _cornerBuffer );
        _vertices.put( IconStyleUtil.MAX_VIEW_DISPLACEMENT_ATTRIBUTE, _maxViewDisplacementBuffer );
        _vertices.put( IconStyleUtil.ROTATION_DIRECTION_ATTRIBUTE, _rotatedVertexBuffer );
        _vertices.put( IconStyleUtil.ICON_ID_OFFSET_ATTRIBUTE, _iconIdOffsetBuffer );

        // Binds one extra vertex attribute per descriptor, taking its buffer from
        // _attributeBuffers.
        writeAttributeBindings( attributeDescriptors, _attributeBuffers, _vertices );

        if ( aHeight ) {
          _vertices.put( PointElevationStyles.pointElevationStyle, styleBuffer );
          if ( aTerrainOffset ) {
            _vertices.put( TerrainOffsetWriter.TERRAIN_OFFSET, styleBuffer2 );
          }
        }

        return _model;
      }
      else {
        // Nothing was written, so the allocated buffers go back to the broker before null is
        // returned.
        broker.release( _vertexBuffer );
        broker.release( _cornerBuffer );
        broker.release( styleBuffer );
        broker.release( _rotatedVertexBuffer );
        broker.release( styleBuffer2 );
        _attributeBuffers.values().forEach( broker::release );
      }
    }
    // This is reached for an empty aSets or when every point was NaN or skipped.
    return null;
  }

  /**
   * Writes the same point for all four corners, narrowed to float, as 12 consecutive values. This
   * is used both for positions and for rotation offsets.
   */
  private static void putCornerPositions( ILcdPoint point, float[] _vertexTempArray, FloatBuffer _vertexBuffer ) {
    float _x = (float) point.getX();
    float _y = (float) point.getY();
    float _z = (float) point.getZ();
    _vertexTempArray[3 * 3 + 0] = _x;
    _vertexTempArray[3 * 2 + 0] = _x;
    _vertexTempArray[3 * 1 + 0] = _x;
    _vertexTempArray[0] = _x;
    _vertexTempArray[3 * 3 + 1] = _y;
    _vertexTempArray[3 * 2 + 1] = _y;
    _vertexTempArray[3 * 1 + 1] = _y;
    _vertexTempArray[1] = _y;
    _vertexTempArray[3 * 3 + 2] = _z;
    _vertexTempArray[3 * 2 + 2] = _z;
    _vertexTempArray[3 * 1 + 2] = _z;
    _vertexTempArray[2] = _z;
    _vertexBuffer.put( _vertexTempArray );
  }

  /**
   * The double version of putCornerPositions, keeping full precision for the selectable,
   * non-screen-rotated case.
   */
  private static void putCornerPositionsDouble( ILcdPoint point, double[] _vertexTempArray, DoubleBuffer _vertexBuffer ) {
    double _x = point.getX();
    double _y = point.getY();
    double _z = point.getZ();
    _vertexTempArray[3 * 3 + 0] = _x;
    _vertexTempArray[3 * 2 + 0] = _x;
    _vertexTempArray[3 * 1 + 0] = _x;
    _vertexTempArray[0] = _x;
    _vertexTempArray[3 * 3 + 1] = _y;
    _vertexTempArray[3 * 2 + 1] = _y;
    _vertexTempArray[3 * 1 + 1] = _y;
    _vertexTempArray[1] = _y;
    _vertexTempArray[3 * 3 + 2] = _z;
    _vertexTempArray[3 * 2 + 2] = _z;
    _vertexTempArray[3 * 1 + 2] = _z;
    _vertexTempArray[2] = _z;
    _vertexBuffer.put( _vertexTempArray );
  }

  /**
   * styleBuffer must not be null and always gets the height at k. styleBuffer2, when present, gets
   * the width for a closed ring, except for vertical rings with nonzero height, and 0 otherwise.
   * For example, a vertical closed ring gets 0 at height 5 but its width at height 0.
   */
  private static void putVertexAttributes( int k, PointSource source, boolean aVertical, FloatBuffer styleBuffer,
                                           FloatBuffer styleBuffer2 ) {
    float _height = source.getHeightAt( k );
    styleBuffer.put( _height );
    if ( source.isClosedRing() && styleBuffer2 != null ) {
      if ( aVertical ) {
        if ( _height == 0 ) {
          styleBuffer2.put( source.getWidthAt( k ) );
        }
        else {
          styleBuffer2.put( 0 );
        }
      }
      else {
        styleBuffer2.put( source.getWidthAt( k ) );
      }
    }
    else if ( styleBuffer2 != null ) {
      styleBuffer2.put( 0 );
    }
  }

  /**
   * Trims the given buffer to its current position and returns a copy of that size.
   *
   * @param aBuffer The buffer to trim
   * @param aBroker A possible broker to allocate memory, can be <code>null</code>.
   *
   * @return A trimmed version of the given buffer.
   */
  private static <T extends Buffer> T trimBuffer( T aBuffer, BufferAllocator aBroker ) {
    // Limiting to the position keeps only what was written, and the rewind makes the copy read
    // from index 0.
    aBuffer.limit( aBuffer.position() );
    aBuffer.rewind();

    // The original is released only when a distinct copy came back and a broker is present.
    Buffer copy = BufferUtils.copyBuffer( aBuffer, aBroker );
    if ( copy != aBuffer && aBroker != null ) {
      aBroker.release( aBuffer );
    }

    // The cast is unchecked; the copy is used as the same buffer type as the input.
    return (T) copy;
  }

  /**
   * Makes one buffer per descriptor, sized aSize times the component count of its type.
   */
  private static Map<AttributeDescriptor, Buffer> createAttributeBuffers( BufferAllocator aBroker, Collection<AttributeDescriptor> aDescriptor, int aSize ) {
    Map<AttributeDescriptor, Buffer> _attributeBuffers = new HashMap<>();
    aDescriptor.forEach( ad ->
                             _attributeBuffers.put( ad,
                                                    BufferUtils.allocateForType( aBroker, ad.getType(),
                                                                                 aSize * GlslUtil.getComponentCount( ad.getType() ), false )
                             )
    );
    return _attributeBuffers;
  }

  private static void putAttributeValues( Map<AttributeDescriptor, Buffer> aAttributeBuffers, Object aShape, int aRepetitionCount,
                                          Object aPointAt ) {
    // Each descriptor's value is read once per point and repeated for each of the aRepetitionCount
    // corners.
    aAttributeBuffers.forEach( ( attributeDescriptor, buffer ) -> {
      Object value = attributeDescriptor.getValue( aShape, aPointAt );
      // A null value is still passed on to GlslUtil; only the warning is limited to once per
      // descriptor.
      if (value == null) {
        logNullAttribute( attributeDescriptor );
      }
      for ( int i = 0; i < aRepetitionCount; i++ ) {
        if ( buffer instanceof ByteBuffer ) {
          GlslUtil.putToByteBuffer( value, attributeDescriptor.getType(), (ByteBuffer) buffer, false );
        }
        else if ( buffer instanceof FloatBuffer ) {
          GlslUtil.putToFloatBuffer( value, attributeDescriptor.getType(), (FloatBuffer) buffer );
        }
        else {
          // Only byte and float buffers can take attribute values; any other buffer type throws.
          throw new IllegalArgumentException( "Cannot store attribues in vertex array buffer." );
        }
      }
    } );
  }

  private static void logNullAttribute(AttributeDescriptor attributeDescriptor) {
    // Set.add returns true only for a descriptor not yet present, which limits the warning to
    // once.
    if (reportedNullAttributes.add(attributeDescriptor)) {
      LOG.warn(() -> "Value for attribute '" + attributeDescriptor.getName() + "' is null.");
    }
  }

  private static void writeAttributeBindings( Collection<AttributeDescriptor> aDescriptors, Map<AttributeDescriptor, Buffer> aValues,
                                              BufferList aVertices ) {
    aDescriptors.forEach( ad -> {
      // The attribute identifier is built by GlslUtil from the descriptor name with the prefix
      // "a".
      String _identifier = GlslUtil.toUniformName( ad.getName(), "a" );
      AttributeType _componentType = GlslUtil.getComponentType( ad.getType(), false, true );
      int _componentCount = GlslUtil.getComponentCount( ad.getType() );
      // Color-typed attributes are flagged so the factory can treat them as colors.
      boolean _colors = ad.getType() == Color.class;
      ILspVertexAttribute _attribute = TLinNonInterleavedVertexAttributeFactory.getNonInterleavedVertexAttribute( _identifier, ILspVertexAttribute.AttributeSemantics.OTHER,
                                                                         _componentType, _componentCount, _colors );
      Buffer _buffer = aValues.get( ad );
      // Every descriptor must have a buffer; createAttributeBuffers makes one for each descriptor
      // of the same collection.
      if ( _buffer == null ) {
        throw new IllegalArgumentException( "No buffer for attribute available" );
      }
      aVertices.put( _attribute, _buffer );
    } );
  }
}
