/*
 * Two fixed instances behind a private constructor act as constants. toString returns the label
 * that ViewshedTypeOption converts to and from strings.
 */
package com.luciad.lucy.addons.tea.viewshed;

final class ViewshedType {
  static final ViewshedType REGULAR= new ViewshedType( "REGULAR" );
  static final ViewshedType SUN_POSITION= new ViewshedType( "SUN_POSITION" );

  private String label;
  private ViewshedType( String label ) {
    this.label = label;
  }

  @Override
  public String toString() {
    return label;
  }
}
