/*
 * Keeps named consistent-hash rings, where each name maps to one shared instance holding a set of
 * values and a sorted map from hash to value. put places a value at NODE_COUNT ring positions and
 * remove drops those same positions. get returns the value at the given hash, or at the next
 * higher key, wrapping around to the lowest. keyLoadBalance picks a value by a key's hash, and
 * selfLoadBalance picks one by the hash of a random UUID.
 */
package com.github.zenmenix.sso.nt.loadbalance;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.UUID;

public class Consistance {
    public static final Integer NODE_COUNT = 100;
    /**
     * Instances by name, so every create call with the same name gets the same ring.
     */
    private static final Map<String, Consistance> MAP = new HashMap<>(16);
    private Hash hash;
    private TreeMap<Long, String> treeMap;
    private Set<String> set;

    private Consistance() {
        this.hash = new Hash();
        this.treeMap = new TreeMap<>();
        this.set = new HashSet<>(16);
    }

    public Boolean contains(String value) {
        return set.contains(value);
    }

    /**
     * The first request for a name builds the instance, and later calls return that one.
     */
    public static Consistance create(String name) {
        if (!MAP.containsKey(name)) {
            MAP.put(name, new Consistance());
        }
        return MAP.get(name);
    }

    public void put(String value) {
        synchronized (this) {
            set.add(value);
            // each value is placed on the ring as NODE_COUNT virtual nodes
            for (int i = 0; i < NODE_COUNT; i++) {
                treeMap.put(hash.hash(value + "#" + i), value);
            }
        }
    }

    public String keyLoadBalance(String key) {
        return get(hash.hash(key));
    }

    public String selfLoadBalance() {
        return get(hash.hash(UUID.randomUUID().toString()));
    }

    public String get(Long hash) {
        synchronized (this) {
            // An exact hit returns at once. Otherwise, with keys 10 and 50, hash 30 picks 50, and
            // hash 60 finds tailMap empty and wraps to 10.
            if (treeMap.containsKey(hash)) {
                return treeMap.get(hash);
            }
            if (treeMap.size() > 0) {
                // next node clockwise on the ring, wrapping around to the first one
                SortedMap<Long, String> sortedMap = treeMap.tailMap(hash);
                Long key = sortedMap.isEmpty() ? treeMap.firstKey() : sortedMap.firstKey();
                return treeMap.get(key);
            }
            // An empty ring yields null.
            return null;
        }
    }

    /**
     * Recomputes the same value + "#" + i hashes that put used, so exactly those ring keys are dropped.
     */
    public void remove(String value) {
        synchronized (this) {
            set.remove(value);
            for (int i = 0; i < NODE_COUNT; i++) {
                treeMap.remove(hash.hash(value + "#" + i));
            }
        }
    }

    /**
     * Returns the live set itself, so a caller sees later put and remove calls and can change it.
     */
    public Set<String> getIps() {
        return this.set;
    }

}
