package com.luciad.internal.lucy.addons.tea;

/**
 * A filter which accepts only string which start with a given prefix.
 */
public class PrefixFilter implements com.luciad.util.ILcdFilter {
  private String prefix;

  public PrefixFilter( String aPrefix ) {
    prefix = aPrefix;
  }

  @Override
  public boolean accept( Object o ) {
    // Non-string objects, including null, are rejected without calling startsWith.
    return ( o instanceof String ) &&
           ( ( (String) o ).startsWith( prefix ) );
  }
}
