package com.luciad.internal.format.senc;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.s57.ELcdS57ProductType;
import com.luciad.format.s57.ILcdS57Identifier;
import com.luciad.format.s57.ILcdS57Object;
import com.luciad.format.s57.TLcdS57Area;
import com.luciad.format.s57.TLcdS57AttributeClassDescriptor;
import com.luciad.format.s57.TLcdS57Edge;
import com.luciad.format.s57.TLcdS57Face;
import com.luciad.format.s57.TLcdS57Line;
import com.luciad.format.s57.TLcdS57ListAttribute;
import com.luciad.format.s57.TLcdS57ModelDescriptor;
import com.luciad.format.s57.TLcdS57Node;
import com.luciad.format.s57.TLcdS57Point;
import com.luciad.format.s57.TLcdS57SoundingPoint;
import com.luciad.internal.format.s57.ALcdS57Attribute;
import com.luciad.internal.format.s57.EdgeDataCodec;
import com.luciad.internal.format.senc.spatialindex.SpatialIndexWriter;
import com.luciad.internal.format.senc.systemdata.SencOutputStream;
import com.luciad.internal.format.senc.systemdata.SencSystemData;
import com.luciad.io.ILcdOutputStreamFactory;
import com.luciad.io.ILcdOutputStreamFactoryCapable;
import com.luciad.io.TLcdFileOutputStreamFactory;
import com.luciad.model.ILcdIntegerIndexedModel;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.TLcdVectorModel;
import com.luciad.shape.ILcdPoint;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Enumeration;
import java.util.IdentityHashMap;
import java.util.Locale;
import java.util.Map;

public class SencModelEncoder implements ILcdOutputStreamFactoryCapable, ILcdModelEncoder {

  private final ELcdS57ProductType productType;

  // the index in which we keep track of which data types we already wrote to the file
  private SencSystemData systemDataIndex = new SencSystemData();
  // the spatial index which we want to write to the file
  private final SpatialIndexWriter spatialIndexWriter = new SpatialIndexWriter();

  private ILcdOutputStreamFactory outputStreamFactory = new TLcdFileOutputStreamFactory();

  public SencModelEncoder( ELcdS57ProductType aProductType ) {
    productType = aProductType;
  }

  @Override
  public ILcdOutputStreamFactory getOutputStreamFactory() {
    return outputStreamFactory;
  }

  @Override
  public void setOutputStreamFactory( ILcdOutputStreamFactory aOutputStreamFactory ) {
    outputStreamFactory = aOutputStreamFactory;
  }

  @Override
  public String getDisplayName() {
    return "Luciad SENC";
  }

  @Override
  public boolean canSave( ILcdModel aModel ) {
    // Saving and exporting both require the SUPPORTED constant and an S-57 model descriptor; the
    // product type is only checked in export.
    return SencConstants.isAvailable && aModel.getModelDescriptor() instanceof TLcdS57ModelDescriptor;
  }

  @Override
  public boolean canExport( ILcdModel aModel, String aDestinationName ) {
    return SencConstants.isAvailable && aModel.getModelDescriptor() instanceof TLcdS57ModelDescriptor;
  }

  @Override
  public void save( ILcdModel aModel ) throws IllegalArgumentException, IOException {
    // Saving overwrites the model's own source, since the source name is used as the destination.
    export( aModel, aModel.getModelDescriptor().getSourceName() );
  }

  @Override
  public void export( ILcdModel aModel, String aDestinationName ) throws IllegalArgumentException, IOException {
    if ( !( aModel.getModelDescriptor() instanceof TLcdS57ModelDescriptor ) ) {
      throw new IllegalArgumentException( "Expected TLcdS57ModelDescriptor but got " + aModel.getModelDescriptor().getClass() );
    }
    ELcdS57ProductType productType = ( (TLcdS57ModelDescriptor) aModel.getModelDescriptor() ).getProductType();
    // The model's product type must equal the one this encoder was created for; otherwise nothing
    // is written and the call fails.
    if ( productType != this.productType ) {
      throw new IllegalArgumentException( "This model encoder only supports the " + this.productType.getName() + " product, but got " + productType.getName() );
    }
    // The stream is closed in the finally block even if writing fails, which can leave a partial
    // file at the destination.
    SencOutputStream output = new SencOutputStream( new BufferedOutputStream( outputStreamFactory.createOutputStream( aDestinationName ) ) );
    try {
      ModelWriter encoder = new ModelWriter( output );
      encoder.writeModel( aModel );
    } finally {
      output.close();
    }
  }

