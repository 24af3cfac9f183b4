/*
 * Keeps fixed-size int arrays as sets of slots with EMPTY marking a free one: callers reset an
 * array before use, add into the first free slot, test membership and pop by index. A popped slot
 * stays empty where it is, so later adds refill gaps from the front before they reach the end.
 */
package sk.minotra.farmattack;

/**
 * Helpers for int arrays in which -1979 marks an empty slot. Entries added here stand packed from
 * index 0.
 */
class Arrays {

	static final int EMPTY = -1979;

	/**
	 * Must run before the first add, since a new Java int array is all zeros and addIntToArray
	 * fills only slots equal to EMPTY.
	 */
	static void resetIntsArray(int[] a) {
		for (int i = a.length - 1; i >= 0; i--) {
			a[i] = EMPTY;
		}
	}

	static void resetObjectsArray(Object[] a) {
		for (int i = a.length - 1; i >= 0; i--) {
			a[i] = null;
		}
	}

	/**
	 * Counts the set slots wherever they stand.
	 */
	static int intsInArray(int[] a) {
		int cnt = 0;
		for (int i = a.length - 1; i >= 0; i--) {
			if (a[i] != EMPTY) {
				cnt++;
			}
		}
		return cnt;
	}

	static int intInArray(int[] a, int i) {
		return a[i];
	}

	/**
	 * Puts the value into the first empty slot; returns that index, or -1 when the array is full.
	 */
	static int addIntToArray(int[] a, int value) {
		for (int i = 0; i < a.length; i++) {
			if (a[i] == EMPTY) {
				a[i] = value;
				return i;
			}
		}
		return -1;
	}

	static int addUniqueIntToArray(int[] a, int value) {
		if (arrayContainsInt(a, value)) {
			return -1;
		}
		return addIntToArray(a, value);
	}

	static boolean arrayContainsInt(int[] a, int value) {
		for (int i = a.length - 1; i >= 0; i--) {
			if (a[i] == value) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the value at i and empties its slot.
	 */
	static int popIntFromArray(int[] a, int i) {
		final int value = a[i];
		a[i] = EMPTY;
		return value;
	}
}
