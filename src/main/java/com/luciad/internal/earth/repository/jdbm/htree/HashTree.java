/*
 * Keeps a persistent map from objects to objects inside a JDBM record store by turning both into
 * bytes with the two serializers before they reach the underlying HTree. Keys are wrapped in Key
 * so that the tree compares and hashes them by their bytes. Values are stored as raw byte arrays
 * and turned back into objects on get. A tree is made with create and found again with load, using
 * the record id from getRecid; the same serializers must be given both times for the stored bytes
 * to read back.
 */
package com.luciad.internal.earth.repository.jdbm.htree;

import jdbm.RecordManager;
import jdbm.helper.FastIterator;
import jdbm.helper.IterationException;
import jdbm.helper.Serializer;
import jdbm.htree.HTree;

import java.io.IOException;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * A persistent hash map in a record store: JDBM's {@link HTree}, whose keys and values are stored
 * in the form that the given serializers write.
 */
public class HashTree {

  private final HTree fTree;
  private final Serializer fKeySerializer;
  private final Serializer fValueSerializer;

  private HashTree(HTree aTree, Serializer aKeySerializer, Serializer aValueSerializer) {
    fTree = aTree;
    fKeySerializer = aKeySerializer;
    fValueSerializer = aValueSerializer;
  }

  /**
   * Creates a new, empty tree in the given record store; {@link #getRecid()} names it for
   * {@link #load}.
   */
  public static HashTree create(RecordManager aRecordStore, Serializer aKeySerializer, Serializer aValueSerializer) throws IOException {
    return new HashTree(HTree.createInstance(aRecordStore), aKeySerializer, aValueSerializer);
  }

  /**
   * Loads the tree stored under the given record id.
   */
  public static HashTree load(RecordManager aRecordStore, long aRecid, Serializer aKeySerializer, Serializer aValueSerializer) throws IOException {
    return new HashTree(HTree.load(aRecordStore, aRecid), aKeySerializer, aValueSerializer);
  }

  public long getRecid() {
    return fTree.getRecid();
  }

  public void put(Object aKey, Object aValue) throws IOException {
    // The same key object must serialize to the same bytes every time, or put, get and remove
    // address different entries.
    fTree.put(new Key(fKeySerializer.serialize(aKey)), fValueSerializer.serialize(aValue));
  }

  /**
   * @return the value stored for the key, or <code>null</code> when there is none.
   */
  public Object get(Object aKey) throws IOException {
    // The tree holds exactly the byte arrays that put stored, so the cast holds for entries
    // written through this class.
    byte[] value = (byte[]) fTree.get(new Key(fKeySerializer.serialize(aKey)));
    return value == null ? null : fValueSerializer.deserialize(value);
  }

  public void remove(Object aKey) throws IOException {
    fTree.remove(new Key(fKeySerializer.serialize(aKey)));
  }

  /**
   * Iterates over the keys of the tree. Failures to read the tree surface as
   * {@link IterationException}s.
   */
  public Iterator<Object> iterator() throws IOException {
    final FastIterator keys = fTree.keys();
    return new Iterator<Object>() {
      // The first key is fetched as soon as the iterator is created; a null from the fast iterator
      // marks the end, and that is what hasNext tests.
      private Key fNext = (Key) keys.next();

      @Override
      public boolean hasNext() {
        return fNext != null;
      }

      @Override
      public Object next() {
        if (fNext == null) {
          throw new NoSuchElementException();
        }
        try {
          return fKeySerializer.deserialize(fNext.fBytes);
        } catch (IOException e) {
          throw new IterationException(e);
        } finally {
          // Advancing in finally moves past a key even when its bytes fail to deserialize, so the
          // next call goes on with the following key instead of failing on the same one again.
          fNext = (Key) keys.next();
        }
      }
    };
  }

  /**
   * A serialized key; keys are equal when their bytes are.
   */
  private static final class Key implements Serializable {

    private static final long serialVersionUID = 1L;

    private final byte[] fBytes;

    Key(byte[] aBytes) {
      fBytes = aBytes;
    }

    @Override
    public boolean equals(Object aObject) {
      return aObject instanceof Key && Arrays.equals(fBytes, ((Key) aObject).fBytes);
    }

    @Override
    public int hashCode() {
      return Arrays.hashCode(fBytes);
    }
  }
}
