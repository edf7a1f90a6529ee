package main;

import java.util.Random;

/**
 * MyLog gives a deterministic sequence of numbers between a minimum and a
 * maximum: the same seed always gives the same sequence.
 */
public class MyLog {
	private long min;         // smallest number of the sequence
	private long max;         // largest number of the sequence
	private Random random;    // the sequence, seeded

	public MyLog(long min, long max, long seed) {
		this.min = min;
		this.max = max;
		random = new Random(seed);
	}

  /**
   * @return the next number of the sequence, between min and max
   */
	public long number() {
		return min + (long)(random.nextDouble() * (max - min + 1));
	}
}
