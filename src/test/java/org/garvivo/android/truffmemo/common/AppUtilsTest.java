/*
 * Checks randomInt by sampling: the set of drawn values must equal the range minus the excepted
 * value.
 */
package org.garvivo.android.truffmemo.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class AppUtilsTest {
    private static Set<Integer> draws(int n, int except) {
        Set<Integer> seen = new HashSet<>();
        // With 500 draws, missing an allowed value is vanishingly unlikely.
        for (int i = 0; i < 500; i++) {
            seen.add(AppUtils.randomInt(n, except));
        }
        return seen;
    }

    @Test
    public void randomIntCoversItsRangeAndSkipsTheExcepted() {
        assertEquals(new HashSet<>(Arrays.asList(0, 1, 3)), draws(4, 2));
        // An except of -1 lies outside 0..2, so nothing is left out.
        assertEquals(new HashSet<>(Arrays.asList(0, 1, 2)), draws(3, -1));
    }
}