  private class ModelWriter {

    private SencOutputStream output;

    // keeps track of the numbering of the ENC records
    private int recordCounter = 0;

    // table to remember which data types have already been written, and to map data types to their indexes
    private Map<TLcdDataType, Integer> dataTypeIndexes;

    // buffer for face edge information
    private byte[] flagBuffer = new byte[ 1 ];

    // table with record id's for the node locations
    private int[] nodeOffsets;
    // record id's for the nodes with id -1, which have no slot in nodeOffsets
    private final Map<TLcdS57Node, Integer> unnumberedNodeOffsets = new IdentityHashMap<>();
    // table with record id's for the edge locations
    private int[] edgeOffsets;
    // we use this table to keep track of where feature records have been written
    private int[] featureOffsets;

    private ModelWriter( SencOutputStream aOutput ) {
      output = aOutput;
    }

    public void writeModel( ILcdModel aModel ) throws IOException {
      writeHeader();
      // The data model must be written before the content, because the content writes type indexes
      // taken from the map returned here.
      dataTypeIndexes = systemDataIndex.encode( output, SencDataModelTypes.DATA_MODEL );
      writeContent( aModel );
    }

    private void writeHeader() throws IOException {
      output.setIdentifier( SencConstants.FILE_SIGNATURE );
      output.setFormatVersion( SencConstants.VERSION_1_1 );
    }

    private void writeContent( ILcdModel aModel ) throws IOException {
      // recordCounter is incremented for every record, including ones that are never looked up, so
      // the numbers stored in the offset tables match record numbers in the stream; removing any
      // increment shifts every later reference.
      ++recordCounter;

      TLcdS57ModelDescriptor modelDescriptor = (TLcdS57ModelDescriptor) aModel.getModelDescriptor();

      int nodeCount = modelDescriptor.getNodeCount();
      int edgeCount = modelDescriptor.getEdgeCount();
      TLcdS57Node[] nodes = new TLcdS57Node[nodeCount];
      TLcdS57Edge[] edges = new TLcdS57Edge[edgeCount];
      nodeOffsets = new int[nodeCount];
      edgeOffsets = new int[edgeCount];

      // Nodes and edges are gathered from every object up front so that only the ones actually
      // referenced get written; unreferenced ids stay null in the arrays and are skipped.
      collectNodesAndEdges( aModel, nodes, edges );
      output.writeVarInt( dataTypeIndexes.get( SencDataModelTypes.MODEL_TYPE ) );

      // reorder objects, so that all objects of class 302 come first in the stream
      TLcdVectorModel sortedModel = new TLcdVectorModel();
      sortedModel.setModelReference( aModel.getModelReference() );
      for ( Enumeration elements = aModel.elements(); elements.hasMoreElements(); ) {
        ILcdS57Object object = (ILcdS57Object) elements.nextElement();
        if ( isRequiredObjectClass( object ) ) {
          sortedModel.addElement( object, 2 );
        }
      }

      for ( Enumeration elements = aModel.elements(); elements.hasMoreElements(); ) {
        ILcdS57Object object = (ILcdS57Object) elements.nextElement();
        if ( !isRequiredObjectClass( object ) ) {
          sortedModel.addElement( object, 2 );
        }
      }
      // One slot per feature in sortedModel order; writeFeatures fills slot i with the record
      // number of the i-th feature, and the spatial index relies on that same order.
      featureOffsets = new int[sortedModel.size()];

      writeModelDescriptor( modelDescriptor );
      // Nodes and edges must be written before the features, because writeFaceEdge and
      // writePointFeature look up nodeOffsets and edgeOffsets, which are only filled while writing
      // nodes and edges; a feature referring to an unwritten node or edge would get record number
      // 0.
      writeNodesAndEdges( nodes, edges );
      writeFeatures( sortedModel );
      // Must run after writeFeatures, since it reads featureOffsets, which only then holds the
      // record numbers of the features.
      writeSpatialIndex( sortedModel );
    }

