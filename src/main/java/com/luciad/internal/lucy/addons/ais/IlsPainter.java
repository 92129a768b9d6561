package com.luciad.internal.lucy.addons.ais;

import com.luciad.ais.model.navaid.ILcdILS;
import com.luciad.ais.model.navaid.ILcdMarker;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.painter.ILcdGLPaintMode;
import com.luciad.view.opengl.painter.ILcdGLPainter;

import java.beans.PropertyChangeListener;

/**
 * Painter for composite ILS objects.
 * Component painters can be set for actual painting of glide path, localizer, markers and DME for the 
 * painting of corresponding components of an ILcdILS shaped object.
 *
 * @see com.luciad.ais.model.navaid.ILcdILS
 */
public class IlsPainter implements ILcdGLPainter {

  /**
   * Component painters are called by index in the painters array: 0 is glide path, 1 is localizer,
   * 2 is markers and 3 is DME.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( IlsPainter.class.getName());
  
  /**
   * Index of the GLIDE_PATH painter/component/mode
   */  
  private static final int GLIDE_PATH_INDEX = 0;

  /**
   * Index of the LOCALIZER painter/component/mode
   */  
private static final int LOCALIZER_INDEX = 1;

  /**
   * Index of the MARKER painter/component/mode
   */  
private static final int MARKER_INDEX = 2;

  /**
   * Index of the DME painter/component/mode
   */  
private static final int DME_INDEX = 3;
  
  private ILcdILS ils;

  public IlsPainter() {}
  
  /**
   * The order of the arguments matters: glide path, localizer, marker, then DME. The no-argument
   * constructor leaves all four painters null, and calling boundsSFCT or paint on an ILS with any
   * component present would then throw NullPointerException.
   */
  public IlsPainter( ILcdGLPainter glidepath_painter, ILcdGLPainter localizer_painter, ILcdGLPainter marker_painter, ILcdGLPainter dme_painter) {
  	super();
    setGlidePathPainter( glidepath_painter);
    setLocalizerPainter( localizer_painter);
    setMarkerPainter( marker_painter);
    setDMEPainter( dme_painter);
  }

  /**
   * These bounds are reused on every call, so this painter is not meant for concurrent calls.
   */
  private ILcd3DEditableBounds glidePathBounds = new TLcdXYZBounds();

  private ILcd3DEditableBounds localizerBounds = new TLcdXYZBounds();

  private ILcd3DEditableBounds markerBounds = new TLcdXYZBounds();

  private ILcd3DEditableBounds dmeBounds = new TLcdXYZBounds();
  
  private ILcd3DEditableBounds tempMarkerBounds = new TLcdXYZBounds();

  public void setGlidePathPainter( ILcdGLPainter glidepath_painter) {
  	painters[GLIDE_PATH_INDEX] = glidepath_painter;
  	// The trace message dereferences the painter only if trace is enabled, so a null painter can
  	// fail here only while tracing is on.
  	sLogger.trace( () -> "Glide path painter has been set to " + glidepath_painter.getClass().getName() );
  }

  public void setLocalizerPainter( ILcdGLPainter localizer_painter) {
  	painters[LOCALIZER_INDEX] = localizer_painter;
  	sLogger.trace( () -> "Localizer painter has been set to " + localizer_painter.getClass().getName() );
  }

  public void setMarkerPainter( ILcdGLPainter marker_painter) {
  	painters[MARKER_INDEX] = marker_painter;
  	sLogger.trace( () -> "Marker painter has been set to " + marker_painter.getClass().getName() );
  }

  public void setDMEPainter( ILcdGLPainter dme_painter) {
  	painters[DME_INDEX] = dme_painter;
  	sLogger.trace( () -> "DME painter has been set to " + dme_painter.getClass().getName() );
  }

  public ILcdGLPainter getGlidePathPainter() {
	return painters[GLIDE_PATH_INDEX];
  }

  public ILcdGLPainter getLocalizerPainter() {
	return painters[LOCALIZER_INDEX];
  }

  public ILcdGLPainter getMarkerPainter() {
	return painters[MARKER_INDEX];
  }

  public ILcdGLPainter getDMEPainter() {
	return painters[DME_INDEX];
  }

  /**
   * This field is initialised before the constructor body runs, so the setters called from the
   * constructor find the array already allocated.
   */
  private ILcdGLPainter[] painters = new ILcdGLPainter[4];

