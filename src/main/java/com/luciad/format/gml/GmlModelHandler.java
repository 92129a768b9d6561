/*
 * Builds models from a parsed GML document while acting as the handler for the root element's
 * children. The first child that carries xsi:schemaLocation makes it decode the referenced
 * application schemas and create one empty vector model per feature type, gathered in a model
 * list. Later children are delegated: boundedBy goes to a bounds handler, and anything else goes
 * to a FeatureContentHandler that fills the per-type models through the shared hashtables. After
 * parsing, getModel returns null, one model or a model list, adding a bounds index where the data
 * allows it. setModelReference should come before parsing, because the coordinate type it reads
 * chooses between XY and lon-lat handling.
 */
package com.luciad.format.gml;

import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactoryCapable;
import com.luciad.model.ILcd2DBoundsIndexedModel;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.TLcd2DBoundsIndexedModel;
import com.luciad.model.TLcd2DBoundsIndexedModelList;
import com.luciad.model.TLcdEditableModelListDescriptor;
import com.luciad.model.TLcdModelList;
import com.luciad.model.TLcdVectorModel;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import org.xml.sax.Attributes;

class GmlModelHandler extends GmlHandlerBase implements ILcdInputStreamFactoryCapable {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( GmlModelHandler.class.getName() );

  /**
   * The referenced coordinate type.
   */
  private static final int CARTESIAN = 0;

  /**
   * Bounds of the objects in decoded GML.
   */
  private ILcd2DEditableBounds fBounds = null;

  /**
   * The model to store specific GML objects.
   */
  private TLcdModelList modelList = null;

  /**
   * A hashtable of models.
   */
  private Hashtable modelsByType = null;

  private String source = null;

  private ILcdModelReference modelReference;
  /**
   * Passed unchanged to both the bounds handler and the feature handler.
   */
  private boolean readCoordinatesAsXY = true;
  /**
   * Stays 0, which equals CARTESIAN, until setModelReference is called.
   */
  private int coordinateType;

  private TLcdGMLSchemaDecoder schemaDecoder = new TLcdGMLSchemaDecoder();
  private ILcdGMLSchema[] schemas;
  private Hashtable schemasByType;
  private Hashtable modelObjectFactoryTable;
  /**
   * When false, withBoundsIndex hands every model back as it is.
   */
  private boolean useBoundsIndex = true;

  public GmlModelHandler( String aSource ) {
    source = aSource;
  }

  public void setModelReference( ILcdModelReference aModelReference ) {
    modelReference = aModelReference;
    // Throws ClassCastException if the reference is not an ILcdGeoReference.
    coordinateType = ((ILcdGeoReference) modelReference).getCoordinateType();
  }

  public void setReadCoordinatesAsXY( boolean aCoordinatesAsXY ) {
    readCoordinatesAsXY = aCoordinatesAsXY;
  }

  public void setModelObjectFactoryTable( Hashtable aGMLModelObjectFactoryTable ) {
    modelObjectFactoryTable = aGMLModelObjectFactoryTable;
  }

  /**
   * Returns the model unchanged if it is already indexed, has no elements, or indexing is off.
   * Otherwise it unions the bounds of every ILcdBounded element and copies all elements into a
   * TLcd2DBoundsIndexedModel.
   */
  private ILcdModel withBoundsIndex( ILcdModel aModel ) {
    if ( aModel instanceof ILcd2DBoundsIndexedModel || !aModel.elements().hasMoreElements() || !useBoundsIndex ) {
      return aModel;
    }

    // Compute the model bounds
    ILcd2DEditableBounds bounds = null;
    {
      for ( Enumeration e = aModel.elements() ; e.hasMoreElements() ; ) {
        Object element = e.nextElement();
        if ( element instanceof ILcdBounded ) {
          ILcdBounded featured_shape = (ILcdBounded)element;
          if ( bounds == null ) {
            bounds = featured_shape.getBounds().cloneAs2DEditableBounds();
          }
          else {
            bounds.setTo2DUnion( featured_shape.getBounds() );
          }
        }
      }
    }

    // No bounded elements, or a zero width or height (a single point, or points on one line),
    // leaves the original model unindexed.
    if ( bounds == null || bounds.getWidth() == 0. || bounds.getHeight() == 0. ) {
      return aModel;
    }

    // Create slightly bigger bounds for the index
    // (otherwise, objects with their border on the bounds borders may not be added to the index)
    {
      double dx = 0.;
      double dy = 0.;
      // With a width of 1000, the origin moves left by 0.0005 and the width becomes 1000.001, so
      // each side gains 0.0005. dx and dy are zero, so they add no extra margin.
      bounds.move2D( bounds.getLocation().getX() - 0.0000005*bounds.getWidth() - dx, bounds.getLocation().getY() - 0.0000005*bounds.getHeight() - dy );
      bounds.setWidth( 1.000001*bounds.getWidth()+2.*dx );
      bounds.setHeight( 1.000001*bounds.getHeight()+2.*dy );
    }

    // Create the index model
    TLcd2DBoundsIndexedModel indexed_model = new TLcd2DBoundsIndexedModel( bounds );
    for ( Enumeration e = aModel.elements() ; e.hasMoreElements() ; ) {
      indexed_model.addElement( e.nextElement(), 2 );
    }
    // The index model takes over the source model's reference and descriptor, so it describes the
    // same data.
    indexed_model.setModelReference( aModel.getModelReference() );
    indexed_model.setModelDescriptor( aModel.getModelDescriptor() );
    return indexed_model;
  }

