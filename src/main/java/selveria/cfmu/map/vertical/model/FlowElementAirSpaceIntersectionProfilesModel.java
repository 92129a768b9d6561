/*
 * Draws airspace-intersection profiles for flow elements and records, for each element added,
 * whether it is violated and whether it is compliant. Each atomic object is mapped back to its
 * flow element through the parent airspace of its grouped space block. That element's restriction
 * id becomes the label, and its altitude limits override those of the atomic object except for a
 * few special values.
 */
package selveria.cfmu.map.vertical.model;

import com.luciad.model.ILcdModelReference;

import selveria.cfmu.map.model.restriction.IFlowElement;

import java.util.HashSet;
import java.util.Set;

public class FlowElementAirSpaceIntersectionProfilesModel extends AirSpaceIntersectionProfilesModel
{
  
  private Set<IFlowElement> violatedFlowElementSet = new HashSet<IFlowElement>();
  private Set<IFlowElement> compliantFlowElementSet = new HashSet<IFlowElement>();
  
  public FlowElementAirSpaceIntersectionProfilesModel(ILcdModelReference aModelReference, double aMaxAltitude)
  {
    super(aModelReference, aMaxAltitude);
  }
  
  public void addObject(IFlowElement aFlowElement, boolean violated, boolean compliant)
  {
    // The two flags are independent, so an element can be in both sets, one set or neither.
    if (violated)
      violatedFlowElementSet.add(aFlowElement);
    if(compliant)
      compliantFlowElementSet.add(aFlowElement);
    super.addObject(aFlowElement);
  }
  
  public boolean isViolated(IFlowElement aFlowElement)
  {
    return violatedFlowElementSet.contains(aFlowElement);
  }
  
  public boolean isCompliant(IFlowElement aFlowElement)
  {
    return compliantFlowElementSet.contains(aFlowElement);
  }
  
  public Object getObject(int aSubProfileIndex)
  {
    // Callers get the owning flow element, not the atomic object stored at that index.
    Object atomicObject = getAtomicObject(aSubProfileIndex);
    return getFlowElement(atomicObject);
  }
  
  protected String getAtomicObjectLabel(Object aAtomicObject)
  {
    return getFlowElement(aAtomicObject).getRestriction().getBusinessId();
  }
  
  protected double getAtomicObjectMaxZ(Object aAtomicObject)
  {
    return getAltitude(getFlowElement(aAtomicObject).getMaxAltitude(), super.getAtomicObjectMaxZ(aAtomicObject));
  }
  
  protected double getAtomicObjectMinZ(Object aAtomicObject)
  {
    return getAltitude(getFlowElement(aAtomicObject).getMinAltitude(), super.getAtomicObjectMinZ(aAtomicObject));
  }
  
  private IFlowElement getFlowElement(Object aAtomicObject)
  {
    // The parent airspace must be an IFlowElement, or the cast fails.
    return (IFlowElement) getGroupedSpaceBlock(aAtomicObject).getParentAirSpace();
  }
  
  // special flow altitude values fall back to the element altitude
  private static double getAltitude(int aFlowAltitude, double aElementAltitude)
  {
    // The values -2, -1, 1000 and 1001 keep the element's own altitude; any other value replaces
    // it, so 350 gives 350.0 whatever the element's altitude is.
    switch(aFlowAltitude)
    {
    case -2:case -1:
      return aElementAltitude;
    case 1000:case 1001:
      return aElementAltitude;
    default:
      return aFlowAltitude;
    }
  }
}
