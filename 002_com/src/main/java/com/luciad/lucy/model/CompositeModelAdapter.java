package com.luciad.lucy.model;

import com.luciad.internal.lucy.util.PriorityList;
import com.luciad.model.ILcdModel;
import com.luciad.util.TLcdOutOfBoundsException;

import java.util.Iterator;

/**
 * This class allows combining several ModelAdapter's in a row. The order of the adapter
 * is counted when calling the adapt method to see if the domain object can be adapted
 * to a model.
 */
public class CompositeModelAdapter extends ModelAdapter{

  /**
   * Adapters are kept with a priority; the iteration order of this list decides which adapter is
   * asked first and therefore which one wins.
   */
  private PriorityList adapters;

  /**
   * Starts with no adapters, so canAdapt and canConvert answer false and adapt and convert throw
   * until one is added.
   */
  public CompositeModelAdapter() {
    adapters = new PriorityList();
  }


  /**
   * Checks if the passed domain object can be adapted by one of the adapters.
   * @param aDomainObject the object to be adapted.
   * @param aResultHint  the type to which the domain object has to be adapted.
   * @return true if it can adapt this object, false if not.
   */
  @Override
  public boolean canAdapt(Object aDomainObject, ILcdModel aContext, Class aResultHint){
    // Stops at the first adapter that accepts. An empty composite answers false.
    for(Iterator i = adapters.iterator(); i.hasNext();){
      ModelAdapter adapter = (ModelAdapter) i.next();
      if (adapter.canAdapt(aDomainObject, aContext, aResultHint)){
        return true;
      }
    }
    return false;
  }

  /**
   * Adapts the passed domain object with the first adapter that can adapt it.
   * Make sure to call canAdapt first before calling adapt.
   * @param aDomainObject the object to be adapted.
   * @param aResultHint  the type to which the domain object has to be adapted.
   * @return  the adapted object
   * @throws IllegalArgumentException if no adapter can adapt the domain object.
   */
  @Override
  public <T> T adapt(Object aDomainObject, ILcdModel aContext, Class<T> aResultHint){
    // Each adapter's canAdapt is asked again here, so the adapter used is the one canAdapt would
    // have found, provided the adapters give the same answers between the two calls.
    for(Iterator i = adapters.iterator(); i.hasNext();){
      ModelAdapter adapter = (ModelAdapter) i.next();
      if (adapter.canAdapt(aDomainObject, aContext, aResultHint)){
        return adapter.adapt(aDomainObject, aContext, aResultHint);
      }
    }
    // Reached when no adapter accepts, including when there are none. A null aResultHint makes
    // building this message throw NullPointerException instead.
    throw new IllegalArgumentException("The given domain object [" + aDomainObject + "] could not be adapted to ["
                                       + aResultHint.getName() + "]. Call canAdapt before calling adapt.");
  }

  /**
   * Checks if the given domain object can be converted by one of the adapters.
   * @param aDomainObject the object to be converted.
   * @param aModelHint    the model of this object
   * @param aDomainObjectHint the target model context.
   * @param aType         the type to convert this object to.
   * @return true if it can convert this object, false if not.
   */
  @Override
  public boolean canConvert(Object aDomainObject, ILcdModel aModelHint, ILcdModel aDomainObjectHint, Class aType) {
    for(Iterator i = adapters.iterator(); i.hasNext();){
      ModelAdapter adapter = (ModelAdapter) i.next();
      if (adapter.canConvert(aDomainObject, aModelHint, aDomainObjectHint, aType)){
        return true;
      }
    }
    return false;
  }

  /**
   * Converts the given domain object with the first adapter that can convert it.
   * Make sure to call canConvert first before calling convert.
   * @param aDomainObject the object to be converted.
   * @param aModelHint    the model of this object
   * @param aDomainObjectHint the target model context.
   * @param aType         the type to convert this object to.
   * @return the converted object.
   */
  @Override
  public Object convert(Object aDomainObject, ILcdModel aModelHint, ILcdModel aDomainObjectHint, Class aType) throws IllegalArgumentException, TLcdOutOfBoundsException{
    // Same selection rule as adapt. An exception from the chosen adapter's convert propagates, and
    // later adapters are not tried.
    for(Iterator i = adapters.iterator(); i.hasNext();){
      ModelAdapter adapter = (ModelAdapter) i.next();
      if (adapter.canConvert(aDomainObject, aModelHint, aDomainObjectHint, aType)){
        return adapter.convert(aDomainObject, aModelHint, aDomainObjectHint, aType);
      }
    }
    throw new IllegalArgumentException("The given domain object [" + aDomainObject + "] could not be converted. Call canConvert before calling convert.");
  }

  /**
   * Add an adapter with default priority.
   */
  public void addAdapter(ModelAdapter aAdapter){
    // 10000 equals ElementList.PRIORITY_DEFAULT, so both kinds of composite give the same default.
    addAdapter(aAdapter, 10000);
  }

  /**
   * Adds an adapter with the given priority.
   * @param aAdapter the new adapter
   * @param aPriority the priority of the new adapter.
   * @see com.luciad.internal.lucy.util.PriorityList
   */
  public void addAdapter(ModelAdapter aAdapter, int aPriority){
    // The priority comes first in this call and the element second.
    adapters.add(aPriority, aAdapter);
  }

  /**
   * Removes an adapter from the composite adapter
   */
  public void removeAdapter(ModelAdapter aAdapter){
    adapters.remove(aAdapter);
  }


  /**
   * Returns the number of adapters in this Composite adapter.
   */
  public int getAdapterCount(){
    return adapters.size();
  }


  /**
   * Returns the adapter at the given index
   * @param aIndex the index of the adapter you'd like to see.
   * @return the adapter at the given index.
   */
  public ModelAdapter getAdapter(int aIndex){
    // The cast holds because addAdapter only accepts ModelAdapters and the list is private.
    return (ModelAdapter) adapters.get(aIndex);
  }

  /**
   * Returns the priority of the adapter at the given index
   * @param aIndex the index you're interested in
   * @return the priority of the adapter at the given index
   */
  public int getAdapterPriority(int aIndex){
    return adapters.getPriority(aIndex);
  }

}
