/*
 * Mutable holder for a service's name, version, id and readable byte channel, built on
 * `RequestData`. `getId` overrides the `RequestData` accessor and returns the id set here. Each
 * value stays null until its setter is called.
 */
package com.luciad.internal.fusion.core;

import com.luciad.internal.fusion.core.schema.RequestData;

import java.nio.channels.ReadableByteChannel;

public class ServiceInfo extends RequestData {

  private String name;
  private String version;
  private String id;
  private ReadableByteChannel channel;

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getVersion() {
    return version;
  }

  public void setVersion(String version) {
    this.version = version;
  }

  @Override
  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public ReadableByteChannel getChannel() {
    return channel;
  }

  public void setChannel(ReadableByteChannel channel) {
    this.channel = channel;
  }
}
