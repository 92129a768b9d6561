package com.luciad.internal.view.label.location;

import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.internal.view.RenderSurface;
import com.luciad.internal.view.shared.placement.GridCellIterator;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.ProjectionException;
import com.luciad.view.map.grid.GridSampler;
import com.luciad.view.map.grid.GridSamples;
import com.luciad.view.map.grid.MapGrid;

import java.text.FieldPosition;
import java.text.Format;
import java.util.Collection;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * Base class for label providers that make formatted labels for grids.
 */
public abstract class GridFormatLabelProvider {

  /**
   * Cached parsed form of formatPattern. ensureFormat reparses only when the pattern string
   * differs.
   */
  private String formatPattern;
  private Format formatter;

  protected abstract ILcdPoint projectToModel( ILcdPoint aViewPoint, RenderSurface aContext ) throws ProjectionException;

  protected abstract GridSamples createTileGrid();

  protected abstract Format parseFormat( String aFormat );

  /**
   * Returns a {@link Collection} of possible separator chars for this format.
   * These characters are used to detect separator characters.
   *
   * @return a {@link Collection} of possible separator chars for this format.
   */

  protected abstract Collection<Character> getSeparatorChars();

  /**
   * Returns the appropriate char to use to format a given <code>GridSamples</code> dimension.
   * @param aIndex         an index of a given grid dimension.
   * @param aDimension     the grid dimension.
   * @return the char to use to represent this dimension of the <code>GridSamples</code>.
   */
  protected abstract char getGridChar( int aIndex, int aDimension );

  /**
   * Formats the given {@code Point2} in the given format.
   *
   * @param aPoint a non-null point.
   * @param aFormat a non-null format.
   * @return the formatted label.
   */
  protected String formatPoint( ILcdPoint aPoint, String aFormat ) throws ProjectionException {
    Objects.requireNonNull( aPoint, "Model point should not be null" );
    ensureFormat( aFormat );
    return formatter.format( aPoint, new StringBuffer(), new FieldPosition( 0 ) ).toString();
  }

  /**
   * Formats the center of the view for the given {@code MapGrid} in the given format. Format characters of
   * grid dimensions that differ between the center of the view and the sampled points are stripped from the format.
   *
   * @param aGrid a non-null <code>MapGrid</code>
   * @param aContext a non-null context.
   * @param aFormat a non-null format.
   * @return the formatted label
   */
  protected String formatGridLabel( MapGrid aGrid, RenderSurface aContext, String aFormat ) {
    Objects.requireNonNull( aGrid, "Grid should not be null" );
    Objects.requireNonNull( aContext, "View context should not be null" );
    ensureFormat( aFormat );

    int width = aContext.getWidth();
    int height = aContext.getHeight();

    // get coordinates for center of view
    ILcd2DEditablePoint center = new TLcdXYPoint();
    // The center of the view, for example (400, 300) for an 800x600 view.
    center.move2D( width * 0.5, height * 0.5 );

    try {
      ILcdPoint p1 = projectToModel( center, aContext );
      GridSamples grid1 = createTileGrid();
      GridSampler.sample( p1, 3, aGrid, new TLcdGeodeticReference(), grid1 );

      // cycle through the sampled points of the view
      boolean successfullyEvaluated = false;
      // A cell whose projection fails is skipped. successfullyEvaluated is set only after a cell
      // is both projected and sampled.
      GridCellIterator it = new GridCellIterator( width, height, 3, center );

      while ( it.hasNext() ) {
        try {
          ILcd2DEditablePoint vertex = it.nextCell();
          ILcdPoint p2 = projectToModel( vertex, aContext );

          // get grid samples for the sampled point
          GridSamples grid2 = createTileGrid();
          GridSampler.sample( p2, 3, aGrid, new TLcdGeodeticReference(), grid2 );

          successfullyEvaluated = true;

          // The dimension count comes from the center samples, and grid2 is read with the same
          // indices.
          int count = grid1.getCount();
          // compare all dimensions of the samples of the current point
          // and the sample list of the center of the view
          for ( int dim = 0; dim < count; dim++ ) {
            // Values are compared exactly. Any difference in a dimension strips that dimension's
            // format characters.
            if ( ( grid1.getValue( dim, 0 ) != grid2.getValue( dim, 0 ) ) ||
                 ( grid1.getValue( dim, 1 ) != grid2.getValue( dim, 1 ) ) ) {
              char l1 = getGridChar( dim, 0 );
              char l2 = getGridChar( dim, 1 );

              // When both characters are equal, stripping once is enough.
              if ( l1 != l2 ) {
                aFormat = stripChars( aFormat, l1 );
                aFormat = stripChars( aFormat, l2 );
              }
              else {
                aFormat = stripChars( aFormat, l1 );
              }
            }
          }
        }
        catch ( ProjectionException e ) {
          // skip points that can't be projected
        }
      }

      // When no cell could be evaluated, the result is empty, the same as when the center cannot
      // be projected.
      if ( !successfullyEvaluated ) {
        return "";
      }
      else {
        // Formatting with the stripped pattern replaces the cached formatter. The next call with
        // the original pattern therefore parses it again.
        return formatPoint( p1, aFormat );
      }
    }
    catch ( ProjectionException e ) {
      return "";
    }
  }

  /**
   * Replaces both the pattern and its parsed formatter together.
   */
  protected void setFormat( String aFormat ) {
    formatPattern = aFormat;
    formatter = parseFormat( formatPattern );
  }

  private void ensureFormat( String aFormat ) {
    Objects.requireNonNull( aFormat, "Format should not be null" );
    if ( !aFormat.equals( formatPattern ) ) {
      setFormat( aFormat );
    }
  }

  private String stripChars( String aFormat, char aCharToRemove ) {
    // Removes a run of characters that are neither separators nor digits, then the character, then
    // at most one digit. For example, with separator ':' and format "H:M2", stripping 'M' gives
    // "H:".
    return aFormat.replaceAll( "[^" + getSeparatorChars().stream().map( String::valueOf ).collect( Collectors.joining() ) + "0-9]*" + aCharToRemove + "[0-9]?", "" );
  }

}
