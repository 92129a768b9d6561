/*
 * Converts the viewshed type property in place, under the same key, between a ViewshedType object
 * and its label string. a writes the string form and b restores the object.
 */
package com.luciad.lucy.addons.tea.viewshed;

import com.luciad.lucy.util.properties.ALcyProperties;

class ViewshedTypePersister implements com.luciad.internal.lucy.util.d.a.a {
  private String viewshedTypePropertyName;

  /**
   * The key can be replaced later through setPropertyName.
   */
  public ViewshedTypePersister( String sunPositionKey ) {
    viewshedTypePropertyName = sunPositionKey;

  }

  public void setPropertyName( String newName ) {
    viewshedTypePropertyName = newName;

  }

  @Override
  public void a( com.luciad.lucy.workspace.ALcyWorkspaceCodec workspaceCodec, ALcyProperties properties ) {
    ViewshedType type = ( ViewshedType ) properties.get( viewshedTypePropertyName , null, ViewshedType.class );
    // When no type is stored, the properties are left untouched.
    if ( type != null ) {
      properties.putString( viewshedTypePropertyName, ViewshedTypeOption.typeToString( type ) );
    }
  }

  @Override
  public void b( com.luciad.lucy.workspace.ALcyWorkspaceCodec workspaceCodec, ALcyProperties properties ) {
    String propValue = properties.getString( viewshedTypePropertyName, null );
    if ( propValue != null ) {
      // An unrecognized string is stored as null, because typeFromString returns null for it.
      properties.put( viewshedTypePropertyName, ViewshedTypeOption.typeFromString( propValue ), ViewshedType.class );
    }

  }
}
