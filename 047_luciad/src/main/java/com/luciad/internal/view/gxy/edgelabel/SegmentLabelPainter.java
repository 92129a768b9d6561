/*
 * Labels a featured polyline with one label per segment plus a final label for the whole line,
 * acting as one label editor that forwards each call to one of two inner painters. setObject
 * stores the polyline, and setLabelIndex picks the painter: a segment index copies that segment's
 * end points and its distance and azimuth values into a reusable two-point polyline for the
 * segment painter, while the last index points the total painter at the polyline. Every delegating
 * method acts on the painter the last setLabelIndex chose, so the object and label index must be
 * set before painting or asking for bounds. Style setters keep both painters in step and fire
 * property change events.
 */
package com.luciad.internal.view.gxy.edgelabel;

import com.luciad.shape.Ellipse2D2;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.geodesic.Point3D;
import com.luciad.shape.geodesic.PointList3D;
import com.luciad.util.ILcdFeatured;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.LabelLocation;
import com.luciad.view.graphics.GXYLabelEditor2;
import com.luciad.view.graphics.GXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.graphics.SyncedLayer;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.text.Format;
import java.util.Vector;

/**
 * Wrapper around a <code>MeasureTextPainter</code> to properly paint
 * the label of a segment of a polyline or the total label of the entire polyline.
 */
public class SegmentLabelPainter implements GXYLabelEditor2, SyncedLayer, Cloneable {

  /**
   * Scratch segment reused for every segment label; setLabelIndex overwrites its points and
   * features, so the segment painter only shows the most recently chosen segment.
   */
  private FeaturePolyline measurePolyline;

  private int labelIndex;

  private Ellipse2D2 polyline;
  /**
   * The same object as polyline when it is ILcdFeatured, else null; when set, its feature 1 and
   * feature 2 must be Vectors with one entry per segment.
   */
  private ILcdFeatured features;
  private MeasureTextPainter segmentPainter;
  private TotalLabelPainter totalPainter;
  /**
   * Target of every delegating method; chosen by setLabelIndex and starts as the segment painter.
   */
  private GXYLabelEditor2 activePainter;
  // Location of total label
  private int totalLocationIndex = 0;
  // label location for the total label
  private LabelLocation totalLabelLocation = null;
  /**
   * whether the azimuth of each segment is displayed.
   */
  private boolean displayAzimuth = false;

  private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport( this );

  /**
   * Both inner painters get a halo thickness of 1; only the segment painter aligns its text.
   */
  public SegmentLabelPainter() {
    segmentPainter = new MeasureTextPainter();
    segmentPainter.setHaloThickness( 1 );
    segmentPainter.setAlignmentEnabled( true );
    totalPainter = new TotalLabelPainter();
    totalPainter.setHaloThickness( 1 );

    activePainter = segmentPainter;

    // Two placeholder points, overwritten by setLabelIndex before the segment painter reads them.
    measurePolyline = new FeaturePolyline( new PointList3D( new Point3D[] { new Point3D(), new Point3D() }, false ) );
  }

  public Format getDistanceFormat() {
    return segmentPainter.getDistanceFormat();
  }

  /**
   * Formats are compared by reference, so an equal but distinct Format still replaces the old one
   * and fires an event. The format goes to both painters because the total label also formats a
   * distance.
   */
  public void setDistanceFormat( Format aDistanceFormat ) {
    Format oldDistanceFormat = segmentPainter.getDistanceFormat();
    if ( aDistanceFormat != oldDistanceFormat ) {
      segmentPainter.setDistanceFormat( aDistanceFormat );
      totalPainter.setDistanceFormat( aDistanceFormat );
      propertyChangeSupport.firePropertyChange( "distanceFormat", oldDistanceFormat, aDistanceFormat );
    }
  }

  public Format getAzimuthFormat() {
    return segmentPainter.getAzimuthFormat();
  }

  public void setAzimuthFormat( Format aAzimuthFormat ) {
    Format oldAzimuthFormat = segmentPainter.getAzimuthFormat();
    if ( aAzimuthFormat != oldAzimuthFormat ) {
      segmentPainter.setAzimuthFormat( aAzimuthFormat );
      totalPainter.setAzimuthFormat( aAzimuthFormat );
      propertyChangeSupport.firePropertyChange( "azimuthFormat", oldAzimuthFormat, aAzimuthFormat );
    }
  }