    private void writeModelDescriptor( TLcdS57ModelDescriptor modelDescriptor ) throws IOException {
      ++recordCounter;

      output.writeByte( 1 ); // version
      output.writeByte( 1 ); // subversion

      // Extension: contains the properties below
      output.writeBoolean( true );
      // A missing product type is written as an empty string so the field is always present.
      output.writeUTF( modelDescriptor.getProductType() != null ? modelDescriptor.getProductType().getName() : "" );
      output.writeInt( modelDescriptor.getExchangeUsage() );
      output.writeInt( modelDescriptor.getIntendedUsage() );
      output.writeUTF( modelDescriptor.getDataSetName() );
      output.writeUTF( modelDescriptor.getEditionNumber() );
      output.writeUTF( modelDescriptor.getUpdateNumber() );
      // A fixed English locale keeps the short date text the same regardless of the default locale
      // of the machine writing the file.
      DateFormat dateFormat = DateFormat.getDateInstance( DateFormat.SHORT, Locale.ENGLISH );
      output.writeUTF( dateFormat.format( modelDescriptor.getIssueDate() ) );
      // When there is no update application date, the issue date is written in its place, so this
      // field is never left out.
      output.writeUTF( dateFormat.format(
          modelDescriptor.getUpdateApplicationDate() == null ?
          modelDescriptor.getIssueDate() :
          modelDescriptor.getUpdateApplicationDate() ) );
      output.writeUTF( modelDescriptor.getEditionNumberOfS57() );
      output.writeInt( modelDescriptor.getProductSpecification() );
      output.writeUTF( modelDescriptor.getProductSpecificationDescription() );
      output.writeUTF( modelDescriptor.getProductSpecificationEditionNumber() );
      output.writeInt( modelDescriptor.getApplicationProfileIdentification() );
      output.writeInt( modelDescriptor.getProducingAgency() );
      output.writeUTF( modelDescriptor.getComment() );
      output.writeInt( modelDescriptor.getHorizontalGeodeticDatum() );
      output.writeInt( modelDescriptor.getVerticalDatum() );
      output.writeInt( modelDescriptor.getSoundingDatum() );
      output.writeInt( modelDescriptor.getUnitsOfDepthMeasurement() );
      output.writeInt( modelDescriptor.getUnitsOfHeightMeasurement() );
      output.writeInt( modelDescriptor.getUnitsOfPositionalAccuracy() );
      output.writeDouble( modelDescriptor.getAbsolutePositionalAccuracy() );
      output.writeDouble( modelDescriptor.getAbsoluteMeasurementAccuracy() );
      output.writeDouble( modelDescriptor.getAbsoluteSoundingAccuracy() );
      output.writeInt( modelDescriptor.getNodeCount() );
      output.writeInt( modelDescriptor.getEdgeCount() );
      output.writeInt( modelDescriptor.getFaceCount() );
      output.writeInt( modelDescriptor.getATTFLexicalLevel() );
      output.writeInt( modelDescriptor.getNATFLexicalLevel() );
      output.writeInt( modelDescriptor.getCompilationScale() );
    }

