/*
 * Paints and edits text symbolizer labels by retrieving a geometry from each domain object and
 * handing that geometry to a TLcdGXYTextPainter. setObject decides once, through hasGeometry,
 * whether later calls reach the text painter at all. Paint, edit, bounds, touch, anchor and cursor
 * calls bracket the delegate call with the optional graphics provider's setupGraphics and
 * rollBackGraphics on the same Graphics, mode and object. Snap calls and the creation click count
 * go to the text painter without the provider.
 */
package com.luciad.internal.lucy.addons.drawing.gxy;

import com.luciad.ogc.filter.evaluator.ILcdPropertyRetriever;
import com.luciad.ogc.sld.view.gxy.ALcdSLDSymbolizerPainter;
import com.luciad.ogc.sld.view.gxy.ILcdSLDGraphicsProvider;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.ILcdCloneable;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.painter.TLcdGXYTextPainter;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.beans.PropertyChangeListener;

/**
 * This is a painter editor to paint text symbolizer labels.
 * The geometric location is used as the location of the label.
 * The specified font metrics as {@link com.luciad.ogc.sld.view.gxy.ILcdSLDGraphicsProvider} will be used when painting the label
 * and computing anchor points, bounds, ... for the label.
 * Editing is done delegating to the text painter that is given in the constructor.
 */
public class TextSymbolizerLabelPainter extends ALcdSLDSymbolizerPainter implements ILcdGXYEditor, ILcdGXYPainter, Cloneable {
  /**
   * May be null, in which case every call passes the incoming Graphics through unchanged.
   */
  private ILcdSLDGraphicsProvider fontGraphicsProvider;
  /**
   * Never null, enforced by the constructor; setObject asks it for the geometry of each object.
   */
  private ILcdPropertyRetriever geometryPropertyRetriever;
  /**
   * Kept as given, because the graphics provider receives it on every setup and rollback.
   */
  private Object object;
  /**
   * When false, painting does nothing, edit, touch and snap support return false, snapTarget and
   * getCursor return null, and bounds and anchor requests throw TLcdNoBoundsException.
   */
  private boolean hasGeometry = false;

  // Actual painting/editing done by the delegate
  private TLcdGXYTextPainter textPainter;


  /**
   * Creates a new TextSymbolizerLabelPainter.
   *
   * @param aGeometryPropertyRetriever Property retriever that retrieve the geometry from the domain object. Cannot be {@code null}.
   * @param aFontGraphicsProvider      Graphics provider that will set the font metrics.
   * @param aTextPainter               the text painter that will be used as delegate for the painting/editing.
   *
   * @throws IllegalArgumentException if the aGeometryPropertyRetriever is {@code null}.
   */
  public TextSymbolizerLabelPainter( ILcdPropertyRetriever aGeometryPropertyRetriever, ILcdSLDGraphicsProvider aFontGraphicsProvider, TLcdGXYTextPainter aTextPainter ) {
    if ( aGeometryPropertyRetriever == null ) {
      throw new IllegalArgumentException( "Geometry property retriever for a text symbolizer label painter must not be null." );
    }
    this.geometryPropertyRetriever = aGeometryPropertyRetriever;
    this.fontGraphicsProvider = aFontGraphicsProvider;
    this.textPainter = aTextPainter;
  }

  @Override
  public void setObject( Object aObject ) {
    this.object = aObject;
    Object geometry = geometryPropertyRetriever.retrieveProperty( aObject );
    // When the retriever returns null, the text painter keeps whatever object it had before, which
    // is why every later call checks hasGeometry instead of relying on the text painter's state.
    hasGeometry = geometry != null;
    if ( hasGeometry ) {
      textPainter.setObject( geometry );
    }
  }

  @Override
  public Object getObject() {
    return object;
  }