  /**
   * Getters read the segment painter, which every setter updates, so it holds the reference value
   * of each shared setting.
   */
  public int getAlignment() {
    return segmentPainter.getAlignment();
  }

  /**
   * Alignment, rotation and the segment font only reach the segment painter; the total painter
   * keeps its own values.
   */
  public void setAlignment( int anAlignment ) {
    int oldAlignment = segmentPainter.getAlignment();
    if ( anAlignment != oldAlignment ) {
      segmentPainter.setAlignment( anAlignment );
      propertyChangeSupport.firePropertyChange( "alignment", oldAlignment, anAlignment );
    }
  }

  public Color getBackground() {
    return segmentPainter.getBackground();
  }

  /**
   * Colors are compared with equals, so setting an equal color does nothing and fires nothing;
   * null is accepted and differs from any non-null color.
   */
  public void setBackground( Color aBackground ) {
    Color oldBackground = segmentPainter.getBackground();
    if ( ( oldBackground == aBackground )
         || ( ( aBackground != null ) && aBackground.equals( oldBackground ) ) ) {
      return;
    }
    segmentPainter.setBackground( aBackground );
    totalPainter.setBackground( aBackground );
    propertyChangeSupport.firePropertyChange( "background", oldBackground, aBackground );
  }

  public boolean isFilled() {
    return segmentPainter.isFilled();
  }

  public void setFilled( boolean aFilled ) {
    boolean oldFill = segmentPainter.isFilled();
    if ( aFilled != oldFill ) {
      segmentPainter.setFilled( aFilled );
      totalPainter.setFilled( aFilled );
      propertyChangeSupport.firePropertyChange( "filled", oldFill, aFilled );
    }
  }

  public Font getSegmentFont() {
    return segmentPainter.getFont();
  }

  public void setSegmentFont( Font aFont ) {
    Font oldFont = segmentPainter.getFont();
    if ( ( oldFont == aFont ) || ( ( aFont != null ) && aFont.equals( oldFont ) ) ) {
      return;
    }
    segmentPainter.setFont( aFont );
    propertyChangeSupport.firePropertyChange( "segmentFont", oldFont, aFont );
  }

  public Font getTotalFont() {
    return totalPainter.getFont();
  }

  public void setTotalFont( Font aFont ) {
    Font oldFont = totalPainter.getFont();
    if ( ( oldFont == aFont ) || ( ( aFont != null ) && aFont.equals( oldFont ) ) ) {
      return;
    }
    totalPainter.setFont( aFont );
    propertyChangeSupport.firePropertyChange( "totalFont", oldFont, aFont );
  }

  public Color getForeground() {
    return segmentPainter.getForeground();
  }

  public void setForeground( Color aForeground ) {
    Color oldForeground = segmentPainter.getForeground();
    if ( ( oldForeground == aForeground )
         || ( ( aForeground != null ) && aForeground.equals( oldForeground ) ) ) {
      return;
    }
    segmentPainter.setForeground( aForeground );
    totalPainter.setForeground( aForeground );
    propertyChangeSupport.firePropertyChange( "foreGround", oldForeground, aForeground );
  }

  public boolean isFrame() {
    return segmentPainter.isFrame();
  }

  public void setFrame( boolean aFrame ) {
    boolean oldFrame = segmentPainter.isFrame();
    if ( aFrame != oldFrame ) {
      segmentPainter.setFrame( aFrame );
      totalPainter.setFrame( aFrame );
      propertyChangeSupport.firePropertyChange( "frame", oldFrame, aFrame );
    }
  }

  public boolean isRotationAllowed() {
    return segmentPainter.isRotationAllowed();
  }

  public void setRotationAllowed( boolean aRotationAllowed ) {
    boolean oldRotationAllowed = segmentPainter.isRotationAllowed();
    if ( aRotationAllowed != oldRotationAllowed ) {
      segmentPainter.setRotationAllowed( aRotationAllowed );
      propertyChangeSupport.firePropertyChange( "rotationAllowed", oldRotationAllowed, aRotationAllowed );
    }
  }

  public Color getSelectionColor() {
    return segmentPainter.getSelectionColor();
  }

