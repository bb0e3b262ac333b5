package jp.calberia.free.nstu;

/**
 * Random numbers computed from a seed (RND_type) and a position (RND_count): the same pair gives
 * the same sequence.
 */
public class TULib {
	public static int RND_type = 0;
	public static int RND_count = 0;

	/** 0..n-1, from the seed and the position, which it advances. */
	public static int RND_get(int n) {
		long z = (((long)RND_type << 32) + RND_count++) * 0x9E3779B97F4A7C15L;
		z = (z ^ (z >>> 30)) * 0xBF58476D1CE4E5B9L;
		z = (z ^ (z >>> 27)) * 0x94D049BB133111EBL;
		return (int)Long.remainderUnsigned(z ^ (z >>> 31), n);
	}
}
