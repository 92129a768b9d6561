/*
 * Turns the raw touch callbacks from the Windows dispatcher into TLcdTouchEvent objects and hands
 * them to the ILcdAWTEventListener given at construction. The flag bits of each callback are
 * mapped to a touch-point state, and moves that leave a track's integer pixel position unchanged
 * are dropped, using a per-track map of last positions. Remaining points go through the
 * TouchEventFactoryRegistry to build the event. A callback carrying both MOVE and UP is split into
 * two calls, the move first.
 */
package com.luciad.internal.input.touch.windows7;

import com.luciad.input.ILcdAWTEventListener;
import com.luciad.input.touch.TLcdTouchEvent;
import com.luciad.input.touch.TLcdTouchPoint;
import com.luciad.internal.input.touch.TouchEventFactoryRegistry;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Component;
import java.awt.Point;
import java.util.HashMap;

/**
 * Touch event listener on windows.  It receives the windows style touch event and translates to a LuciadLightspeed touch event, so that the dispatcher can handle the rest.
 */
public class TouchEventAdapter implements TouchListener {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger( TouchEventAdapter.class.getName() );

  private ILcdAWTEventListener eventListener;
  private TouchEventFactoryRegistry factoryRegistry;
  /**
   * Maps a track ID to its last delivered integer x and y; an entry is added on DOWN, replaced on
   * a changed MOVE and removed on UP.
   */
  private HashMap<Long, int[]> lastPositions = new HashMap<Long, int[]>();

  public TouchEventAdapter( ILcdAWTEventListener aDispatcher, TouchEventFactoryRegistry aEventFactory ) {
    eventListener = aDispatcher;
    factoryRegistry = aEventFactory;
  }

  /**
   * {@inheritDoc}
   */
  public void onTouchEvent( Component aObject, double aX, double aY, long aSource, long dwID, long dwFlags, long dwMask, long dwTime, long cxContact, long cyContact ) {
    // The first recursive call keeps MOVE but not UP, the second keeps UP but not MOVE, so
    // listeners see the final move before the release and the track's stored position is dropped
    // only at the end.
    if ( ( dwFlags & TouchListener.TOUCH_EVENT_MOVE ) != 0 && ( dwFlags & TouchListener.TOUCH_EVENT_UP ) != 0 ) {
      LOGGER.trace( "Detected combined MOVE + UP touch event." );
      dwFlags &= ~TouchListener.TOUCH_EVENT_UP; // clear the UP flag
      onTouchEvent( aObject, aX, aY, aSource, dwID, dwFlags, dwMask, dwTime, cxContact, cyContact );
      dwFlags &= ~TouchListener.TOUCH_EVENT_MOVE; // clear the MOVE flag
      dwFlags |= TouchListener.TOUCH_EVENT_UP;
      onTouchEvent( aObject, aX, aY, aSource, dwID, dwFlags, dwMask, dwTime, cxContact, cyContact );
    } else {
      TLcdTouchPoint.State state = toTouchState( dwFlags );
      String type = toInputType( dwFlags );

      // Casting truncates toward zero, so 12.7 gives 12 and motion inside one pixel counts as no
      // change.
      int x = new Double( aX ).intValue();
      int y = new Double( aY ).intValue(); 

      boolean newEvent = true;
      if ( state == TLcdTouchPoint.State.UP ) {
        lastPositions.remove( dwID );
      } else if ( state == TLcdTouchPoint.State.DOWN ) {
        lastPositions.put( dwID, new int[] { x, y } );
      } else if ( state == TLcdTouchPoint.State.MOVED ) {
        int[] previous = lastPositions.get( dwID );
        // A MOVE with no stored position, such as one with no DOWN before it, is still delivered
        // and starts tracking.
        if ( previous != null && previous[0] == x && previous[1] == y ) {
          newEvent = false;
        } else {
          lastPositions.put( dwID, new int[] { x, y } );
        }
      }

      if ( newEvent ) {
        TLcdTouchPoint descriptor = new TLcdTouchPoint( state,
                                                        dwID,
                                                        new Point( new Double( aX ).intValue(),
                                                                   new Double( aY ).intValue() ),
                                                        1,
                                                        type,
                                                        false,
                                                        cxContact,
                                                        cyContact );

        // The time stamp is dwTime only when TOUCH_MASK_TIME is set in dwMask, else the JVM clock;
        // aSource serves as the device ID and every event uses the same user string, so the
        // registry keeps one generator per source.
        TLcdTouchEvent event = factoryRegistry.createTouchEvent( descriptor, aObject, usesSystemTime( dwMask ) ? dwTime : System.currentTimeMillis(), aSource, "Unknown user" );
        eventListener.handleAWTEvent( event );
      }
    }
  }

  /**
   * MOVE is tested first, so flags holding MOVE with DOWN or UP resolve to MOVED; with none of the
   * three bits set, a warning is logged and null is returned, and the point is still built with
   * that null state.
   */
  private TLcdTouchPoint.State toTouchState( long aFlags ) {
    if ( ( aFlags & TouchListener.TOUCH_EVENT_MOVE ) != 0 ) {
      return TLcdTouchPoint.State.MOVED;
    } else if ( ( aFlags & TouchListener.TOUCH_EVENT_DOWN ) != 0 ) {
      return TLcdTouchPoint.State.DOWN;
    } else if ( ( aFlags & TouchListener.TOUCH_EVENT_UP ) != 0 ) {
      return TLcdTouchPoint.State.UP;
    }

    LOGGER.warn( "Could not convert the flags to a known state [" + aFlags + "]" );
    return null;
  }

  /**
   * Only the palm bit is mapped; every other input is labelled unknown.
   */
  private String toInputType( long aFlags ) {
    if ( ( aFlags & TouchListener.TOUCH_EVENT_PALM ) != 0 ) {
      return "hand palm";
    }

    return "unknown";
  }

  private boolean usesSystemTime( long aMask ) {
    return ( aMask & TouchListener.TOUCH_MASK_TIME ) != 0;
  }

}