  public void setSelectionColor( Color aColor ) {
    Color oldSelectionColor = segmentPainter.getSelectionColor();
    if ( ( oldSelectionColor == aColor )
         || ( ( aColor != null ) && aColor.equals( oldSelectionColor ) ) ) {
      return;
    }
    segmentPainter.setSelectionColor( aColor );
    totalPainter.setSelectionColor( aColor );
    propertyChangeSupport.firePropertyChange( "selectionColor", oldSelectionColor, aColor );
  }

  public int getVerticalGap() {
    return segmentPainter.getVerticalGap();
  }

  /**
   * The same value goes to the total painter as its vertical spacing.
   */
  public void setVerticalGap( int aVerticalGap ) {
    int oldVerticalGap = segmentPainter.getVerticalGap();
    if ( aVerticalGap != oldVerticalGap ) {
      segmentPainter.setVerticalGap( aVerticalGap );
      totalPainter.setVerticalSpacing( aVerticalGap );
      propertyChangeSupport.firePropertyChange( "vGap", oldVerticalGap, aVerticalGap );
    }
  }

  public boolean isFontBorder() {
    return segmentPainter.isFontBorder();
  }

  public void setFontBorder( boolean aFontBorder ) {
    boolean oldFontBorder = segmentPainter.isFontBorder();
    if ( aFontBorder != oldFontBorder ) {
      segmentPainter.setFontBorder( aFontBorder );
      totalPainter.setFontBorder( aFontBorder );
      propertyChangeSupport.firePropertyChange( "fontBorder", oldFontBorder, aFontBorder );
    }
  }

  public boolean isDisplayAzimuth() {
    return displayAzimuth;
  }

  /**
   * Only read in setLabelIndex, so a change shows after the next setLabelIndex call, not on a
   * segment already chosen.
   */
  public void setDisplayAzimuth( boolean aDisplayAzimuth ) {
    boolean oldDisplayAzimuth = displayAzimuth;
    if ( aDisplayAzimuth != oldDisplayAzimuth ) {
      this.displayAzimuth = aDisplayAzimuth;
      propertyChangeSupport.firePropertyChange( "displayAzimuth", oldDisplayAzimuth, aDisplayAzimuth );
    }
  }


  //******************************************************************************************
  //                Implementation of the GXYLabelEditor2 interface                          *
  //******************************************************************************************

  @Override
  public GXYLabelPainter getGXYLabelPainter( Object aObject ) {
    // Configures and returns this same instance, so a caller still holding an earlier result sees
    // it retargeted.
    setObject( aObject );
    return this;
  }

  @Override
  public void setObject( Object aObject ) {
    // Resets the label index to 0, which selects the first segment, or the total label when the
    // polyline has fewer than two points. A polyline that is not ILcdFeatured is accepted;
    // features is then null and setLabelIndex skips copying feature values.
    if ( aObject instanceof Ellipse2D2 ) {
      polyline = (Ellipse2D2) aObject;
      if ( aObject instanceof ILcdFeatured ) {
        features = (ILcdFeatured) aObject;
      } else {
        features = null;
      }
      setLabelIndex( 0 );
    } else {
      throw new IllegalArgumentException( "Only accepts ILcdPolyline instances" );
    }
  }

  @Override
  public Object getObject() {
    return polyline;
  }

  @Override
  public int getPossibleLocationCount( Graphics aGraphics ) {
    // Answered by the active painter, so the count can differ between segment and total labels.
    return activePainter.getPossibleLocationCount( aGraphics );
  }

  @Override
  public void setLocationIndex( int aLocationIndex ) {
    // Only the upper bound is clamped: with 6 possible locations an index of 9 becomes 5, while a
    // negative index passes through unchanged.
    int validLocationCount = getPossibleLocationCount( null );
    //don't exceed the last possible location
    if ( aLocationIndex > ( validLocationCount - 1 ) ) {
      aLocationIndex = validLocationCount - 1;
    }
    activePainter.setLocationIndex( aLocationIndex );
    // Remembered so setLabelIndex can restore the total label's location each time the total
    // painter is chosen again.
    if ( activePainter == totalPainter ) {
      totalLocationIndex = aLocationIndex;
    }
  }

  @Override
  public int getLocationIndex() {
    return activePainter.getLocationIndex();
  }

