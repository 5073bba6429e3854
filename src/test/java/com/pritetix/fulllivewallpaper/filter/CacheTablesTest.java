/*
 * Plain JUnit checks of CacheHashtable's least-recently-used eviction and of BijectiveHashtable's
 * one-to-one pairing.
 */
package com.pritetix.fulllivewallpaper.filter;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The thumbnail cache (least recently used evicted) and the two-way request table.
 */
public class CacheTablesTest {

    @Test
    public void fullCacheEvictsTheLeastRecentlyUsedKeyAndAKeyPutAgainEvictsNone() {
        CacheHashtable<Integer, String> cache = new CacheHashtable<>(3);
        cache.put(1, "a");
        cache.put(2, "b");
        cache.put(3, "c");
        assertEquals("a", cache.get(1));
        assertNull(cache.get(9));
        // Capacity is 3. The get of 1 made 1 the most recent and the miss on 9 changed nothing, so
        // the order is 2, 3, 1 and putting 4 evicts 2. Putting 5 then evicts 3.
        cache.put(4, "d");
        assertNull(cache.get(2));
        cache.put(5, "e");
        assertNull(cache.get(3));
        assertEquals("a", cache.get(1));
        assertEquals("d", cache.get(4));

        // Replacing the value of a key that is already present must not evict anything, so 5
        // survives.
        cache.put(4, "D");
        assertEquals("e", cache.get(5));
        assertEquals("D", cache.get(4));
    }

    @Test
    public void bijectiveTableKeepsOnePartnerPerKeyAndRemovesBothWays() {
        BijectiveHashtable<Integer, String> table = new BijectiveHashtable<>();
        table.put(1, "one");
        table.put(2, "two");
        // Pairing 1 with "two" drops both old pairs, 1 with "one" and 2 with "two".
        table.put(1, "two");
        assertEquals(Integer.valueOf(1), table.getFirstValue("two"));
        assertNull(table.getFirstValue("one"));
        assertNull(table.getSecondValue(2));
        table.put(3, "three");
        table.removeFirstKey(1);
        assertNull(table.getFirstValue("two"));
        table.removeSecondKey("three");
        assertNull(table.getSecondValue(3));
    }
}