  /**
   * As prescribed in the ILcdGLPainter interface
   * @param l The handling of property change is not functional in this class. Any listener will be ignored
   * @see com.luciad.view.opengl.painter.ILcdGLPainter#addPropertyChangeListener(java.beans.PropertyChangeListener)
   */
  @Override
public void addPropertyChangeListener( PropertyChangeListener l ) {
  	// empty
  }

  /**
   * As prescribed in the ILcdGLPainter interface
   * @param l The handling of property change is not functional in this class.
   * @see com.luciad.view.opengl.painter.ILcdGLPainter#removePropertyChangeListener(java.beans.PropertyChangeListener)
   */
  @Override
public void removePropertyChangeListener( PropertyChangeListener l ) {
  	// empty
  }

	/**
	 * As prescribed in the ILcdGLPainter interface
	 * The anchor point is the location of the combined bounds of the ILS components.
	 * @param aGLDrawable The drawable on which the object is painted
	 * @param aObject The ILS object for which the anchor point is computed
	 * @param aGLPaintMode The desired paint mode for the painter
	 * @param aGLContext The graphics context
	 * @param aPointSFCT An editable point where the anchor point will be stored
	 * @see com.luciad.view.opengl.painter.ILcdGLPainter#anchorPointSFCT(com.luciad.view.opengl.binding.ILcdGLDrawable, Object, com.luciad.view.opengl.painter.ILcdGLPaintMode, com.luciad.view.opengl.ILcdGLContext, com.luciad.shape.shape3D.ILcd3DEditablePoint)
	 */
	@Override
	public void anchorPointSFCT(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aGLPaintMode, ILcdGLContext aGLContext, ILcd3DEditablePoint aPointSFCT) throws TLcdNoBoundsException {
		// The anchor is the lower-left location of the union computed by boundsSFCT, not the
		// centre of the bounds.
		TLcdXYZBounds bounds = new TLcdXYZBounds();
		boundsSFCT( aGLDrawable, aObject, aGLPaintMode, aGLContext, bounds);
		aPointSFCT.move3D( bounds.getLocation());
	}

	/**
	 * Handy predicate telling if trace must be done. It can be used to guard heavyweight creation of traces strings, such as in
	 * traces/logs done in loops over collection of objects.
	 * @return <code>true</code> if tracing is on, <code>false</code> otherwise.
	 */
	@Deprecated
	private boolean isTraceOn() {
	  	return sLogger.isTraceEnabled();
	}
	
	/**
	 * As prescribed in the ILcdGLPainter interface
	 * Based on the bounds of each component, the bounds for the entire ILS form the
	 * union of those bounds.
	 * @param aGLDrawable The drawable on which the object is painted
	 * @param aObject The object for which bounds are computed
	 * @param aGLPaintMode The desired paint mode for the picture
	 * @param aGLContext The graphics context
	 * @param aBoundsSFCT The computed bounds will be stored in this resultant bounds
	 * @see com.luciad.view.opengl.painter.ILcdGLPainter ILcdGLPainter
	 */
	@Override
	public void boundsSFCT(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aGLPaintMode, ILcdGLContext aGLContext, ILcd3DEditableBounds aBoundsSFCT) throws TLcdNoBoundsException {
		// The counter counts components already added. The first component present (value 0)
		// replaces the target's contents, and later ones are unioned into it. If no component
		// exists, aBoundsSFCT is left unchanged.
		int bounds_initialized = 0;
		if( ( (ILcdILS) aObject).getGlidePath() != null ) {
			painters[GLIDE_PATH_INDEX].boundsSFCT( aGLDrawable, ( (ILcdILS) aObject).getGlidePath(), aGLPaintMode, aGLContext, glidePathBounds);
			accumulateBounds( aBoundsSFCT, glidePathBounds, bounds_initialized++);			
			sLogger.trace( () -> "Glide path Bounds in boundsSFCT = " + glidePathBounds );
		}
		if( ( (ILcdILS) aObject).getLocalizer() != null) {
			painters[LOCALIZER_INDEX].boundsSFCT( aGLDrawable, ( (ILcdILS) aObject).getLocalizer(), aGLPaintMode, aGLContext, localizerBounds );
			accumulateBounds( aBoundsSFCT, localizerBounds, bounds_initialized++);
			sLogger.trace( () -> "Localizer Bounds in boundsSFCT = " + localizerBounds);			
		}
		if( ( (ILcdILS) aObject).getMarkerCount() > 0) {
			ILcdMarker marker = ( (ILcdILS) aObject).getMarker( 0);
			painters[MARKER_INDEX].boundsSFCT( aGLDrawable, marker, aGLPaintMode, aGLContext, markerBounds );
			// The bounds of all markers are merged first, so they take a single slot in the
			// accumulation. For example, three markers still count as one component.
			for( int i = 1; i < ( (ILcdILS) aObject).getMarkerCount(); i++ ) {
				marker = ( (ILcdILS) aObject).getMarker( i);
				painters[MARKER_INDEX].boundsSFCT( aGLDrawable, marker, aGLPaintMode, aGLContext, tempMarkerBounds );
				markerBounds.setTo3DUnion( tempMarkerBounds);
			}
			accumulateBounds( aBoundsSFCT, markerBounds, bounds_initialized++);
			sLogger.trace( () -> "Marker Bounds in boundsSFCT = " + markerBounds );
		}
		if( ( (ILcdILS) aObject).getDME() != null) {
			painters[DME_INDEX].boundsSFCT( aGLDrawable, ( (ILcdILS) aObject).getDME(), aGLPaintMode, aGLContext, dmeBounds );
			// There is no post-increment here because DME is the last component.
			accumulateBounds( aBoundsSFCT, dmeBounds, bounds_initialized);
			sLogger.trace( () -> "DME Bounds in boundsSFCT = " + dmeBounds);
		}
		sLogger.trace( () -> "Resulting Bounds in boundsSFCT = " + aBoundsSFCT );
	}