  @Override
  public void setLabelIndex( int aLabelIndex ) {
    // Must follow setObject, because both the label count and the segment end points come from
    // polyline.
    this.labelIndex = aLabelIndex;
    // The last index is the total label: with 4 points the count is 4, indices 0 to 2 are segments
    // and 3 is the total.
    if ( aLabelIndex == ( getLabelCount( null, null ) - 1 ) ) {
      // total painter (aLabelIndex is the last one)
      totalPainter.setObject( polyline );
      if ( totalLabelLocation != null ) {
        // A stored label location takes precedence over the stored location index.
        totalPainter.setLabelLocation( totalLabelLocation );
      } else {
        totalPainter.setLocationIndex( totalLocationIndex );
      }
      activePainter = totalPainter;
    } else {
      // segment painter
      // extract segment aLabelIndex
      int segmentIndex = aLabelIndex;
      // Segment i runs from point i to point i + 1, so a segment index must stay below the point
      // count minus one.
      ILcdPoint p = polyline.getPoint( segmentIndex );
      measurePolyline.move3DPoint( 0, p.getX(), p.getY(), p.getZ() );
      p = polyline.getPoint( segmentIndex + 1 );
      measurePolyline.move3DPoint( 1, p.getX(), p.getY(), p.getZ() );
      if ( features != null ) {
        Object distance;
        // With two points there is a single segment, so its own distance is left out and the
        // distance appears only on the total label.
        if ( polyline.getPointCount() <= 2 && ( segmentIndex == 0 ) ) {
          //only 1 segment to be painted, don't paint the distance.
          distance = null;
        } else {
          // Feature 1 is cast to a Vector of per-segment distances; a vector shorter than the
          // segment count throws on elementAt.
          distance = ( (Vector) features.getFeature( 1 ) ).elementAt( segmentIndex );
        }
        measurePolyline.setFeature( 0, distance );
        if ( isDisplayAzimuth() ) {
          // Feature 2 is read the same way, as a Vector of per-segment azimuths.
          Object azimuth = ( (Vector) features.getFeature( 2 ) ).elementAt( segmentIndex );
          measurePolyline.setFeature( 1, azimuth );
        } else {
          // Cleared so an azimuth copied for an earlier segment is not shown.
          measurePolyline.setFeature( 1, null );
        }
      }
      segmentPainter.setObject( measurePolyline );
      activePainter = segmentPainter;
    }
  }

  @Override
  public int getLabelIndex() {
    return labelIndex;
  }

  @Override
  public int getLabelCount( Graphics aGraphics, ILcdGXYContext aLabelContext ) {
    // one label per segment, plus one label for the total polyline
    int count = 1;
    // One point or none still yields one label, the total; n points add n - 1 segment labels.
    if ( polyline.getPointCount() > 1 ) {
      count += ( polyline.getPointCount() - 1 );
    }
    return count;
  }

  @Override
  public int getSubLabelIndex() {
    // Each label has exactly one sub-label, so sub-label index changes are ignored.
    return 0;
  }

  @Override
  public void setSubLabelIndex( int aSubLabelIndex ) {
  }

  @Override
  public int getSubLabelCount( int aLabelIndex ) {
    return 1;
  }

  @Override
  public void paintLabel( Graphics aGraphics, int aLabelIndex, ILcdGXYContext aLabelContext ) {
    // The label index is passed through as given; which segment is drawn is fixed by the last
    // setLabelIndex, not by this argument.
    activePainter.paintLabel( aGraphics, aLabelIndex, aLabelContext );
  }

  @Override
  public double labelBoundsSFCT( Graphics aGraphics, int aLabelIndex, ILcdGXYContext aLabelContext, Rectangle aRectangle ) throws TLcdNoBoundsException {
    return activePainter.labelBoundsSFCT( aGraphics, aLabelIndex, aLabelContext, aRectangle );
  }

  @Override
  public void setLabelLocation( LabelLocation aLabelLocation ) {
    int validLocationCount = getPossibleLocationCount( null );
    LabelLocation labelLocation = aLabelLocation;
    //don't exceed the last possible location index
    if ( labelLocation != null && labelLocation.getLocationIndex() > ( validLocationCount - 1 ) ) {
      labelLocation = new LabelLocation();
      labelLocation.copyFrom( aLabelLocation );
      labelLocation.setLocationIndex( validLocationCount - 1 );
    }
    activePainter.setLabelLocation( labelLocation );
    if ( activePainter == totalPainter ) {
      // Stored for the total label, including null, which makes setLabelIndex fall back to
      // totalLocationIndex.
      totalLabelLocation = labelLocation;
    }
  }

