/*
 * Walks a fresh install through its first launches. MainActivity closes itself and opens the unit
 * selecter, which lists two units. Picking the second unit stores index 1 and its name in
 * Databall, closes the selecter and opens the menu. A second launch after that skips the selecter.
 */
package com.dradetor.mobile.hospital.binkun;

import android.widget.ListView;

import com.dradetor.mobile.hospital.binkun.Library.Databall;
import com.dradetor.mobile.hospital.binkun.home.FunctionsSelecter;
import com.dradetor.mobile.hospital.binkun.home.MainActivity;
import com.dradetor.mobile.hospital.binkun.home.UnitSelecter;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The launch routes by the stored unit; choosing a unit opens its menu. */
public class LaunchTest extends AppTestBase {

    @Test
    public void freshInstallOpensUnitSelecterAndAChosenUnitOpensItsMenu() {
        MainActivity main = start(MainActivity.class);
        assertTrue(main.isFinishing());
        UnitSelecter units = follow(main, UnitSelecter.class);
        ListView rows = units.findViewById(R.id.unitSelectBase2);
        assertEquals(2, rows.getAdapter().getCount());

        // Clicking position 1 chooses the second unit, so the stored index read back below is 1.
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        assertEquals(1, Databall.Share().getUnitIndex());
        assertEquals("binkun2", Databall.Share().getUnitName());
        assertTrue(units.isFinishing());
        nextStarted(units, FunctionsSelecter.class);

        // Once a unit is stored, a new MainActivity goes straight to FunctionsSelecter without the
        // selecter in between.
        nextStarted(start(MainActivity.class), FunctionsSelecter.class);
    }
}
