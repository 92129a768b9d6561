/*
 * Supplies the contour add-on's back end: model descriptors named from the layer properties, an
 * altitude descriptor that flags two special elevation values, and a contour finder. The add-on's
 * unit listener recognises contour layers by the ContourModelDescriptor created here.
 */
package com.luciad.lucy.addons.tea.contour;

import com.luciad.geometry.cartesian.TLcdContourFinder;
import com.luciad.internal.lucy.addons.tea.SortedContourFinder;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.tea.ALcyTEABackEnd;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.tea.TLcdAltitudeDescriptor;
import com.luciad.tea.TLcdAltitudeInterpretation;

import java.util.HashMap;

public class TLcyContourBackEnd extends ALcyTEABackEnd {

  public static final String DOMAIN_OBJECT_CONTEXT_KEY = "domainObjectContext";

  public TLcyContourBackEnd(ILcyLucyEnv aLucyEnv) {
    super(aLucyEnv);
  }

  @Override
  public ILcdModelDescriptor createModelDescriptor(ALcyProperties aProperties) {
    // If either key is missing, the descriptor gets a null name.
    String source_name = aProperties.getString("sourceName", null);
    String display_name = aProperties.getString("displayName", null);
    return new ContourModelDescriptor(source_name, display_name);
  }

  @Override
  public TLcdAltitudeDescriptor createAltitudeDescriptor(ALcyProperties aProperties) {
    //map the special altitude values to their interpretations
    HashMap special_value_map = new HashMap();
    // The keys are boxed Doubles, so an altitude of exactly -32767.0 reads as unknown elevation
    // and -32766.0 as outside the shape.
    special_value_map.put(-32767D, TLcdAltitudeInterpretation.UNKNOWN_ELEVATION);
    special_value_map.put(-32766D, TLcdAltitudeInterpretation.OUTSIDE_SHAPE);
    return new TLcdAltitudeDescriptor(special_value_map);
  }

  /**
   * Each call returns a new SortedContourFinder and ignores aProperties.
   */
  public TLcdContourFinder createContourFinder(ALcyProperties aProperties) {
    return new SortedContourFinder();
  }
  
}
