/*
 * Keeps maps and their integer levels in two parallel lists that share indices; every add and
 * remove changes both, so getMap(i) and getLevel(i) always describe the same entry.
 */
package com.luciad.lucy.addons.map;

import java.util.ArrayList;

import com.luciad.lucy.map.ILcyMapComponent;

class MapLevelList {
  private final ArrayList maps;
  private final ArrayList levels;

  public MapLevelList() {
    maps = new ArrayList();
    levels = new ArrayList();
  }

  public void addMap( ILcyMapComponent map ){
    // Maps added without a level get level 0.
    addMapWithLevel(map, 0);
  }

  public void addMapWithLevel( ILcyMapComponent map, int level ){
    maps.add(map);
    levels.add( level );
  }

  public void removeMap(ILcyMapComponent map){
    // Only the first matching entry is removed, together with its level; any duplicates stay.
    int index=maps.indexOf(map);
    if(index>=0){
      maps.remove(index);
      levels.remove(index);
    }
  }

  public int size(){
    return maps.size();
  }

  public ILcyMapComponent getMap( int index ){
    return (ILcyMapComponent)( maps.get( index ) );
  }

  public int getLevel( int index ){
    return ((Integer)(levels.get( index ))).intValue();
  }
}
