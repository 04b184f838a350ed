package com.renvira.letter.util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class RangeUtil {
    private static final Random RANDOM = new Random();

    /**
     * Distinct random ints in [min, max); at most max - min of them.
     */
    public static Set<Integer> pickRandom(int min, int max, int count) {
        Set<Integer> result = new HashSet<>();
        int wanted = Math.min(count, max - min);
        while (result.size() < wanted) {
            result.add(min + RANDOM.nextInt(max - min));
        }
        return result;
    }

    /**
     * Splits max - min into parts whole shares that sum to it; the first shares take the remainder.
     */
    public static List<Integer> split(int min, int max, int parts) {
        List<Integer> shares = new ArrayList<>();
        int total = max - min;
        for (int i = 0; i < parts; i++) {
            shares.add(total / parts + (i < total % parts ? 1 : 0));
        }
        return shares;
    }
}
