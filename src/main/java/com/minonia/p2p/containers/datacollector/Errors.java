/*
 * Counts error codes in one map guarded by the object's lock; readers get copies or fresh Error
 * rows, never the live map.
 */
package com.minonia.p2p.containers.datacollector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Error codes met during a transfer, each with how often it occurred.
 */
public class Errors {

    private final Map<Integer, Integer> errorMap = new HashMap<Integer, Integer>();

    /**
     * The first sighting stores 1 and each later one adds 1, so add(5) three times leaves 5 mapped
     * to 3.
     */
    public final synchronized void add(int code) {
        Integer count = errorMap.get(code);
        errorMap.put(code, count == null ? 1 : count + 1);
    }

    public final synchronized Map<Integer, Integer> getErrorMap() {
        return new HashMap<Integer, Integer>(errorMap);
    }

    /**
     * The list order follows the HashMap, not code order.
     */
    public final synchronized ArrayList<Error> getErrorList() {
        ArrayList<Error> errors = new ArrayList<Error>();
        for (Map.Entry<Integer, Integer> entry : errorMap.entrySet()) {
            errors.add(new Error(entry.getKey(), entry.getValue()));
        }
        return errors;
    }
}
