/*
 * Bounded least-recently-used cache: a Hashtable stores the entries and a LinkedList orders keys
 * from most to least recently put or read, so a put into a full cache evicts the key at the tail.
 */
package com.pritetix.fulllivewallpaper.filter;

import java.util.Hashtable;
import java.util.LinkedList;

public class CacheHashtable<K, V> {
    Hashtable<K, V> cache;
    LinkedList<K> priority;
    int capacity;
    public CacheHashtable(int capacity) {
        cache = new Hashtable<K, V>(capacity);
        priority = new LinkedList<K>();
        this.capacity = capacity;
    }

    public V get(K key) {
        V value = cache.get(key);
        if (value != null) {
            priority.remove(key);
            priority.addFirst(key);
        }
        return value;
    }

    public void put(K key, V value) {
        // A key put again is taken out first, so it is listed once and evicts no other key.
        if (cache.remove(key) != null)
            priority.remove(key);
        if (cache.size() < capacity) {
            priority.addFirst(key);
            cache.put(key, value);
        }
        else {
            // When full, the tail key is the least recently used, so it leaves both the list and
            // the table; a capacity of zero makes getLast throw NoSuchElementException on the
            // empty list.
            K eldest = priority.getLast();
            priority.removeLast();
            cache.remove(eldest);
            priority.addFirst(key);
            cache.put(key, value);
        }
    }
}
