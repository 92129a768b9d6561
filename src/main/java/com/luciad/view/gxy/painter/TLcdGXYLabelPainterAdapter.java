package com.luciad.view.gxy.painter;

import com.luciad.internal.util.LabelPlacement;
import com.luciad.internal.util.TLinLabelPainter2Util;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.TLcdLabelLocation;
import com.luciad.view.gxy.ALcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.ILcdGXYLabelEditor;
import com.luciad.view.gxy.ILcdGXYLabelEditorProvider;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLabelPainterProvider;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterStyle;
import com.luciad.view.gxy.TLcdGXYContext;
import com.luciad.view.gxy.TLcdGXYPainterColorStyle;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.beans.PropertyChangeEvent;

/**
 * <p>
 * Wrapping a <code>ILcdGXYPainter</code> as an <code>ILcdGXYLabelPainter</code>,
 * thus providing a way to label any domain object with an arbitrary painting style.
 * </p>
 * <p>
 * The adapter relies on several parameters for operating on the labels:
 * <ul>
 * <li> the underlying painter ({@link #getDelegatePainter}) and optionally
 *      underlying editor ({@link #TLcdGXYLabelPainterAdapter(ILcdGXYPainter, ILcdGXYEditor)});
 * <li> the locations (possible positions around the domain object, see {@link #getPositionList});
 * <li> an optional pin (line between the position and the domain object, {@link #isWithPin()}).
 * </ul>
 * </p>
 * <p>
 * In addition to these parameters, the labels can be controlled through their
 * (optional) editor and through their label location.
 * </p>
 */