  @Override
  public LabelLocation getLabelLocation() {
    return activePainter.getLabelLocation();
  }

  @Override
  public boolean isLabelTouched( Graphics aGraphics, int aIndex, ILcdGXYContext aLabelContext ) {
    return activePainter.isLabelTouched( aGraphics, aIndex, aLabelContext );
  }

  @Override
  public void labelAnchorPointSFCT( Graphics aGraphics, int aLabelIndex, ILcdGXYContext aLabelContext, Point aPoint ) throws TLcdNoBoundsException {
    activePainter.labelAnchorPointSFCT( aGraphics, aLabelIndex, aLabelContext, aPoint );
  }

  @Override
  public boolean supportLabelSnap( Graphics aGraphics, ILcdGXYContext aLabelContext ) {
    return activePainter.supportLabelSnap( aGraphics, aLabelContext );
  }

  @Override
  public Object labelSnapTarget( Graphics aGraphics, ILcdGXYContext aLabelContext ) {
    return activePainter.labelSnapTarget( aGraphics, aLabelContext );
  }

  @Override
  public Cursor getLabelCursor( Graphics aGraphics, int aIndex, ILcdGXYContext aLabelContext ) {
    return activePainter.getLabelCursor( aGraphics, aIndex, aLabelContext );
  }

  @Override
  public String getDisplayName() {
    return activePainter.getDisplayName();
  }

  @Override
  public void addPropertyChangeListener( PropertyChangeListener aListener ) {
    propertyChangeSupport.addPropertyChangeListener( aListener );
  }

  @Override
  public void removePropertyChangeListener( PropertyChangeListener aListener ) {
    propertyChangeSupport.removePropertyChangeListener( aListener );
  }

  //******************************************************************************************
  //                Implementation of the Cloneable interface                                *
  //******************************************************************************************

  @Override
  public Object clone() {
    try {
      // The clone gets its own painters, measurePolyline and PropertyChangeSupport, configured
      // with the same settings as this instance.
      SegmentLabelPainter copy = ( SegmentLabelPainter ) super.clone();
      // A new instance supplies unshared painters and scratch segment; its defaults are then
      // overwritten with this instance's settings.
      SegmentLabelPainter fresh = new SegmentLabelPainter();
      // Replaced before any setter runs, so the change events fired while copying settings go to
      // the copy's empty listener list, not to this instance's listeners.
      copy.propertyChangeSupport = new PropertyChangeSupport( copy );
      copy.segmentPainter = fresh.segmentPainter;
      copy.totalPainter = fresh.totalPainter;
      copy.measurePolyline = fresh.measurePolyline;
      // super.clone left activePainter pointing at this instance's painter.
      copy.activePainter = copy.segmentPainter;
      // Each setter fires only on real changes; primitive fields such as displayAzimuth and
      // totalLocationIndex were already copied by super.clone.
      copy.setDistanceFormat( getDistanceFormat() );
      copy.setAzimuthFormat( getAzimuthFormat() );
      copy.setAlignment( getAlignment() );
      copy.setBackground( getBackground() );
      copy.setFilled( isFilled() );
      copy.setSegmentFont( getSegmentFont() );
      copy.setTotalFont( getTotalFont() );
      copy.setForeground( getForeground() );
      copy.setFrame( isFrame() );
      copy.setRotationAllowed( isRotationAllowed() );
      copy.setSelectionColor( getSelectionColor() );
      copy.setVerticalGap( getVerticalGap() );
      copy.setFontBorder( isFontBorder() );
      // Copied so moving the clone's total label does not move this one's.
      if ( totalLabelLocation != null ) {
        copy.totalLabelLocation = new LabelLocation();
        copy.totalLabelLocation.copyFrom( totalLabelLocation );
      }
      if ( polyline != null ) {
        // The polyline is shared, not copied; setObject resets the label index to 0, so the saved
        // index is applied after it to reselect the same label and painter.
        copy.setObject( polyline );
        copy.setLabelIndex( labelIndex );
      }
      return copy;
    } catch ( CloneNotSupportedException e ) {
      // will never happen
      throw new InternalError();
    }
  }
}
