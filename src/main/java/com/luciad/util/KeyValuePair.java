package com.luciad.util;

/**
 * This class define way to do key-value pairs.
 *
 * @param <K>
 *            the type of the key to be stored
 * @param <V>
 *            the type of the value to be stored
 */
public class KeyValuePair<K, V> {
	private final K key;
	private final V value;

	/**
	 * @param aKey
	 *            key to be stored
	 * @param aValue
	 *            value to be stored
	 */
	public KeyValuePair(K aKey, V aValue) {
		this.key = aKey;
		this.value = aValue;
	}

	/**
	 * returns key
	 *
	 * @return key
	 */
	public K getKey() {
		return key;
	}

	/**
	 * returns value
	 *
	 * @return value
	 */
	public V getValue() {
		return value;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((key == null) ? 0 : key.hashCode());
		result = prime * result + ((value == null) ? 0 : value.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		KeyValuePair<?, ?> other = (KeyValuePair<?, ?>) obj;
		if (key == null) {
			if (other.key != null) {
				return false;
			}
		} else if (!key.equals(other.key)) {
			return false;
		}
		if (value == null) {
			if (other.value != null) {
				return false;
			}
		} else if (!value.equals(other.value)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return "" + key + '=' + value;
	}
}