    private void writeNodesAndEdges( TLcdS57Node[] nodes, TLcdS57Edge[] edges ) throws IOException {
      // go through all the nodes and count the used ones
      int totalNodes = 0;
      for ( TLcdS57Node node1 : nodes ) {
        if ( node1 != null ) {
          totalNodes++;
        }
      }
      // write the number of nodes and write the nodes themselves
      output.writeVarInt( totalNodes + unnumberedNodeOffsets.size() );
      for ( TLcdS57Node node : nodes ) {
        if ( node != null ) {
          writeNode( node );
        }
      }
      for ( TLcdS57Node node : unnumberedNodeOffsets.keySet() ) {
        writeNode( node );
      }

      // go through all the edges and count the used ones
      int totalEdges = 0;
      for ( TLcdS57Edge edge1 : edges ) {
        if ( edge1 != null ) {
          totalEdges++;
        }
      }
      // write the number of edges and write the edges themselves
      output.writeVarInt( totalEdges );
      for ( TLcdS57Edge edge : edges ) {
        if ( edge != null ) {
          writeEdge( edge );
        }
      }
    }

    private void writePoint( ILcdPoint aPoint ) {
      ++recordCounter;
      output.writeFloatCoordX( (float) aPoint.getX() );
      output.writeFloatCoordY( (float) aPoint.getY() );
    }

    private void writeNode( TLcdS57Node aNode ) {
      // keep track of the record number for this node
      if ( aNode.getId() != -1 ) {
        nodeOffsets[aNode.getId()] = ++recordCounter;
      } else {
        unnumberedNodeOffsets.put( aNode, ++recordCounter );
      }
      // nodes which are outside of our geographic area of concern are marked as such
      output.writeBoolean( false );
      output.writeFloat( (float) aNode.getX() );
      output.writeFloat( (float) aNode.getY() );
    }

    private void writeEdge( TLcdS57Edge edge ) throws IOException {
      // keep track of the record number for this edge
      edgeOffsets[edge.getId()] = ++recordCounter;
      // edges which are outside of our geographic area of concern are marked as such
      output.writeBoolean( false );

      // the edge always starts with a node
      output.writeBoolean( true );
      // Assumes the edge has at least one point whose first and last points are TLcdS57Node
      // instances with collected ids; getStartNode and getEndNode cast without checking.
      output.writeVarInt( getNodeIndex( getStartNode( edge ) ) );
      // and, of course, it also ends with a node
      output.writeBoolean( true );
      output.writeVarInt( getNodeIndex( getEndNode( edge ) ) );

      // write the number of edge geometry points
      output.writeVarInt( edge.getPointCount() );
      // and, of course, write the edge geometry points
      for ( int i = 0; i < edge.getPointCount(); i++ ) {
        writePoint( edge.getPoint( i ) );
      }

      // additional required information
      output.writeFloat( edge.getMinimumAdjacentDepth() );
      output.writeFloat( edge.getMaximumAdjacentDepth() );
      output.writeFloat( edge.getValueOfDepthContour() );
      output.writeBoolean( edge.isSharedBySlcons() );
      output.writeBoolean( edge.isSharedByGroup1LndareOrUnsareObject() );
    }

    private void writeFace( TLcdS57Face aFace ) throws IOException {
      ++recordCounter;

      // write how many edges go into this face
      output.writeVarInt( aFace.getEdgeCount() );

      // and write each and every edge
      for ( int edgeIndex = 0; edgeIndex < aFace.getEdgeCount(); edgeIndex++ ) {
        writeFaceEdge( aFace.getEdge( edgeIndex ), aFace.getEdgeOrientation( edgeIndex ), aFace.getEdgeUsage( edgeIndex ), aFace.getEdgeMask( edgeIndex ) );
      }
    }

    private void writeFaceEdge( TLcdS57Edge aEdge, int aOrientation, int aUsage, int aMask ) throws IOException {
      ++recordCounter;

      // face edges belong to the same geographic coverage as the faces
      output.writeBoolean( true );
      // write the index of the edge
      output.writeVarInt( getEdgeIndex( aEdge ) );
      // and write the boundary information of the face edges
      EdgeDataCodec.encodeOrientation( flagBuffer, 0, aOrientation );
      EdgeDataCodec.encodeUsage( flagBuffer, 0, aUsage );
      EdgeDataCodec.encodeMask( flagBuffer, 0, aMask );
      output.writeByte( flagBuffer[0] );
    }

