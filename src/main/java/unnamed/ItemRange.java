/*
 * Span of positions from start over count items; getEnd is inclusive, so count 0 gives start - 1.
 */
package unnamed;

public final class ItemRange {
	public int start;
	public int count;
	
	public ItemRange() { this(0, 0); }
	public ItemRange(int startPos, int size) {
		start = startPos;
		count = size;
	}
	
	public final int getEnd() { return start + count - 1; }
}
