/*
 * Spins a ten-slice LuckyWheelView to chosen targets and checks that the index reported to the
 * listener matches the slice the final angle puts under the pointer.
 */
package com.sd.Cashaa.WheelerBase;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sd.Cashaa.R;
import com.sd.Cashaa.WheelerBase.Model.LuckyItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LuckyWheelViewTest {

    /** The 1-based index of the slice under the pointer at the top. */
    public static int indexUnderPointer(LuckyWheelView wheel) {
        float sweep = 360f / 10;
        // The wheel turns clockwise, so 360 minus the angle, taken modulo 360, is how far slice 1
        // has moved past the pointer. For example, angle 324 gives 36, and 36 / 36 = 1, which is
        // index 2. The % 10 folds a near-full turn such as 358/36 ≈ 10 back to index 1.
        return Math.round(((360 - wheel.angle % 360) % 360) / sweep) % 10 + 1;
    }

    @Test
    public void wheelStopsWithTheReportedItemUnderThePointer() {
        LuckyWheelView wheel = new LuckyWheelView(RuntimeEnvironment.getApplication(), null);
        List<LuckyItem> items = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            LuckyItem item = new LuckyItem();
            item.text = String.valueOf(i);
            item.icon = R.drawable.money_a;
            items.add(item);
        }
        wheel.setData(items);
        wheel.setRound(3);
        final List<Integer> reported = new ArrayList<>();
        wheel.setLuckyRoundItemSelectedListener(reported::add);

        // The targets are both ends of the 1-based range, 1 and 10, and a middle slice, 4.
        for (int index : new int[]{1, 10, 4}) {
            wheel.startLuckyWheelWithTargetIndex(index);
            // Moves the main looper's clock 5 s on, so the spin animation and its listener call
            // finish before checking.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertEquals(index, (int) reported.get(reported.size() - 1));
            assertEquals(index, indexUnderPointer(wheel));
        }
        // One report per spin, none of them repeated.
        assertEquals(3, reported.size());
    }
}
