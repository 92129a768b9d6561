package com.luciad.gui;

import com.luciad.util.ILcdFormatter;

/**
 * A formatter that formats the name of an action, or returns the
 * string representation if the object is not an action.
 */
class ActionNameFormatter implements ILcdFormatter
{
  /**
   * {@inheritDoc}
   * @param aObject the object to format
   */
  @Override
  public synchronized String format( Object aObject )
  {
    Object name = null;

    if ( aObject instanceof ILcdAction )
    {
        // Only the Name value is used; an action without one falls back to its string form.
        name = ((ILcdAction) aObject).getValue( "Name" );
    }

    if ( name != null )
    {
        return name.toString();
    }

    // String concatenation turns null into "null" instead of throwing.
    return "" + aObject;
  }
}
