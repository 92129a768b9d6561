package com.luciad.lucy.addons.map;

import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.model.ILcdModelReference;
import com.luciad.projection.ILcdProjection;
import com.luciad.reference.ILcdGridReference;
import com.luciad.reference.TLcdGridReference;
import com.luciad.shape.ILcdPoint;

class GridReferenceFactory {

    public static boolean TRACEON = false;

    private static GridReferenceFactory instance;

    /**
     * Created on the first call and then shared by all callers.
     */
    static GridReferenceFactory getInstance() {
        if (instance == null) {
            instance = new GridReferenceFactory();
        }
        return instance;
    }


    /**
     * Returns the same grid as createDerivedGridReference, typed as a model reference.
     */
    ILcdModelReference deriveGridReference(
            ILcdGridReference aOriginalGrid,
            ILcdPoint aCenterInOriginalGrid,
            ILcdPoint aCenterInDerivedGrid,
            double aDerivedRotation) {

        TLcdGridReference derived_grid_ref = createDerivedGridReference(
                aOriginalGrid,
                aCenterInOriginalGrid,
                aCenterInDerivedGrid,
                aDerivedRotation);

        return derived_grid_ref;
    }


    TLcdGridReference createDerivedGridReference(ILcdGridReference aOriginalGrid,
                                                 ILcdPoint aCenterInOriginalGrid,
                                                 ILcdPoint aCenterInDerivedGrid,
                                                 double aDerivedRotation) {

        ILcdProjection original_projection = aOriginalGrid.getProjection();
        ILcdGeodeticDatum original_geodetic_datum = aOriginalGrid.getGeodeticDatum();

        double original_rotation = aOriginalGrid.getRotation();
        double original_false_easting = aOriginalGrid.getFalseEasting();
        double original_false_northing = aOriginalGrid.getFalseNorthing();

        // The derived grid has the following properties:
        //  - Is at the same scale than the original grid
        //  - Has the same projection, datum etc than the original grid.
        //  - Is rotated with respect to the original grid with the derived rotation.
        //  - Has false easting and false northing such that the point given in the original grid
        //    coincides with the point in the derived grid.
        //  - Has the same unit of measure than the original grid

        // Create rotation and false easting/northing
        double combined_rotation = original_rotation + aDerivedRotation;
        // The derived rotation goes into Math.cos and Math.sin, so it is in radians. It is also
        // added directly to the original grid's rotation.
        double cos_derived_rotation = Math.cos(aDerivedRotation);
        double sin_derived_rotation = Math.sin(aDerivedRotation);
        // The false origin is chosen so that aCenterInOriginalGrid maps to aCenterInDerivedGrid.
        // With rotation 0 and equal centers it stays unchanged. With rotation pi/2, false
        // easting/northing 0 and both centers (100, 50), easting becomes 100 - 50 = 50.
        double combined_false_easting = aCenterInDerivedGrid.getX() -
                             cos_derived_rotation * (aCenterInOriginalGrid.getX() - original_false_easting) -
                              sin_derived_rotation * (aCenterInOriginalGrid.getY() - original_false_northing);
        // For the pi/2 example above, northing becomes 50 + 100 = 150.
        double combined_false_northing = aCenterInDerivedGrid.getY() +
                              sin_derived_rotation * (aCenterInOriginalGrid.getX() - original_false_easting) -
                              cos_derived_rotation * (aCenterInOriginalGrid.getY() - original_false_northing);
        // Datum, projection, scale and unit of measure are taken unchanged from the original grid;
        // only the false origin and rotation differ.
        return new TLcdGridReference(original_geodetic_datum,
                                     original_projection,
                                     combined_false_easting,
                                     combined_false_northing,
                                     aOriginalGrid.getScale(),
                                     aOriginalGrid.getUnitOfMeasure(),
                                     combined_rotation);
    }

}
