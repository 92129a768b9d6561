/*
 * Takes a straight segment from geometry1's segment points pos0 and pos0+1 and checks it against
 * geometry0's elliptical shape at start0 through LinearEllipseOverlap, after a pre-check on the
 * shared cache.
 */
package com.luciad.internal.intersect;

import com.luciad.internal.arc.IntersectionList;
import com.luciad.internal.arc.linear.LinearEllipseOverlap;
import com.luciad.internal.relate.engine.IntersectionCache;
import com.luciad.internal.relate.engine.settings.CartesianSettings;
import com.luciad.internal.relate.geometry.model.Geometry;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdArc;

/**
 * This class implements the intersect test between a linear segment and an ellipse.
 *   
 *
 */
public class LinearSegmentTester extends AbstractIntersectionTester
{
	public LinearSegmentTester(CartesianSettings settings, IntersectionCache ctx)
	{
		super(ctx);
		this.settings = settings;
	}

	//------------------------------------------------------------------
	// Interface IntersectionTester
	//
	@Override
	public boolean intersects(int group0, Geometry geometry0, int start0, int end0, Geometry geometry1, int pos0)
	{
		// If the cache reports no interaction, no overlap math runs.
		if ( !context.pointsInteract(0, group0, start0, 1, end0, pos0) )
		{
			return false;
		}

		ILcdPoint start = geometry1.getSegmentPoint(pos0).fPoint;
    ILcdPoint end =  geometry1.getSegmentPoint(pos0+1).fPoint;

    IntersectionList intersections = new IntersectionList();
		
		// The final true here, against false in getIntersections, is the only difference in the
		// call; the list filled here is discarded.
		return LinearEllipseOverlap.intersectSegment(start, end, (ILcdArc)geometry0.getShape(start0), intersections, true);
	}

	@Override
	public ILcdPoint[] getIntersections(int group0, Geometry geometry0, int start0, int end0, Geometry geometry1, int pos0)
	{
		if ( !context.pointsInteract(0, group0, start0, 1, end0, pos0) )
		{
			return null;
		}

		ILcdPoint start = geometry1.getSegmentPoint(pos0).fPoint;
    ILcdPoint end =  geometry1.getSegmentPoint(pos0+1).fPoint;

    IntersectionList intersections = new IntersectionList(); 
		
		LinearEllipseOverlap.intersectSegment(start, end, (ILcdArc)geometry0.getShape(start0), intersections, false);

		// Returns null, not an empty array, when the list holds no points.
		return intersections.getPointCount() > 0 ? intersections.toPointArray() : null;
	}

	CartesianSettings settings;

}
