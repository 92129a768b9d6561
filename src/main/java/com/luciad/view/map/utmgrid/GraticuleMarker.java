package com.luciad.view.map.utmgrid;

/**
 * Declares no members; implementing it only tags a type.
 */
interface GraticuleMarker 
{
  // A marker interface
}
