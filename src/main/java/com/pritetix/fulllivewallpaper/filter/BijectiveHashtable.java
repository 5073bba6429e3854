/*
 * Keeps two Hashtables as mutual inverses, so each first key pairs with one second key and either
 * side can be looked up or removed.
 */
package com.pritetix.fulllivewallpaper.filter;

import java.util.Hashtable;

public class BijectiveHashtable<F extends Object, S extends Object>  {

    Hashtable<S, F> invMap = new Hashtable<S, F>();
    Hashtable<F, S> map = new Hashtable<F, S>();

    public F getFirstValue(S secondKey) {
        return invMap.get(secondKey);
    }

    public S getSecondValue(F firstKey) {
        return map.get(firstKey);
    }

    public void put(F firstKey, S secondKey) {
        // Clearing both old pairings first means putting (a, y) over (a, x) and (b, y) leaves no
        // stale x or b behind.
        removeFirstKey(firstKey);
        removeSecondKey(secondKey);
        map.put(firstKey, secondKey);
        invMap.put(secondKey, firstKey);
    }

    public void removeFirstKey(F firstKey) {
        S secondValue = map.get(firstKey);
        map.remove(firstKey);
        if (secondValue != null)
            invMap.remove(secondValue);
    }

    public void removeSecondKey(S secondKey) {
        F firstValue = invMap.get(secondKey);
        invMap.remove(secondKey);
        if (firstValue != null)
            map.remove(firstValue);
    }
}
