/*
 * Sorts integer layered-type codes into fixed families and maps a code to a server destination.
 * The ATFCM, archive, predict and simulation families each hold two codes. One code of each pair
 * is matched by isLoad and the other by isDelay, so each of those eight codes falls in exactly one
 * family and in exactly one of load or delay.
 */
package selveria.cfmu.map.controller;

import selveria.cfmu.map.model.atfm.ServerDestination;

/**
 * Provides utility methods for handling different types of layered objects.
 */
public class LayeredUtil
{
    public static boolean isAtfcmGroup( final int aLayeredType )
    {
        // True for codes 2, 3, 6, 7, 8, 9, 10, 11 and 12. For example, 8 passes through isArchive,
        // while 0 or 5 fail all five family checks.
        return isAtfcm( aLayeredType ) ||
               isArchive( aLayeredType ) ||
               isPredict( aLayeredType ) ||
               isSimulation( aLayeredType ) ||
               isCiam( aLayeredType );
    }


    public static boolean isAtfcm( final int aLayeredType )
    {
        return aLayeredType == 3 ||
               aLayeredType == 2;
    }

    public static boolean isArchive( final int aLayeredType )
    {
        return aLayeredType == 8 ||
               aLayeredType == 7;
    }

    public static boolean isPredict( final int aLayeredType )
    {
        return aLayeredType == 10 ||
               aLayeredType == 9;
    }

    public static boolean isSimulation( final int aLayeredType )
    {
        return aLayeredType == 12 ||
               aLayeredType == 11;
    }

    public static boolean isLoad( final int aLayeredType )
    {
        return aLayeredType == 2 ||
               aLayeredType == 7 ||
               aLayeredType == 9 ||
               aLayeredType == 11;
    }

    public static boolean isDelay( final int aLayeredType )
    {
        return aLayeredType == 3 ||
               aLayeredType == 8 ||
               aLayeredType == 10 ||
               aLayeredType == 12;
    }

    public static boolean isCiam( final int aLayeredType )
    {
        return aLayeredType == 6;
    }

    /**
     * Each code belongs to at most one family, so the order of the checks never changes the
     * result. Code 6 passes isAtfcmGroup but has no branch here and yields null, as do 0, 1, 5,
     * 13, 14 and 15.
     */
    public static ServerDestination getServerDestination( final int aType )
    {
        if ( isAtfcm( aType ) )
        {
            return ServerDestination.TACT;
        }
        else if ( isArchive( aType ) )
        {
            return ServerDestination.ARCHIVE;
        }
        else if ( isPredict( aType ) )
        {
            return ServerDestination.PREDICT;
        }
        else if ( isSimulation( aType ) )
        {
            return ServerDestination.SIMULATION;
        }
        else
        {
            return null;
        }
    }

    public static int[] getAllTypes()
    {
        // Lists 15 codes, including 0, 1, 5, 13, 14 and 15, which no predicate in this class
        // accepts.
        return new int[]{0, 1, 14, 15, 13,
                         5, 3, 2, 8, 7, 10,
                         9, 12, 11, 6};
    }
}
