/*
 * Merges polygons in two stages. joinPolygon collects polygons into a batch; mileStoneReached
 * merges that batch and keeps the outline and any failed polygons. result() flushes the open
 * batch, merges all kept pieces once more, and returns the outline first, then each failed piece
 * as its own complex polygon. The two iterators read the lists live, so each list is cleared only
 * after its merge.
 */
package selveria.cfmu.map.model.airspace.polymerge.lcd;

import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.TLcdComplexPolygon;

import selveria.cfmu.map.model.airspace.polymerge.GroupedPolygonBuilder;

import java.util.ArrayList;

/**
 * GroupedPolygonBuilder based on LCD classes.
 */
public class TLcdGroupedPolygonBuilder implements GroupedPolygonBuilder {
    /**
     * Static, so one merger and its network serve every builder instance.
     */
    private static PolygonMerger polygonMerger = new PolygonMerger();

    private ArrayList mergeResult;

    private ArrayList tempPolygons;

    private FixedSizeIterator tempPolygonsIterator;

    private FixedSizeIterator mergedPolygonsIterator;

    public TLcdGroupedPolygonBuilder() {
        tempPolygons = new ArrayList( 10000 );
        mergeResult = new ArrayList( 10000 );

        tempPolygonsIterator = new MyTempPolygonsIterator();
        mergedPolygonsIterator = new MyMergedPolygonsIterator();
    }

    public void joinPolygon( ILcdPolygon aPolygon ) {
        tempPolygons.add( aPolygon );
    }

    public void mileStoneReached() {
        GroupingResult result;
        int failedIndex = 0;

        // With nothing joined, the outline has no points and is still kept.
        result = polygonMerger.groupPolygon( tempPolygonsIterator );
        tempPolygons.clear();
        mergeResult.add( result.getGroupedPolygon() );

        for ( failedIndex = 0; failedIndex < result.getFailedCount(); failedIndex++ ) {
            mergeResult.add( result.getFailedAt( failedIndex ) );
        }
    }

    public ILcdComplexPolygon[] result() {
        GroupingResult groupingResult;
        int failedIndex = 0;

        // Flushes polygons joined since the last milestone so they take part in the final merge.
        mileStoneReached();
        groupingResult = polygonMerger.groupPolygon( mergedPolygonsIterator );
        // Leaves the builder empty for reuse.
        mergeResult.clear();

        // One slot for the outline plus one per failed piece: two failures give an array of length
        // 3.
        final ILcdComplexPolygon[] result = new ILcdComplexPolygon[ groupingResult.getFailedCount() + 1 ];
        result[ 0 ] = new TLcdComplexPolygon( new ILcdPolygon[] { groupingResult.getGroupedPolygon() } );

        for ( failedIndex = 0; failedIndex < groupingResult.getFailedCount(); failedIndex++ ) {
            result[ failedIndex + 1 ] = new TLcdComplexPolygon( new ILcdPolygon[] { groupingResult.getFailedAt( failedIndex ) } );
        }

        return result;
    }

    /**
     * Internal class used to process the merged polygons.
     */
    private class MyMergedPolygonsIterator implements FixedSizeIterator {

        public int getSize() {
            return mergeResult.size();
        }

        public ILcdPolygon getPolygonAtIndex( int aIndex ) {
            return ( ( ILcdPolygon ) mergeResult.get( aIndex ) );
        }
    }

    /**
     * Internal class used to process the temporary polygons.
     */
    private class MyTempPolygonsIterator implements FixedSizeIterator {

        public ILcdPolygon getPolygonAtIndex( int aIndex ) {
            return ( ( ILcdPolygon ) tempPolygons.get( aIndex ) );
        }

        public int getSize() {
            return tempPolygons.size();
        }
    }
}
