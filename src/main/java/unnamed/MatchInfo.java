package unnamed;

import java.util.List;

/**
 * Where a search keyword matched a contact: either a name span, a list of pinyin spans or a span
 * in the number at position index (the first number, 0, for name matches). Ranges that do not apply stay -1.
 */
public class MatchInfo {
	public List<TextRange> ranges;
	public int nameStart = -1;
	public int nameEnd = -1;
	public int numberStart = -1;
	public int numberEnd = -1;
	public int index = 0;
	public int entryIndex = 0;
	public int count;

	public MatchInfo(int nameStart, int nameEnd, int weight) {
		this.nameStart = nameStart;
		this.nameEnd = nameEnd;
		this.count = weight;
	}

	public MatchInfo(List<TextRange> ranges, int weight) {
		this.ranges = ranges;
		this.count = weight;
	}

	public MatchInfo(int numberStart, int numberEnd, int index, int weight) {
		this.numberStart = numberStart;
		this.numberEnd = numberEnd;
		this.index = index;
		this.entryIndex = index;
		this.count = weight;
	}
}
