/*
 * Map key that pairs a source name with the class of an AIXM type handler, so two handler
 * instances of the same class for one source give equal keys.
 */
package com.luciad.lucy.addons.aixm;

import com.luciad.format.aixm.decoder.AIXMTypeHandler;

class DecoderSourceKey
{
  private final String sourceName;
  private final Class decoderClass;
  
  public DecoderSourceKey(AIXMTypeHandler handler, String sourceName)
  {
    this.decoderClass = handler.getClass();
    this.sourceName = sourceName;
  }
  
  public Class getDecoderClass() {
    return this.decoderClass;
  }
  
  public String getSourceName()
  {
    return this.sourceName;
  }
  
  @Override
  public boolean equals(Object object) {
    if ((object instanceof DecoderSourceKey)) {
      DecoderSourceKey other = (DecoderSourceKey)object;
      // Classes are compared by identity, and hashCode adds both hashes, which keeps it consistent
      // with equals; a null source name makes either method throw.
      return (other.getDecoderClass() == this.decoderClass) && (other.getSourceName().equals(getSourceName()));
    }
    return false;
  }
  
  @Override
  public int hashCode() {
    return this.decoderClass.hashCode() + this.sourceName.hashCode();
  }
}
