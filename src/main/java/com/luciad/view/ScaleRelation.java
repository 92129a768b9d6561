package com.luciad.view;

/**
 * Enumeration class used to indicate the type of relation between two map scales
 * 
 */
public enum ScaleRelation {
    /**
     * A larger scale value means more zoomed in; MapScale.satisfies compares the values on that
     * basis.
     */
    MORE_ZOOMED_IN_THAN,            //Zoomed in beyond
    MORE_ZOOMED_IN_THAN_OR_EQUAL_TO,//Zoomed in beyond or equal to
    MORE_ZOOMED_OUT_THAN,           //Zoomed out beyond
    MORE_ZOOMED_OUT_THAN_OR_EQUAL_TO//Zoomed out beyond or equal to
  }
