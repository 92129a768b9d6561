package com.luciad.format.asterix;

import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdTimeBounds;
import com.luciad.util.ALcdDynamicFilter;

import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * <p>A time filter for weather model objects.</p>
 *
 * <p>As long as all weather pictures have bounded time bounds, it accepts the pictures whose time bounds contain
 * the filter time. Otherwise it accepts a subset of the pictures, whose size grows with the logarithm of the
 * number of pictures that are offered.</p>
 */
class WeatherTimeFilter extends ALcdDynamicFilter {

  //A time at most this long after the end of an interval snaps to the end of that interval.
  static final int MERGE_WINDOW_MILLIS = 60 * 10 * 1000;

  /**
   * Holds the time after snapping to the end of an interval; null means no time has been set yet.
   */
  private Date time = null;
  /**
   * Drops to false as soon as one picture has an undefined begin or end. After that only the
   * sampled set of hashes decides acceptance, until all elements are removed.
   */
  private boolean timeBounded = true;
  /**
   * Maps each picture's begin time to its end time. Pictures that share a begin time overwrite one
   * another.
   */
  private TreeMap<Long, Long> intervalMap = new TreeMap<>();
  /**
   * Pictures are tracked by hash code, so two pictures with equal hashes are accepted or rejected
   * together.
   */
  private Set<Integer> acceptedHashes = new HashSet<>();
  private int count = 0;

  /**
   * States 2, 3 and 8 stand for added, removed and all removed, as the branches in
   * handleModelEvent show.
   */
  private WeatherTimeFilter( ILcdModel aModel ) {
    //Ensure the aggregate matches the initial contents of the model
    Enumeration elements = aModel.elements();
    while ( elements.hasMoreElements() ) {
      handleModelEvent( elements.nextElement(), 2 );
    }
  }

  /**
   * Already filtered models are refused, so filters are never stacked on each other.
   */
  public synchronized static WeatherTimeFilter create( ILcdModel aModel ) {
    if (aModel instanceof TLcdASTERIXFilteredModel) {
      throw new IllegalArgumentException( "Cannot filter already filtered models: " + aModel );
    }
    return new WeatherTimeFilter( aModel );
  }

  public boolean accept( Object aObject ) {
    if ( aObject instanceof TLcdASTERIXWeatherPicture ) {
      TLcdASTERIXWeatherPicture weatherPicture = (TLcdASTERIXWeatherPicture) aObject;
      if ( timeBounded && time != null ) {
        ILcdTimeBounds timeBounds = weatherPicture.getTimeBounds();
        return timeBounds.getBeginTime() <= time.getTime() && timeBounds.getEndTime() >= time.getTime();
      } else {
        return acceptedHashes.contains( aObject.hashCode() );
      }
    } else {
      return false;
    }
  }

  public void setTime( Date aTime ) {
    // Compares references, not values, so an equal but different Date still triggers a snap and a
    // change event. Once the filter is unbounded, later times are ignored.
    if ( time != aTime && timeBounded ) {
      if ( aTime != null ) {
        time = new Date( snapToInterval( aTime.getTime() ) );
      } else {
        time = null;
      }
      fireChangeEvent();
    }
  }

  private long snapToInterval( long aTime ) {
    Map.Entry<Long, Long> previousEntry = intervalMap.floorEntry( aTime );
    // Snapping happens only when the time lies after the end of the nearest earlier interval.
    if ( previousEntry == null || ( aTime >= ( previousEntry.getKey() ) && aTime <= previousEntry.getValue() ) ) {
      //Either we are before the first interval, or the requested time lies within an interval
      return aTime;
    } else {
      long previousTime = previousEntry.getValue();
      // Example: an interval ends at 1000 ms. Asking for 1000 + 599999 snaps back to 1000, while
      // 1000 + 600000 stays where it is.
      if ( aTime - previousTime < MERGE_WINDOW_MILLIS ) {
        //We are shortly after an interval, let's snap to its end
        return previousTime;
      } else {
        //We are after an interval, but not shortly after it
        return aTime;
      }
    }
  }

  public void handleModelEvent( Object aElement, int aObjectState ) {
    if ( aElement != null ) {
      TLcdASTERIXWeatherPicture picture = (TLcdASTERIXWeatherPicture) aElement;
      ILcdTimeBounds bounds = picture.getTimeBounds();
      if (bounds.getBeginTimeBoundedness() == ILcdTimeBounds.Boundedness.UNDEFINED ||
          bounds.getEndTimeBoundedness() == ILcdTimeBounds.Boundedness.UNDEFINED){
        // From now on the interval map is null, and the add and remove branches below skip it.
        intervalMap = null;
        timeBounded = false;
      }
      //Element added
      if ( aObjectState == 2 ) {
        if ( intervalMap != null ) {
          intervalMap.put( bounds.getBeginTime(), bounds.getEndTime() );
        }
        count += 1;
        // The sample grows only while ln(sampled) <= log10(count). With an empty sample, ln(0) is
        // -infinity, so the first picture is always taken.
        double logAggregate = Math.log( acceptedHashes.size() );
        double logModel = Math.log10( count );
        if ( logAggregate <= logModel ) {
          acceptedHashes.add( aElement.hashCode() );
        }
      //Element removed
      } else if ( aObjectState == 3 ) {
        if ( intervalMap != null ) {
          intervalMap.remove( bounds.getBeginTime() );
        }
        count -= 1;
        double logAggregate = Math.log( acceptedHashes.size() );
        // When the count reaches 0, log10 gives -infinity, so any non-empty sample is reduced. The
        // hash removed may not belong to a sampled picture.
        double logModel = Math.log10( count );
        if ( logAggregate > logModel ) {
          acceptedHashes.remove( aElement.hashCode() );
        }
      }
    }
    //All elements removed
    if ( aObjectState == 8 ) {
      // This runs even when the element is null, so a bulk removal resets the map, the sample and
      // the bounded mode.
      intervalMap = new TreeMap<>();
      timeBounded = true;
      count = 0;
      acceptedHashes.clear();
    }
  }
}