  public ILcdModel getModel() throws IOException {
    // modelList stays null unless a schemaLocation was decoded successfully.
    if ( modelList == null ) {
      throw( new IOException( "Failed to decode GML model. Check if your GML file has a corresponding GML application schema." ) );
    }

    if ( modelList.getModelCount() == 0 ) {
      return( null );
    }

    if ( modelList.getModelCount() == 1 ) {
      return( withBoundsIndex( modelList.getModel( 0 ) ) );
    }

    String displayname;
    try {
      // Uses the bare file name as display name and falls back to the raw source if File
      // construction fails.
      displayname = new File( source ).getName();
    }
    catch ( Exception e ) {
      displayname = source;
    }
    TLcdEditableModelListDescriptor msd = new TLcdEditableModelListDescriptor( source, displayname );
    // A single model left unindexed, for example an empty one, makes the result a plain
    // TLcdModelList.
    boolean all_2DBIM = true;
    ILcdModel[] models = new ILcdModel[ modelList.getModelCount() ];
    for ( int i = 0 ; i < modelList.getModelCount() ; i++ ) {
      models[ i ] = withBoundsIndex( modelList.getModel( i ) );
      if ( !(models[ i ] instanceof ILcd2DBoundsIndexedModel) ) {
        all_2DBIM = false;
      }
    }
    TLcdModelList model_list;
    if ( all_2DBIM ) {
      model_list = new TLcd2DBoundsIndexedModelList( msd );
    }
    else {
      model_list = new TLcdModelList( msd );
    }

    for ( int i = 0 ; i < modelList.getModelCount() ; i++ ) {
      model_list.addModel( models[ i ] );
    }

    return( model_list );
  }

  @Override
  public ElementHandler startChild( String lname, Attributes attrs ) {

    // Schemas are decoded only once. After a failed decode, schemas is null again, so a later
    // element with schemaLocation retries.
    if ( schemas == null && attrs.getValue( "xsi:schemaLocation" ) != null ) {
      // Decode all schemas and create empty models
      try {
        schemas = schemaDecoder.decodeSchema(TLcdGMLSchemaDecoder.resolveSchemaLocation(attrs.getValue("xsi:schemaLocation"), source));
        modelsByType = new Hashtable();
        schemasByType = new Hashtable();
        TLcdEditableModelListDescriptor msd = new TLcdEditableModelListDescriptor( source, new File( source ).getName() );
        modelList = new TLcdModelList( msd );
        ILcdModelDescriptor model_descriptor;
        for ( int i=0; i<schemas.length ; i++ ) {
          // Both tables are keyed by feature type name. A repeated type overwrites the earlier
          // entry, but the model list keeps both models.
          schemasByType.put( schemas[ i ].getGMLFeatureType(), schemas[ i ] );
          TLcdVectorModel model = new TLcdVectorModel();
          model_descriptor = new TLcdGMLModelDescriptor(
                  source,
                  schemas[ i ].getGMLFeatureType(),
                  schemas[ i ].getGMLFeatureType(),
                  schemas[ i ].getPropertyNames(),
                  schemas[ i ].getPropertyClasses()
          );
          model.setModelReference( modelReference );
          model.setModelDescriptor( model_descriptor );
          modelsByType.put( schemas[ i ].getGMLFeatureType(), model );
          modelList.addModel( model );
          msd.addModelDescriptor( model_descriptor );
        }
      }
      catch (IOException e) {
        // Throwing here leaves modelList null, so getModel later raises its IOException.
        sLogger.error( e.getMessage() );
        schemas = null;
      }
    }
    else {
      // Handled whether or not schemas exist. Each boundedBy replaces fBounds with fresh bounds of
      // the matching kind.
      if( lname.equals( "boundedBy" ) ) {
        if( coordinateType == CARTESIAN ) {
          fBounds = new TLcdXYBounds();
          return new GmlBoundsHandler( fBounds, true, readCoordinatesAsXY );
        }
        fBounds = new TLcdLonLatBounds();
        return new GmlBoundsHandler( fBounds, false, readCoordinatesAsXY );
      }
      else if ( schemasByType == null ) {
        // Without decoded schemas, other children get no handler and are ignored.
        return( null );
      }
      // Shares the per-type model and schema tables, so each decoded feature lands in the model
      // for its type.
      return new FeatureContentHandler( modelsByType, schemasByType, (coordinateType == CARTESIAN), readCoordinatesAsXY, modelObjectFactoryTable );
    }

    // Reached after the schema branch, so the element that carried schemaLocation gets no child
    // handler.
    return null;
  }

  @Override
  public void endElement( String lname,
                          String content ) {

  }

  @Override
  public void setInputStreamFactory( ILcdInputStreamFactory aInputStreamFactory ) {
    // Schema files are opened through this factory, so it must be set before the schemaLocation
    // element is parsed.
    schemaDecoder.setInputStreamFactory( aInputStreamFactory );
  }

  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return( schemaDecoder.getInputStreamFactory() );
  }
}