  @Override
  public boolean edit( Graphics aGraphics, int aPainterMode, ILcdGXYContext aGXYContext ) {
    if ( hasGeometry ) {
      if ( fontGraphicsProvider != null ) {
        // Only the provider sees the mapped mode; the text painter call below still receives the
        // original aPainterMode.
        int aMode = toPainterMode( aPainterMode );
        Graphics graphics = fontGraphicsProvider.setupGraphics( aGraphics, aMode, object );
        boolean result = textPainter.edit( graphics, aPainterMode, aGXYContext );
        // Paired with setupGraphics using the same graphics, mode and object.
        fontGraphicsProvider.rollBackGraphics( graphics, aMode, object );
        return result;
      }
      return textPainter.edit( aGraphics, aPainterMode, aGXYContext );
    } else {
      return false;
    }
  }

  // Maps editor mode bits to the corresponding painter mode bits
  private int toPainterMode( int aEditorMode ) {
    // The result combines at most two bits: 64 or 128 from the first test, and 256 from the
    // second.
    int tmpMode1;
    // 0x40 is tested before 0x80, so when both are set the result takes 64. For example 0x480
    // gives 128 from this test and 256 below, returning 384, while bits outside these five are
    // dropped, so 0x1 maps to 0.
    if ( ( aEditorMode & 0x40 ) != 0 ) {
      tmpMode1 = 64;
    } else if ( ( aEditorMode & 0x80 ) != 0 ) {
      tmpMode1 = 128;
    } else {
      tmpMode1 = 0;
    }

    int tmpMode2;
    // Any one of these three bits is enough to add 256.
    if ( ( aEditorMode & 0x200 ) != 0 ||
         ( aEditorMode & 0x100 ) != 0 ||
         ( aEditorMode & 0x400 ) != 0 ) {
      tmpMode2 = 256;
    } else {
      tmpMode2 = 0;
    }
    return tmpMode1 | tmpMode2;
  }

  @Override
  public int getCreationClickCount() {
    // Not guarded by hasGeometry, so the text painter answers whatever object it currently holds.
    return textPainter.getCreationClickCount();
  }

  @Override
  public boolean acceptSnapTarget( Graphics aGraphics, ILcdGXYContext aGXYContext ) {
    // Also unguarded, and uses the incoming Graphics without the provider.
    return textPainter.acceptSnapTarget( aGraphics, aGXYContext );
  }


  @Override
  public void paint( Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext ) {
    if ( hasGeometry ) {
      if ( fontGraphicsProvider != null ) {
        Graphics graphics = fontGraphicsProvider.setupGraphics( aGraphics, aMode, object );
        textPainter.paint( graphics, aMode, aGXYContext );
        fontGraphicsProvider.rollBackGraphics( graphics, aMode, object );
      } else {
        textPainter.paint( aGraphics, aMode, aGXYContext );
      }
    }
  }

  @Override
  public void boundsSFCT( Graphics aGraphics, int aPainterMode, ILcdGXYContext aGXYContext, ILcd2DEditableBounds a2DEditableBounds ) throws TLcdNoBoundsException {
    if ( hasGeometry ) {
      // Same setup and rollback pattern as paint, with the mode passed through unmapped.
      Graphics graphics = fontGraphicsProvider != null ? fontGraphicsProvider.setupGraphics( aGraphics, aPainterMode, object ) : aGraphics;
      textPainter.boundsSFCT( graphics, aPainterMode, aGXYContext, a2DEditableBounds );
      if ( fontGraphicsProvider != null ) {
        fontGraphicsProvider.rollBackGraphics( graphics, aPainterMode, object );
      }
    } else {
      // Callers that ask for bounds must handle this exception for objects whose geometry is null.
      throw new TLcdNoBoundsException( "No geometry was returned for " + object + ", no bounds can be computed." );
    }
  }

  @Override
  public boolean isTouched( Graphics aGraphics, int aPainterMode, ILcdGXYContext aGXYContext ) {
    if ( hasGeometry ) {
      Graphics graphics = fontGraphicsProvider != null ? fontGraphicsProvider.setupGraphics( aGraphics, aPainterMode, object ) : aGraphics;
      boolean result = textPainter.isTouched( graphics, aPainterMode, aGXYContext );
      if ( fontGraphicsProvider != null ) {
        fontGraphicsProvider.rollBackGraphics( graphics, aPainterMode, object );
      }
      return result;
    } else {
      return false;
    }
  }

