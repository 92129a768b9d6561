package com.luciad.format.shp;

import com.luciad.util.FeatureArray;
import com.luciad.util.ILcdFeatured;
import java.io.IOException;

/**
 * A <code>FeatureSet</code> that contains all recorded field values
 * in the dbf file associated with the shp file <b>at the time</b>
 * the <code>getFeature</code> method is first called.
 * <p/>
 * Note that :<br/>
 * <ol>
 * <li>the <code>setFeature</code> method does nothing.</li>
 * <li>the <code>canSetFeature</code> method returns false.</li>
 * <li><code>getFeature</code> returns <code>null</code> if the values cannot be read.</li>
 * </ol>
 */
public class ShpFeatureCollection implements ILcdFeatured {

  private final RecordSource reader;
  /**
   * Record position in the shared reader whose values this collection holds.
   */
  private int featureIndex = -1;

  private FeatureArray features = null;

  private int currentIndex = 0;

  ShpFeatureCollection( RecordSource reader, int featureIndex ) {
    this.reader = reader;
    this.featureIndex = featureIndex;
  }

  @Override
  public final int getFeatureCount() {
    // Before loading, the count is the number of field names; after loading, it is the number of
    // values read.
    if ( features != null ) {
      return features.getFeatureCount();
    } else {
      synchronized ( reader ) {
        // before the values are read, the number of fields gives the feature count
        if ( reader != null ) {
          return reader.getFieldNames().length;
        } else {
          return 0;
        }
      }
    }
  }

  @Override
  public final synchronized Object getFeature( int index ) throws IndexOutOfBoundsException {
    try {
      if ( features == null ) {
        // Positioning and reading must be atomic on the shared reader, so another user cannot move
        // the position between the two calls.
        synchronized ( reader ) {
          reader.setRecordPosition( featureIndex );
          features = new FeatureArray( reader.readAllValues() );
        }
      }
      return features.getFeature( index );
    } catch ( IOException e ) {
      return null;
    }
  }

  /*
   * Features cannot be set; this does nothing.
   */
  @Override
  public void setFeature( int index, Object feature ) {

  }

  /*
   * Features cannot be set; always returns false.
   */
  @Override
  public boolean canSetFeature( int i ) {
    return false;
  }

  public String getDisplayName() {
    // String concatenation turns a null feature into "null".
    return "" + getFeature( currentIndex );
  }

  public void setCurrentIndex( int index ) {
    this.currentIndex = index;
  }

  public int getCurrentIndex() {
    return currentIndex;
  }

  @Override
  public String toString() {
    return getDisplayName();
  }
}
