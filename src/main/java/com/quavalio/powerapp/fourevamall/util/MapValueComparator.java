/*
 * Orders map keys by their mapped values for sortedKeysByValue; the values must be mutually
 * Comparable, and a null value for the first key makes compare throw.
 */
package com.quavalio.powerapp.fourevamall.util;

import java.util.Comparator;
import java.util.Map;

final class MapValueComparator implements Comparator {
    Map map;

    MapValueComparator(Map mapdata)
    {
        map=mapdata;
    }

    @Override
    public int compare(Object keyA, Object keyB)
    {
        Comparable valueA = (Comparable)map.get(keyA);
        Object valueB = map.get(keyB);
        return valueA.compareTo(valueB);
    }

}