    private void writeFeatures( ILcdIntegerIndexedModel aModel ) throws IOException {
      int featureCount = aModel.size();
      output.writeVarInt( featureCount );
      int featureIndex = 0;
      for ( Enumeration elements = aModel.elements(); elements.hasMoreElements(); featureIndex++ ) {
        ILcdS57Object object = (ILcdS57Object) elements.nextElement();
        writeFeature( object, featureIndex );
      }
    }

    private void writeFeature( ILcdS57Object aObject, int aFeatureIndex ) throws IOException {
      // keep track where this feature is written
      featureOffsets[aFeatureIndex] = ++recordCounter;

      ILcdS57Identifier identifier = aObject.getIdentifier();

      output.writeVarInt( aObject.getGroup() );

      output.writeVarInt( identifier.getS57ObjectClass() );
      //write attributes
      writeAttributes( identifier, TLcdS57AttributeClassDescriptor.Type.FLOAT, output );
      writeAttributes( identifier, TLcdS57AttributeClassDescriptor.Type.ENUMERATED, output );
      writeAttributes( identifier, TLcdS57AttributeClassDescriptor.Type.INTEGER, output );
      writeAttributes( identifier, TLcdS57AttributeClassDescriptor.Type.LIST, output );
      writeAttributes( identifier, TLcdS57AttributeClassDescriptor.Type.CODED_STRING, output );
      writeAttributes( identifier, TLcdS57AttributeClassDescriptor.Type.FREE_TEXT, output );
      // and also include the geometry of this object
      writeGeometry( aObject );
    }

    private void writeAttributes( ILcdS57Identifier aIdentifier, TLcdS57AttributeClassDescriptor.Type aType, SencOutputStream stream ) throws IOException {
      // The attributes are scanned twice so the count can be written before the values; both loops
      // must use the same type test or the count and data disagree.
      int attributeCount = 0;
      // first count the amount of attributes with specific type
      for ( int i = 0; i < aIdentifier.getS57AttributeCount(); i++ ) {
        ALcdS57Attribute attribute = (ALcdS57Attribute) aIdentifier.getS57Attribute( i );
        if ( attribute.getAttributeClassDescriptor().getType() == aType ) {
          ++attributeCount;
        }
      }
      // then write the attribute count
      stream.writeVarInt( attributeCount );

      for ( int i = 0; i < aIdentifier.getS57AttributeCount(); i++ ) {
        ALcdS57Attribute attribute = (ALcdS57Attribute) aIdentifier.getS57Attribute( i );
        if ( attribute.getAttributeClassDescriptor().getType() == aType ) {
          ++recordCounter;

          // write attribute code
          stream.writeVarInt( attribute.getCode() );

          // write the value according to the attribute type
          if ( aType == TLcdS57AttributeClassDescriptor.Type.FLOAT ) {
            stream.writeFloat( attribute.getFloatValue() );
          } else if ( aType == TLcdS57AttributeClassDescriptor.Type.ENUMERATED ) {
            stream.writeVarInt( attribute.getIntValue() );
          } else if ( aType == TLcdS57AttributeClassDescriptor.Type.INTEGER ) {
            stream.writeVarInt( attribute.getIntValue() );
          } else if ( aType == TLcdS57AttributeClassDescriptor.Type.LIST ) {
            // A LIST attribute is written as its length followed by each value, so an empty list
            // writes only a 0.
            TLcdS57ListAttribute lsAttribute = (TLcdS57ListAttribute) attribute;
            int[] values = lsAttribute.getListValue();
            stream.writeVarInt( values.length );
            for ( int value : values ) {
              stream.writeVarInt( value );
            }
          } else {
            stream.writeUTF( attribute.getStringValue() );
          }
        }
      }
    }