  @Override
  public void anchorPointSFCT( Graphics aGraphics, int aPainterMode, ILcdGXYContext aGXYContext, Point aPoint ) throws TLcdNoBoundsException {
    if ( hasGeometry ) {
      Graphics graphics = fontGraphicsProvider != null ? fontGraphicsProvider.setupGraphics( aGraphics, aPainterMode, object ) : aGraphics;
      textPainter.anchorPointSFCT( graphics, aPainterMode, aGXYContext, aPoint );
      if ( fontGraphicsProvider != null ) {
        fontGraphicsProvider.rollBackGraphics( graphics, aPainterMode, object );
      }
    } else {
      throw new TLcdNoBoundsException( "No geometry was returned for " + object + ", no anchor point can be computed." );
    }
  }

  @Override
  public boolean supportSnap( Graphics aGraphics, ILcdGXYContext aGXYContext ) {
    if ( hasGeometry ) {
      // Uses the incoming Graphics directly; the provider is not set up for snapping.
      return textPainter.supportSnap( aGraphics, aGXYContext );
    }
    return false;
  }

  @Override
  public Object snapTarget( Graphics aGraphics, ILcdGXYContext aGXYContext ) {
    if ( hasGeometry ) {
      return textPainter.snapTarget( aGraphics, aGXYContext );
    } else {
      return null;
    }
  }

  @Override
  public Cursor getCursor( Graphics aGraphics, int aPainterMode, ILcdGXYContext aGXYContext ) {
    if ( hasGeometry ) {
      Graphics graphics = fontGraphicsProvider != null ? fontGraphicsProvider.setupGraphics( aGraphics, aPainterMode, object ) : aGraphics;
      Cursor result = textPainter.getCursor( graphics, aPainterMode, aGXYContext );
      if ( fontGraphicsProvider != null ) {
        fontGraphicsProvider.rollBackGraphics( graphics, aPainterMode, object );
      }
      return result;
    }
    // A null cursor means no cursor is supplied for objects without geometry.
    return null;
  }

  @Override
  public String getDisplayName() {
    return "Text Symbolizer painter";
  }

  /**
   * Registrations are discarded, so listeners added here never receive property change events.
   */
  @Override
  public void addPropertyChangeListener( PropertyChangeListener aPropertyChangeListener ) {
  }

  @Override
  public void removePropertyChangeListener( PropertyChangeListener aPropertyChangeListener ) {
  }


  /**
   * Creates a clone of this {@code TextSymbolizerLabelPainter}.
   *
   * @return a deep clone, all cloneable sub-objects are cloned.
   */
  @Override
  public Object clone() {
    try {
      TextSymbolizerLabelPainter clone = ( TextSymbolizerLabelPainter ) super.clone();
      // Providers and retrievers that are not ILcdCloneable are shared between original and clone.
      // object and hasGeometry are copied as they are, so the clone starts bound to the same
      // object without calling setObject.
      if ( fontGraphicsProvider instanceof ILcdCloneable ) {
        clone.fontGraphicsProvider = ( ILcdSLDGraphicsProvider ) ( ( ILcdCloneable ) fontGraphicsProvider ).clone();
      }
      if ( geometryPropertyRetriever instanceof ILcdCloneable ) {
        clone.geometryPropertyRetriever = ( ILcdPropertyRetriever ) ( ( ILcdCloneable ) geometryPropertyRetriever ).clone();
      }
      if ( textPainter != null ) {
        // Cloned so that the original and the clone do not paint and edit through the same text
        // painter instance.
        clone.textPainter = ( TLcdGXYTextPainter ) textPainter.clone();
      }
      return clone;
    } catch ( CloneNotSupportedException e ) {
      // Will never happen, this class implements Cloneable
      throw new InternalError( "Clone not supported for class " + getClass().getName() );
    }
  }
}
