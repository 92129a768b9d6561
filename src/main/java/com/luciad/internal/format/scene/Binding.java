/*
 * Wraps a single ChannelList reference, null until setChannels is called.
 */
package com.luciad.internal.format.scene;

/**
 * Collada target binding information.
 */
public class Binding {

	private ChannelList channels;

	public ChannelList getChannels() {
		return this.channels;
	}

	public void setChannels(ChannelList channels) {
		this.channels = channels;
	}
}