    private void writeGeometry( ILcdS57Object aObject ) throws IOException {
      ++recordCounter;

      // TLcdS57SoundingPoint is tested before TLcdS57Point; if it is a subtype of TLcdS57Point,
      // swapping the order would write soundings as plain point features.
      if ( aObject instanceof TLcdS57SoundingPoint ) {
        // features which are outside of our geographic area of concern are marked as such
        output.writeBoolean( false );
        writeSoundingPoint( (TLcdS57SoundingPoint) aObject );
      } else if ( aObject instanceof TLcdS57Point ) {
        // features which are outside of our geographic area of concern are marked as such
        output.writeBoolean( false );
        writePointFeature( (TLcdS57Point) aObject );
      } else if ( aObject instanceof TLcdS57Line ) {
        // features which are outside of our geographic area of concern are marked as such
        output.writeBoolean( false );
        writeLine( (TLcdS57Line) aObject );
      } else if ( aObject instanceof TLcdS57Area ) {
        // features which are outside of our geographic area of concern are marked as such
        output.writeBoolean( false );
        writeArea( (TLcdS57Area) aObject );
      } else {
        // features which are outside of our geographic area of concern are marked as such
        output.writeBoolean( true );
      }
    }

    private void writeSoundingPoint( TLcdS57SoundingPoint aPoint ) throws IOException {
      output.writeVarInt( dataTypeIndexes.get( SencDataModelTypes.SOUNDING_TYPE ) );
      output.writeFloat( (float) aPoint.getX() );
      output.writeFloat( (float) aPoint.getY() );
      output.writeFloat( (float) aPoint.getSoundingValue() );
      output.writeBoolean( aPoint.isOnFloatingPlatform() );
      output.writeBoolean( aPoint.hasOtherLightsAtSameLocation() );
      output.writeBoolean( aPoint.hasAnyNoSectorLightsAtSameLocation() );
      output.writeBoolean( aPoint.hasLargerOverlappingLightSectorsAtSameLocation() );
      output.writeFloat( aPoint.getMinimumDepth() );
      output.writeFloat( aPoint.getMaximumDepth() );
    }

    private void writePointFeature( TLcdS57Point aPoint ) throws IOException {
      output.writeVarInt( dataTypeIndexes.get( SencDataModelTypes.POINT_TYPE ) );
      // write the index of the node
      output.writeBoolean( true );
      output.writeVarInt( getNodeIndex( aPoint.getNode() ) );
      output.writeBoolean( aPoint.isOnFloatingPlatform() );
      output.writeBoolean( aPoint.hasOtherLightsAtSameLocation() );
      output.writeBoolean( aPoint.hasAnyNoSectorLightsAtSameLocation() );
      output.writeBoolean( aPoint.hasLargerOverlappingLightSectorsAtSameLocation() );
      output.writeFloat( aPoint.getMinimumDepth() );
      output.writeFloat( aPoint.getMaximumDepth() );
    }

    private void writeLine( TLcdS57Line aLine ) throws IOException {
      output.writeVarInt( dataTypeIndexes.get( SencDataModelTypes.LINE_TYPE ) );
      // write the number of face edges in this line
      output.writeVarInt( aLine.getEdgeCount() );
      // Write each line face edge
      for ( int i = 0; i < aLine.getEdgeCount(); i++ ) {
        writeFaceEdge( aLine.getEdge( i ), aLine.getEdgeOrientation( i ), aLine.getEdgeUsage( i ), aLine.getEdgeMask( i ) );
      }

      // geographic limits of safety depth margins with respect to each feature
      output.writeFloat( aLine.getMinimumDepth() );
      output.writeFloat( aLine.getMaximumDepth() );
    }

    private void writeArea( TLcdS57Area aArea ) throws IOException {
      output.writeVarInt( dataTypeIndexes.get( SencDataModelTypes.AREA_TYPE ) );

      // write out the faces
      output.writeVarInt( aArea.getFaceCount() );
      for ( int i = 0; i < aArea.getFaceCount(); i++ ) {
        writeFace( aArea.getFace( i ) );
      }

      output.writeFloat( aArea.getMinimumDepth() );
      output.writeFloat( aArea.getMaximumDepth() );
    }