	@Override
    public void paint(final ILcdGLDrawable glDrawable, Object object, final ILcdGLPaintMode paintMode, final ILcdGLContext glContext) {
      // Components are drawn in the order localizer, glide path, markers, DME. Later components
      // are drawn over earlier ones where they overlap.
      if( ( (ILcdILS) object).getLocalizer() != null ) {
        sLogger.trace( () -> "  Painting localizer " + ((ILcdILS) object).getLocalizer() + " ... " );
        painters[LOCALIZER_INDEX].paint( glDrawable, ( (ILcdILS) object).getLocalizer(), paintMode, glContext );
      }
      if( ( (ILcdILS) object).getGlidePath() != null) {
        sLogger.trace( () -> "  Painting glide path " + ((ILcdILS) object).getGlidePath() + " ... " );
        painters[GLIDE_PATH_INDEX].paint( glDrawable, ( (ILcdILS) object).getGlidePath(), paintMode, glContext );
      }
      if( ( (ILcdILS) object).getMarkerCount() > 0) {
        sLogger.trace( () -> "  Painting " + ((ILcdILS) object).getMarkerCount() + " markers ... " );
        for( int i = 0; i < ( (ILcdILS) object).getMarkerCount(); i++ ) {
          ILcdMarker marker = ( (ILcdILS) object).getMarker( i);
          painters[MARKER_INDEX].paint( glDrawable, marker, paintMode, glContext );
        }
      }
      if( ( (ILcdILS) object).getDME() != null) {
        sLogger.trace( () -> "  Painting DME " + ((ILcdILS) object).getDME() + " ... " );
        painters[DME_INDEX].paint( glDrawable, ( (ILcdILS) object).getDME(), paintMode, glContext );
      }
    }

	/**
	 * Accumulate <code>aComponentBoundsSFCT</code> bounds to <code>aRunwayBoundsSFCT</code> bounds accumulator.
	 * @param aRunwayBoundsSFCT The resulting bounds (for the entire ILS object) which will contain at the end the accumulation of all component bounds.
	 * @param aComponentBoundsSFCT The bounds for the current component.
	 * @param aIndex the current component index processed; the first component initializes the result.
	 */
	private void accumulateBounds(ILcd3DEditableBounds aRunwayBoundsSFCT, ILcdBounds aComponentBoundsSFCT, int aIndex) {
		if (aIndex == 0) {
			aRunwayBoundsSFCT.move3D(aComponentBoundsSFCT.getLocation());
			aRunwayBoundsSFCT.setHeight(aComponentBoundsSFCT.getHeight());
			aRunwayBoundsSFCT.setWidth(aComponentBoundsSFCT.getWidth());
			aRunwayBoundsSFCT.setDepth(aComponentBoundsSFCT.getDepth());
		} else {
			aRunwayBoundsSFCT.setTo3DUnion(aComponentBoundsSFCT);
		}
	}

}
