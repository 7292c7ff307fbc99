/*
 * Runs as a plain JVM test without Robolectric, covering how DictionaryManager.compareCodes scores
 * a pair of stroke codes and how WordEntry and StrokeEntry sort. Each compared code is a copy of
 * CODE with a single byte moved by changed. Byte positions have their own tolerances, and any
 * value past its tolerance gives the score 100.
 */
package com.caltevan.ascribblefree.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;

public class RecognitionRulesTest {
	private static final byte[] CODE = {1, 4, 2, 6, 1, 4, 2, 6, 1, 0, 0, 1, 0, 1, 5};

	private static byte[] changed(int index, int by) {
		byte[] code = CODE.clone();
		code[index] += by;
		return code;
	}

	@Test
	public void codesCompareInStagesAndFarCodesScore100() {
		assertEquals(0, DictionaryManager.compareCodes(CODE, CODE.clone()));
		// At index 1 a difference of 2 scores 2, but a difference of 3 is already too far and
		// scores 100.
		assertEquals(2, DictionaryManager.compareCodes(CODE, changed(1, 2)));
		assertEquals(100, DictionaryManager.compareCodes(CODE, changed(1, 3)));
		// Index 3 is looser: 4 is scored as 4, and only 5 gives 100. At index 5, a difference of 8
		// gives 100.
		assertEquals(4, DictionaryManager.compareCodes(CODE, changed(3, 4)));
		assertEquals(100, DictionaryManager.compareCodes(CODE, changed(3, 5)));
		assertEquals(100, DictionaryManager.compareCodes(CODE, changed(5, 8)));
		// After the 13-value header, the corners count by edit distance: here one insertion.
		byte[] longer = Arrays.copyOf(CODE, CODE.length + 1);
		assertEquals(1, DictionaryManager.compareCodes(CODE, longer));
	}

	@Test
	public void matchesAndDictionaryEntriesKeepTheirOrder() {
		WordEntry[] matches = {new WordEntry("far", 5, 900, null), new WordEntry("rare", 1, 10, null),
				new WordEntry("common", 1, 500, null)};
		// Smaller second values sort first (1 before 5), and among equal ones the larger third
		// value wins (500 before 10).
		Arrays.sort(matches);
		assertEquals("common rare far", matches[0].word + " " + matches[1].word + " " + matches[2].word);

		StrokeEntry[] entries = {new StrokeEntry("longer", new byte[] {0, 1, 0}, (short) 9),
				new StrokeEntry("column5", new byte[] {0, 5}, (short) 9), new StrokeEntry("rare1", new byte[] {0, 1}, (short) 1),
				new StrokeEntry("common1", new byte[] {0, 1}, (short) 8)};
		// Every two-byte code sorts before the three-byte one, and {0,1} before {0,5}. The two
		// equal codes are ordered by larger third value, 8 before 1.
		Arrays.sort(entries);
		String[] order = new String[entries.length];
		for (int i = 0; i < entries.length; i++) order[i] = entries[i].label;
		assertArrayEquals(new String[] {"common1", "rare1", "column5", "longer"}, order);
	}
}