public class TLcdGXYLabelPainterAdapter extends ALcdGXYLabelPainter implements
                                                                    ILcdGXYLabelEditor,
                                                                    ILcdGXYLabelEditorProvider,
                                                                    ILcdGXYLabelPainterProvider {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdGXYLabelPainterAdapter.class.getName() );

  private ILcdGXYPainter delegatePainter;
  private ILcdGXYEditor delegateEditor;

  private boolean withPin = true;
  private ILcdGXYPainterStyle pinStyle = new TLcdGXYPainterColorStyle( Color.black, Color.red );
  private boolean makeLabelsStickyOnEdit = false;
  private LabelPlacement positionSupport = new LabelPlacement( this ) {
    @Override
    protected void firePropertyChangeEvent( PropertyChangeEvent aEvent ) {
      TLcdGXYLabelPainterAdapter.this.firePropertyChangeEvent( aEvent );
    }
  };

  private Point scratchPoint = new Point();
  private Point editAnchorPoint = new Point();
  private Point editPoint = new Point();
  private TLcdXYBounds bounds = new TLcdXYBounds();
  private int[] labelOffset = new int[2];
  private int[] locationOffset = new int[2];
  private TLcdGXYContext gxyContext = new TLcdGXYContext();

  public final static int SOUTH_EAST = 0;
  public final static int NORTH_WEST = 1;
  public final static int NORTH_EAST = 2;
  public final static int SOUTH_WEST = 3;
  public final static int EAST = 4;
  public final static int WEST = 5;
  public final static int NORTH = 6;
  public final static int SOUTH = 7;
  public final static int CENTER = 8;

  /**
   * Creates a label painter adapter that paints the labels of given domain objects with given painter.
   *
   * @param aDelegatePainter the painter to use for painting the labels.
   */
  public TLcdGXYLabelPainterAdapter( ILcdGXYPainter aDelegatePainter ) {
    this( aDelegatePainter, null );
  }

  /**
   * Creates a label painter adapter that paints the labels of given domain objects and edits them with given editor.
   *
   * @param aDelegatePainter the painter for painting the labels
   * @param aDelegateEditor  optional editor for editing the labels.
   */
  public TLcdGXYLabelPainterAdapter( ILcdGXYPainter aDelegatePainter,
                                     ILcdGXYEditor aDelegateEditor ) {
    delegatePainter = aDelegatePainter;
    delegateEditor = aDelegateEditor;
  }

  /**
   * Returns the painter used to paint the labels.
   * @return The painter used to paint the labels.
   */
  public ILcdGXYPainter getDelegatePainter() {
    return delegatePainter;
  }

  /**
   * Returns whether the labels of this painter are accompanied with a pin, i.e. a line from
   * the label to the domain object. Default value is <code>true</code>.
   * @return <code>true</code> if the labels are accompanied with a pin, <code>false</code> otherwise.
   */
  public boolean isWithPin() {
    return withPin;
  }

  /**
   * Sets whether the labels of this painter are accompanied with a pin, i.e. a line from
   * the label to the domain object. Default value is <code>true</code>.
   * @param aWithPin <code>true</code> to accompany the labels with a pin, <code>false</code> otherwise.
   */
  public void setWithPin( boolean aWithPin ) {
    boolean old = withPin;
    withPin = aWithPin;
    if ( old != aWithPin ) {
      firePropertyChangeEvent( new PropertyChangeEvent(
          this,
          "withPin",
          old ? Boolean.TRUE : Boolean.FALSE,
          aWithPin ? Boolean.TRUE : Boolean.FALSE
      ) );
    }
  }

  /**
   * Sets the style used for painting the pin line between the label and the domain object.
   * @param aPinStyle  the new pin style
   * @throws IllegalArgumentException If the style is null.
   */
  public void setPinStyle( ILcdGXYPainterStyle aPinStyle ) {
    if ( aPinStyle == null ) {
      throw new IllegalArgumentException( "The pin style must not be null" );
    }
    ILcdGXYPainterStyle old = pinStyle;
    pinStyle = aPinStyle;
    if ( !old.equals( aPinStyle ) ) {
      firePropertyChangeEvent( new PropertyChangeEvent( this, "pinStyle", old, aPinStyle ) );
    }
  }

  /**
   * Returns the style used for painting the pin line between the label and the domain object.
   * @return The pin line style.
   */
  public ILcdGXYPainterStyle getPinStyle() {
    return pinStyle;
  }

  /**
   * Returns whether the labels that are edited become "sticky". This means that they
   * hold a fixed offset to the domain object.
   *
   * @return <code>true</code> when the labels become sticky,
   *         <code>false</code> otherwise.
   */
  public boolean isMakeLabelsStickyOnEdit() {
    return makeLabelsStickyOnEdit;
  }

  /**
   * Sets whether the labels that are edited become "sticky". This means that they
   * hold a fixed offset to the domain object, as soon as an edit began.
   *
   * @param aMakeLabelsStickyOnEdit <code>true</code> when the labels are to become sticky when edited,
   *                                <code>false</code> otherwise.
   */
  public void setMakeLabelsStickyOnEdit( boolean aMakeLabelsStickyOnEdit ) {
    boolean old = makeLabelsStickyOnEdit;
    makeLabelsStickyOnEdit = aMakeLabelsStickyOnEdit;
    if ( old != aMakeLabelsStickyOnEdit ) {
      firePropertyChangeEvent( new PropertyChangeEvent(
          this,
          "makeLabelsStickyOnEdit",
          old ? Boolean.TRUE : Boolean.FALSE,
          aMakeLabelsStickyOnEdit ? Boolean.TRUE : Boolean.FALSE
      ) );
    }
  }

  // Implementations for ILcdGXYLabelPainter.

  @Override
  public void paintLabel( Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext ) {
    // The snapping flag is cleared before any other step, so neither the pin nor the delegate
    // painter ever sees snapping during label painting.
    int mode_no_snapping = aMode & ~4;
    if ( !prepareContext( aGraphics, mode_no_snapping, aGXYContext, gxyContext ) ) {
      return;
    }

    paintPin( getObject(), aGraphics, mode_no_snapping, aGXYContext );

    int x = labelOffset[ 0 ] + locationOffset[ 0 ];
    int y = labelOffset[ 1 ] + locationOffset[ 1 ];
    // Everything the delegate draws is shifted by the combined label and location offset; the
    // outer finally translates back, so a thrown painter exception still leaves the caller's
    // Graphics where it was.
    aGraphics.translate( x, y );
    try {
      delegatePainter.setObject( getObject() );
      int mode = TLinLabelPainter2Util.toPainterMode( stripPinFlags( mode_no_snapping ) );

      //Set a rotation transform if needed and try to paint. The delegate
      //painter will not worry about the rotated Graphics object, since it
      //will get all the coordinates as they would appear after rotation.
      double rotation = getLabelRotation();
      // The rotation is computed modulo 2π, so a full turn of exactly 2π counts as unrotated and
      // skips the transform setup.
      boolean is_rotated = rotation != 0;

      Graphics2D g = (Graphics2D) aGraphics;
      Object old_anti_aliasing_value = g.getRenderingHint( RenderingHints.KEY_ANTIALIASING );
      AffineTransform transform = null;
      try {
        if ( is_rotated ) {
          try {
            transform = g.getTransform();

            // Retrieve the anchor point. This is around this rotation pivot that the label rotates.
            delegatePainter.anchorPointSFCT( aGraphics, mode, gxyContext, scratchPoint );

            // Rotate the graphics around the pivot.
            g.rotate( rotation, scratchPoint.x, scratchPoint.y );

            // When the label has a non-zero rotation, enable the anti-aliasing rendering hint.
            g.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
          } catch ( TLcdNoBoundsException e ) {
            // Clearing the flag makes the finally block skip the restore, which is correct because
            // neither the transform nor the hint was changed before the anchor lookup failed.
            is_rotated = false; // can't get the transformation...
          }
        }

        // Do the actual painting.
        delegatePainter.paint( aGraphics, mode, gxyContext );
      } finally {
        // The original transform and anti-aliasing hint are restored only when the rotation was
        // actually applied; an unrotated paint leaves the delegate's own Graphics changes in
        // place.
        if ( is_rotated ) {
          g.setTransform( transform );
          g.setRenderingHint( RenderingHints.KEY_ANTIALIASING, old_anti_aliasing_value );
        }
      }
    } finally {
      aGraphics.translate( -x, -y );
    }
  }

  private void paintPin( Object aDomainObject, Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext ) {
    if ( withPin ) {
      int offset_x = labelOffset[ 0 ];
      int offset_y = labelOffset[ 1 ];
      // A zero label offset means the label sits on its anchor, so a pin would have no length and
      // is not drawn.
      if ( offset_x != 0 || offset_y != 0 ) {
        try {
          // The pin starts from the anchor computed in this fixed mode, with the 0x40 flag added
          // only while an editor exists to drag the label, so the start point follows the same
          // delta that computeLabelOffset adds.
          int mode = 17;
          if ( TLinLabelPainter2Util.contains( aMode, 64 ) && delegateEditor != null ) {
            mode |= 0x40;
          }
          anchorPointSFCT( aGraphics, mode, aGXYContext, scratchPoint );
          int from_x = scratchPoint.x;
          int from_y = scratchPoint.y;
          int to_x = from_x + offset_x;
          int to_y = from_y + offset_y;

          // The pin is styled with the caller's full mode, pin flags included, unlike the delegate
          // painter, which gets them stripped.
          pinStyle.setupGraphics( aGraphics, aDomainObject, aMode, aGXYContext );
          aGraphics.drawLine( from_x, from_y, to_x, to_y );
        } catch ( TLcdNoBoundsException e ) {
          // A missing anchor only drops the pin; the label itself is still painted.
          sLogger.trace( "Pin could not be painted" );
          sLogger.trace( "Exception", e );
        }
      }
    }
  }

  protected void anchorPointSFCT( Graphics aGraphics, int aMode, ILcdGXYContext aContext, Point aPointSFCT ) throws TLcdNoBoundsException {
    TLcdLabelLocation label_location = getLabelLocation();
    if ( label_location == null ) {
      TLinLabelPainter2Util.anchorPointSFCT( getObject(), aGraphics, aMode, aContext, aPointSFCT );
    } else {
      Point anchor_point = new Point();
      // When the label location holds an anchor point, edit mode bit 0x10 makes it an absolute
      // position; otherwise it is an offset added to the object's own anchor. Without a stored
      // anchor the object's anchor is used as is.
      if ( label_location.getAnchorPoint( anchor_point ) ) {
        if ( ( label_location.getLabelEditMode() & 0x10 ) != 0 ) {
          aPointSFCT.setLocation( anchor_point );
        } else {
          TLinLabelPainter2Util.anchorPointSFCT( getObject(), aGraphics, aMode, aContext, aPointSFCT );
          aPointSFCT.translate( anchor_point.x, anchor_point.y );
        }
      } else {
        TLinLabelPainter2Util.anchorPointSFCT( getObject(), aGraphics, aMode, aContext, aPointSFCT );
      }
    }
  }

  @Override
  public int getPossibleLocationCount( Graphics aGraphics ) {
    return positionSupport.getPositionList().length;
  }

  @Override
  public double labelBoundsSFCT( Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, Rectangle aRectangleSFCT ) throws TLcdNoBoundsException {
    if ( !prepareContext( aGraphics, aMode, aGXYContext, gxyContext ) ) {
      throw new TLcdNoBoundsException();
    }
    delegatePainter.setObject( getObject() );
    int p_mode = TLinLabelPainter2Util.toPainterMode( stripPinFlags( aMode ) );
    delegatePainter.boundsSFCT( aGraphics, p_mode, gxyContext, bounds );
    // The double bounds are truncated to ints, so fractional pixels are dropped toward zero.
    aRectangleSFCT.setBounds( (int) bounds.getLocation().getX(), (int) bounds.getLocation().getY(), (int) bounds.getWidth(), (int) bounds.getHeight() );

    // If a rotation is present, use it to rotate the bounds of the label too.
    double rotation = getLabelRotation();
    // Only the top-left corner is rotated, back by -rotation around the pivot; width and height
    // stay as for the unrotated label, and the angle is returned so the caller can account for it.
    if ( rotation != 0 ) {
      // Retrieve the anchor point. This is around this rotation pivot that the label rotates.
      delegatePainter.anchorPointSFCT( aGraphics, p_mode, gxyContext, scratchPoint );
      int pivot_x = scratchPoint.x;
      int pivot_y = scratchPoint.y;

      // Rotate the top left corner of the bounds first.
      scratchPoint.setLocation( aRectangleSFCT.x, aRectangleSFCT.y );
      TLinLabelPainter2Util.rotatePoint( -rotation, pivot_x, pivot_y, scratchPoint );
      aRectangleSFCT.setLocation( scratchPoint );
    }

    // Move the bounds to its proper position.
    aRectangleSFCT.translate( labelOffset[ 0 ] + locationOffset[ 0 ], labelOffset[ 1 ] + locationOffset[ 1 ] );
    return rotation;
  }

  @Override
  public boolean isLabelTouched( Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext ) {
    if ( !prepareContext( aGraphics, aMode, aGXYContext, gxyContext ) ) {
      return false;
    }
    delegatePainter.setObject( getObject() );
    return delegatePainter.isTouched( aGraphics, TLinLabelPainter2Util.toPainterMode( stripPinFlags( aMode ) ), gxyContext );
  }

  /**
   * Clears the 0x80 and 0x40 flags so these label-level flags never reach the wrapped painter.
   */
  private static int stripPinFlags( int aMode ) {
    // Remove flags that should not be relevant from the "normal" painting.
    int mode = aMode;
    mode &= ~0x80;
    mode &= ~0x40;
    return mode;
  }

  @Override
  public void labelAnchorPointSFCT( Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, Point aPointSFCT ) throws TLcdNoBoundsException {
    if ( !prepareContext( aGraphics, aMode, aGXYContext, gxyContext ) ) {
      throw new TLcdNoBoundsException();
    }

    int x = labelOffset[ 0 ] + locationOffset[ 0 ];
    int y = labelOffset[ 1 ] + locationOffset[ 1 ];

    delegatePainter.setObject( getObject() );
    delegatePainter.anchorPointSFCT( aGraphics, TLinLabelPainter2Util.toPainterMode( stripPinFlags( aMode ) ), gxyContext, aPointSFCT );
    aPointSFCT.translate( x, y );
  }

  @Override
  public Cursor getLabelCursor( Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext ) {
    // The move cursor is offered only in the mode with bit 0x40 set and only when the label is
    // under the pointer; otherwise null leaves the cursor choice to the caller.
    if ( ( aMode & 0x40 ) != 0 ) {
      if ( isLabelTouched( aGraphics, aMode, aGXYContext ) ) {
        return Cursor.getPredefinedCursor( Cursor.MOVE_CURSOR );
      }
    }
    return null;
  }

  // Implementations for ILcdGXYLabelPainter.

  /**
   * {@inheritDoc}
   * @return 1 in this implementation.
   */
  @Override
  public int getLabelCount( Graphics aGraphics, ILcdGXYContext aGXYContext ) {
    return 1;
  }

  /**
   * {@inheritDoc}
   * @return 1 in this implementation.
   */
  @Override
  public int getSubLabelCount( int aLabelIndex ) {
    return 1;
  }

  // Implementations for ILcdGXYLabelEditorProvider and ILcdGXYLabelPainterProvider.

  @Override
  public ILcdGXYLabelEditor getGXYLabelEditor( Object aObject ) {
    // Both provider methods return this shared instance after rebinding it, so the object of a
    // previously returned painter or editor changes too.
    setObject( aObject );
    return this;
  }

  @Override
  public ILcdGXYLabelPainter getGXYLabelPainter( Object aObject ) {
    setObject( aObject );
    return this;
  }

  // Implementations for ILcdGXYLabelEditor.

  @Override
  public boolean editLabel( Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext ) {
    try {
      // The anchor is stored in editAnchorPoint before the edit, so the edit works relative to
      // where the label is currently anchored.
      anchorPointSFCT( aGraphics, aMode, aGXYContext, editAnchorPoint );
    } catch ( TLcdNoBoundsException e ) {
      return false;
    }

    return TLinLabelPainter2Util.editLabel(
        getObject(),
        this,
        getLabelLocation(),
        aGraphics,
        aMode,
        aGXYContext,
        isMakeLabelsStickyOnEdit(),
        editAnchorPoint,
        editPoint,
        sLogger.isTraceEnabled() );
  }

  @Override
  public int getLabelCreationClickCount() {
    // Labels are not created by the user.
    return 0;
  }

  @Override
  public boolean acceptSnapTargetForLabel( Graphics aGraphics, ILcdGXYContext aGXYContext ) {
    if ( delegateEditor != null ) {
      delegateEditor.setObject( getObject() );
      return delegateEditor.acceptSnapTarget( aGraphics, aGXYContext );
    } else {
      return false;
    }
  }

  // Helper methods.

  private boolean prepareContext( Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, TLcdGXYContext aContextSFCT ) {
    // The order matters: the label offset is computed against the caller's context, and the
    // location offset is then computed against the context already shifted back by that label
    // offset.
    aContextSFCT.resetFor( aGXYContext.getGXYLayer(), aGXYContext.getGXYView() );

    if ( !computeLabelOffset( aGXYContext, aMode, aGraphics, labelOffset ) ) {
      // On failure the offset is reset to zero, so a later paint or bounds call cannot reuse a
      // stale offset.
      labelOffset[ 0 ] = 0;
      labelOffset[ 1 ] = 0;

      return false;
    }

    aContextSFCT.setX( aGXYContext.getX() - labelOffset[ 0 ] );
    aContextSFCT.setY( aGXYContext.getY() - labelOffset[ 1 ] );
    // The deltas are cleared because the drag delta is already folded into labelOffset by
    // computeLabelOffset; keeping them would apply the drag twice.
    aContextSFCT.setDeltaX( 0 );
    aContextSFCT.setDeltaY( 0 );

    if ( !computeScreenOffset( aContextSFCT, aMode, aGraphics, locationOffset ) ) {
      locationOffset[ 0 ] = 0;
      locationOffset[ 1 ] = 0;

      return false;
    }

    aContextSFCT.setX( aContextSFCT.getX() - locationOffset[ 0 ] );
    aContextSFCT.setY( aContextSFCT.getY() - locationOffset[ 1 ] );

    // If a rotation is present, let's adjust the view coordinates as well. They
    // will be used as the input for the rotated graphics object.
    double rotation = getLabelRotation();
    if ( rotation != 0 ) {
      // The pivot around which the graphics rotate first.
      int pivot_x = scratchPoint.x;
      int pivot_y = scratchPoint.y;

      // Rotate the view coordinates.
      scratchPoint.setLocation( aContextSFCT.getX(), aContextSFCT.getY() );
      TLinLabelPainter2Util.rotatePoint( rotation, pivot_x, pivot_y, scratchPoint );
      aContextSFCT.setX( scratchPoint.x );
      aContextSFCT.setY( scratchPoint.y );
    }

    return true;
  }

  private boolean computeScreenOffset( ILcdGXYContext aGXYContext, int aMode, Graphics aGraphics, int[] aOffsetSFCT ) {
    try {
      delegatePainter.setObject( getObject() );
      delegatePainter.anchorPointSFCT( aGraphics, aMode, aGXYContext, scratchPoint );
      anchorPointSFCT( aGraphics, aMode, aGXYContext, editAnchorPoint );
      // The offset is the label-location anchor minus the delegate's own anchor. For example,
      // (120, 80) and (100, 70) give (20, 10).
      aOffsetSFCT[ 0 ] = editAnchorPoint.x - scratchPoint.x;
      aOffsetSFCT[ 1 ] = editAnchorPoint.y - scratchPoint.y;

      return true;
    } catch ( TLcdNoBoundsException e ) {
      return false;
    }
  }

  private boolean computeLabelOffset( ILcdGXYContext aGXYContext, int aMode, Graphics aGraphics, int[] aOffsetSFCT ) {
    // Index -1 means a free position stored in the label location. Without edit mode bit 16 the
    // stored X/Y are used as the offset directly; with it they are absolute and the anchor is
    // subtracted.
    if ( getLabelLocation() != null && getLabelLocation().getLocationIndex() == -1 ) {
      if ( !TLinLabelPainter2Util.contains( getLabelLocation().getLabelEditMode(), 16 ) ) {
        aOffsetSFCT[ 0 ] = (int) getLabelLocation().getLocationX();
        aOffsetSFCT[ 1 ] = (int) getLabelLocation().getLocationY();
      } else {
        try {
          anchorPointSFCT( aGraphics, aMode, aGXYContext, scratchPoint );
          aOffsetSFCT[ 0 ] = (int) ( getLabelLocation().getLocationX() - scratchPoint.x );
          aOffsetSFCT[ 1 ] = (int) ( getLabelLocation().getLocationY() - scratchPoint.y );
        } catch ( TLcdNoBoundsException e ) {
          return false;
        }
      }
    } else {
      int location_index = getLabelLocation() != null ? getLabelLocation().getLocationIndex() : getLocationIndex();
      scratchPoint.move( 0, 0 );
      // location_index must lie within the position list; an out-of-range index throws
      // ArrayIndexOutOfBoundsException.
      int position = positionSupport.getPositionList()[ location_index ];
      positionSupport.applyOffset( position, 0, 0, scratchPoint );
      aOffsetSFCT[ 0 ] = scratchPoint.x;
      aOffsetSFCT[ 1 ] = scratchPoint.y;
    }

    // While dragging, in mode bit 64 with an editor present, the context delta moves the label
    // along with the pointer.
    if ( TLinLabelPainter2Util.contains( aMode, 64 ) && delegateEditor != null ) {
      aOffsetSFCT[ 0 ] += aGXYContext.getDeltaX();
      aOffsetSFCT[ 1 ] += aGXYContext.getDeltaY();
    }
    return true;
  }

  /**
   * Returns the rotation angle chosen for this label. When the returned value is not zero,
   * this indicates the label was rotated by the user.
   *
   * @return the rotation angle in radians.
   */
  private double getLabelRotation() {
    if ( getLabelLocation() != null && getLabelLocation().getLocationIndex() == -1 ) {
      // Only free-positioned labels (index -1) carry a rotation; indexed positions are always
      // painted upright.
      return getLabelLocation().getRotation() % ( 2 * Math.PI );
    } else {
      return 0;
    }
  }

  @Override
  public Object clone() {
    TLcdGXYLabelPainterAdapter clone = (TLcdGXYLabelPainterAdapter) super.clone();

    clone.delegatePainter = (ILcdGXYPainter) delegatePainter.clone();
    if ( delegateEditor == null ) {
      clone.delegateEditor = null;
    } else {
      clone.delegateEditor = (ILcdGXYEditor) delegateEditor.clone();
    }
    clone.withPin = withPin;
    // The pin style is shared with the original rather than copied, so changing it on one object
    // affects both.
    clone.pinStyle = pinStyle;
    clone.makeLabelsStickyOnEdit = makeLabelsStickyOnEdit;
    clone.positionSupport = (LabelPlacement) positionSupport.clone();
    // Scratch buffers get fresh instances so clones never share mutable state used during
    // painting.
    clone.scratchPoint = new Point();
    clone.editAnchorPoint = new Point();
    clone.editPoint = new Point();
    clone.bounds = new TLcdXYBounds();
    // locationOffset is not reallocated here and is therefore shared with the original after
    // cloning.
    clone.labelOffset = new int[ 2 ];
    clone.gxyContext = new TLcdGXYContext();

    return clone;
  }

  // Label position methods

  public static int MAXIMUM_AVAILABLE_LOCATIONS = LabelPlacement.MAXIMUM_AVAILABLE_LOCATIONS;

  /**
   * Set Label Positions
   * @param aPositionList the allowed positions as an array of integers
   */
  public void setPositionList( int[] aPositionList ) {
    positionSupport.setPositionList( aPositionList );
  }

  /**
   * Gets Label Positions
   * @return an array of integers containing all possible label positions.
   */
  public int[] getPositionList() {
    return positionSupport.getPositionList();
  }

  /**
   * Sets the Shifting of label position
   * @param aShift Shift the positions defined in #setPositionList() by the given number.
   */
  public void setShiftLabelPosition( int aShift ) {
    positionSupport.setShiftLabelPosition( aShift );
  }

  /**
   * Gets the shift index of labels screen offsets.
   */
  public int getShiftLabelPosition() {
    return positionSupport.getShiftLabelPosition();
  }

  // Logger

  /**
   * Enables the logger to log trace messages for this class.
   *
   * @param aClassTraceOn <code>true</code> enables trace,
   *                      <code>false</code> disables trace for the calling class.
   */
  public static void setClassTraceOn( boolean aClassTraceOn ) {
    sLogger = TLinFilteredLogger.setClassTraceOn( sLogger, aClassTraceOn );
  }
}
