/*
 * Sends trace text to standard output only when the constant TRACE is true; traceIn and traceOut
 * differ only in the convention for their text.
 */
package sk.minotra.farmattack;

/**
 * Debug tracing. Silent unless TRACE is switched on, since it is called on hot paths such as
 * every flood-fill step.
 */
class Debug {

	static final boolean TRACE = false;

	static void trace(String s) {
		if (TRACE) {
			System.out.println(s);
		}
	}

	/**
	 * Entering a method: the text starts with "> " by convention.
	 */
	static void traceIn(String s) {
		trace(s);
	}

	/**
	 * Leaving a method: the text starts with "< " by convention.
	 */
	static void traceOut(String s) {
		trace(s);
	}
}
