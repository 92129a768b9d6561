package com.luciad.lucy.addons.tea.extremepoint;

import com.luciad.internal.lucy.addons.tea.extremepoint.ExtremePoint;
import com.luciad.internal.lucy.addons.tea.extremepoint.ExtremePointModelDescriptor;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.tea.ALcyTEABackEnd;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.shape.ILcdPoint;
import com.luciad.tea.TLcdExtremePointFinder;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>The back-end of this add-on.</p>
 */

public class TLcyExtremePointBackEnd extends ALcyTEABackEnd {

  /**
   * The key used to retrieve the domain objects for a layer stored in its property object.
   */
  public static final String DOMAIN_OBJECT_CONTEXT_KEY = "domainObjectContext";

  public TLcyExtremePointBackEnd( ILcyLucyEnv aLucyEnv ) {
    super( aLucyEnv );
  }

  /**
   * Creates the model descriptor for an extreme point layer.
   *
   * @param aProperties the properties of the layer
   *
   * @return An extreme point model descriptor
   */
  @Override
  public ILcdModelDescriptor createModelDescriptor( ALcyProperties aProperties ) {
    // Both names default to null when the properties do not contain them.
    String source_name = aProperties.getString( "sourceName", null );
    String display_name = aProperties.getString( "displayName", null );
    return new ExtremePointModelDescriptor(source_name, display_name);
  }

  /**
   * Returns a finder whose results come back as ExtremePoint objects rather than plain points.
   */
  public TLcdExtremePointFinder createExtremePointFinder(ALcyProperties aProperties) {

    return new TLcdExtremePointFinder() {

      @Override
      public List findExtremePoints(Type aExtremePointMode, int aRequestedPointCount, double aMinValueSeparation, double aMinDistanceSeparation) {
        // execute the calculation
        List list = super.findExtremePoints(aExtremePointMode, aRequestedPointCount, aMinValueSeparation, aMinDistanceSeparation);

        // morph
        List morphed = new ArrayList<ExtremePoint>();
        // Each point found by the superclass is wrapped, keeping its order, its Z value as the
        // extreme value and the search mode used. An empty result gives an empty list.
        for (int i = 0; i < list.size(); i++) {
          // Assumes the superclass result contains only ILcdPoint elements; any other element
          // causes a ClassCastException.
          ILcdPoint point = (ILcdPoint) list.get(i);
          morphed.add( new ExtremePoint(point, point.getZ(), aExtremePointMode) );

        }

        return morphed;
      }

    };

  }
}
