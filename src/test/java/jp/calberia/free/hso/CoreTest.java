/*
 * Unit tests that set Core's static fields directly and check its rules without an activity: which
 * side a collision falls on, refusing an enemy when the table has no free slot, road type and
 * centre around a segment boundary, and the time added when enemies are erased.
 */
package jp.calberia.free.hso;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

/** Core's rules: collisions, the enemy table, road segments, time bonuses. */
public class CoreTest {
	@Test
	public void collisionTellsTheSide() {
		assertEquals(1, Core.collision(0, 0, 180, 100));
		assertEquals(-1, Core.collision(0, 0, -100, 50));
		assertEquals(2, Core.collision(0, 0, 100, 460));
		assertEquals(-2, Core.collision(0, 0, 0, -300));
		assertEquals(0, Core.collision(0, 0, 181, 0));
		assertEquals(0, Core.collision(0, 0, 0, -461));
	}

	@Test
	public void aFullEnemyTableTakesNoMore() {
		// A -1 entry marks a free slot, as erase leaves it, so a table filled with 0 has no room
		// and s_iAppear must stay as it was.
		Arrays.fill(Core.s_iET, 0);
		Core.s_iAppear = 7;
		assertFalse(Core.appearEnemy());
		assertEquals(7, Core.s_iAppear);
		Core.s_iET[5] = -1;
		Core.s_fScore = 1000;
		assertTrue(Core.appearEnemy());
		assertEquals(0, Core.s_iET[5]);
	}

	@Test
	public void roadSegmentsMeetAt3500() {
		Core.s_fDistance = 1000;
		Core.s_iRTB = 2;
		Core.s_iRTA = 0;
		Core.s_fRXB = 0;
		Core.s_fRXA = 280;
		assertEquals(2, Core.getRoadType(2499));
		assertEquals(0, Core.getRoadType(2500));
		assertEquals(280, Core.getCenter(2499.99f), 0.01);
		assertEquals(280, Core.getCenter(2500), 0);
		// A position far behind is expected to get 140, halfway between s_fRXB 0 and s_fRXA 280.
		assertEquals(140, Core.getCenter(-1000), 0);
	}

	@Test
	public void fasterEnemiesLeavingAddTime() {
		Core.s_iTime = 0;
		for (int t = 0; t < 3; t++) {
			Core.s_iET[t] = t;
			Core.erase(t);
			assertEquals(-1, Core.s_iET[t]);
		}
		assertEquals(60 + 300, Core.s_iTime);
	}
}