    private int getNodeIndex( TLcdS57Node aNode ) {
      return aNode.getId() != -1 ? nodeOffsets[aNode.getId()] : unnumberedNodeOffsets.get( aNode );
    }

    private int getEdgeIndex( TLcdS57Edge aEdge ) {
      return edgeOffsets[aEdge.getId()];
    }

    private void writeSpatialIndex( ILcdIntegerIndexedModel aModel ) throws IOException {
      spatialIndexWriter.encode( aModel, featureOffsets, output );
    }

    private void collectNodesAndEdges( ILcdModel aModel, TLcdS57Node[] nodes, TLcdS57Edge[] edges ) throws IOException {
      for ( Enumeration elements = aModel.elements(); elements.hasMoreElements(); ) {
        ILcdS57Object object = (ILcdS57Object) elements.nextElement();
        collectObjectNodesAndEdges( object, nodes, edges );
      }
    }

    private void collectObjectNodesAndEdges( ILcdS57Object aObject, TLcdS57Node[] aNodes, TLcdS57Edge[] aEdges ) throws IOException {
      // if we got a point object, make sure we remember the node belonging to it
      if ( aObject instanceof TLcdS57Point ) {
        TLcdS57Point point1 = (TLcdS57Point) aObject;
        TLcdS57Node node = point1.getNode();
        // A node with id -1, such as the one of a point made from bare coordinates, has no slot in
        // aNodes; it is written after the other nodes.
        if ( node.getId() != -1 ) {
          aNodes[node.getId()] = node;
        } else {
          unnumberedNodeOffsets.put( node, 0 );
        }
      }

      // if we got a line object, make sure to mark all its edges as well
      if ( aObject instanceof TLcdS57Line ) {
        TLcdS57Line line = (TLcdS57Line) aObject;
        for ( int i = 0; i < line.getEdgeCount(); i++ ) {
          TLcdS57Edge edge = line.getEdge( i );
          collectEdge( aNodes, aEdges, edge );
        }
      }
      // if we got an area object, make sure to mark all its edges as well
      else if ( aObject instanceof TLcdS57Area ) {
        TLcdS57Area area = (TLcdS57Area) aObject;
        for ( int i = 0; i < area.getFaceCount(); i++ ) {
          TLcdS57Face aFace = area.getFace( i );
          for ( int edgeIndex = 0; edgeIndex < aFace.getEdgeCount(); edgeIndex++ ) {
            collectEdge( aNodes, aEdges, aFace.getEdge( edgeIndex ) );
          }
        }
      }
    }

    private void collectEdge( TLcdS57Node[] aNodes, TLcdS57Edge[] aEdges, TLcdS57Edge aEdge ) {
      // An edge without points has no start or end node; this check keeps getPoint(0) from being
      // called on it here.
      if ( aEdge.getPointCount() > 0 ) {
        TLcdS57Node startNode = getStartNode( aEdge );
        TLcdS57Node endNode = getEndNode( aEdge );
        // Start and end nodes are registered even when no point feature uses them, because
        // writeEdge refers to them by record number.
        aNodes[startNode.getId()] = startNode;
        aNodes[endNode.getId()] = endNode;
      }

      // make sure to mark this edge
      aEdges[aEdge.getId()] = aEdge;
    }
  }

  private static TLcdS57Node getStartNode( TLcdS57Edge aEdge ) {
    return (TLcdS57Node) aEdge.getPoint( 0 );
  }

  private static TLcdS57Node getEndNode( TLcdS57Edge aEdge ) {
    // Assumes the edge has at least one point; with zero points the index becomes -1.
    return (TLcdS57Node) aEdge.getPoint( aEdge.getPointCount() - 1 );
  }

  // objects of S-57 object class 302 are written before all other objects
  public static boolean isRequiredObjectClass( ILcdS57Object aObject ) {
    return ( aObject.getIdentifier().getS57ObjectClass() == 302 );
  }
}
